/*
 * Carries one product with everything needed to configure it, as parsed from JSON: base data,
 * unit, allergen text and favourite state. It also holds the lists of crust, format,
 * extra-ingredient, grouped-ingredient and default-ingredient choices. Fields are filled by the
 * parser and read through getters only. The option lists are returned as stored, so choices marked
 * on their elements through the elements' own setters stay attached to this product object. Every
 * scalar stays text, and a missing key leaves null.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A product with all its choices (getProductDetailV2).
 */
public class ProductDetailModel {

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
     * Base price, before any choice.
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
    /**
     * Allergen text, empty when none.
     */
    @Expose
    @SerializedName("allergeni")
    private String allergeni;
    /**
     * Extra allergen note as text; null when the key is absent.
     */
    @Expose
    @SerializedName("allergeni_note")
    private String allergeniNote;
    /**
     * "1" when a favourite of the user_id sent.
     */
    @Expose
    @SerializedName("is_favourite")
    private String isFavourite;
    /**
     * Empty when the product is not a favourite.
     */
    @Expose
    @SerializedName("favourite_id")
    private String favouriteId;
    /**
     * Each option list is null rather than empty when its key is absent, so a product without that
     * kind of choice needs a null check before iterating.
     */
    @Expose
    @SerializedName("product_crust_list")
    private ArrayList<ProductCrustList> productCrustList;
    @Expose
    @SerializedName("product_format_list")
    private ArrayList<ProductFormatList> productFormatList;
    @Expose
    @SerializedName("product_ingredient_list")
    private ArrayList<ProductIngredientList> productIngredientList;
    @Expose
    @SerializedName("product_group_ingredient_list")
    private ArrayList<ProductGroupIngredientList> productGroupIngredientList;
    @Expose
    @SerializedName("default_ingredients")
    private ArrayList<DefaultIngredientModel> defaultIngredients;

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

    /**
     * Callers must check for the text "null" as well as for a null reference, since the two are
     * different.
     */
    public String getT_p() {
        return t_p;
    }

    public String getAllergeni() {
        return allergeni;
    }

    public String getAllergeniNote() {
        return allergeniNote;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public String getFavouriteId() {
        return favouriteId;
    }

    /**
     * Returns the stored list, not a copy, so edits a caller makes to it or to its elements show
     * in this product.
     */
    public ArrayList<ProductCrustList> getProductCrustList() {
        return productCrustList;
    }

    public ArrayList<ProductFormatList> getProductFormatList() {
        return productFormatList;
    }

    public ArrayList<ProductIngredientList> getProductIngredientList() {
        return productIngredientList;
    }

    public ArrayList<ProductGroupIngredientList> getProductGroupIngredientList() {
        return productGroupIngredientList;
    }

    public ArrayList<DefaultIngredientModel> getDefaultIngredients() {
        return defaultIngredients;
    }
}
