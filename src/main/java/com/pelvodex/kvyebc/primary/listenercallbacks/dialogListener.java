package com.pelvodex.kvyebc.primary.listenercallbacks;

/**
 * Button and dismiss events of a notice/confirm dialog.
 */
public interface dialogListener {
    void clickConfirm();

    void clickCancel();

    /**
     * Called however the dialog closes, including after a button click.
     */
    void onDismiss();
}
