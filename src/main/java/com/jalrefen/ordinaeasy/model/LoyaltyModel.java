/*
 * Carries a user's loyalty card state from a JSON response: each field is bound to its key by
 * @SerializedName and has only a getter, so values come only from parsing. All four stay text, and
 * a key absent from the response leaves its field null.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Loyalty card state of a user (getLoyaltyPoint).
 */
public class LoyaltyModel {

    @Expose
    @SerializedName("number_of_point")
    private String numberOfPoint;
    @Expose
    @SerializedName("reward_price")
    private String rewardPrice;
    @Expose
    @SerializedName("loyalty_point")
    private String loyaltyPoint;
    @Expose
    @SerializedName("user_reward_price")
    private String userRewardPrice;

    public String getNumberOfPoint() {
        return numberOfPoint;
    }

    public String getRewardPrice() {
        return rewardPrice;
    }

    public String getLoyaltyPoint() {
        return loyaltyPoint;
    }

    public String getUserRewardPrice() {
        return userRewardPrice;
    }
}
