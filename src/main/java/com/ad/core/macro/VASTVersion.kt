package com.ad.core.macro

/** VAST versions, as the [VASTVERSIONS] macro numbers them. */
enum class VASTVersion(val rawValue: Int) {
    VAST_2(2),
    VAST_3(3),
    VAST_4(7),
    VAST_4_1(11)
}
