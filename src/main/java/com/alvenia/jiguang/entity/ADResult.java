/*
 * Wrapper for a list answer whose rows carries the AD items; rows stays null until set.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;
import java.util.List;

public class ADResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<AD> rows;

    public List<AD> getRows() {
        return rows;
    }

    public void setRows(List<AD> rows) {
        this.rows = rows;
    }
}
