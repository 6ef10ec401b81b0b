/*
 * Paged answer of Shop entries: rows holds the page, and results is an int count that is 0 until
 * set.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;
import java.util.List;

public class ShopResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private int results;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    private List<Shop> rows;

    public List<Shop> getRows() {
        return rows;
    }

    public void setRows(List<Shop> rows) {
        this.rows = rows;
    }
}
