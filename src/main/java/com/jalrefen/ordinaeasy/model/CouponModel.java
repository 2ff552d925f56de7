/*
 * Parses one voucher's id, title and description; all three stay null if their keys are absent.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A voucher of getCouponListV1; its id goes to redeemPrizeStatus.
 */
public class CouponModel {

    /**
     * Kept as text and sent on unchanged.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
