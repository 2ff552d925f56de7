package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One slider image of a store (ManagerDetail image_array).
 */
public class BannerModel {

    @Expose
    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }
}
