/*
 * A row filter that accepts every row, ignoring both the data model and the row index.
 */
package com.solberix.impl.procedure.filter;

import com.solberix.api.model.DataModel;

/**
 * Passes every row.
 */
public class TrueRandomFilter implements RandomFilter {

    @Override
    public boolean match(DataModel dataModel, int row) {
        return true;
    }
}
