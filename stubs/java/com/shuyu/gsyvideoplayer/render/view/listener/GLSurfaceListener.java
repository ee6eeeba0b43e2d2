// A stand-in for GSYVideoPlayer's GLSurfaceListener (not served by the registry): a GL render
// reports the Surface it made.
package com.shuyu.gsyvideoplayer.render.view.listener;

import android.view.Surface;

public interface GLSurfaceListener {
    void onSurfaceAvailable(Surface surface);
}
