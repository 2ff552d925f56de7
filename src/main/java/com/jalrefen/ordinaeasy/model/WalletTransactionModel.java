package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A wallet movement; status "ADDED" or "MANUAL" is a credit, anything else a debit.
 */
public class WalletTransactionModel {

    @Expose
    @SerializedName("value")
    private String value;
    /**
     * As "yyyy-MM-dd HH:mm:ss".
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("status")
    private String status;

    public String getValue() {
        return value;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getStatus() {
        return status;
    }
}
