/*
 * Parses an address line with its latitude and longitude. The coordinates stay as text, so map
 * code must parse them with Double.parseDouble.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An address with its coordinates (getGeocodeAddress, getAddressFromLanLong).
 */
public class GeocodeAddressModel {

    @Expose
    @SerializedName("address")
    private String address;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    /**
     * Text like "12.34"; a missing key leaves it null and parsing it then throws.
     */
    @Expose
    @SerializedName("longitude")
    private String longitude;

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
