/*
 * Sets up Glide through its app module: the only option changed is a bounded in-memory LRU cache
 * for decoded resources, and no extra components are registered.
 */
package com.lornenex.pro.dvr.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cache size is in bytes, so 1024 * 1024 * 10 = 10,485,760.
        builder.setMemoryCache(new LruResourceCache(1024 * 1024 * 10));//大小为10M
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}
