/*
 * Wrapper whose rows list carries Circle entries; unlike the paged answers it has no count field.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;
import java.util.List;

public class CircleResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Circle> rows;

    public List<Circle> getRows() {
        return rows;
    }

    public void setRows(List<Circle> rows) {
        this.rows = rows;
    }
}
