/*
 * Binds the opening_hour and is_show_preorder_text JSON keys to two String properties. The flag is
 * kept as text, so callers compare strings rather than booleans. Either value reads null when its
 * key is absent.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkingHourDetail {

    @Expose
    @SerializedName("opening_hour")
    private String openingHour;

    @Expose
    @SerializedName("is_show_preorder_text")
    private String isShowPreorderText;

    public String getOpeningHour() {
        return openingHour;
    }

    public void setOpeningHour(String openingHour) {
        this.openingHour = openingHour;
    }

    public String getIsShowPreorderText() {
        return isShowPreorderText;
    }

    public void setIsShowPreorderText(String isShowPreorderText) {
        this.isShowPreorderText = isShowPreorderText;
    }
}
