/*
 * Parses one menu category of a store; every field maps to the JSON key named in its annotation,
 * and no setters exist.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A menu category of a store.
 */
public class CategoryModel {

    /**
     * Id of the store the category belongs to.
     */
    @Expose
    @SerializedName("manager_id")
    private String managerId;
    @Expose
    @SerializedName("category_id")
    private String categoryId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("category_image")
    private String categoryImage;
    /**
     * Colour as text, passed on as received.
     */
    @Expose
    @SerializedName("category_color")
    private String categoryColor;
    /**
     * "1" for the category shown as the menu tab.
     */
    @Expose
    @SerializedName("is_show_in_menu")
    private String isShowInMenu;
    /**
     * Parsed as an int, so a missing key gives 0; a non-numeric value makes Gson fail the whole
     * parse.
     */
    @Expose
    @SerializedName("subcategory_count")
    private int subcategoryCount;

    public String getManagerId() {
        return managerId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public String getIsShowInMenu() {
        return isShowInMenu;
    }

    public int getSubcategoryCount() {
        return subcategoryCount;
    }
}
