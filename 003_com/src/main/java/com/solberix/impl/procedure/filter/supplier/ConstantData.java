/*
 * Supplies one fixed value with a declared type for every row, ignoring the data model and row, so
 * the inherited getString gives the value's text, or null when the value is null.
 */
package com.solberix.impl.procedure.filter.supplier;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;

/**
 * The same value on every row.
 */
public class ConstantData extends AbstractDataSupplier {

    private final Object value;
    /**
     * The type is reported as given and is never checked against the value.
     */
    private final Type type;

    public ConstantData(Object value, Type type) {
        this.value = value;
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public Object getObject(DataModel dataModel, int row) {
        return value;
    }

    @Override
    public Type getDataType() {
        return type;
    }
}
