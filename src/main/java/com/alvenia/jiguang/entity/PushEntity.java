/*
 * Serializable bean of four strings for one push message, with no logic; each field stays null
 * until set.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

/**
 * Bean for one push message.
 */
public class PushEntity implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;
    private String propelid;

    public String getPropelid() {
        return propelid;
    }

    public void setPropelid(String propelid) {
        this.propelid = propelid;
    }

    private String typeid;

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    /**
     * Spelled correlativeID with its own capitals, so anything reading it by name must use that
     * exact spelling.
     */
    private String correlativeID;

    public String getCorrelativeID() {
        return correlativeID;
    }

    public void setCorrelativeID(String correlativeID) {
        this.correlativeID = correlativeID;
    }

    private String ptitle;

    public String getPtitle() {
        return ptitle;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }
}
