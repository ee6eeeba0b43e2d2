package com.lornenex.app.lib.device.module;

/**
 * Row layout of one device setting.
 */
public enum ItemType {
    TXT,
    DIVIDER,
    SWITCH,
    ARROW,
    TXT_ARROW
}
