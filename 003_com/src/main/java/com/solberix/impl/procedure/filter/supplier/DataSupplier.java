package com.solberix.impl.procedure.filter.supplier;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;

/**
 * Supplies one value per row of a data model: a column, a constant, or a formula over other
 * suppliers. In-memory filters compare these values.
 */
public interface DataSupplier {

    /**
     * The value at the row; null when missing.
     */
    Object getObject(DataModel dataModel, int row);

    /**
     * The value at the row as text; null when missing.
     */
    String getString(DataModel dataModel, int row);

    /**
     * Type of the supplied values.
     */
    Type getDataType();
}
