/*
 * Parses the discount data returned when a code is applied or removed. All four values arrive as
 * text, and value is read according to valueType.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of getDiscountPrice / removeDiscountCode.
 */
public class DiscountModel {

    /**
     * Id of this use of the code, distinct from discountSettingId.
     */
    @Expose
    @SerializedName("discount_history_id")
    private String discountHistoryId;
    @Expose
    @SerializedName("discount_setting_id")
    private String discountSettingId;
    /**
     * Tells how value is to be applied; compare it as a string.
     */
    @Expose
    @SerializedName("value_type")
    private String valueType;
    /**
     * Numeric text; it must be parsed before it is used in any price arithmetic.
     */
    @Expose
    @SerializedName("value")
    private String value;

    public String getDiscountHistoryId() {
        return discountHistoryId;
    }

    public String getDiscountSettingId() {
        return discountSettingId;
    }

    public String getValueType() {
        return valueType;
    }

    public String getValue() {
        return value;
    }
}
