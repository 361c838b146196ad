/*
 * Mutable holder pairing device, user and entity JSON trees with a version string and an int span.
 * Getters hand back the stored JsonObject references, not copies, and unset fields stay null, or 0
 * for timespan.
 */
package com.dalvovel.net.trek.model;

import com.google.gson.JsonObject;

public class ReportRead {

    private JsonObject device;

    private JsonObject entity;

    private String sdkVersion;

    /**
     * Plain int with no unit fixed here, and negative values are accepted.
     */
    private int timespan;

    private JsonObject user;

    public JsonObject getDevice() {
        return device;
    }

    public JsonObject getEntity() {
        return entity;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getTimespan() {
        return timespan;
    }

    public JsonObject getUser() {
        return user;
    }

    public void setDevice(JsonObject device) {
        this.device = device;
    }

    public void setEntity(JsonObject entity) {
        this.entity = entity;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTimespan(int timespan) {
        this.timespan = timespan;
    }

    public void setUser(JsonObject user) {
        this.user = user;
    }
}
