package com.solberix.api.procedure.operation;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.procedure.operation.Operation;

/**
 * One in-memory step of a query (grouping, sorting, limiting ...) applied to the data model
 * produced by the previous step.
 */
@FunctionalInterface
public interface DataModelOperation extends Operation<BaseCriteria, DataModel, DataModel> {

    @Override
    DataModel operate(BaseCriteria criteria, DataModel dataModel);
}
