/*
 * Dashboard execution context: the exec type is fixed at 0, and the detail-query flag comes from
 * the constructor, false when none is given.
 */
package com.solberix.selector.impl;

import com.solberix.selector.api.ExecContext;

public class DashBoardExecContext implements ExecContext {
    private final boolean detailQuery;

    public DashBoardExecContext(boolean detailQuery) {
        this.detailQuery = detailQuery;
    }

    public DashBoardExecContext() {
        detailQuery = false;
    }

    @Override
    public boolean isDetailQuery() {
        return detailQuery;
    }

    @Override
    public int getExecType() {
        return 0;
    }
}
