/*
 * Checks each listed permission against the SDK's application context and joins the digits in list
 * order; for example, "10000" means only coarse location is granted.
 */
package com.obleno.core.adFetcher

import android.Manifest
import android.content.pm.PackageManager
import com.ad.core.AdSDK

/** The app's runtime permissions that matter to ad targeting, one digit each (1 granted, 0 not). */
object PermissionsEncoder {
    /**
     * Each entry's index is its digit position, so reordering or inserting entries changes what
     * the string means.
     */
    private val permissions = listOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.BLUETOOTH_CONNECT
    )

    val oblenoPermissionsString: String
        get() {
            // Without an application context the result is the empty string, not five zeros.
            val context = AdSDK.applicationContext ?: return ""
            return permissions.joinToString("") {
                if (context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED) "1" else "0"
            }
        }
}
