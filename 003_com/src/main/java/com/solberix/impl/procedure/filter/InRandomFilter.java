package com.solberix.impl.procedure.filter;

import com.solberix.api.model.DataModel;
import com.solberix.impl.procedure.filter.supplier.DataSupplier;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

/**
 * Keeps the rows whose value equals one of the given values (values compare as
 * {@link CompareUtils#compare(Object, Object)} does; a null in the list matches null rows); with
 * {@code reverse} set, keeps the other rows instead.
 */
public class InRandomFilter extends AbstractSingleSourceRandomFilter {

    private final Object[] values;
    private final boolean reverse;

    public InRandomFilter(Object[] values, boolean reverse, DataSupplier leftData) {
        super(leftData);
        this.values = values == null ? new Object[0] : values.clone();
        this.reverse = reverse;
    }

    @Override
    public boolean match(DataModel dataModel, int row) {
        return contains(leftData.getObject(dataModel, row)) != reverse;
    }

    private boolean contains(Object value) {
        boolean valueNull = NullUtils.isNull(value);
        for (Object candidate : values) {
            boolean candidateNull = NullUtils.isNull(candidate);
            if (valueNull || candidateNull) {
                if (valueNull && candidateNull) {
                    return true;
                }
                continue;
            }
            if (value.equals(candidate) || CompareUtils.compare(value, candidate) == 0) {
                return true;
            }
        }
        return false;
    }
}
