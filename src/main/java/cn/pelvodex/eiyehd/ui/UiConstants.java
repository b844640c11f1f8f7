/*
 * Holds one instance that stores a resource-name provider for each of five categories. The
 * instance is created when the class loads and is returned by get(). The nested interfaces declare
 * one method per resource name. Implementations are installed through the setters, and callers
 * read names through chains such as get().getLayout().pb_loading(). The class installs no provider
 * itself, so each getter returns null until its setter has run. A later setter call replaces the
 * earlier provider for that category.
 */
package cn.pelvodex.eiyehd.ui;

/**
 * 持有各类资源名称提供者的单例
 */

public class UiConstants {

    /**
     * Created during class initialisation, so get() returns this same object on every call.
     */
    private static UiConstants instance = new UiConstants();
    /**
     * Each provider field starts as null and changes only through its setter.
     */
    private UiConstants.color color;
    private UiConstants.dimen dimen;
    private UiConstants.drawable drawable;
    private UiConstants.layout layout;
    private UiConstants.style style;

    public static UiConstants get() {
        return instance;
    }

    public UiConstants.color getColor() {
        return color;
    }

    public void setColor(UiConstants.color color) {
        this.color = color;
    }

    public UiConstants.dimen getDimen() {
        return dimen;
    }

    public void setDimen(UiConstants.dimen dimen) {
        this.dimen = dimen;
    }

    public UiConstants.drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(UiConstants.drawable drawable) {
        this.drawable = drawable;
    }

    public UiConstants.layout getLayout() {
        return layout;
    }

    public void setLayout(UiConstants.layout layout) {
        this.layout = layout;
    }

    public UiConstants.style getStyle() {
        return style;
    }

    public void setStyle(UiConstants.style style) {
        this.style = style;
    }

    /**
     * Each method names one resource, and the implementation returns that resource's name as a
     * string.
     */
    public interface style {
        String pbDialog();

        String pb_gift_dialog();
    }

    public interface layout {
        String pb_base_dialog();

        String pb_dialog_help();

        String pb_dialog_pay();

        String pb_dialog_tips();

        String pb_float_view();

        String pb_loading();

        String pb_tips();

        String pb_webview_page();
    }

    public interface drawable {
        String pb_arrow();

        String pb_dot_red();

        String pb_float_view_icon_default();

        String pb_float_view_icon_default_half();

        String pb_float_view_icon_hide_left();

        String pb_float_view_icon_hide_right();

        String pb_home_account_off();

        String pb_home_account_on();

        String pb_home_gifts_off();

        String pb_home_gifts_on();

        String pb_home_gonglue_off();

        String pb_home_gonglue_on();

        String pb_home_hots_off();

        String pb_home_hots_on();
    }

    public interface dimen {
        String pb_login_register_frame_height();
    }

    public interface color {
        String pb_area_pickerview_bg_topbar();
    }
}
