/*
 * Login answer pairing the success flag with a full UserEntity, rather than a text message as in
 * Info.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;

/**
 * Answer of a login: msg holds the user.
 */
public class LoginEntity implements Serializable {

    private static final long serialVersionUID = 4227823770148530851L;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Null until set; nothing in this class ties it to the success flag.
     */
    private UserEntity msg;

    public UserEntity getMsg() {
        return msg;
    }

    public void setMsg(UserEntity msg) {
        this.msg = msg;
    }
}
