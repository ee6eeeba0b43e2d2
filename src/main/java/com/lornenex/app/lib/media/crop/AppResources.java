/*
 * Holds color identifiers as static int fields of a nested Color class; the fields are not final,
 * so they can be reassigned at runtime.
 */
package com.lornenex.app.lib.media.crop;

public final class AppResources {
    public static final class Color {
        public static int colorPrimary = 2131099722;
        public static int black = 2131099681;
        public static int seekbarbg = 2131100468;
        public static int track_color = 2131100479;
        public static int video_cut_bar_background = 2131100480;
        public static int video_cut_bar_foreground = 2131100481;
    }
}
