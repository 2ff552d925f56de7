package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A prize won with a scratch card; its id goes to redeemPrizeStatus.
 */
public class ScratchPrizeModel {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("reward_title")
    private String rewardTitle;

    public String getId() {
        return id;
    }

    public String getRewardTitle() {
        return rewardTitle;
    }
}
