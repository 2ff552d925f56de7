/*
 * Parses one booking type with its list of day entries from the "type" and "date_and_slot" keys.
 * selected marks the type currently picked on screen.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A booking type with its weekly days and time slots (getBookingHourDetail).
 */
public class BookingHourDetailModel {

    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Stays null when the JSON lacks "date_and_slot"; callers must check before iterating.
     */
    @Expose
    @SerializedName("date_and_slot")
    private List<DateAndSlot> dateAndSlot;
    /**
     * No annotations and starts false; only setSelected changes it.
     */
    private boolean selected;

    public String getType() {
        return type;
    }

    public List<DateAndSlot> getDateAndSlot() {
        return dateAndSlot;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
