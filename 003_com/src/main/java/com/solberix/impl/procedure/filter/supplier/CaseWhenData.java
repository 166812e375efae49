/*
 * Derives a string column from another supplier: each row's raw value is read from the wrapped
 * supplier and mapped to a group label by the custom group column, so the object view and the
 * string view of a row always match.
 */
package com.solberix.impl.procedure.filter.supplier;

import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;

public class CaseWhenData extends AbstractDataSupplier {
    private final DataSupplier dataSupplier;
    private final CustomGroupColumn caseWhen;

    public CaseWhenData(DataSupplier dataSupplier, CustomGroupColumn caseWhen) {
        this.dataSupplier = dataSupplier;
        this.caseWhen = caseWhen;
    }

    @Override
    public Object getObject(DataModel dataModel, int row) {
        return getString(dataModel, row);
    }

    @Override
    public String getString(DataModel dataModel, int row) {
        return caseWhen.getBelongToGroup(dataSupplier.getObject(dataModel, row));
    }

    @Override
    public Type getDataType() {
        return Type.String;
    }
}
