package com.ad.core.utils.common.extension

/** VAST booleans: "true" or "1", in any case and with spaces around, are true; anything else is false. */
fun String.toBooleanPermissive(): Boolean {
    val text = trim()
    return text.equals("true", ignoreCase = true) || text == "1"
}

/**
 * A VAST time "HH:MM:SS" or "HH:MM:SS.mmm" in seconds ("00:01:30.5" is 90.5); null for any other
 * text.
 */
fun String.parseToDurationInDouble(): Double? {
    val parts = trim().split(":")
    if (parts.size != 3) return null
    val hours = parts[0].toIntOrNull() ?: return null
    val minutes = parts[1].toIntOrNull() ?: return null
    val seconds = parts[2].toDoubleOrNull() ?: return null
    if (hours < 0 || minutes !in 0..59 || seconds < 0 || seconds >= 60) return null
    return hours * 3600 + minutes * 60 + seconds
}
