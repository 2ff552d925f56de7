/*
 * Carries a named group of ingredient choices for a product, parsed from JSON: the group's id, its
 * name and its list of ingredients.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A named group of ingredients of a product.
 */
public class ProductGroupIngredientList {

    @Expose
    @SerializedName("ingredient_group_id")
    private String ingredientGroupId;
    @Expose
    @SerializedName("group_name")
    private String groupName;
    @Expose
    @SerializedName("ingredients_list")
    private ArrayList<IngredientsList> ingredientsList;

    public String getIngredientGroupId() {
        return ingredientGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<IngredientsList> getIngredientsList() {
        return ingredientsList;
    }

    /**
     * Replaces the list reference outright; the old list is left untouched, and later edits to the
     * passed list show through this group.
     */
    public void setIngredientsList(ArrayList<IngredientsList> ingredientsList) {
        this.ingredientsList = ingredientsList;
    }
}
