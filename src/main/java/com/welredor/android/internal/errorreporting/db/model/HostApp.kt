package com.welredor.android.internal.errorreporting.db.model

/** The app the SDK runs in, as its error reports name it: its package and version. */
internal data class HostApp(val packageName: String, val versionName: String)
