/*
 * Serializable bean holding every property of Prize plus headphoto, exchangetime, trophysort,
 * companyid, creatorid, createdate and trophyimg2, eleven strings and three ints in all, reached
 * only through plain getters and setters. It shares no type with Prize, so copying between the two
 * must be done field by field. The int fields read 0 until set and the string fields read null.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

public class PrizeDetail implements Serializable {
    /**
     * Because this number is fixed, adding or removing a field leaves older serialized data
     * readable under Java's compatible-change rules, with missing fields taking their defaults.
     */
    private static final long serialVersionUID = 4227823770148530851L;

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    private String headphoto;

    public String getExchangetime() {
        return exchangetime;
    }

    public void setExchangetime(String exchangetime) {
        this.exchangetime = exchangetime;
    }

    private String exchangetime;
    private String name;
    /**
     * Primitive ints, unlike the string fields, can never be null, so an absent value cannot be
     * told apart from an explicit 0.
     */
    private int trophysort;
    private int companyid;
    private int creatorid;
    private String createdate;
    /**
     * A second image value stored alongside trophyimg. The two are independent, and neither falls
     * back to the other.
     */
    private String trophyimg2;
    private String trophyvalue;
    private String trophyimg;
    private String trophyinfo;
    private String trophyname;
    private String opentime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTrophysort() {
        return trophysort;
    }

    public void setTrophysort(int trophysort) {
        this.trophysort = trophysort;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public int getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(int creatorid) {
        this.creatorid = creatorid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getTrophyimg2() {
        return trophyimg2;
    }

    public void setTrophyimg2(String trophyimg2) {
        this.trophyimg2 = trophyimg2;
    }

    public String getTrophyvalue() {
        return trophyvalue;
    }

    public void setTrophyvalue(String trophyvalue) {
        this.trophyvalue = trophyvalue;
    }

    public String getTrophyimg() {
        return trophyimg;
    }

    public void setTrophyimg(String trophyimg) {
        this.trophyimg = trophyimg;
    }

    public String getTrophyinfo() {
        return trophyinfo;
    }

    public void setTrophyinfo(String trophyinfo) {
        this.trophyinfo = trophyinfo;
    }

    public String getTrophyname() {
        return trophyname;
    }

    public void setTrophyname(String trophyname) {
        this.trophyname = trophyname;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getTrophyid() {
        return trophyid;
    }

    public void setTrophyid(String trophyid) {
        this.trophyid = trophyid;
    }

    private String trophyid;
}
