/*
 * Carries one order as parsed from JSON. It holds the id, booking date and delivery time, the
 * delivery, discount, loyalty, wallet and total amounts, the notes, status and cancel flag, and
 * its item lines. Each field is filled by the parser and read through a getter only. Amounts stay
 * text, so any sum or comparison needs the caller to parse them first.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order (postOrderByUserV2, getMyOrders, getOrderDetail). Amounts are numeric text.
 */
public class PostOrderModel {

    @Expose
    @SerializedName("order_id")
    private String orderId;
    @Expose
    @SerializedName("book_date")
    private String bookDate;
    @Expose
    @SerializedName("delivery_time")
    private String deliveryTime;
    @Expose
    @SerializedName("delivery_price")
    private String deliveryPrice;
    @Expose
    @SerializedName("discount_price")
    private String discountPrice;
    @Expose
    @SerializedName("loyalty_price")
    private String loyaltyPrice;
    @Expose
    @SerializedName("wallet_amount")
    private String walletAmount;
    @Expose
    @SerializedName("total_price")
    private String totalPrice;
    @Expose
    @SerializedName("notes")
    private String notes;
    /**
     * "0" to "6", see FragOrderDetail.
     */
    @Expose
    @SerializedName("order_status")
    private String orderStatus;
    /**
     * "1" when the user can still cancel.
     */
    @Expose
    @SerializedName("is_cancel")
    private String isCancel;
    /**
     * The order's lines; null when the key is absent, so callers check before iterating.
     */
    @Expose
    @SerializedName("item_detail")
    private List<OrderItemModel> itemDetail;

    public String getOrderId() {
        return orderId;
    }

    public String getBookDate() {
        return bookDate;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getLoyaltyPrice() {
        return loyaltyPrice;
    }

    public String getWalletAmount() {
        return walletAmount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getNotes() {
        return notes;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getIsCancel() {
        return isCancel;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it are visible through this order.
     */
    public List<OrderItemModel> getItemDetail() {
        return itemDetail;
    }
}
