/*
 * Rejects each row without reading the model or the row index.
 */
package com.solberix.impl.procedure.filter;

import com.solberix.api.model.DataModel;

/**
 * Passes no row.
 */
public class FalseRandomFilter implements RandomFilter {

    @Override
    public boolean match(DataModel dataModel, int row) {
        return false;
    }
}
