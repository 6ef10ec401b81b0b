/*
 * Serializable bean of five strings for one comment and its reply. It has no logic, and every
 * field stays null until set.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

/**
 * Bean for one comment and the admin's reply to it.
 */
public class BBS implements Serializable {

    /**
     * A fixed id keeps serialized copies readable after rebuilds, as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 4227823770148530851L;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Held as plain text; this class gives its values no meaning.
     */
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    private String adminname;

    public String getAdminname() {
        return adminname;
    }

    public void setAdminname(String adminname) {
        this.adminname = adminname;
    }

    private String admininfo;

    public String getAdmininfo() {
        return admininfo;
    }

    public void setAdmininfo(String admininfo) {
        this.admininfo = admininfo;
    }
}
