package com.jalrefen.ordinaeasy.listners;

/**
 * Button of the scratch card win/lose popup.
 */
public interface ScratchListner {

    void onClickScratchHistoryApi();
}
