/*
 * Exposes one LimitOperation and one SortOperation as constants, so TextControllerOperation and
 * other callers reuse these instances instead of creating new ones for every call.
 */
package com.solberix.direct.impl.procedure.operation;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.impl.procedure.operation.LimitOperation;
import com.solberix.impl.procedure.operation.SortOperation;
import com.solberix.procedure.operation.Operation;

public class BaseOperations {
    public static final Operation<BaseCriteria, DataModel, DataModel> LIMIT = new LimitOperation();
    public static final Operation<BaseCriteria, DataModel, DataModel> SORT = new SortOperation();


}
