/*
 * Holds the table name constant for stored video track records.
 */
package com.lornenex.app.lib.parse.control.impl;

import org.jetbrains.annotations.NotNull;

public final class VideoTrackConstants {
    @NotNull
    public static final String TABLE_NAME = "AbVideoTrackInfo";
}
