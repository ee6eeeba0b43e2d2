/*
 * Carries one device entry (name, bssid, mac, icon resource, width, height and a connect flag)
 * through Android Parcels. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.lornenex.pro.dvr.app.control.impl

import android.os.Parcel
import android.os.Parcelable

/**
 * When not passed, iconRes defaults to -1 and width and height to 0.
 */
data class ScanResultInfo(val deviceName : String?, val bssid : String?,
                          val mac: String?, var iconRes: Int = -1, var width: Int = 0,
                          var height: Int = 0,
                          val connectType: Boolean) :
        Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceName)
        parcel.writeString(bssid)
        parcel.writeString(mac)
        parcel.writeInt(iconRes)
        parcel.writeInt(width)
        parcel.writeInt(height)
        // The boolean is stored as a byte, 1 for true; the constructor maps any non-zero byte back
        // to true.
        parcel.writeByte(if (connectType) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScanResultInfo> {
        override fun createFromParcel(parcel: Parcel): ScanResultInfo {
            return ScanResultInfo(parcel)
        }

        override fun newArray(size: Int): Array<ScanResultInfo?> {
            return arrayOfNulls(size)
        }
    }
}
