/*
 * Carries one store's profile, contact links, ordering limits, loyalty and invite settings,
 * banners, working hours and payment methods as parsed from JSON. Each field is bound to its key
 * by @SerializedName and exposed only through a getter, so the object is filled by the parser and
 * only read afterwards. Amounts and flags arrive as text that callers must parse or compare as
 * strings. A key missing from the response leaves its field null, or 0 for the single int field.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Details of one store (manager). Amounts and flags stay strings, except
 * sub_category_enable.
 */
public class ManagerDetail {

    @Expose
    @SerializedName("store_name")
    private String storeName;
    @Expose
    @SerializedName("store_description")
    private String storeDescription;
    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("website_url")
    private String websiteUrl;
    @Expose
    @SerializedName("facebook_url")
    private String facebookUrl;
    @Expose
    @SerializedName("instagram_url")
    private String instagramUrl;
    @Expose
    @SerializedName("youtube_url")
    private String youtubeUrl;
    @Expose
    @SerializedName("opening_hour")
    private String openingHour;
    /**
     * Flags such as this one and is_checkout_store stay strings, so any check must compare text
     * values rather than booleans.
     */
    @Expose
    @SerializedName("is_show_preorder_text")
    private String isShowPreorderText;
    /**
     * Minimum order amount as text; callers convert it before comparing it with a cart total, and
     * it is null if the key is missing.
     */
    @Expose
    @SerializedName("minimum_order")
    private String minimumOrder;
    @Expose
    @SerializedName("number_of_items")
    private String numberOfItems;
    @Expose
    @SerializedName("price_over_delivery_free")
    private String priceOverDeliveryFree;
    @Expose
    @SerializedName("delivery_free_time")
    private String deliveryFreeTime;
    @Expose
    @SerializedName("privacy_path")
    private String privacyPath;
    @Expose
    @SerializedName("is_checkout_store")
    private String isCheckoutStore;
    @Expose
    @SerializedName("loyalty_number_of_point")
    private String loyaltyNumberOfPoint;
    @Expose
    @SerializedName("loyalty_reward_name")
    private String loyaltyRewardName;
    @Expose
    @SerializedName("password_string_title")
    private String passwordStringTitle;
    /**
     * The only int field: when the key is absent it stays 0, so callers cannot tell a missing key
     * from a zero value.
     */
    @Expose
    @SerializedName("sub_category_enable")
    private int subCategoryEnable;
    @Expose
    @SerializedName("invite_discount_amount")
    private String inviteDiscountAmount;
    @Expose
    @SerializedName("invite_earn_amount")
    private String inviteEarnAmount;
    /**
     * Banner images of the store; the field is null rather than empty when the key is absent, so
     * callers check before iterating.
     */
    @Expose
    @SerializedName("image_array")
    private List<BannerModel> imageArray;
    @Expose
    @SerializedName("whole_working_detail")
    private List<WorkingDetailModel> wholeWorkingDetail;
    @Expose
    @SerializedName("payment_detail")
    private List<PaymentModel> paymentDetail;

    public String getStoreName() {
        return storeName;
    }

    public String getStoreDescription() {
        return storeDescription;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public String getOpeningHour() {
        return openingHour;
    }

    public String getIsShowPreorderText() {
        return isShowPreorderText;
    }

    public String getMinimumOrder() {
        return minimumOrder;
    }

    public String getNumberOfItems() {
        return numberOfItems;
    }

    public String getPriceOverDeliveryFree() {
        return priceOverDeliveryFree;
    }

    public String getDeliveryFreeTime() {
        return deliveryFreeTime;
    }

    public String getprivacyPath() {
        return privacyPath;
    }

    public String getIsCheckoutStore() {
        return isCheckoutStore;
    }

    public String getLoyaltyNumberOfPoint() {
        return loyaltyNumberOfPoint;
    }

    public String getLoyaltyRewardName() {
        return loyaltyRewardName;
    }

    public String getPasswordStringTitle() {
        return passwordStringTitle;
    }

    public int getSubCategoryEnable() {
        return subCategoryEnable;
    }

    public String getInviteDiscountAmount() {
        return inviteDiscountAmount;
    }

    public String getInviteEarnAmount() {
        return inviteEarnAmount;
    }

    /**
     * Returns the stored list itself, not a copy, and so do the other two list getters; a caller's
     * changes are seen by every later reader of this object.
     */
    public List<BannerModel> getImageArray() {
        return imageArray;
    }

    public List<WorkingDetailModel> getWholeWorkingDetail() {
        return wholeWorkingDetail;
    }

    public List<PaymentModel> getPaymentDetail() {
        return paymentDetail;
    }
}
