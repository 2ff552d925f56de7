/*
 * Read-only mirror of one cart line, filled by Gson from the keys in each @SerializedName. There
 * are no setters, so fields change only through parsing, and any key missing from the JSON leaves
 * its field null. Each option comes twice: crust_id, format_id and ingredient_id as plain strings,
 * and crust_array, format_array and ingredient_array as lists of id, name and price. Ingredient
 * groups likewise come both as raw JSON text and as a parsed list.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One cart line (getCartItem, AddItemInCart, RepeatOrder). Prices and quantity stay
 * strings; the chosen crust, format and extra ingredients come as id/name/price arrays.
 */
public class CartItemModel {

    /**
     * Identifies the line in later cart calls; kept as text.
     */
    @Expose
    @SerializedName("cart_id")
    private String cartId;
    @Expose
    @SerializedName("category_id")
    private String categoryId;
    @Expose
    @SerializedName("product_id")
    private String productId;
    @Expose
    @SerializedName("product_name")
    private String productName;
    /**
     * Unit price with the chosen options.
     */
    @Expose
    @SerializedName("product_price")
    private String productPrice;
    /**
     * Unit price times quantity.
     */
    @Expose
    @SerializedName("total_price")
    private String totalPrice;
    /**
     * Text such as "2", so any arithmetic must parse it first, together with the price strings.
     */
    @Expose
    @SerializedName("quantity")
    private String quantity;
    /**
     * Plain id string; the name and price of the choice are in crustArray.
     */
    @Expose
    @SerializedName("crust_id")
    private String crustId;
    @Expose
    @SerializedName("format_id")
    private String formatId;
    /**
     * Plain string next to the list in ingredientArray; the two are parsed independently.
     */
    @Expose
    @SerializedName("ingredient_id")
    private String ingredientId;
    /**
     * Free-text ingredient note, returned as received.
     */
    @Expose
    @SerializedName("text_ingredient")
    private String textIngredient;
    /**
     * The getters hand back these lists themselves, so changes made by callers show through every
     * later get.
     */
    @Expose
    @SerializedName("ingredient_array")
    private ArrayList<ItemArrayModel> ingredientArray;
    @Expose
    @SerializedName("crust_array")
    private ArrayList<ItemArrayModel> crustArray;
    @Expose
    @SerializedName("format_array")
    private ArrayList<ItemArrayModel> formatArray;
    /**
     * Default ingredients the user dropped, each with its id and name.
     */
    @Expose
    @SerializedName("default_ingredients_to_remove")
    private ArrayList<DefaultIngredientModel> defaultIngredientsToRemove;
    /**
     * Default ingredients the user kept or added back, in the same shape as the list above.
     */
    @Expose
    @SerializedName("default_ingredients_to_add")
    private ArrayList<DefaultIngredientModel> defaultIngredientsToAdd;
    /**
     * The chosen ingredient groups as JSON text, as the app posted them.
     */
    @Expose
    @SerializedName("ingredient_group")
    private String ingredientGroup;
    /**
     * Parsed counterpart of ingredientGroup; the two fields are filled separately and nothing here
     * keeps them in step.
     */
    @Expose
    @SerializedName("ingredient_group_array")
    private ArrayList<ProductGroupIngredientList> ingredientGroupArray;

    public String getCartId() {
        return cartId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getCrustId() {
        return crustId;
    }

    public String getFormatId() {
        return formatId;
    }

    public String getIngredientId() {
        return ingredientId;
    }

    public String getTextIngredient() {
        return textIngredient;
    }

    public ArrayList<ItemArrayModel> getIngredientArray() {
        return ingredientArray;
    }

    public ArrayList<ItemArrayModel> getCrustArray() {
        return crustArray;
    }

    public ArrayList<ItemArrayModel> getFormatArray() {
        return formatArray;
    }

    public ArrayList<DefaultIngredientModel> getDefaultIngredientsToRemove() {
        return defaultIngredientsToRemove;
    }

    public ArrayList<DefaultIngredientModel> getDefaultIngredientsToAdd() {
        return defaultIngredientsToAdd;
    }

    public String getIngredientGroup() {
        return ingredientGroup;
    }

    public ArrayList<ProductGroupIngredientList> getIngredientGroupArray() {
        return ingredientGroupArray;
    }
}
