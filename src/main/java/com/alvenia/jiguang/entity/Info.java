/*
 * Result bean for a plain operation; a new Info reports success false and a null msg until set.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

/**
 * Plain answer of an operation: success and the server's message.
 */
public class Info implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;
    private boolean success;

    /**
     * The boolean getter is named get rather than is, unlike LoginEntity's isSuccess.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
