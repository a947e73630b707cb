/*
 * Holds the mutable URL, type, expected size, state and location of one downloadable asset.
 */
package com.ad.core.podcast

import android.net.Uri

internal class DownloadableAsset(
    var url : Uri,
    var mimeType : String,
    var expectedContentLength : Long,
    var state : DownloadState,
    var location : Uri) {

}
