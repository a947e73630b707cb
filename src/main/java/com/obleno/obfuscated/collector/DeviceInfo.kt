/*
 * Each helper queries one Android system service and returns a small map or value for the polling
 * body. A service of an unexpected type also gives null. The helpers share no state, so they can
 * be called in any order; only currentRoute requires a non-null context.
 */
package com.obleno.obfuscated.collector

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import com.obleno.datacollector.internal.model.AudioDeviceModel
import com.obleno.datacollector.internal.model.CurrentRouteModel

// What the polling body reports of the device; each is null without a context.

internal fun wifiInfo(context: Context?): Map<String, Any>? {
    val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
    // When the capabilities are null, the map still reports connected as false rather than leaving
    // the key out.
    return mapOf("connected" to (capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true))
}

internal fun ringerMode(context: Context?): Int? =
    (context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.ringerMode

internal fun outputInfo(context: Context?): Map<String, Any>? {
    val audio = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return null
    // Both values refer to the music stream, for example 7 of 15, so a reader can work out the
    // relative volume.
    return mapOf("volume" to audio.getStreamVolume(AudioManager.STREAM_MUSIC),
        "maxVolume" to audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
}

internal fun batteryInfo(context: Context?): Map<String, Any>? {
    val battery = context?.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager ?: return null
    // level is the battery capacity as a percentage, for example 80, and charging is a boolean.
    return mapOf("level" to battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY), "charging" to battery.isCharging)
}

internal fun bluetoothInfo(context: Context?): Map<String, Any>? {
    val audio = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return null
    val devices = audio.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
    // True if any output is an A2DP or SCO Bluetooth device; an empty device list gives false.
    return mapOf("connected" to devices.any {
        it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
    })
}

/** The device's audio outputs. */
internal fun currentRoute(context: Context): CurrentRouteModel? {
    val audio = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return null
    val outputs = audio.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map {
        AudioDeviceModel(it.productName.toString(), it.type.toString(), it.id.toString())
    }
    // inputs stays null, because only output devices are listed.
    return CurrentRouteModel(outputs, null)
}
