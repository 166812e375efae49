package com.solberix.impl.procedure.filter;

import com.solberix.api.model.DataModel;
import com.solberix.impl.procedure.filter.supplier.DataSupplier;
import com.solberix.utils.data.NullUtils;

/**
 * Keeps the rows whose value is null (or a null marker); with {@code reverse} set, keeps the
 * other rows instead.
 */
public class NullRandomFilter extends AbstractSingleSourceRandomFilter {

    private final boolean reverse;

    public NullRandomFilter(boolean reverse, DataSupplier leftData) {
        super(leftData);
        this.reverse = reverse;
    }

    @Override
    public boolean match(DataModel dataModel, int row) {
        return NullUtils.isNull(leftData.getObject(dataModel, row)) != reverse;
    }
}
