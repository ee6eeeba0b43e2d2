/*
 * Callbacks that report a trim job's start, its finish with a success flag, and errors.
 */
package app.device.media;

import org.jetbrains.annotations.Nullable;

public interface TrimCallback {
    void onError(@Nullable Throwable throwable);

    void onFinished(boolean success) ;

    void onStarted();
}
