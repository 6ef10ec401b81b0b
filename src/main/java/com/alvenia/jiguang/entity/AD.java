/*
 * Holds five string properties with JavaBean accessors and no logic. Each setter stores its
 * argument as given, so values are null until set and are never checked or converted.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

public class AD implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after field changes that Java
     * serialization treats as compatible.
     */
    private static final long serialVersionUID = 4227823770148530851L;
    private String prcie;

    public String getPrcie() {
        return prcie;
    }

    public void setPrcie(String prcie) {
        this.prcie = prcie;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    private String retailersid;

    public String getRetailersid() {
        return retailersid;
    }

    public void setRetailersid(String retailersid) {
        this.retailersid = retailersid;
    }

    private String couponsid;

    public String getCouponsid() {
        return couponsid;
    }

    public void setCouponsid(String couponsid) {
        this.couponsid = couponsid;
    }
}
