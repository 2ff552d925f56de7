package com.jalrefen.ordinaeasy.listners;

/**
 * Row chosen in a list dialog (dates, times, checkout, payment method).
 */
public interface DialogListViewListener {

    void onSelectItem(int position);
}
