/*
 * Serializable bean with two ints and six strings behind plain accessors. Nothing here checks or
 * combines the values.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

public class Shop implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;

    /**
     * An int here, while YouHui stores a field of the same name as a String, so values moved
     * between the two classes need parsing or formatting.
     */
    private int man;

    public int getMan() {
        return man;
    }

    public void setMan(int man) {
        this.man = man;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Defaults to 0 when never set, and negative values are accepted.
     */
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    private String couponsid;

    public String getCouponsid() {
        return couponsid;
    }

    public void setCouponsid(String couponsid) {
        this.couponsid = couponsid;
    }

    private String retailersid;

    public String getRetailersid() {
        return retailersid;
    }

    public void setRetailersid(String retailersid) {
        this.retailersid = retailersid;
    }

    private String retailersimg;

    public String getRetailersimg() {
        return retailersimg;
    }

    public void setRetailersimg(String retailersimg) {
        this.retailersimg = retailersimg;
    }

    /**
     * Held as text, so no arithmetic is possible without parsing it first.
     */
    private String percapita;

    public String getPercapita() {
        return percapita;
    }

    public void setPercapita(String percapita) {
        this.percapita = percapita;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;
}
