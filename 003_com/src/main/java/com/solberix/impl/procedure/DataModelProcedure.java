package com.solberix.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;

/**
 * A pipe stage over query criteria whose result and whose next stage's result are data models.
 */
public class DataModelProcedure extends AbstractPipeTagProcedure<BaseCriteria, BaseCriteria, DataModel, DataModel> {

    public DataModelProcedure(Operation<BaseCriteria, DataModel, DataModel> operation, Tag tag) {
        super(operation, tag);
    }
}
