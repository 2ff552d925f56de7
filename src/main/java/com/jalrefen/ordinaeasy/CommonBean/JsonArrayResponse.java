/*
 * Holds one decoded server reply in a generic envelope: Gson maps each JSON key named in
 * @SerializedName onto a field, and callers read it back through plain getters, so one class
 * serves many endpoints with T chosen per call. A reply carries a RESULT flag, a message and a
 * Data list of T. It can also carry optional blocks (manager, loyalty, location, user, cart,
 * calendar, content and banner lists) and scalar values such as prices, counts and a wallet
 * balance. No method holds logic or validation; each accessor reads or writes one field, and a key
 * missing from the JSON leaves its field null.
 */
package com.jalrefen.ordinaeasy.CommonBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jalrefen.ordinaeasy.model.CalendarDate;
import com.jalrefen.ordinaeasy.model.CartItemModel;
import com.jalrefen.ordinaeasy.model.CategoryBanner;
import com.jalrefen.ordinaeasy.model.LocationModel;
import com.jalrefen.ordinaeasy.model.LoyaltyModel;
import com.jalrefen.ordinaeasy.model.ManagerDetail;
import com.jalrefen.ordinaeasy.model.ParentManagerContentDataModel;
import com.jalrefen.ordinaeasy.model.UserModel;

import java.util.List;

/**
 * T is fixed by each caller, e.g. JsonArrayResponse<UserModel> in the login screen, and only the
 * Data list is typed by it; every other list has a fixed element model whatever T is.
 */
public class JsonArrayResponse<T> {

        /**
         RESULT	string	YES/NO
         Message	string
         Data	json array
         */

        @SerializedName("RESULT")
        @Expose
        private String rESULT;
        /**
         * The version and update flag arrive as raw strings; nothing here parses or compares them,
         * so any check against the installed build has to be done by whoever reads them.
         */
        @SerializedName("android_version")
        @Expose
        private String androidVersion;
        @SerializedName("System_Update")
        @Expose
        private String SystemUpdate;
        @SerializedName("Message")
        @Expose
        private String message;
        /**
         * Data is the one public field, so callers may read resObj.Data directly as well as
         * through getData; both reach the same list, and it stays null when the reply has no Data
         * key.
         */
        @SerializedName("Data")
        @Expose
        public List<T> Data;

        /**
         * manager_detail and mainManagerDetail hold the same ManagerDetail type under two separate
         * keys, so a reply can carry both lists side by side without one replacing the other.
         */
        @SerializedName("manager_detail")
        @Expose
        private List<ManagerDetail> managerDetail = null;

        @SerializedName("mainManagerDetail")
        @Expose
        private List<ManagerDetail> mainManagerDetail = null;


        @SerializedName("Loyalty_detail")
        @Expose
        private List<LoyaltyModel> loyaltyDetail = null;

        @SerializedName("Location_Detail")
        @Expose
        private List<LocationModel> LocationDetail = null;

        @SerializedName("User_detail")
        @Expose
        private List<UserModel> userDetail = null;

        @SerializedName("Cart_detail")
        @Expose
        private List<CartItemModel> CartDetail = null;

        @SerializedName("Term_Condition_Path")
        @Expose
        private String TermConditionPath;

        /**
         * Prices, counts and the wallet balance are kept as strings exactly as sent, so a reader
         * must parse them and handle null or non-numeric text itself; for example a
         * Notification_count of "3" comes back as the text "3", not a number.
         */
        @SerializedName("Delivery_price")
        @Expose
        private String Delivery_price;

        @SerializedName("LoyaltyRewardPrice")
        @Expose
        private String LoyaltyRewardPrice;

        @SerializedName("Notification_count")
        @Expose
        private String NotificationCount;

        @SerializedName("Count_Scratch_Win")
        @Expose
        private String CountScratchWin;

        @SerializedName("wallet_balance")
        @Expose
        private String walletBalance;

        @SerializedName("Favourite_id")
        @Expose
        private String FavouriteId;

        @SerializedName("calendar_dates")
        @Expose
        private List<CalendarDate> calendarDates = null;

        @SerializedName("contentData")
        @Expose
        private List<ParentManagerContentDataModel> contentData = null;

        @SerializedName("category_banners")
        @Expose
        private List<CategoryBanner> categoryBanners = null;

    public List<CategoryBanner> getCategoryBanners() {
        return categoryBanners;
    }

    public void setCategoryBanners(List<CategoryBanner> categoryBanners) {
        this.categoryBanners = categoryBanners;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    /**
     * getrESULT and getRESULT, like their two setters, read and write the same rESULT field, so
     * either spelling gives the same value.
     */
    public String getrESULT() {
        return rESULT;
    }

    public void setrESULT(String rESULT) {
        this.rESULT = rESULT;
    }

    public String getSystemUpdate() {
        return SystemUpdate;
    }

    /**
     * Assigns without this. because the parameter differs in case from the field name
     * SystemUpdate, so there is no shadowing.
     */
    public void setSystemUpdate(String systemUpdate) {
        SystemUpdate = systemUpdate;
    }

    public String getRESULT() {
        return rESULT;
    }

    public void setRESULT(String rESULT) {
        this.rESULT = rESULT;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<T> getData() {
        return Data;
    }

    public void setData(List<T> data) {
        Data = data;
    }

    public List<ManagerDetail> getManagerDetail() {
        return managerDetail;
    }

    public void setManagerDetail(List<ManagerDetail> managerDetail) {
        this.managerDetail = managerDetail;
    }

    public List<ManagerDetail> getMainManagerDetail() {
        return mainManagerDetail;
    }

    public void setMainManagerDetail(List<ManagerDetail> mainManagerDetail) {
        this.mainManagerDetail = mainManagerDetail;
    }

    public List<LoyaltyModel> getLoyaltyDetail() {
        return loyaltyDetail;
    }

    public void setLoyaltyDetail(List<LoyaltyModel> loyaltyDetail) {
        this.loyaltyDetail = loyaltyDetail;
    }

    public List<UserModel> getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(List<UserModel> userDetail) {
        this.userDetail = userDetail;
    }

    public List<CartItemModel> getCartDetail() {
        return CartDetail;
    }

    public void setCartDetail(List<CartItemModel> cartDetail) {
        CartDetail = cartDetail;
    }


    /**
     * Term_Condition_Path is returned as given; nothing here turns it into a full path or checks
     * that it is present.
     */
    public String getTermConditionPath() {
        return TermConditionPath;
    }

    public void setTermConditionPath(String termConditionPath) {
        TermConditionPath = termConditionPath;
    }

    public String getDelivery_price() {
        return Delivery_price;
    }

    public void setDelivery_price(String deliveryPrice) {
        Delivery_price = deliveryPrice;
    }

    public String getLoyaltyRewardPrice() {
        return LoyaltyRewardPrice;
    }

    public void setLoyaltyRewardPrice(String loyaltyRewardPrice) {
        LoyaltyRewardPrice = loyaltyRewardPrice;
    }

    public List<LocationModel> getLocationDetail() {
        return LocationDetail;
    }

    public void setLocationDetail(List<LocationModel> locationDetail) {
        LocationDetail = locationDetail;
    }

    public String getNotificationCount() {
        return NotificationCount;
    }

    public void setNotificationCount(String notificationCount) {
        NotificationCount = notificationCount;
    }

    public String getCountScratchWin() {
        return CountScratchWin;
    }

    public void setCountScratchWin(String countScratchWin) {
        CountScratchWin = countScratchWin;
    }

    /**
     * Favourite_id is a single string, not a list, unlike the detail blocks around it.
     */
    public String getFavouriteId() {
        return FavouriteId;
    }

    public void setFavouriteId(String favouriteId) {
        FavouriteId = favouriteId;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    /**
     * calendar_dates, contentData and category_banners behave like the other lists: null when the
     * key is missing, and empty when the server sends an empty array.
     */
    public List<CalendarDate> getCalendarDates() {
        return calendarDates;
    }

    public void setCalendarDates(List<CalendarDate> calendarDates) {
        this.calendarDates = calendarDates;
    }

    public List<ParentManagerContentDataModel> getContentData() {
        return contentData;
    }

    public void setContentData(List<ParentManagerContentDataModel> contentData) {
        this.contentData = contentData;
    }
}
