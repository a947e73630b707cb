package com.welredor.android.context

/** The platform the SDK runs on, as its error reports name it. */
enum class Platform {
    ANDROID,
}
