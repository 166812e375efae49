package com.solberix.impl.procedure.filter.supplier;

import com.solberix.api.model.DataModel;
import com.solberix.utils.CastUtils;

/**
 * Base of the suppliers: the text of a value is derived from {@link #getObject}.
 */
public abstract class AbstractDataSupplier implements DataSupplier {

    @Override
    public String getString(DataModel dataModel, int row) {
        Object value = getObject(dataModel, row);
        return value == null ? null : CastUtils.toString(value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getDataType() + "}";
    }
}
