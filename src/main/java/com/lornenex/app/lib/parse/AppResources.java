/*
 * Holds integer resource identifiers as static, non-final int fields, grouped by resource kind
 * into nested classes for colors and drawables.
 */
package com.lornenex.app.lib.parse;

public final class AppResources {
    public static final class ColorRes {
        public static int black=2131099681;
        public static int track_color=2131100479;
    }
    public static final class DrawableRes {
        public static int default_navi_route_endpoint=2131230933;
        public static int default_navi_route_startpoint=2131230934;
        public static int map_move=2131231318;
    }
}
