/*
 * Pairs one booking time slot's text with a selection flag; the text can come from JSON or be set
 * directly, while the flag is app state.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A booking time slot built by FragBookTable from DateAndSlot time_slots.
 */
public class TimeSlotModel {

    @Expose
    @SerializedName("time_slot")
    private String timeSlot;
    /**
     * Not bound to any JSON key; it starts false and changes only through setSelected.
     */
    private boolean selected;

    public String getTimeSlot() {
        return timeSlot;
    }

    public void setTimeSlot(String timeSlot) {
        this.timeSlot = timeSlot;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
