/*
 * Parses one chosen crust, format or ingredient of a cart line as id, name and price text.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chosen crust, format or ingredient of a cart line.
 */
public class ItemArrayModel {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Price as text; parse it before adding it to a total.
     */
    @Expose
    @SerializedName("price")
    private String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
