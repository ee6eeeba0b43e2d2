/*
 * Maps a menu description rooted at a LIST element: an optional CHK string and a run of Item
 * elements. Each Item has a command, a name and a MenuList of Option entries, and each Option
 * carries an index, an id and a selection flag. The same objects can cross Android component
 * boundaries as Parcelables. WiFiMenuInfo writes its items as a typed list, each ItemBean nests
 * its MenuListBean, and each layer reads back in its write order. ItemBean and OptionBean define
 * equality on one field each, Cmd and Index, so collection lookups and removals match by those
 * keys alone.
 */
package com.lornenex.app.lib.device.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST")
public class WiFiMenuInfo implements Parcelable {

    @Element(name = "CHK", required = false)
    private String CHK;
    /**
     * Unlike the other elements here, this list sets no required flag, so it takes Simple XML's
     * default of required. Because the list is inline, the Item elements sit directly under LIST
     * with no wrapper tag.
     */
    @ElementList(entry = "Item", inline = true)
    private List<ItemBean> ItemList;

    public WiFiMenuInfo() {
    }

    public String getCHK() {
        return CHK;
    }

    public List<ItemBean> getItemList() {
        return ItemList;
    }

    public void setCHK(String CHK) {
        this.CHK = CHK;
    }

    public void setItemList(List<ItemBean> ItemList) {
        this.ItemList = ItemList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.CHK);
        // writeTypedList stores the element count and then each ItemBean through its own
        // writeToParcel. A null list is written as a marker that createTypedArrayList turns back
        // into null.
        dest.writeTypedList(this.ItemList);
    }

    public WiFiMenuInfo(Parcel in) {
        this.CHK = in.readString();
        this.ItemList = in.createTypedArrayList(ItemBean.CREATOR);
    }

    public static final Creator<WiFiMenuInfo> CREATOR = new Creator<WiFiMenuInfo>() {
        @Override
        public WiFiMenuInfo createFromParcel(Parcel source) {
            return new WiFiMenuInfo(source);
        }

        @Override
        public WiFiMenuInfo[] newArray(int size) {
            return new WiFiMenuInfo[size];
        }
    };


    public static class ItemBean implements Parcelable {

        @Element(name = "Cmd", required = false)
        private String Cmd;
        @Element(name = "Name", required = false)
        private String Name;
        @Element(name = "MenuList", required = false)
        private MenuListBean MenuList;

        public ItemBean() {
        }

        /**
         * Two items are equal when their Cmd strings match, whatever their Name or MenuList. For
         * example, items with Cmd "3" and names A and B compare equal, so a Set keeps only one of
         * them. Two items that both lack a Cmd are also equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ItemBean itemBean = (ItemBean) o;
            return Objects.equals(Cmd, itemBean.Cmd);
        }

        public String getCmd() {
            return Cmd;
        }

        public MenuListBean getMenuList() {
            return MenuList;
        }

        public String getName() {
            return Name;
        }

        /**
         * Consistent with equals: a null Cmd hashes to 0, and equal Cmd strings give equal hashes,
         * which HashMap and HashSet rely on.
         */
        @Override
        public int hashCode() {
            return Cmd != null ? Cmd.hashCode() : 0;
        }

        public void setCmd(String Cmd) {
            this.Cmd = Cmd;
        }

        public void setMenuList(MenuListBean MenuList) {
            this.MenuList = MenuList;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Cmd);
            dest.writeString(this.Name);
            // writeParcelable records the MenuListBean class name before its contents so that
            // readParcelable can find the class again. A null MenuList is written as null and read
            // back as null.
            dest.writeParcelable(this.MenuList, flags);
        }

        public ItemBean(Parcel in) {
            this.Cmd = in.readString();
            this.Name = in.readString();
            // The class loader of MenuListBean is passed so the stored class name can be resolved
            // when the Parcel is read in another component.
            this.MenuList = in.readParcelable(MenuListBean.class.getClassLoader());
        }

        public static final Creator<ItemBean> CREATOR = new Creator<ItemBean>() {
            @Override
            public ItemBean createFromParcel(Parcel source) {
                return new ItemBean(source);
            }

            @Override
            public ItemBean[] newArray(int size) {
                return new ItemBean[size];
            }
        };

        public static class MenuListBean implements Parcelable {
            @ElementList(entry = "Option", inline = true, name = "Option", required = false)
            private List<OptionBean> Option;

            public MenuListBean() {
            }

            public List<OptionBean> getOption() {
                return Option;
            }

            public void setOption(List<OptionBean> Option) {
                this.Option = Option;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            // The option list is not carried through a Parcel.
            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            /**
             * A MenuListBean rebuilt here has a null option list, since this constructor reads
             * nothing from the Parcel.
             */
            public MenuListBean(Parcel in) {
            }

            public static final Creator<MenuListBean> CREATOR = new Creator<MenuListBean>() {
                @Override
                public MenuListBean createFromParcel(Parcel source) {
                    return new MenuListBean(source);
                }

                @Override
                public MenuListBean[] newArray(int size) {
                    return new MenuListBean[size];
                }
            };

            public static class OptionBean implements Parcelable {

                @Element(name = "Index", required = false)
                private String Index;
                @Element(name = "Id", required = false)
                private String Id;
                /**
                 * With no name given, this element is matched by the field name isSelected.
                 */
                @Element(required = false)
                private boolean isSelected;

                public OptionBean() {
                }

                /**
                 * Sets only Index, which is enough for contains or indexOf to find a matching
                 * option, since equals compares Index alone.
                 */
                public OptionBean(String index) {
                    Index = index;
                }

                /**
                 * Options are equal when their Index strings match. An option with Index "2" and
                 * Id "a" equals one with Index "2" and Id "b"; Id and isSelected play no part.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (o == null || getClass() != o.getClass()) return false;
                    OptionBean that = (OptionBean) o;
                    return Objects.equals(Index, that.Index);
                }

                public String getId() {
                    return Id;
                }

                public String getIndex() {
                    return Index;
                }

                @Override
                public int hashCode() {
                    // Objects.hashCode yields 0 for a null Index, which matches equals treating
                    // two null indexes as equal.
                    return Objects.hashCode(Index);
                }

                public boolean isSelected() {
                    return isSelected;
                }

                public void setId(String Id) {
                    this.Id = Id;
                }

                public void setIndex(String Index) {
                    this.Index = Index;
                }

                public void setSelected(boolean selected) {
                    isSelected = selected;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.Index);
                    dest.writeString(this.Id);
                    dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
                }

                public OptionBean(Parcel in) {
                    this.Index = in.readString();
                    this.Id = in.readString();
                    this.isSelected = in.readByte() != 0;
                }

                public static final Parcelable.Creator<OptionBean> CREATOR =
                        new Parcelable.Creator<OptionBean>() {
                            @Override
                            public OptionBean createFromParcel(Parcel source) {
                                return new OptionBean(source);
                            }

                            @Override
                            public OptionBean[] newArray(int size) {
                                return new OptionBean[size];
                            }
                        };
            }
        }
    }
}
