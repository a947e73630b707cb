package com.obleno.common.macro

/** The player's state, as the [PLAYERSTATE] macro names it. */
enum class PlayerState(val rawValue: String) {
    MUTED("muted"),
    FULLSCREEN("fullscreen"),
    FOREGROUND("foreground"),
    BACKGROUND("background")
}
