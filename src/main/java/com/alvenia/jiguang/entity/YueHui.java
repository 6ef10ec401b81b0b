/*
 * Serializable bean for one privilege entry, tying coupon and privilege ids to a user's name,
 * photo and phone, with no logic of its own.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

/**
 * Bean for a privilege entry; join is 0 (can join), 1 (joined) or 2 (the user's own).
 */
public class YueHui implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;
    private String couponsid;

    public String getCouponsid() {
        return couponsid;
    }

    public void setCouponsid(String couponsid) {
        this.couponsid = couponsid;
    }

    private String privilegeid;

    public String getPrivilegeid() {
        return privilegeid;
    }

    public void setPrivilegeid(String privilegeid) {
        this.privilegeid = privilegeid;
    }

    /**
     * The user id as a String, the same type as UserEntity.getId, so the two compare with equals.
     */
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String headphoto;

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * A String here, unlike the boolean sex in UserEntity.
     */
    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * A count carried as a String; parse it before comparing.
     */
    private String cycount;

    public String getCycount() {
        return cycount;
    }

    public void setCycount(String cycount) {
        this.cycount = cycount;
    }

    /**
     * Reads 0 until set, the state that still allows joining.
     */
    private int join;

    public int getJoin() {
        return join;
    }

    public void setJoin(int join) {
        this.join = join;
    }
}
