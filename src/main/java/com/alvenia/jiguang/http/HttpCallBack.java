/*
 * Three-stage request callback whose SUCCESS, FAIL and START constants are the distinct codes 0, 1
 * and 2.
 */
package com.alvenia.jiguang.http;

public interface HttpCallBack<T> {
    public static final int SUCCESS = 0;
    public static final int FAIL = 1;
    public static final int START = 2;

    void onStartRequest();

    void onSuccess(T result);

    void onFailure(Exception e);
}
