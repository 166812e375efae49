/*
 * Holds one shared DirectSortOperation instance as a constant, with no timing wrapper, for sorting
 * data model trees.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

import com.solberix.api.model.DataModelTree;
import com.solberix.procedure.operation.Operation;
import com.solberix.selector.api.hyper.HyperCriteria;

public class DirectHyperOperations {

    public static final Operation<HyperCriteria, DataModelTree, DataModelTree> SORT = new DirectSortOperation();
}
