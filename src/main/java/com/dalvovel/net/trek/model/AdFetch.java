/*
 * Mutable request holder whose fields Gson maps by their own names, since none carries a
 * @SerializedName annotation. The device, payload and user members are raw JsonObject trees kept
 * by reference: getters return the stored object, so edits made through a returned tree change
 * this instance.
 */
package com.dalvovel.net.trek.model;

import com.google.gson.JsonObject;

public class AdFetch {
    private String adType;

    private JsonObject device;

    /**
     * Defaults to 0 until set, and the setter accepts any int without a range check.
     */
    private int fetchNumber;

    private JsonObject payload;

    /**
     * False unless set, and read through isReturnBlank rather than a get-prefixed getter.
     */
    private boolean returnBlank;

    private String sdkVersion;

    private JsonObject user;

    public String getAdType() {
        return adType;
    }

    public JsonObject getDevice() {
        return device;
    }

    public int getFetchNumber() {
        return fetchNumber;
    }

    public JsonObject getPayload() {
        return payload;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public JsonObject getUser() {
        return user;
    }

    public boolean isReturnBlank() {
        return returnBlank;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setDevice(JsonObject device) {
        this.device = device;
    }

    public void setFetchNumber(int fetchNumber) {
        this.fetchNumber = fetchNumber;
    }

    public void setPayload(JsonObject payload) {
        this.payload = payload;
    }

    public void setReturnBlank(boolean returnBlank) {
        this.returnBlank = returnBlank;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUser(JsonObject user) {
        this.user = user;
    }
}
