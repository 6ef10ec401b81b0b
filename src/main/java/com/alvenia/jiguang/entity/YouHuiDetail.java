/*
 * Serializable bean for one coupon's detail: strings for its text, price, dates and codes, a
 * coordinate pair, and two status fields, with no logic of its own.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

/**
 * Bean for a coupon's detail; isfx is 0 (not shared), 1 (shared) or 2 (accepted).
 */
public class YouHuiDetail implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;
    private String images;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    /**
     * Spelled prcie, so callers must use getPrcie. It is a String, not a number, and must be
     * parsed before any arithmetic.
     */
    private String prcie;

    public String getPrcie() {
        return prcie;
    }

    public void setPrcie(String prcie) {
        this.prcie = prcie;
    }

    /**
     * Held as text; nothing here parses it into a date.
     */
    private String endtime;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * A count carried as a String; parse it before comparing or adding.
     */
    private String sharecount;

    public String getSharecount() {
        return sharecount;
    }

    public void setSharecount(String sharecount) {
        this.sharecount = sharecount;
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

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String warn;

    public String getWarn() {
        return warn;
    }

    public void setWarn(String warn) {
        this.warn = warn;
    }

    private String qrcode;

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    /**
     * mapx and mapy read 0.0 until set, the same pair that ShopDetail holds.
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

    /**
     * False until set.
     */
    private boolean yuehui;

    public boolean isYuehui() {
        return yuehui;
    }

    public void setYuehui(boolean yuehui) {
        this.yuehui = yuehui;
    }

    /**
     * An int that defaults to 0, the first of its three states.
     */
    private int isfx;

    public int getIsfx() {
        return isfx;
    }

    public void setIsfx(int isfx) {
        this.isfx = isfx;
    }
}
