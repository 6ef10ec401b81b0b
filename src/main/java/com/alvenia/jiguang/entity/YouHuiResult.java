/*
 * Paged answer of YouHui entries: rows is the page, and results is an int that stays 0 until set.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;
import java.util.List;

public class YouHuiResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private int results;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    private List<YouHui> rows;

    public List<YouHui> getRows() {
        return rows;
    }

    public void setRows(List<YouHui> rows) {
        this.rows = rows;
    }
}
