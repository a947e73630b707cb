package com.ad.core.utils.common

import android.content.Context

object PermissionUtils {
    /** PackageManager.PERMISSION_GRANTED (0) when the app holds the permission. */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int = context.checkSelfPermission(permission)
}
