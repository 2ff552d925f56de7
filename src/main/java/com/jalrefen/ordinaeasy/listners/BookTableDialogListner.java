package com.jalrefen.ordinaeasy.listners;

/**
 * Buttons of the table booking request dialog. Yes passes the phone number typed in it.
 */
public interface BookTableDialogListner {

    void onYesBtnClick(String userPhone);

    void onNoBtnClick();
}
