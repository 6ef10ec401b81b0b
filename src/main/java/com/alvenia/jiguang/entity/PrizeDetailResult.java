/*
 * Wraps one page of PrizeDetail rows together with a results count and two int totals. setRows
 * keeps the given list reference, so later changes to that list show through getRows.
 */
package com.alvenia.jiguang.entity;

import java.io.Serializable;
import java.util.List;

public class PrizeDetailResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Because it is static, this is a class-wide constant of 10 and is not part of any serialized
     * instance.
     */
    public final static int pageSize = 10;
    private int myjf;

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

    private int myjp;
    private int results;
    private List<PrizeDetail> rows;

    public List<PrizeDetail> getRows() {
        return rows;
    }

    public void setRows(List<PrizeDetail> rows) {
        this.rows = rows;
    }

    public int getResults() {
        return results;
    }

    public void setResults(int results) {
        this.results = results;
    }


}
