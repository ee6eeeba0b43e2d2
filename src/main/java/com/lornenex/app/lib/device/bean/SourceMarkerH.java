package com.lornenex.app.lib.device.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention: it never reaches the class file or runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@q5.e(q5.a_2.SOURCE)
public @interface SourceMarkerH {
}
