/*
 * Stand-in for the ad network's SDK (Dalvovel Trek): the "payload" of an ad request.
 */
package com.dalvovel.net.trek.model;

public class Payload {
    private String place;

    public void setPlace(String place) {
        this.place = place;
    }
}
