package com.solberix.impl.procedure.operation;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.model.DataModel;
import com.solberix.api.procedure.operation.DataModelOperation;
import com.solberix.impl.datamodel.LimitDataModel;

/**
 * Applies the limit of the query in memory: the rows from the offset on, at most limit of them.
 * Without a limit the model is returned as is. Keeps no state, so one instance can be shared.
 */
public class LimitOperation implements DataModelOperation {

    @Override
    public DataModel operate(BaseCriteria criteria, DataModel dataModel) {
        Limit limit = criteria == null ? null : criteria.getLimit();
        if (limit == null || dataModel == null) {
            return dataModel;
        }
        int offset = Math.max(0, limit.getOffset());
        if (offset >= dataModel.getRowSize()) {
            // Nothing is left past the offset: an empty window at the end.
            return LimitDataModel.create(dataModel, 0, dataModel.getRowSize());
        }
        return LimitDataModel.create(dataModel, limit.getLimit(), offset);
    }
}
