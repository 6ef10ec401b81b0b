/*
 * Paged list answer for comments: rows holds the BBS entries, and results is an int count that
 * reads 0 until set.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;
import java.util.List;

public class BBSResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private int results;

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }

    private List<BBS> rows;

    public List<BBS> getRows() {
        return rows;
    }

    public void setRows(List<BBS> rows) {
        this.rows = rows;
    }
}
