package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An ingredient a product has by default; checked while it stays on the product.
 */
public class DefaultIngredientModel {

    @Expose
    @SerializedName("ingredient_id")
    private String ingredientId;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Plain field, so Gson uses the key "checked" when the server sends it.
     */
    private boolean checked;

    public String getIngredientId() {
        return ingredientId;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
