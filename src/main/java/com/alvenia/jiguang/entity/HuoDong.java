/*
 * Serializable bean carrying six string values. Every accessor is a direct read or write of one
 * field, so no value is trimmed, parsed or checked, and null is returned for anything never set.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

public class HuoDong implements Serializable {

    /**
     * Other entity classes use the same number, but serialVersionUID is checked per class, so the
     * shared value causes no clash between them.
     */
    private static final long serialVersionUID = 4227823770148530851L;
    private String retailersimg;

    public String getRetailersimg() {
        return retailersimg;
    }

    public void setRetailersimg(String retailersimg) {
        this.retailersimg = retailersimg;
    }

    private String retailersid;

    public String getRetailersid() {
        return retailersid;
    }

    public void setRetailersid(String retailersid) {
        this.retailersid = retailersid;
    }

    /**
     * Held as a string, so any date format is kept exactly as supplied.
     */
    private String createdate;

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String actionsinfo;

    public String getActionsinfo() {
        return actionsinfo;
    }

    public void setActionsinfo(String actionsinfo) {
        this.actionsinfo = actionsinfo;
    }

    public String getActionsid() {
        return actionsid;
    }

    public void setActionsid(String actionsid) {
        this.actionsid = actionsid;
    }

    private String actionsid;
}
