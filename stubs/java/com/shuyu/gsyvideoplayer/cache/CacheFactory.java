// A stand-in for GSYVideoPlayer's CacheFactory (not served by the registry): the stand-in player
// caches nothing, so its cache manager has nothing to release.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {

    private static final ICacheManager CACHE_MANAGER = new ICacheManager() {
        @Override
        public void release() {
        }
    };

    public static ICacheManager getCacheManager() {
        return CACHE_MANAGER;
    }
}
