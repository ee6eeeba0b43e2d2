// A stand-in for GSYVideoPlayer's ICacheManager (not served by the registry).
package com.shuyu.gsyvideoplayer.cache;

public interface ICacheManager {
    void release();
}
