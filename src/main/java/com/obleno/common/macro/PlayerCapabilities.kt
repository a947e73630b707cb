package com.obleno.common.macro

/** What the player can do, as the [PLAYERCAPABILITIES] macro names it. */
enum class PlayerCapabilities(val rawValue: String) {
    SKIP("skip"),
    MUTE("mute"),
    FULLSCREEN("fullscreen")
}
