/*
 * Holds one working-hours entry as Gson reads it: a day string under day, a second day string
 * under day_italy and a time string under time. All three stay raw Strings, with no parsing or
 * validation.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkingDetailModel {

    @Expose
    @SerializedName("day")
    private String day;

    @Expose
    @SerializedName("day_italy")
    private String dayItaly;

    @Expose
    @SerializedName("time")
    private String time;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDayItaly() {
        return dayItaly;
    }

    public void setDayItaly(String dayItaly) {
        this.dayItaly = dayItaly;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
