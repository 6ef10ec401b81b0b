/*
 * Mutable pair of double coordinates that, unlike the other entities, is not Serializable; both
 * values default to 0.0.
 */
package com.alvenia.jiguang.entity;

public class LocationData {
    public double getMapY() {
        return MapY;
    }

    public void setMapY(double mapY) {
        MapY = mapY;
    }

    private double MapY;

    public double getMapX() {
        return MapX;
    }

    public void setMapX(double mapX) {
        MapX = mapX;
    }

    private double MapX;
}
