/*
 * Parcelable message that holds no data: writing it puts nothing into the parcel, and reading
 * builds a plain WearableMessage without consuming any bytes.
 */
package com.ad.core.wear.communication

import android.os.Parcel
import android.os.Parcelable

open class WearableMessage : Parcelable {

    constructor()

    constructor(parcel: Parcel) : this()

    class WearableMessageCreator : Parcelable.Creator<WearableMessage> {
        override fun createFromParcel(parcel: Parcel): WearableMessage {
            return WearableMessage(parcel)
        }

        override fun newArray(size: Int): Array<WearableMessage?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object {
        /**
         * JvmField makes CREATOR a static Java field, which Android's Parcelable unmarshalling
         * requires.
         */
        @JvmField
        val CREATOR: WearableMessageCreator = WearableMessageCreator()
    }
}
