package com.jalrefen.ordinaeasy.listners;

/**
 * Confirm button of the cancel-order dialog.
 */
public interface CancelOrderListner {

    void onClickCancelOrderApi();
}
