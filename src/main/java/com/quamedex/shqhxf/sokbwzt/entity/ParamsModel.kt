/*
 * Mutable border-editor settings passed between screens as a Parcelable. The defaults are a white
 * mask, no background, a 1:1 ratio, zero padding and paddingPercentage 100.
 */
package com.quamedex.shqhxf.sokbwzt.entity

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

/**
 * Settings of the border editor: mask colour, background picture, frame ratio and padding.
 */
class ParamsModel() : Parcelable {
    var maskColor: Int = Color.WHITE
    var bg: String? = null
    var ratio: String = "1:1"
    var paddingV: Int = 0
    var paddingH: Int = 0
    var paddingPercentage: Int = 100

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value. A null ratio falls back to "1:1".
     */
    constructor(parcel: Parcel) : this() {
        maskColor = parcel.readInt()
        bg = parcel.readString()
        ratio = parcel.readString() ?: "1:1"
        paddingV = parcel.readInt()
        paddingH = parcel.readInt()
        paddingPercentage = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maskColor)
        parcel.writeString(bg)
        parcel.writeString(ratio)
        parcel.writeInt(paddingV)
        parcel.writeInt(paddingH)
        parcel.writeInt(paddingPercentage)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ParamsModel> {
        override fun createFromParcel(parcel: Parcel): ParamsModel = ParamsModel(parcel)
        override fun newArray(size: Int): Array<ParamsModel?> = arrayOfNulls(size)
    }
}
