/*
 * Plain serializable bean with three string fields whose accessors only read and write them, with
 * no validation, so every field is null until its setter runs.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

public class Circle implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;
    private String circleid;
    private String city;

    public String getCircleid() {
        return circleid;
    }

    public void setCircleid(String circleid) {
        this.circleid = circleid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCirclename() {
        return circlename;
    }

    public void setCirclename(String circlename) {
        this.circlename = circlename;
    }

    /**
     * Declared after its accessors, which is legal in Java and has no effect on behaviour.
     */
    private String circlename;
}
