package com.jalrefen.ordinaeasy.listners;

/**
 * Chip tapped in a category or sub-category chips row.
 */
public interface OnChipsItemClickListener {

    void onItemClicked(int position, String strSelectedCatId);
}
