package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The two texts of the parent manager shown on the search screen.
 */
public class ParentManagerContentDataModel {

    @Expose
    @SerializedName("html_content")
    private String htmlContent;
    @Expose
    @SerializedName("html_content2")
    private String htmlContent2;

    public String getHtmlContent() {
        return htmlContent;
    }

    public String getHtmlContent2() {
        return htmlContent2;
    }
}
