/*
 * Lets JavaScript bridges close their web view or navigate back.
 */
package cn.pelvodex.eiyehd.wvhelper;

public interface WebViewAction {
    void close();

    void goBack();
}
