/*
 * Carries a user's scratch card as parsed from JSON: its id, the outcome text, the cover, win and
 * lose images, and a popup list for each outcome. Every field is read through a getter only.
 * Callers choose which image and popup list applies from player_win_lose.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's scratch card (getScratchCardDetail). player_win_lose is "Win", "Lose" or
 * "Never".
 */
public class ScratchModel {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("player_win_lose")
    private String playerWinLose;
    @Expose
    @SerializedName("foreground_image")
    private String foregroundImage;
    @Expose
    @SerializedName("winner_image")
    private String winnerImage;
    @Expose
    @SerializedName("lose_image")
    private String loseImage;
    /**
     * Popup lists are keyed by poup_winner and poup_lose as spelled in the JSON; each is null when
     * absent, so callers check before taking an element.
     */
    @Expose
    @SerializedName("poup_winner")
    private List<PopupModel> poupWinner;
    @Expose
    @SerializedName("poup_lose")
    private List<PopupModel> poupLose;

    public String getId() {
        return id;
    }

    public String getPlayerWinLose() {
        return playerWinLose;
    }

    public String getForegroundImage() {
        return foregroundImage;
    }

    public String getWinnerImage() {
        return winnerImage;
    }

    public String getLoseImage() {
        return loseImage;
    }

    public List<PopupModel> getPoupWinner() {
        return poupWinner;
    }

    public List<PopupModel> getPoupLose() {
        return poupLose;
    }
}
