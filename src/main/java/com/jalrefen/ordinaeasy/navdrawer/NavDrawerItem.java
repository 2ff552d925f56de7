package com.jalrefen.ordinaeasy.navdrawer;

/**
 * One row of the side drawer or the other-menus list: title and the string id it came from (-1
 * for the custom category row), icon and selected icon, badge count, selection.
 */
public class NavDrawerItem {

    private String title;
    private int titleId;
    private int imageId;
    private int selImageId;
    private int badgesCount;
    private boolean isHeader;
    private boolean selected;

    public NavDrawerItem() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getSelImageId() {
        return selImageId;
    }

    public void setSelImageId(int selImageId) {
        this.selImageId = selImageId;
    }

    public int getBadgesCount() {
        return badgesCount;
    }

    public void setBadgesCount(int badgesCount) {
        this.badgesCount = badgesCount;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
