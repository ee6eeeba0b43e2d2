/*
 * Maps a storage status reply onto Java fields through Simple XML: a command and status code, the
 * disk and free size, and three further long values named EmrImage, EmrVideo and Normal. No
 * annotation gives a name, so each XML element must be spelled exactly as its field, capital
 * letters included.
 */
package com.lornenex.app.lib.device.module;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class TFCardInfo {

    /**
     * Setting required to false on every field means an absent element leaves that field at 0
     * rather than causing a parse error.
     */
    @Element(required = false)
    private int Cmd;
    @Element(required = false)
    private long DiskSize;
    @Element(required = false)
    private long FreeSize;
    @Element(required = false)
    private long EmrImage;
    @Element(required = false)
    private long EmrVideo;
    @Element(required = false)
    private long Normal;
    @Element(required = false)
    private int Status;

    public int getCmd() {
        return Cmd;
    }

    public long getDiskSize() {
        return DiskSize;
    }

    public long getEmrImage() {
        return EmrImage;
    }

    public long getEmrVideo() {
        return EmrVideo;
    }

    public long getFreeSize() {
        return FreeSize;
    }

    public long getNormal() {
        return Normal;
    }

    public int getStatus() {
        return Status;
    }

    public void setCmd(int Cmd) {
        this.Cmd = Cmd;
    }

    public void setDiskSize(long DiskSize) {
        this.DiskSize = DiskSize;
    }

    public void setEmrImage(long EmrImage) {
        this.EmrImage = EmrImage;
    }

    public void setEmrVideo(long EmrVideo) {
        this.EmrVideo = EmrVideo;
    }

    public void setFreeSize(long FreeSize) {
        this.FreeSize = FreeSize;
    }

    public void setNormal(long Normal) {
        this.Normal = Normal;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }
}
