/*
 * Applies the criteria's limit to a data model and returns the input unchanged when no limit is
 * set.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

import com.solberix.api.model.DataModel;
import com.solberix.impl.datamodel.LimitDataModel;
import com.solberix.procedure.operation.Operation;
import com.solberix.selector.api.hyper.HyperCriteria;

public class DirectLimitOperation implements Operation<HyperCriteria, DataModel, DataModel> {
    @Override
    public DataModel operate(HyperCriteria criteria, DataModel data) {
        if (criteria.getLimit() == null) {
            return data;
        } else {
            // LimitDataModel.create takes the limit count first, then the offset.
            return LimitDataModel.create(data, criteria.getLimit().getLimit(), criteria.getLimit().getOffset());
        }

    }
}
