package com.obleno.common.video

/** How the ad's video view is shown. */
enum class AdVideoState {
    COLLAPSED,
    EXPANDED,
    FULLSCREEN,
    MINIMIZED,
    NORMAL
}
