package com.obleno.obfuscated.podcastcallbacks

/** Something ordered by a number (DoubleValueComparator sorts by it; a missing value sorts first). */
interface j_2 {
    fun a(): Double?
}
