/*
 * Gives the player views one place to read their resource ids from. The layout, view, drawable and
 * colour ids come from the app's generated R class, and the colour comes from AppResources. Each
 * id sits in a non-final static field that is filled in when its nested class first loads.
 */
package com.lornenex.app.lib.player;

import com.lornenex.app.lib.parse.AppResources;
import com.lornenex.pro.dvr.app.R;

/**
 * Resource ids the player views use, taken from the app's R and, for the track colour, from the
 * map's AppResources.
 */
public final class PlayerResources {
    public static final class Layout {
        /**
         * Not final, so any code can reassign the field. Every reader after that sees the new id.
         */
        public static int live_video_layout = R.layout.live_video_layout;
        public static int layout_video_watermark_view = R.layout.layout_video_watermark_view;
    }

    public static final class Id {
        public static int surface_container = R.id.surface_container;
        public static int video_progress = R.id.video_progress;
        public static int btn_play_error = R.id.btn_play_error;
        public static int app_video_brightness_box = R.id.app_video_brightness_box;
        public static int brightness_progressBar = R.id.brightness_progressBar;
        public static int iv_small_state = R.id.iv_small_state;
    }

    public static final class Drawable2 {
        public static int ic_small_pause = R.drawable.ic_small_pause;
        public static int ic_small_play = R.drawable.ic_small_play;
    }

    public static final class Color2 {
        /**
         * Reads AppResources.ColorRes.track_color once, when this nested class is first loaded.
         */
        public static int track_color = AppResources.ColorRes.track_color;
    }
}
