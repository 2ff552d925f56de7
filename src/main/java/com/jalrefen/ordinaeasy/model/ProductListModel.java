/*
 * Carries one product row for list and search results as parsed from JSON: ids, name, description,
 * image, price and unit, all as text with getters only. Unlike ProductDetailModel, it has no
 * option lists and no favourite state.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product row of getProductList / getSearchProduct.
 */
public class ProductListModel {

    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("category_id")
    private String categoryId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("image")
    private String image;
    /**
     * Price as text; callers convert it before formatting or arithmetic.
     */
    @Expose
    @SerializedName("price")
    private String price;
    /**
     * Measure unit; the text "null" when the product has none.
     */
    @Expose
    @SerializedName("t_p")
    private String t_p;

    public String getProductId() {
        return productId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getT_p() {
        return t_p;
    }
}
