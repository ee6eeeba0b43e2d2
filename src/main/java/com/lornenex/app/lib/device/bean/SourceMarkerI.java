/*
 * Marker annotation without members, visible only in source, never at runtime.
 */
package com.lornenex.app.lib.device.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.SOURCE)
public @interface SourceMarkerI {
}
