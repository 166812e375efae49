package com.solberix.impl.procedure.filter;

import com.solberix.api.model.DataModel;

/**
 * A row filter that can be asked about any row of a data model, in any order.
 */
public interface RandomFilter {

    /**
     * Whether the row passes the filter.
     */
    boolean match(DataModel dataModel, int row);
}
