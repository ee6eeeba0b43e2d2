/*
 * Maps an XML reply whose root element is Function onto Java objects through Simple XML
 * annotations. The reply holds a Cmd and Status integer plus a List element with any number of
 * Option entries. Each entry describes one storage entry by index, type, driver, name, and free
 * and total size. Every element is marked optional, so a reply lacking one leaves an int or long
 * field at 0 and a String or object field null instead of failing the parse. Only the per-entry
 * OptionBean can pass through an Android Parcel; the outer wrapper and ListBean cannot.
 */
package com.lornenex.app.lib.device.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The element names in the annotations below must match the reply's tags exactly, case included;
 * the Java field names play no part in matching.
 */
@Root(name = "Function")
public class SdCardInfo {

    @Element(name = "Cmd", required = false)
    private int Cmd;
    @Element(name = "List", required = false)
    private ListBean List;

    @Element(name = "Status", required = false)
    private int Status;

    public int getCmd() {
        return Cmd;
    }

    public ListBean getList() {
        return List;
    }

    public int getStatus() {
        return Status;
    }

    public void setCmd(int Cmd) {
        this.Cmd = Cmd;
    }

    public void setList(ListBean List) {
        this.List = List;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    /**
     * Because the list is inline, each Option element sits directly inside List with no extra
     * wrapper tag between them.
     */
    public static class ListBean {
        @ElementList(entry = "Option", inline = true, name = "Option", required = false)
        private ArrayList<OptionBean> Option;

        public ArrayList<OptionBean> getOption() {
            return Option;
        }

        public void setOption(ArrayList<OptionBean> Option) {
            this.Option = Option;
        }

        /**
         * The Parcel layout is Index, Type, Driver, Name, FreeSize, TotalSize. writeToParcel and
         * the Parcel constructor must keep this exact order, since a Parcel stores no field names
         * and a swap would feed one field's bytes into another.
         */
        public static class OptionBean implements Parcelable {

            @Element(name = "Index", required = false)
            private int Index;

            @Element(name = "Type", required = false)
            private int Type;

            @Element(name = "Driver", required = false)
            private String Driver;
            @Element(name = "Name", required = false)
            private String Name;
            @Element(name = "FreeSize", required = false)
            private long FreeSize;
            @Element(name = "TotalSize", required = false)
            private long TotalSize;

            public OptionBean() {
            }

            public String getDriver() {
                return Driver;
            }

            public long getFreeSize() {
                return FreeSize;
            }

            public int getIndex() {
                return Index;
            }

            public String getName() {
                return Name;
            }

            public long getTotalSize() {
                return TotalSize;
            }

            public int getType() {
                return Type;
            }

            public void setDriver(String Driver) {
                this.Driver = Driver;
            }

            public void setFreeSize(long FreeSize) {
                this.FreeSize = FreeSize;
            }

            public void setIndex(int Index) {
                this.Index = Index;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setTotalSize(long TotalSize) {
                this.TotalSize = TotalSize;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.Index);
                dest.writeInt(this.Type);
                dest.writeString(this.Driver);
                dest.writeString(this.Name);
                dest.writeLong(this.FreeSize);
                dest.writeLong(this.TotalSize);
            }

            /**
             * Lets Android rebuild OptionBean objects, singly or as arrays, when they are read
             * back from a Parcel or Bundle.
             */
            public static final Creator<OptionBean> CREATOR = new Creator<OptionBean>() {
                @Override
                public OptionBean createFromParcel(Parcel source) {
                    return new OptionBean(source);
                }

                @Override
                public OptionBean[] newArray(int size) {
                    return new OptionBean[size];
                }
            };

            /**
             * Reads in the same order writeToParcel wrote, and a Driver or Name written as null
             * comes back as null.
             */
            public OptionBean(Parcel in) {
                this.Index = in.readInt();
                this.Type = in.readInt();
                this.Driver = in.readString();
                this.Name = in.readString();
                this.FreeSize = in.readLong();
                this.TotalSize = in.readLong();
            }
        }
    }
}
