package com.ad.core.podcast

/** Where a downloadable ad asset stands. */
enum class DownloadState {
    downloading,
    ready,
    failed
}
