package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A weekday of a booking type with its time slots and seat limits.
 */
public class DateAndSlot {

    @Expose
    @SerializedName("day")
    private String day;
    @Expose
    @SerializedName("time_slots")
    private List<String> timeSlots;
    /**
     * Numeric text; the screen parses it.
     */
    @Expose
    @SerializedName("max_seat")
    private String maxSeat;
    /**
     * Numeric text; the screen parses it.
     */
    @Expose
    @SerializedName("minimum_pre_booking")
    private String minimumPreBooking;

    public String getDay() {
        return day;
    }

    public List<String> getTimeSlots() {
        return timeSlots;
    }

    public String getMaxSeat() {
        return maxSeat;
    }

    public String getMinimumPreBooking() {
        return minimumPreBooking;
    }
}
