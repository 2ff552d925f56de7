/*
 * Holds one party-size label and whether it is the highlighted choice. number maps to the JSON key
 * "number", while selected is screen state changed through setSelected.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A party-size choice built by FragBookTable: "1".."n" or the "More" text.
 */
public class BookPersonModel {

    @Expose
    @SerializedName("number")
    private String number;
    private boolean selected;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
