package com.jalrefen.ordinaeasy.listners;

/**
 * Buttons of the no-internet dialog.
 */
public interface NoInternetDialogListener {

    void onCloseBtnClick();

    void onRetryBtnClick();
}
