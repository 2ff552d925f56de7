package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bookable day of the envelope's calendar_dates, as "yyyy-MM-dd".
 */
public class CalendarDate {

    @Expose
    @SerializedName("date")
    private String date;

    public String getDate() {
        return date;
    }
}
