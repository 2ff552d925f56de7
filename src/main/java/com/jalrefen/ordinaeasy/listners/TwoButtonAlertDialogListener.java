package com.jalrefen.ordinaeasy.listners;

/**
 * Buttons of a two-button dialog (AppDialogHelper.showDialogWithTwoButton, ingredient groups).
 */
public interface TwoButtonAlertDialogListener {

    void onYesBtnClick();

    void onNoBtnClick();
}
