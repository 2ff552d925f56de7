package com.jalrefen.ordinaeasy.listners;

/**
 * Close button of the app-in-maintenance dialog.
 */
public interface AppMaintenanceDialogListener {

    void onCloseBtnClick();
}
