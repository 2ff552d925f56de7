package com.jalrefen.ordinaeasy.CommonBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of getGeocodeAddress and getAddressFromLanLong. Same keys as JsonArrayResponse, but
 * "Data" is one object of type T (not an array), and it is null when RESULT is "NO".
 */
public class JsonObjectGeocodeAddress<T> {

    @SerializedName("RESULT")
    @Expose
    private String rESULT;
    @SerializedName("System_Update")
    @Expose
    private String SystemUpdate;
    @SerializedName("Message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private T Data;

    public String getRESULT() {
        return rESULT;
    }

    public String getSystemUpdate() {
        return SystemUpdate;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return Data;
    }
}
