/*
 * Base for pop-up card views built in code; it is not itself a LinearLayout but owns a
 * RelativeLayout with a light rounded, outlined background that subclasses fill. The constructor
 * runs viewInit, which builds the card in layoutInit and then calls the subclass's addItems.
 * Callers take the finished card from getView.
 */
package com.pelvodex.kvyebc.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.Serializable;

public abstract class BaseLinearLayoutView implements BaseViews, Serializable {
    public static String TAG = "BaseLinearLayoutView";
    private Context mContext;
    private RelativeLayout contentLayout;
    private Integer newResId = 0x00008000;

    /**
     * addItems runs inside this constructor, before the subclass's own field initializers; a
     * subclass field with an initializer is reset after addItems returns, so views made there must
     * be stored in fields without one.
     */
    public BaseLinearLayoutView(Context context) {
        mContext = context;
        viewInit();
    }

    @Override
    public void viewInit() {
        layoutInit();
        addItems();
    }

    public Context getContext() {
        return mContext;
    }

    protected abstract void addItems();

    protected int dp(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, mContext.getResources().getDisplayMetrics());
    }

    /**
     * The counter is per instance: ids are distinct within one card, and each new card counts up
     * again from the same starting value.
     */
    protected synchronized int getNewId() {
        newResId++;
        return newResId;
    }

    private Drawable getBaseDrawable() {

        GradientDrawable normalDrawable = new GradientDrawable();
        //通过设置shape设置圆角矩形的样式
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        //设置4个角的弧度
        normalDrawable.setCornerRadius(20);
        //设置内部的颜色
        normalDrawable.setColor(Color.parseColor("#FAFAFA"));
        normalDrawable.setStroke(1, Color.parseColor("#dadada"));
        return normalDrawable;
    }

    /**
     * Recolours the existing GradientDrawable in place, keeping its corners and stroke; any other
     * background is set back unchanged.
     */
    protected final void setBackgroundColor(String color) {
        Drawable drawable = contentLayout.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(Color.parseColor(color));
        }
        contentLayout.setBackground(drawable);
    }

    @Override
    public void layoutInit() {
        contentLayout = new RelativeLayout(mContext);
        contentLayout.setBackground(getBaseDrawable());
        contentLayout.setMinimumWidth(dp(256));
        contentLayout.setGravity(Gravity.CENTER);
        // The card is 300dp wide, at least 256dp, with 20dp side margins and 10dp padding.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(20);
        params.rightMargin = dp(20);
        params.addRule(RelativeLayout.ALIGN_BASELINE);
        contentLayout.setLayoutParams(params);
        contentLayout.setPaddingRelative(dp(10), dp(10), dp(10), dp(10));
    }

    @Override
    public RelativeLayout getView() {
        return contentLayout;
    }
    protected void updateLayoutParams(RelativeLayout.LayoutParams layoutParams){}
}
