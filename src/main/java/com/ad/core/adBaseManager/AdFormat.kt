package com.ad.core.adBaseManager

/** The format of an ad; a manager lists its NORMAL ads. */
enum class AdFormat {
    NORMAL
}
