/*
 * Holds the title, description and image of one scratch-card result popup as parsed from JSON; all
 * three are text, read only through getters, and null when their key is absent.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The win or lose popup of a scratch card.
 */
public class PopupModel {

    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("popup_image")
    private String popupImage;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPopupImage() {
        return popupImage;
    }
}
