/*
 * Holds one settings entry for a device: its id, name, content text, an on/off state, a volume
 * level, a value, an index, an optional menu-list bean from WiFiMenuInfo and an ItemType. The
 * constructor sets every field, and each field except itemState and volume keeps its non-null
 * annotation through its setter. Identity rests on itemId alone: equals and hashCode ignore every
 * other field, so two entries with the same id but different state or value count as the same
 * item.
 */
package com.lornenex.app.lib.device.module;

import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class DeviceSettingItemInfo {
    @NotNull
    private String itemName;
    @NotNull
    private String itemContent;
    @NotNull
    private String itemId;
    private boolean itemState;
    private int volume;
    @NotNull
    private String itemValue;
    @NotNull
    private String itemIndex;
    @Nullable
    private WiFiMenuInfo.ItemBean.MenuListBean optionList;
    @NotNull
    private ItemType type;


    /**
     * Takes itemId first, although itemName is declared first, and several String parameters sit
     * next to each other, so an argument swap is not caught by the compiler.
     */
    public DeviceSettingItemInfo(@NotNull String itemId, @NotNull String itemName, @NotNull String itemContent, boolean itemState, int volume, @NotNull String itemValue, @NotNull String itemIndex, @Nullable WiFiMenuInfo.ItemBean.MenuListBean optionList, @NotNull ItemType type) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemContent = itemContent;
        this.itemState = itemState;
        this.volume = volume;
        this.itemValue = itemValue;
        this.itemIndex = itemIndex;
        this.optionList = optionList;
        this.type = type;
    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a
     * DeviceSettingItemInfo even with the same itemId.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceSettingItemInfo itemInfo = (DeviceSettingItemInfo) o;
        return itemId.equals(itemInfo.itemId);
    }

    @NotNull
    public String getItemContent() {
        return itemContent;
    }

    @NotNull
    public String getItemId() {
        return itemId;
    }

    @NotNull
    public String getItemIndex() {
        return itemIndex;
    }

    @NotNull
    public String getItemName() {
        return itemName;
    }

    @NotNull
    public String getItemValue() {
        return itemValue;
    }

    @Nullable
    public WiFiMenuInfo.ItemBean.MenuListBean getOptionList() {
        return optionList;
    }

    @NotNull
    public ItemType getType() {
        return type;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Derived from itemId only, matching equals, so equal items always land in the same hash
     * bucket.
     */
    @Override
    public int hashCode() {
        return itemId.hashCode();
    }


    public boolean isItemState() {
        return itemState;
    }

    public void setItemContent(@NotNull String itemContent) {
        this.itemContent = itemContent;
    }

    /**
     * Changing the id changes equals and hashCode, so an item should not be re-keyed while it sits
     * in a HashSet or is a HashMap key.
     */
    public void setItemId(@NotNull String itemId) {
        this.itemId = itemId;
    }

    public void setItemIndex(@NotNull String itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setItemName(@NotNull String itemName) {
        this.itemName = itemName;
    }


    public void setItemState(boolean itemState) {
        this.itemState = itemState;
    }

    public void setItemValue(@NotNull String itemValue) {
        this.itemValue = itemValue;
    }

    public void setOptionList(@Nullable WiFiMenuInfo.ItemBean.MenuListBean optionList) {
        this.optionList = optionList;
    }


    public void setType(@NotNull ItemType type) {
        this.type = type;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
