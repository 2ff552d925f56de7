/*
 * Carries one line of an order as parsed from JSON: the product, the quantity, the line subtotal,
 * and the crust, format and extra-ingredient names chosen. Every value is text with a getter only,
 * so the object is read-only after parsing.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A line of an order (PostOrderModel item_detail).
 */
public class OrderItemModel {

    @Expose
    @SerializedName("product_name")
    private String productName;
    /**
     * Quantity and sub_total are text; callers convert them before doing any arithmetic.
     */
    @Expose
    @SerializedName("quantity")
    private String quantity;
    @Expose
    @SerializedName("sub_total")
    private String subTotal;
    @Expose
    @SerializedName("crust_name")
    private String crustName;
    @Expose
    @SerializedName("product_format_name")
    private String productFormatName;
    /**
     * The extra ingredients as one text, may be empty.
     */
    @Expose
    @SerializedName("ingredient_name")
    private String ingredientName;

    public String getProductName() {
        return productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getCrustName() {
        return crustName;
    }

    public String getProductFormatName() {
        return productFormatName;
    }

    public String getIngredientName() {
        return ingredientName;
    }
}
