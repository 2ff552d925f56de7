package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A banner image of the envelope's category_banners.
 */
public class CategoryBanner {

    @Expose
    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }
}
