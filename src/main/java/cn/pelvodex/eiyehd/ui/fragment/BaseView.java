package cn.pelvodex.eiyehd.ui.fragment;

/**
 * View side of a page's presenter pair.
 */
public interface BaseView<T> {

    /**
     * AgreementFragment ignores the presenter it gets, so a page may keep none.
     */
    void setPresenter(T presenter);

    /**
     * Closes the page (its activity).
     */
    void close();
}
