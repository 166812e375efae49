/*
 * Groups a data model according to the criteria. If GroupUtils.needGroup is false, the input model
 * is returned as is. Otherwise rows are grouped by the spec from parsePostGroup, and the grouped
 * model is wrapped in a DefineTypeDataModel carrying the criteria's result types.
 */
package com.solberix.direct.impl.procedure.operation;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.datamodel.operation.group.GroupUtils;
import com.solberix.api.datamodel.operation.group.SimpleGroupParseUtils;
import com.solberix.api.model.DataModel;
import com.solberix.api.procedure.operation.DataModelOperation;
import com.solberix.impl.datamodel.DefineTypeDataModel;
import com.solberix.impl.datamodel.operation.group.GroupOperationImpl;
import com.solberix.utils.BaseCriteriaUtils;

public class PostGroupOperation implements DataModelOperation {

    @Override
    public DataModel operate(BaseCriteria baseCriteria, DataModel dataModel) {

        if (!GroupUtils.needGroup(baseCriteria)) {
            return dataModel;
        }
        dataModel = new GroupOperationImpl().group(dataModel, SimpleGroupParseUtils.parsePostGroup(baseCriteria));
        return new DefineTypeDataModel(dataModel, BaseCriteriaUtils.getResultTypes(baseCriteria));
    }

}
