/*
 * Chains three data model steps for one criteria: post-grouping, then the shared SORT, then the
 * shared LIMIT, with each step taking the model the previous step returned.
 */
package com.solberix.direct.impl.procedure.operation;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.api.procedure.operation.DataModelOperation;

/**
 * 非透视规则控件
 */
public class TextControllerOperation implements DataModelOperation {
    /**
     * Order matters: sorting sees the grouped rows, and the limit runs last so it cuts the sorted
     * result. Grouping passes the input through unchanged when needGroup is false.
     */
    @Override
    public DataModel operate(BaseCriteria criteria, DataModel dataModel) {
        //分组操作
        DataModel groupDataModel = handleGroup(criteria, dataModel);
        //排序操作
        DataModel orderDataModel = handleOrder(criteria, groupDataModel);
        //行数限制
        return handleLimit(criteria, orderDataModel);
    }


    private DataModel handleOrder(BaseCriteria criteria, DataModel groupDataModel) {
        return BaseOperations.SORT.operate(criteria, groupDataModel);
    }

    private DataModel handleGroup(BaseCriteria criteria, DataModel dataModel) {
        return new PostGroupOperation().operate(criteria, dataModel);
    }

    private DataModel handleLimit(BaseCriteria criteria, DataModel groupDataModel) {
        //行数限制
        return BaseOperations.LIMIT.operate(criteria, groupDataModel);
    }
}
