/*
 * Paged answer of YueHui entries: rows is the page, and results is an int count that stays 0 until
 * set.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;
import java.util.List;

public class YueHuiResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private int results;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    private List<YueHui> rows;

    public List<YueHui> getRows() {
        return rows;
    }

    public void setRows(List<YueHui> rows) {
        this.rows = rows;
    }
}
