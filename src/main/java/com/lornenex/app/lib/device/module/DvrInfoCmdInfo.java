/*
 * Bundles a command id, command string and SSID as a Parcelable so they can pass between Android
 * components. cmdId is a nullable Long, so writeToParcel and the Parcel constructor use a presence
 * byte before it.
 */
package com.lornenex.app.lib.device.module;

import android.os.Parcel;
import android.os.Parcelable;

public class DvrInfoCmdInfo implements Parcelable {
    private Long cmdId;
    private String cmd;
    private String ssid;

    public DvrInfoCmdInfo() {
    }

    public DvrInfoCmdInfo(Parcel in) {
        // A 0 byte means cmdId was null and no long follows; for cmdId 5 the writer sends byte 1
        // then long 5, and this reads them back in that order.
        if (in.readByte() == 0) {
            cmdId=null;
        } else {
            cmdId=in.readLong();
        }
        cmd = in.readString();
        ssid = in.readString();
    }

    public String getCmd() {
        return cmd;
    }

    public Long getCmdId() {
        return cmdId;
    }


    public String getSsid() {
        return ssid;
    }


    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setCmdId(Long cmdId) {
        this.cmdId = cmdId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order byte, optional long, cmd, ssid must match the Parcel constructor exactly.
        if (cmdId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(cmdId);
        }
        dest.writeString(cmd);
        dest.writeString(ssid);
    }

    public static final Creator<DvrInfoCmdInfo> CREATOR = new Creator<DvrInfoCmdInfo>() {
        @Override
        public DvrInfoCmdInfo createFromParcel(Parcel in) {
            return new DvrInfoCmdInfo(in);
        }

        @Override
        public DvrInfoCmdInfo[] newArray(int size) {
            return new DvrInfoCmdInfo[size];
        }
    };


    /**
     * Sets all three fields directly; any may be null, and a null cmdId is parceled through the
     * presence byte.
     */
    public DvrInfoCmdInfo(Long cmdId, String cmd, String ssid) {
        this.cmdId = cmdId;
        this.cmd = cmd;
        this.ssid = ssid;
    }
}
