/*
 * Mutable playback-state holder whose @SerializedName keys repeat the field names, so the JSON
 * keys match the fields exactly as written. Gson reads and writes the fields directly, so the
 * isIs-prefixed getters have no effect on the key names.
 */
package com.dalvovel.net.trek.model;

import com.google.gson.annotations.SerializedName;

public class VideoSession {
    @SerializedName("end")
    private int end;
    /**
     * Serialized as isFullScreen rather than fullScreen, because the annotation pins the key.
     */
    @SerializedName("isFullScreen")
    private boolean isFullScreen;
    @SerializedName("isMute")
    private boolean isMute;
    @SerializedName("playerHeight")
    private int playerHeight;
    @SerializedName("playerWidth")
    private int playerWidth;
    @SerializedName("start")
    private int start;

    public int getEnd() {
        return end;
    }

    public int getPlayerHeight() {
        return playerHeight;
    }

    public int getPlayerWidth() {
        return playerWidth;
    }

    public int getStart() {
        return start;
    }

    public boolean isIsFullScreen() {
        return isFullScreen;
    }

    public boolean isIsMute() {
        return isMute;
    }

    /**
     * Setters store values as given: nothing ties start to end or bounds the player dimensions.
     */
    public void setEnd(int end) {
        this.end = end;
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void setPlayerHeight(int playerHeight) {
        this.playerHeight = playerHeight;
    }

    public void setPlayerWidth(int playerWidth) {
        this.playerWidth = playerWidth;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
