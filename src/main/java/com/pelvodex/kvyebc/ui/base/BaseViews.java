/*
 * Contract for view builders: initialise, build the layout, then expose its root view.
 */
package com.pelvodex.kvyebc.ui.base;

import android.view.View;

/**
 * 基础层级布局
 */
public interface BaseViews {

    void viewInit();
    //实例化布局
    void layoutInit();
    /**
     * 获取布局内容
     */
    View getView();

}
