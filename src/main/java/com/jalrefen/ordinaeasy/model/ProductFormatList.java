/*
 * Carries one size option of a product as parsed from JSON: id, name, price and two text flags.
 * Only the flags have setters, so they are what the app changes on the parsed object, and each
 * change stays in memory on this instance.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A format (size) choice of a product; is_assign and is_set as in IngredientsList.
 */
public class ProductFormatList {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("is_assign")
    private String isAssign;
    @Expose
    @SerializedName("is_set")
    private String isSet;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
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
