/*
 * Holds one non-null string constant, "BaseKeepAliveActivity", for shared use.
 */
package com.lornenex.pro.dvr.app.base;

import org.jetbrains.annotations.NotNull;

public final class KeepAliveNames {

    @NotNull
    public static final String BASE_KEEP_ALIVE_ACTIVITY = "BaseKeepAliveActivity";
}
