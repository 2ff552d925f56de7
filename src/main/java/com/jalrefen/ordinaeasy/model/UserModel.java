/*
 * Carries the logged-in user as parsed from JSON: ids, name, contact data, location with
 * coordinates, profile image, loyalty balance and referral code, all as text. Fields are filled by
 * the parser and read through getters only, so changing any value means parsing a new object.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user. manager_id is the store the user last chose; the other fields are
 * what CommonUtils.setUserDetail keeps.
 */
public class UserModel {

    @Expose
    @SerializedName("user_id")
    private String userId;
    @Expose
    @SerializedName("manager_id")
    private String managerId;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("latitute")
    private String latitute;
    @Expose
    @SerializedName("longitute")
    private String longitute;
    @Expose
    @SerializedName("profile_image")
    private String profileImage;
    /**
     * The loyalty balance and the reward price arrive as text; callers parse them before any
     * arithmetic.
     */
    @Expose
    @SerializedName("loyalty_point")
    private String loyaltyPoint;
    @Expose
    @SerializedName("loyalty_reward_price")
    private String loyaltyRewardPrice;
    @Expose
    @SerializedName("refer_code")
    private String referCode;

    public String getUserId() {
        return userId;
    }

    public String getManagerId() {
        return managerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLocation() {
        return location;
    }

    public String getLatitute() {
        return latitute;
    }

    public String getLongitute() {
        return longitute;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getLoyaltyPoint() {
        return loyaltyPoint;
    }

    public String getLoyaltyRewardPrice() {
        return loyaltyRewardPrice;
    }

    public String getReferCode() {
        return referCode;
    }
}
