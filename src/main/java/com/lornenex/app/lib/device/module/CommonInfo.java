/*
 * Maps one XML command reply onto optional fields and passes it between Android components as a
 * Parcelable. Simple XML fills each field from the element with the same name, and strict=false
 * lets unknown elements through. A missing element leaves a String field null and an int field at
 * 0. Only Cmd, Status, Value, String, index and versionCode travel through the parcel, in the
 * order that writeToParcel and the Parcel constructor share.
 */
package com.lornenex.app.lib.device.module;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CommonInfo implements Parcelable {
    /**
     * Android finds this factory by its field name, and each copy is built through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CommonInfo> CREATOR = new Parcelable.Creator<CommonInfo>() {
        public CommonInfo createFromParcel(Parcel in) {
            return new CommonInfo(in);
        }

        public CommonInfo[] newArray(int size) {
            return new CommonInfo[size];
        }
    };
    @Element(required = false)
    private String Cmd;
    @Element(required = false)
    private String Status;
    /**
     * Because the field is named String, an element <String> maps to it. Java still reads String
     * in declarations as the type.
     */
    @Element(required = false)
    private String String;
    @Element(required = false)
    private String Value;
    @Element(required = false)
    private String version;
    @Element(required = false)
    private String web;
    @Element(required = false)
    private String Model;
    @Element(required = false)
    private int index;
    @Element(required = false)
    private int versionCode;

    /**
     * Simple XML creates instances through this no-arg constructor before filling in the fields.
     */
    public CommonInfo() {
    }

    public String getCmd() {
        return Cmd;
    }

    public int getIndex() {
        return index;
    }

    public String getModel() {
        return Model;
    }

    public String getStatus() {
        return Status;
    }

    public String getString() {
        return String;
    }

    public String getValue() {
        return Value;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getWeb() {
        return web;
    }

    public void setCmd(String cmd) {
        Cmd = cmd;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setModel(String model) {
        Model = model;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setString(String string) {
        String = string;
    }

    public void setValue(String value) {
        this.Value = value;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    /**
     * Prints only Cmd, Status, Value, String and index; version, web, Model and versionCode are
     * left out.
     */
    public String toString() {
        return "{Cmd='" + Cmd + "', Status='" + Status + "', Value='" + Value + "', String='" + String + "', index=" + index + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, so this write order must match the Parcel constructor
     * exactly. An inserted or reordered write shifts every later read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Cmd);
        dest.writeString(this.Status);
        dest.writeString(this.Value);
        dest.writeString(this.String);
        dest.writeInt(this.index);
        dest.writeInt(this.versionCode);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them.
     */
    public CommonInfo(Parcel in) {
        this.Cmd = in.readString();
        this.Status = in.readString();
        this.Value = in.readString();
        this.String = in.readString();
        this.index = in.readInt();
        this.versionCode = in.readInt();
    }
}
