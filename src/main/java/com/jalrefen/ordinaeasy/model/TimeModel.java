/*
 * Holds a pair of time strings that Gson binds to the book_time and delivery_time keys. It
 * implements Serializable, so an instance can be passed through Java serialization, such as a
 * Bundle extra.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeModel implements Serializable {

    @Expose
    @SerializedName("book_time")
    private String bookTime;

    @Expose
    @SerializedName("delivery_time")
    private String deliveryTime;

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
