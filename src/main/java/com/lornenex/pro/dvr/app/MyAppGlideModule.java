package com.lornenex.pro.dvr.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import h0.a_2;

import m.c_2;

import v.i_2;

@c_2
public class MyAppGlideModule extends a_2 {
    @Override
    public void a(Context context, GlideBuilder builder) {
        // 10 × 1024 × 1024 = 10,485,760.
        builder.q(new i_2(1024 * 1024 * 10));//大小为10M
    }

    @Override
    public void b(Context context, Glide glide, Registry registry) {

    }
}
