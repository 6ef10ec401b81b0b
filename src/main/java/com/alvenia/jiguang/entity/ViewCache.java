/*
 * Wraps the root view of one list row, passed in once at construction.
 */
package com.alvenia.jiguang.entity;

import android.view.View;

/**
 * Row holder that the list adapters keep as the tag of each row view.
 */
public class ViewCache {

    private View baseView;

    public ViewCache(View baseView) {
        this.baseView = baseView;
    }
}
