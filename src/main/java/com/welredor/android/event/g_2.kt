package com.welredor.android.event

/** The device's geo information: where it is fetched from (`a`) and the last answer (`b`). */
class g_2(@JvmField val a: GeoInformationProvider) {
    @JvmField
    @Volatile
    var b: Map<String, Any?>? = null

    /** Where the geo information comes from. */
    fun interface GeoInformationProvider {
        fun getGeoInformation(): Map<String, Any?>
    }
}
