package com.ad.core.companion

/** How a companion's resource is shown: an image URL, HTML markup or a page URL in a frame. */
enum class CompanionResourceType {
    STATIC,
    HTML,
    IFRAME
}
