/*
 * Parses a delivery location name and its coordinates. All three are strings filled by Gson.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The delivery point of the envelope's Location_Detail.
 */
public class LocationModel {

    @Expose
    @SerializedName("location")
    private String location;
    /**
     * The annotation spelling must match the server's key exactly; changing it to "latitude" would
     * leave this field null.
     */
    @Expose
    @SerializedName("latitute")
    private String latitute;
    /**
     * Same exact-key rule as latitute; the value is text to be parsed.
     */
    @Expose
    @SerializedName("longitute")
    private String longitute;

    public String getLocation() {
        return location;
    }

    public String getLatitute() {
        return latitute;
    }

    public String getLongitute() {
        return longitute;
    }
}
