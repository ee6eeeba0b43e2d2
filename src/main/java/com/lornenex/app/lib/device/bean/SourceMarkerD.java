package com.lornenex.app.lib.device.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source retention: the compiler discards it and nothing sees it at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
@q5.e(q5.a_2.SOURCE)
public @interface SourceMarkerD {
}
