/*
 * A stand-in for the native library ucamplayer behind UcamPlayer, as a Robolectric shadow. A live
 * player is a renderer, so this one decodes nothing: start opens a connection to the stream's host
 * and reports the player's events through UcamPlayer.postEventFromNative as the library does
 * (preparing, then the video size and playing, or a failure when the host can't be reached);
 * stop reports the end of play.
 */
package com.lornenex.app.lib.player.live;

import android.content.Context;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * _start posts the preparing event at once on the caller's thread, then connects on a separate
 * thread named ucamplayer. A _stop or _release before that thread finishes clears mStarted, so the
 * late size, playing or failure events are dropped. _release posts no stop event; it only zeroes
 * mNativeContext, which native_setup had set to 1.
 */
@Implements(value = UcamPlayer.class, isInAndroidSdk = false)
public class ShadowUcamPlayer {
    private static final int MEDIA_VIDEO_PLAY_PREPARE = 1;
    private static final int MEDIA_VIDEO_PLAY_FAIL = 2;
    private static final int MEDIA_VIDEO_PLAY_START = 3;
    private static final int MEDIA_VIDEO_PLAY_STOP = 4;
    private static final int MEDIA_VIDEO_SIZE = 6;

    /** The size reported for every stream. */
    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_HEIGHT = 1080;
    private static final int CONNECT_TIMEOUT_MS = 3000;

    @RealObject
    private UcamPlayer realPlayer;

    private Object mWeakRef;
    private String mDataSource;
    private final Map<String, String> mOptions = new HashMap<>();
    private volatile boolean mStarted;

    @Implementation
    protected void native_setup(Object mediaPlayerRef, Context context) {
        mWeakRef = mediaPlayerRef;
        ReflectionHelpers.setField(realPlayer, "mNativeContext", 1L);
    }

    @Implementation
    protected void _setDataSource(String url) {
        mDataSource = url;
    }

    @Implementation
    protected void _setOption(int category, String key, String value) {
        mOptions.put(key, value);
    }

    @Implementation
    protected void _start() {
        mStarted = true;
        postEvent(MEDIA_VIDEO_PLAY_PREPARE, 0, 0, null);
        final String url = mDataSource;
        new Thread(() -> {
            try {
                Uri uri = Uri.parse(url);
                int port = uri.getPort() > 0 ? uri.getPort() : defaultPort(uri.getScheme());
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
                }
                if (mStarted) {
                    postEvent(MEDIA_VIDEO_SIZE, VIDEO_WIDTH, VIDEO_HEIGHT, null);
                    postEvent(MEDIA_VIDEO_PLAY_START, 0, 0, null);
                }
            } catch (IOException | IllegalArgumentException | NullPointerException e) {
                if (mStarted) {
                    postEvent(MEDIA_VIDEO_PLAY_FAIL, -1, 0, "open " + url + " failed: " + e.getMessage());
                }
            }
        }, "ucamplayer").start();
    }

    @Implementation
    protected void _stop() {
        if (mStarted) {
            mStarted = false;
            postEvent(MEDIA_VIDEO_PLAY_STOP, 0, 0, null);
        }
    }

    @Implementation
    protected void _release() {
        mStarted = false;
        ReflectionHelpers.setField(realPlayer, "mNativeContext", 0L);
    }

    private void postEvent(int what, int arg1, int arg2, Object obj) {
        ReflectionHelpers.callStaticMethod(UcamPlayer.class, "postEventFromNative",
                ClassParameter.from(Object.class, mWeakRef),
                ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1),
                ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, obj));
    }

    private static int defaultPort(String scheme) {
        if ("rtsp".equalsIgnoreCase(scheme)) {
            return 554;
        }
        if ("https".equalsIgnoreCase(scheme)) {
            return 443;
        }
        return 80;
    }
}
