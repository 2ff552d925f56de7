/*
 * Binds one side-menu entry's id and visibility flag from JSON; both stay text, so visibility is
 * decided by comparing strings, and an absent key reads as null.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A side-menu entry of Manager_Menu_detail; is_show_app "0" hides it.
 */
public class MenuModel {

    @Expose
    @SerializedName("menu_id")
    private String menuId;
    @Expose
    @SerializedName("is_show_app")
    private String isShowApp;

    public String getMenuId() {
        return menuId;
    }

    public String getIsShowApp() {
        return isShowApp;
    }
}
