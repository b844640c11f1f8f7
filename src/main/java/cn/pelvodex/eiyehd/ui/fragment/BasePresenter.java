package cn.pelvodex.eiyehd.ui.fragment;

/**
 * Presenter side of a page's presenter pair.
 */
public interface BasePresenter {

    void start();

    void destroy();
}
