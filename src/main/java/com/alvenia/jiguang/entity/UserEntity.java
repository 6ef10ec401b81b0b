/*
 * Serializable bean for the user record of a login, with ten strings, a boolean and an int and no
 * logic of its own. LoginEntity carries it as msg.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

/**
 * Bean for the logged-in user; crc32 holds the interests, state the points.
 */
public class UserEntity implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;
    /**
     * A String, matching the String maps that HttpSyncClient posts, such as the user value
     * ActPrizeResult sends.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    private String headphoto;

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String duty;

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    private String companyname;

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    private String mobilecode;

    public String getMobilecode() {
        return mobilecode;
    }

    public void setMobilecode(String mobilecode) {
        this.mobilecode = mobilecode;
    }

    /**
     * A plain string field; nothing here computes a checksum.
     */
    private String crc32;

    public String getCrc32() {
        return crc32;
    }

    public void setCrc32(String crc32) {
        this.crc32 = crc32;
    }

    /**
     * A boolean here, while YueHui stores sex as a String; this class does not fix which value
     * means which.
     */
    private boolean sex;

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    /**
     * An int that reads 0 until set.
     */
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
