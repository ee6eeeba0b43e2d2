package com.lornenex.pro.dvr.app.base;

import jb.l_2;

public final class KeepAliveNames {

    /**
     * A plain literal, so renaming a class never updates it.
     */
    @l_2
    public static final String BASE_KEEP_ALIVE_ACTIVITY = "BaseKeepAliveActivity";
}
