/*
 * Groups fixed integer identifiers by kind into nested classes, each field named after the item it
 * identifies. Styleable repeats the Attr values in arrays and adds int fields that give each
 * attribute's position in its array, so code can index an array by name. Every field is public
 * static but not final, so none is a compile-time constant: none can serve as a switch case label,
 * and any code can reassign a field or overwrite an array element.
 */
package app.res2;

public final class Res {

    /**
     * Each value here also appears in Styleable.download or Styleable.play, so a changed value
     * must be changed in the matching array entry too, or lookups by index and by name will
     * disagree.
     */
    public static final class Attr {
        public static int download_bg_line_color = 2130969029;
        public static int download_bg_line_width = 2130969030;
        public static int download_line_color = 2130969031;
        public static int download_line_width = 2130969032;
        public static int download_text_color = 2130969033;
        public static int download_text_size = 2130969034;
        /**
         * The four play values are 2130969582, 2130969583, 2130969585 and 2130969586; there is no
         * field for 2130969584, and Styleable.play holds exactly these four.
         */
        public static int play_bg_line_color = 2130969582;
        public static int play_bg_line_width = 2130969583;
        public static int play_line_color = 2130969585;
        public static int play_line_width = 2130969586;
    }

    /**
     * Names here are read as Res.Color2.name; the class holds two entries.
     */
    public static final class Color2 {
        public static int bottom_container_bg = 2131099682;
        public static int style_color = 2131100470;
    }

    /**
     * Four dimension identifiers, each read by name as Res.Dimen.name.
     */
    public static final class Dimen {
        public static int brightness_icon = 2131165274;
        public static int seek_bar_image = 2131166145;
        public static int video_progress_dialog_margin_top = 2131166181;
        public static int video_volume_dialog_margin_left = 2131166182;
    }

    /**
     * From video_back at 2131231588 to video_volume_progress_bg at 2131231616, the values rise by
     * one per field in the listed order; every value in the class is distinct.
     */
    public static final class Drawable2 {
        public static int empty_drawable = 2131230941;
        public static int lock = 2131231304;
        public static int unlock = 2131231587;
        public static int video_back = 2131231588;
        public static int video_backward_icon = 2131231589;
        public static int video_brightness_6_white_36dp = 2131231590;
        public static int video_click_error_selector = 2131231591;
        public static int video_click_pause_selector = 2131231592;
        public static int video_click_play_selector = 2131231593;
        public static int video_dialog_progress = 2131231594;
        public static int video_dialog_progress_bg = 2131231595;
        public static int video_enlarge = 2131231596;
        public static int video_error_normal = 2131231597;
        public static int video_error_pressed = 2131231598;
        public static int video_forward_icon = 2131231599;
        public static int video_jump_btn_bg = 2131231600;
        public static int video_loading = 2131231601;
        public static int video_loading_bg = 2131231602;
        public static int video_pause_normal = 2131231603;
        public static int video_pause_pressed = 2131231604;
        public static int video_play_normal = 2131231605;
        public static int video_play_pressed = 2131231606;
        public static int video_progress = 2131231607;
        public static int video_seek_progress = 2131231608;
        public static int video_seek_thumb = 2131231609;
        public static int video_seek_thumb_normal = 2131231610;
        public static int video_seek_thumb_pressed = 2131231611;
        public static int video_shrink = 2131231612;
        public static int video_small_close = 2131231613;
        public static int video_title_bg = 2131231614;
        public static int video_volume_icon = 2131231615;
        public static int video_volume_progress_bg = 2131231616;
    }

    /**
     * Id.jump_ad (2131362240) and Str.jump_ad (2131952002) share a name but hold different values,
     * so a reference must name the nested class.
     */
    public static final class Id {
        public static int ad_full_id = 2131361874;
        public static int ad_small_id = 2131361880;
        public static int ad_time = 2131361881;
        public static int app_video_brightness = 2131361911;
        public static int app_video_brightness_box = 2131361912;
        public static int app_video_brightness_icon = 2131361913;
        public static int back = 2131361922;
        public static int back_tiny = 2131361923;
        public static int bottom_progressbar = 2131361934;
        public static int content = 2131362016;
        public static int current = 2131362025;
        public static int duration_image_tip = 2131362069;
        public static int duration_progressbar = 2131362070;
        public static int full_id = 2131362180;
        public static int fullscreen = 2131362182;
        public static int jump_ad = 2131362240;
        public static int layout_bottom = 2131362244;
        public static int layout_top = 2131362248;
        public static int loading = 2131362270;
        public static int lock_screen = 2131362273;
        public static int preview_layout = 2131362463;
        public static int progress = 2131362464;
        public static int small_close = 2131362537;
        public static int small_id = 2131362538;
        public static int start = 2131362562;
        public static int surface_container = 2131362580;
        public static int thumb = 2131362623;
        public static int title = 2131362627;
        public static int total = 2131362639;
        public static int tv_current = 2131362653;
        public static int tv_duration = 2131362657;
        public static int volume_progressbar = 2131362708;
        public static int widget_container = 2131362714;
    }

    public static final class Layout {
        public static int video_brightness = 2131558633;
        public static int video_layout_ad = 2131558634;
        public static int video_layout_custom = 2131558635;
        public static int video_layout_normal = 2131558636;
        public static int video_layout_sample_ad = 2131558637;
        public static int video_layout_standard = 2131558638;
        public static int video_progress_dialog = 2131558639;
        public static int video_volume_dialog = 2131558640;
    }

    /**
     * Str.jump_ad differs from Id.jump_ad; the string entry is 2131952002.
     */
    public static final class Str {
        public static int jump_ad = 2131952002;
        public static int no_net = 2131952164;
        public static int no_url = 2131952165;
        public static int tips_not_wifi = 2131952261;
        public static int tips_not_wifi_cancel = 2131952262;
        public static int tips_not_wifi_confirm = 2131952263;
    }

    public static final class Style {
        public static int video_popup_toast_anim = 2132018358;
        public static int video_style_dialog_progress = 2132018359;
        public static int video_vertical_progressBar = 2132018360;
    }

    /**
     * Each array is followed by index fields named array name plus "_" plus attribute name,
     * numbered from 0 in array order.
     */
    public static final class Styleable {

        /**
         * Lists the six Attr.download_* values in the same order as their fields, so the indices
         * below run from 0 to 5.
         */
        public static int[] download = {2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034};
        public static int download_download_bg_line_color = 0;
        public static int download_download_bg_line_width = 1;
        public static int download_download_line_color = 2;
        public static int download_download_line_width = 3;
        public static int download_download_text_color = 4;
        /**
         * Worked case: download_download_text_size is 5, and download[5] is 2130969034, the same
         * value as Attr.download_text_size.
         */
        public static int download_download_text_size = 5;
        /**
         * Holds the four Attr.play_* values in order; play_play_line_color is 2, and play[2] is
         * 2130969585, the same value as Attr.play_line_color.
         */
        public static int[] play = {2130969582, 2130969583, 2130969585, 2130969586};
        public static int play_play_bg_line_color = 0;
        public static int play_play_bg_line_width = 1;
        public static int play_play_line_color = 2;
        /**
         * The highest index is 3, one less than the array length of four, so every index field
         * stays within bounds.
         */
        public static int play_play_line_width = 3;
    }
}
