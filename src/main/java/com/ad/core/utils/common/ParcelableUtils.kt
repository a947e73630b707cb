package com.ad.core.utils.common

import android.os.Parcel
import android.os.Parcelable

/** Parcelables as bytes, for messages to a watch. */
object ParcelableUtils {
    @JvmStatic
    fun marshall(parcelable: Parcelable): ByteArray {
        val parcel = Parcel.obtain()
        try {
            parcelable.writeToParcel(parcel, 0)
            return parcel.marshall()
        } finally {
            parcel.recycle()
        }
    }
}
