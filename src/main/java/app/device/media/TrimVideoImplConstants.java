/*
 * Holds one string constant, TAG, set to "TrimVideoImpl", in a final class.
 */
package app.device.media;

import org.jetbrains.annotations.NotNull;

public final class TrimVideoImplConstants {
    @NotNull
    public static final String TAG = "TrimVideoImpl";

}
