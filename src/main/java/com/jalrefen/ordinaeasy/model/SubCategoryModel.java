/*
 * Carries one sub-category of a store's menu category as parsed from JSON: the store, category and
 * sub-category ids plus a name and an image, all as text with getters only. The manager and
 * category ids tie it back to its parent entries.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A sub-category of a menu category.
 */
public class SubCategoryModel {

    @Expose
    @SerializedName("manager_id")
    private String managerId;
    @Expose
    @SerializedName("category_id")
    private String categoryId;
    @Expose
    @SerializedName("sub_category_id")
    private String subCategoryId;
    @Expose
    @SerializedName("sub_category_name")
    private String subCategoryName;
    @Expose
    @SerializedName("sub_category_image")
    private String subCategoryImage;

    public String getManagerId() {
        return managerId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getSubCategoryImage() {
        return subCategoryImage;
    }
}
