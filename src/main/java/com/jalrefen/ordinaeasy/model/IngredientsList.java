/*
 * Parses one ingredient of a group, along with the quantity and the two choice flags the dialog
 * changes. qty is an int, so a missing key gives 0.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An ingredient of an ingredient group. is_assign is the pending choice in the dialog,
 * is_set the committed one; both "1" or "0".
 */
public class IngredientsList {

    @Expose
    @SerializedName("ingredient_id")
    private String ingredientId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("price")
    private String price;
    /**
     * setQty changes it in place.
     */
    @Expose
    @SerializedName("qty")
    private int qty;
    /**
     * Compare with "1".equals(...); a null flag counts as unassigned in that test.
     */
    @Expose
    @SerializedName("is_assign")
    private String isAssign;
    /**
     * Committed flag in the same "1"/"0" form as isAssign.
     */
    @Expose
    @SerializedName("is_set")
    private String isSet;

    public String getIngredientId() {
        return ingredientId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getIsAssign() {
        return isAssign;
    }

    public void setIsAssign(String isAssign) {
        this.isAssign = isAssign;
    }

    public String getIsSet() {
        return isSet;
    }

    public void setIsSet(String isSet) {
        this.isSet = isSet;
    }
}
