/*
 * Declares an empty final class with no members.
 */
package com.lordenor.lib.utils;

public final class EmptyUtilsB {
}
