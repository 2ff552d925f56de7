package com.jalrefen.ordinaeasy.listners;

/**
 * Button of the minimum-order popup.
 */
public interface MinimumOrderListner {

    void onClickAddItem();
}
