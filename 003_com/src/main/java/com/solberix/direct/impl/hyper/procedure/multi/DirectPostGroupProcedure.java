/*
 * Pipe procedure with a DataModel in and out whose behaviour is given entirely by the operation
 * and tag passed to its constructor.
 */
package com.solberix.direct.impl.hyper.procedure.multi;

import com.solberix.api.model.DataModel;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.operation.Operation;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.hyper.HyperCriteria;

public class DirectPostGroupProcedure extends AbstractEngineRecordPipeProcedure<HyperCriteria, HyperCriteria, DataModel, DataModel> {

    public DirectPostGroupProcedure(Operation<HyperCriteria, DataModel, DataModel> operation, Tag tag) {
        super(operation, tag);
    }
}
