/*
 * Holds one settings row: a display name, a key, a value, and two flags for whether the row is
 * selected and whether it responds to clicks. It carries no XML mapping and moves between Android
 * components only as a Parcelable; any of the three strings may be null.
 */
package com.lornenex.app.lib.device.module;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class SettingInfo implements Parcelable {

    @Nullable
    private String itemName;
    @Nullable
    private String key;
    @Nullable
    private String value;
    private boolean isSelected;
    private boolean isClickEnable;

    public SettingInfo(@Nullable String itemName, @Nullable String key, @Nullable String value, boolean isSelected, boolean isClickEnable) {
        this.itemName = itemName;
        this.key = key;
        this.value = value;
        this.isSelected = isSelected;
        this.isClickEnable = isClickEnable;
    }

    @Nullable
    public String getItemName() {
        return itemName;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    public boolean isClickEnable() {
        return isClickEnable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setClickEnable(boolean clickEnable) {
        isClickEnable = clickEnable;
    }

    public void setItemName(@Nullable String itemName) {
        this.itemName = itemName;
    }

    public void setKey(@Nullable String key) {
        this.key = key;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setValue(@Nullable String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemName);
        dest.writeString(this.key);
        dest.writeString(this.value);
        // Each flag is stored as one byte, 1 for true and 0 for false. The Parcel constructor
        // reading it back treats any nonzero byte as true, so a flag written as true reads back as
        // true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isClickEnable ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves all three strings null and both flags false, for callers that fill the row through
     * setters.
     */
    public SettingInfo() {
    }

    /**
     * Must read the five values in exactly the order writeToParcel wrote them: three strings, then
     * the selected byte, then the clickable byte.
     */
    public SettingInfo(Parcel in) {
        this.itemName = in.readString();
        this.key = in.readString();
        this.value = in.readString();
        this.isSelected = in.readByte() != 0;
        this.isClickEnable = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SettingInfo> CREATOR =
            new Parcelable.Creator<SettingInfo>() {
                @Override
                public SettingInfo createFromParcel(Parcel source) {
                    return new SettingInfo(source);
                }

                @Override
                public SettingInfo[] newArray(int size) {
                    return new SettingInfo[size];
                }
            };

}
