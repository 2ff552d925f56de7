/*
 * Holds one store's details as Gson reads or writes them. Each field is bound to a snake_case JSON
 * key by @SerializedName. Each field is also marked @Expose, so it is included when Gson is built
 * to honour only exposed fields. Every value, including amounts, percentages and flags, is kept as
 * a String. Callers therefore parse the values themselves and must expect null when the JSON lacks
 * a key, because Gson then leaves the field unset.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreModel {

    @Expose
    @SerializedName("manager_id")
    private String managerId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("email")
    private String email;
    /**
     * Kept as text, so any numeric comparison needs parsing first. Double.parseDouble, for
     * example, throws on null and on non-numeric text.
     */
    @Expose
    @SerializedName("minimum_order")
    private String minimumOrder;
    @Expose
    @SerializedName("store_image")
    private String storeImage;
    @Expose
    @SerializedName("profile_image")
    private String profileImage;
    @Expose
    @SerializedName("store_name")
    private String storeName;
    @Expose
    @SerializedName("price_over_delivery_free")
    private String priceOverDeliveryFree;
    /**
     * A single raw string under one key. Nothing here splits, parses or checks it.
     */
    @Expose
    @SerializedName("free_shipping_after_price_and_time")
    private String freeShippingAfterPriceAndTime;
    @Expose
    @SerializedName("delivery_fee")
    private String deliveryFee;
    /**
     * A percentage held as text. No range or format is enforced, so a value such as "10" or "10.5"
     * is stored exactly as received.
     */
    @Expose
    @SerializedName("store_discount_per")
    private String storeDiscountPer;
    @Expose
    @SerializedName("store_short_description")
    private String storeShortDescription;

    /**
     * The JSON key matches WorkingHourDetail's flag, but the Java name here uses a capital O
     * (isShowPreOrderText). A search for one spelling misses the other.
     */
    @Expose
    @SerializedName("is_show_preorder_text")
    private String isShowPreOrderText;

    public String getStoreShortDescription() {
        return storeShortDescription;
    }

    public void setStoreShortDescription(String storeShortDescription) {
        this.storeShortDescription = storeShortDescription;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMinimumOrder() {
        return minimumOrder;
    }

    public void setMinimumOrder(String minimumOrder) {
        this.minimumOrder = minimumOrder;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getIsShowPreOrderText() {
        return isShowPreOrderText;
    }

    public void setIsShowPreOrderText(String isShowPreOrderText) {
        this.isShowPreOrderText = isShowPreOrderText;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPriceOverDeliveryFree() {
        return priceOverDeliveryFree;
    }

    public void setPriceOverDeliveryFree(String priceOverDeliveryFree) {
        this.priceOverDeliveryFree = priceOverDeliveryFree;
    }

    public String getFreeShippingAfterPriceAndTime() {
        return freeShippingAfterPriceAndTime;
    }

    public void setFreeShippingAfterPriceAndTime(String freeShippingAfterPriceAndTime) {
        this.freeShippingAfterPriceAndTime = freeShippingAfterPriceAndTime;
    }

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(String deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public String getStoreDiscountPer() {
        return storeDiscountPer;
    }

    public void setStoreDiscountPer(String storeDiscountPer) {
        this.storeDiscountPer = storeDiscountPer;
    }
}
