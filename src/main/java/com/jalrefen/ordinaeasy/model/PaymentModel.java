package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A payment method of a store, e.g. "Cash", "Card", "PayPal".
 */
public class PaymentModel {

    @Expose
    @SerializedName("payment_type")
    private String paymentType;

    public String getPaymentType() {
        return paymentType;
    }
}
