/*
 * Same shape as PrizeDetailResult, but its rows are Prize objects. The two share no supertype, so
 * code handling both must be written twice.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;
import java.util.List;

public class PrizeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public final static int pageSize = 10;

    public int getMyjf() {
        return myjf;
    }

    public void setMyjf(int myjf) {
        this.myjf = myjf;
    }

    public int getMyjp() {
        return myjp;
    }

    public void setMyjp(int myjp) {
        this.myjp = myjp;
    }

    private int myjf;
    private int myjp;
    /**
     * A plain int that is not derived from rows.size(). It keeps whatever value was set, even if
     * the list holds a different number of rows.
     */
    private int results;
    private List<Prize> rows;

    public List<Prize> getRows() {
        return rows;
    }

    public void setRows(List<Prize> rows) {
        this.rows = rows;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }


}
