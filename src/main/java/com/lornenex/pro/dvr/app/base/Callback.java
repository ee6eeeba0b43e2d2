/*
 * Single no-argument, no-result action interface, usable as a lambda.
 */
package com.lornenex.pro.dvr.app.base;

public interface Callback {
    void run();
}
