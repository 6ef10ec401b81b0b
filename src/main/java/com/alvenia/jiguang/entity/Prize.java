/*
 * Serializable bean of seven string fields with plain accessors. No field is validated or derived
 * from another, so callers must fill each one they intend to read.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

public class Prize implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;
    private String name;
    /**
     * Kept as a string, so any numeric value must be parsed by the caller and may hold text that
     * does not parse.
     */
    private String trophyvalue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrophyvalue() {
        return trophyvalue;
    }

    public void setTrophyvalue(String trophyvalue) {
        this.trophyvalue = trophyvalue;
    }

    private String trophyimg;

    public String getTrophyimg() {
        return trophyimg;
    }

    public void setTrophyimg(String trophyimg) {
        this.trophyimg = trophyimg;
    }

    private String trophyinfo;

    public String getTrophyinfo() {
        return trophyinfo;
    }

    public void setTrophyinfo(String trophyinfo) {
        this.trophyinfo = trophyinfo;
    }

    private String trophyname;

    public String getTrophyname() {
        return trophyname;
    }

    public void setTrophyname(String trophyname) {
        this.trophyname = trophyname;
    }

    /**
     * Stored as raw text, and no time format is imposed here.
     */
    private String opentime;

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    /**
     * Also a string, so identifiers must be compared with equals rather than ==.
     */
    private String trophyid;

    public String getTrophyid() {
        return trophyid;
    }

    public void setTrophyid(String trophyid) {
        this.trophyid = trophyid;
    }
}
