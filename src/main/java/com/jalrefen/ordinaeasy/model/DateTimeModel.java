/*
 * Parses one order day: its selectable times plus morning and evening opening windows. Hours and
 * flags all arrive as strings, so callers compare or parse them.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order day of verifyOrder with its times and opening windows.
 */
public class DateTimeModel {

    /**
     * As "dd-MM-yyyy".
     */
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * Time choices for this date; null if "time_list" is missing.
     */
    @Expose
    @SerializedName("time_list")
    private List<TimeModel> timeList;
    /**
     * Morning window bounds, kept as text.
     */
    @Expose
    @SerializedName("morning_opening_hour")
    private String morningOpeningHour;
    @Expose
    @SerializedName("morning_closing_hour")
    private String morningClosingHour;
    /**
     * Evening window bounds, in the same form as the morning ones.
     */
    @Expose
    @SerializedName("evening_opening_hour")
    private String eveningOpeningHour;
    @Expose
    @SerializedName("evening_closing_hour")
    private String eveningClosingHour;
    /**
     * "1" when delivery is possible in that window.
     */
    @Expose
    @SerializedName("can_delivery_in_morning")
    private String canDeliveryInMorning;
    /**
     * Same "1" convention as canDeliveryInMorning, applied to the evening window.
     */
    @Expose
    @SerializedName("can_delivery_in_evening")
    private String canDeliveryInEvening;

    public String getDate() {
        return date;
    }

    public List<TimeModel> getTimeList() {
        return timeList;
    }

    public String getMorningOpeningHour() {
        return morningOpeningHour;
    }

    public String getMorningClosingHour() {
        return morningClosingHour;
    }

    public String getEveningOpeningHour() {
        return eveningOpeningHour;
    }

    public String getEveningClosingHour() {
        return eveningClosingHour;
    }

    public String getCanDeliveryInMorning() {
        return canDeliveryInMorning;
    }

    public String getCanDeliveryInEvening() {
        return canDeliveryInEvening;
    }
}
