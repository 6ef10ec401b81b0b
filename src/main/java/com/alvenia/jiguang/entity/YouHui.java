/*
 * Serializable bean carrying every property of AD plus man, all as strings. It is a separate
 * class, so values must be copied across by hand.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

public class YouHui implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;
    private String man;

    public String getMan() {
        return man;
    }

    public void setMan(String man) {
        this.man = man;
    }

    public String getRetailersid() {
        return retailersid;
    }

    public void setRetailersid(String retailersid) {
        this.retailersid = retailersid;
    }

    private String retailersid;

    public String getPrcie() {
        return prcie;
    }

    public void setPrcie(String prcie) {
        this.prcie = prcie;
    }

    /**
     * The accessor pair getPrcie/setPrcie defines the bean property name prcie, and any name-based
     * mapping must match that spelling exactly.
     */
    private String prcie;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    private String img;

    public String getCouponsid() {
        return couponsid;
    }

    public void setCouponsid(String couponsid) {
        this.couponsid = couponsid;
    }

    private String couponsid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;
}
