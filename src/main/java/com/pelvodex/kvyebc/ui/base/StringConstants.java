/*
 * Fixed dialog texts, grouped by dialog: a generic tip, the privacy policy, a forced update with
 * an exit choice, the update download, news and a permission-denied notice. Most are Chinese
 * interface strings; the tip title and message hold the plain words "title" and "message".
 */
package com.pelvodex.kvyebc.ui.base;

public class StringConstants {

    public static final String FUSION_DIALOG_TIP_TITLE = "title";
    public static final String FUSION_DIALOG_TIP_MESSAGE = "message";
    public static final String FUSION_DIALOG_TIP_BTN = "确定";

    public static final String FUSION_DIALOG_PROTOCOL_TITLE = "隐私政策";

    public static final String FUSION_DIALOG_EXITORUPDATE_TITLE = "请进行更新下载!";
    public static final String FUSION_DIALOG_EXITORUPDATE_EXIT = "退出游戏";
    public static final String FUSION_DIALOG_EXITORUPDATE_UPDATE = "立即更新";

    /**
     * The same three texts appear as literals in UpdateView's title, message and button.
     */
    public static final String FUSION_DIALOG_UPDATE_TITLE = "发现新版本";
    public static final String FUSION_DIALOG_DOWNLOAD_MESSAGE = "检测到新版本";
    public static final String FUSION_DIALOG_DOWNLOAD_BTN = "立即更新";


    public static final String FUSION_DIALOG_NEWS_TITLE = "标题";
    public static final String FUSION_DIALOG_NEWS_CONTENT = "------------内容-----------\n==========================================================================================";

    public static final String DIALOGVIEW_REQUEST_PERMISSION_TITLE = "已禁用权限，请手动授予";
    public static final String DIALOGVIEW_REQUEST_PERMISSION_MESSAGE = "存储、设备信息权限已禁用，需前往设置开启,才能正常体验游戏，若有疑问，请联系客服QQ1234567890";
    public static final String DIALOGVIEW_REQUEST_PERMISSION_TEXT = "Go to Setting";

}
