/*
 * Maps a device XML reply whose root element is "Function" onto fifteen optional string fields,
 * and can also be stored with Java serialization. Simple XML fills each field from the element
 * with the same name. This @Root keeps Simple XML's default strict mode, so an unknown element in
 * the reply makes reading fail, unlike the classes marked strict=false. createTime has no
 * @Element, so XML never fills it, but Java serialization includes it.
 */
package com.lornenex.app.lib.device.module;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Function")
public class DeviceInfo implements Serializable {
    /**
     * The fixed serial ID lets saved objects still deserialize after compatible field changes.
     * Changing the ID makes previously serialized DeviceInfo objects fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -7552977170732107140L;
    @Element(required = false)
    private String Board;
    @Element(required = false)
    private String BrandCode;
    @Element(required = false)
    private String Cat;
    @Element(required = false)
    private String Chip;
    @Element(required = false)
    private String Cmd;
    @Element(required = false)
    private String CmdVer;
    @Element(required = false)
    private String CustCode;
    @Element(required = false)
    private String CustName;
    @Element(required = false)
    private String LCD;
    @Element(required = false)
    private String MAC;
    @Element(required = false)
    private String SDK;
    @Element(required = false)
    private String Status;
    @Element(required = false)
    private String String;
    @Element(required = false)
    private String Type;
    /**
     * Only the constructor or setCreateTime set this value, and since it is not transient it is
     * included when the object is serialized.
     */
    private long createTime;
    @Element(required = false)
    private String ssId;

    /**
     * Simple XML creates instances through this no-arg constructor before filling in the fields.
     */
    public DeviceInfo() {
    }

    /**
     * Copies all sixteen values as given. The parameter order differs from the field declaration
     * order, starting with MAC and ssId, so check positions when calling.
     */
    public DeviceInfo(String MAC, String ssId, String Cmd, String Status, String CustName, String CustCode, String BrandCode, String Board, String Chip, String SDK, String LCD, String Cat, String CmdVer, String Type, String String, long createTime) {
        this.MAC = MAC;
        this.ssId = ssId;
        this.Cmd = Cmd;
        this.Status = Status;
        this.CustName = CustName;
        this.CustCode = CustCode;
        this.BrandCode = BrandCode;
        this.Board = Board;
        this.Chip = Chip;
        this.SDK = SDK;
        this.LCD = LCD;
        this.Cat = Cat;
        this.CmdVer = CmdVer;
        this.Type = Type;
        this.String = String;
        this.createTime = createTime;
    }

    public String getBoard() {
        return this.Board;
    }

    public String getBrandCode() {
        return this.BrandCode;
    }

    public String getCat() {
        return this.Cat;
    }

    public String getChip() {
        return this.Chip;
    }

    public String getCmd() {
        return this.Cmd;
    }

    public String getCmdVer() {
        return this.CmdVer;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getCustCode() {
        return this.CustCode;
    }

    public String getCustName() {
        return this.CustName;
    }

    public String getLCD() {
        return this.LCD;
    }

    public String getMAC() {
        return this.MAC;
    }

    public String getSDK() {
        return this.SDK;
    }

    public String getSsId() {
        return this.ssId;
    }

    public String getStatus() {
        return this.Status;
    }

    public String getString() {
        return this.String;
    }

    public String getType() {
        return this.Type;
    }

    public void setBoard(String Board) {
        this.Board = Board;
    }

    public void setBrandCode(String BrandCode) {
        this.BrandCode = BrandCode;
    }

    public void setCat(String Cat) {
        this.Cat = Cat;
    }

    public void setChip(String Chip) {
        this.Chip = Chip;
    }

    public void setCmd(String Cmd) {
        this.Cmd = Cmd;
    }

    public void setCmdVer(String CmdVer) {
        this.CmdVer = CmdVer;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCustCode(String CustCode) {
        this.CustCode = CustCode;
    }

    public void setCustName(String CustName) {
        this.CustName = CustName;
    }

    public void setLCD(String LCD) {
        this.LCD = LCD;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public void setSDK(String SDK) {
        this.SDK = SDK;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public void setString(String String) {
        this.String = String;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    /**
     * Prints all fifteen XML fields but leaves out createTime.
     */
    public String toString() {
        return "DeviceInfo{ssId='" + this.ssId + '\'' + ", Cmd='" + this.Cmd + '\'' + ", Status='" + this.Status + '\'' + ", CustName='" + this.CustName + '\'' + ", CustCode='" + this.CustCode + '\'' + ", BrandCode='" + this.BrandCode + '\'' + ", Board='" + this.Board + '\'' + ", Chip='" + this.Chip + '\'' + ", SDK='" + this.SDK + '\'' + ", LCD='" + this.LCD + '\'' + ", Cat='" + this.Cat + '\'' + ", MAC='" + this.MAC + '\'' + ", CmdVer='" + this.CmdVer + '\'' + ", Type='" + this.Type + '\'' + ", String='" + this.String + '\'' + '}';
    }
}
