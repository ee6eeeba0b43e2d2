/*
 * Empty final class with no fields, methods or behavior.
 */
package com.lornenex.pro.dvr.app.base;

public final class BaseMarker {
}
