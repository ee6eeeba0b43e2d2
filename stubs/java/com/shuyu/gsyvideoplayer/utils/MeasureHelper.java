// A stand-in for GSYVideoPlayer's MeasureHelper (not served by the registry): only the listener
// a render view asks for the video size.
package com.shuyu.gsyvideoplayer.utils;

public class MeasureHelper {

    public interface MeasureFormVideoParamsListener {
        int getCurrentVideoWidth();

        int getCurrentVideoHeight();

        int getVideoSarNum();

        int getVideoSarDen();
    }
}
