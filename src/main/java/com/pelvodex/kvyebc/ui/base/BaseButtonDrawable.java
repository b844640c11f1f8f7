/*
 * Creates rounded-rectangle button backgrounds that change colour while pressed, from a
 * StateListDrawable over two GradientDrawables that share the static radius.
 */
package com.pelvodex.kvyebc.ui.base;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class BaseButtonDrawable {
    /**
     * Corner radius in pixels, read each time a drawable is built, so a change affects only
     * drawables created afterwards.
     */
    public static int radius = 30;

    /**
     * @return 默认样式，圆角矩形，圆角半径radius。正常颜色：蓝色（#67AEF1），按下颜色：灰色（#888888）
     */
    public static Drawable getDefaultDrawable() {
        return getDrawable("#67AEF1","#888888");
    }
    /**
     * Colours go through Color.parseColor, which throws IllegalArgumentException for strings it
     * cannot parse.
     */
    public static Drawable getDrawable(String colorNormal,String colorPressed) {
        // StateListDrawable uses the first entry that matches, so the normal entry requires
        // enabled and not pressed; a pressed view falls through to the pressed entry, and a
        // disabled, unpressed view matches neither.
        int[] ENABLE_STATE_SET = {android.R.attr.state_enabled,-android.R.attr.state_pressed};

        GradientDrawable normalDrawable = new GradientDrawable();
        //通过设置shape设置圆角矩形的样式
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        //设置4个角的弧度
        normalDrawable.setCornerRadius(radius);
        //设置内部的颜色
        normalDrawable.setColor(Color.parseColor(colorNormal));

        int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};

        GradientDrawable pressedDrawable = new GradientDrawable();
        //通过设置shape设置圆角矩形的样式
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        //设置4个角的弧度
        pressedDrawable.setCornerRadius(radius);
        //设置内部的颜色
        pressedDrawable.setColor(Color.parseColor(colorPressed));
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(ENABLE_STATE_SET,normalDrawable);
        drawable.addState(PRESSED_STATE_SET,pressedDrawable);
		return drawable;
    }
}
