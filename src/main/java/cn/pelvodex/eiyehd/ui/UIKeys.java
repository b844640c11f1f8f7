/*
 * Implements every resource-name interface from UiConstants. Each nested class covers one resource
 * category (style, layout, drawable, dimen or color), and each of its methods returns a string
 * equal to its own method name. An instance of each class has the type taken by the matching
 * UiConstants setter. Once installed there, callers read names through UiConstants.get() rather
 * than through this class. Renaming a resource means changing both the interface method and the
 * literal returned here, because nothing ties the two together except this convention.
 */
package cn.pelvodex.eiyehd.ui;

/**
 * 各类资源的名称，以字符串形式返回
 */

public final class UIKeys {

    /**
     * Provides two style names and has the type UiConstants.setStyle takes.
     */
    public static final class style implements UiConstants.style {

        @Override
        public String pbDialog() {
            return "pbDialog";
        }

        @Override
        public String pb_gift_dialog() {
            return "pb_gift_dialog";
        }
    }

    /**
     * Provides eight layout names, one for each method declared in UiConstants.layout, and has the
     * type setLayout takes.
     */
    public static final class layout implements UiConstants.layout {

        @Override
        public String pb_base_dialog() {
            return "pb_base_dialog";
        }

        @Override
        public String pb_dialog_help() {
            return "pb_dialog_help";
        }

        @Override
        public String pb_dialog_pay() {
            return "pb_dialog_pay";
        }

        @Override
        public String pb_dialog_tips() {
            return "pb_dialog_tips";
        }

        @Override
        public String pb_float_view() {
            return "pb_float_view";
        }

        @Override
        public String pb_loading() {
            return "pb_loading";
        }

        @Override
        public String pb_tips() {
            return "pb_tips";
        }

        @Override
        public String pb_webview_page() {
            return "pb_webview_page";
        }
    }

    /**
     * Drawable names come in on/off pairs for the home entries, plus default, half and left/right
     * hide variants for the float view icon. It has the type setDrawable takes.
     */
    public static final class drawable implements UiConstants.drawable {

        @Override
        public String pb_arrow() {
            return "pb_arrow";
        }

        @Override
        public String pb_dot_red() {
            return "pb_dot_red";
        }

        @Override
        public String pb_float_view_icon_default() {
            return "pb_float_view_icon_default";
        }

        @Override
        public String pb_float_view_icon_default_half() {
            return "pb_float_view_icon_default_half";
        }

        @Override
        public String pb_float_view_icon_hide_left() {
            return "pb_float_view_icon_hide_left";
        }

        @Override
        public String pb_float_view_icon_hide_right() {
            return "pb_float_view_icon_hide_right";
        }

        @Override
        public String pb_home_account_off() {
            return "pb_home_account_off";
        }

        @Override
        public String pb_home_account_on() {
            return "pb_home_account_on";
        }

        @Override
        public String pb_home_gifts_off() {
            return "pb_home_gifts_off";
        }

        @Override
        public String pb_home_gifts_on() {
            return "pb_home_gifts_on";
        }

        @Override
        public String pb_home_gonglue_off() {
            return "pb_home_gonglue_off";
        }

        @Override
        public String pb_home_gonglue_on() {
            return "pb_home_gonglue_on";
        }

        @Override
        public String pb_home_hots_off() {
            return "pb_home_hots_off";
        }

        @Override
        public String pb_home_hots_on() {
            return "pb_home_hots_on";
        }
    }

    /**
     * Provides a single dimen name and has the type setDimen takes.
     */
    public static final class dimen implements UiConstants.dimen {

        @Override
        public String pb_login_register_frame_height() {
            return "pb_login_register_frame_height";
        }
    }

    /**
     * Provides a single color name and has the type setColor takes.
     */
    public static final class color implements UiConstants.color {


        @Override
        public String pb_area_pickerview_bg_topbar() {
            return "pb_area_pickerview_bg_topbar";
        }
    }
}
