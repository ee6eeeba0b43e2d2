/*
 * Member-less marker annotation, kept only in source for Java and Kotlin.
 */
package com.lornenex.app.lib.device.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.SOURCE)
public @interface SourceMarkerD {
}
