/*
 * Serializable bean for a shop's detail: text fields plus a coordinate pair, with no logic of its
 * own.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

/**
 * Bean for a shop's detail; images are joined by commas.
 */
public class ShopDetail implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;
    /**
     * A separate string from images; nothing here splits either one.
     */
    private String retailersimg;

    public String getRetailersimg() {
        return retailersimg;
    }

    public void setRetailersimg(String retailersimg) {
        this.retailersimg = retailersimg;
    }

    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Kept as a String, so leading zeros and a plus sign survive.
     */
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String images;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * mapx and mapy are doubles that read 0.0 until set. ActAddress takes extras of the same names
     * and puts mapy first as latitude and mapx second as longitude.
     */
    private double mapx;

    public double getMapx() {
        return mapx;
    }

    public void setMapx(double mapx) {
        this.mapx = mapx;
    }

    private double mapy;

    public double getMapy() {
        return mapy;
    }

    public void setMapy(double mapy) {
        this.mapy = mapy;
    }
}
