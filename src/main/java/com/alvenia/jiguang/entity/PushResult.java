/*
 * Wrapper whose rows list carries the PushEntity entries of one answer, null until set.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;
import java.util.List;

public class PushResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<PushEntity> rows;

    public List<PushEntity> getRows() {
        return rows;
    }

    public void setRows(List<PushEntity> rows) {
        this.rows = rows;
    }
}
