/*
 * Sorts a data model tree according to the criteria through HyperSortUtil, timed by TimeRecorder
 * under the label "tree sort", and returns the same tree object it was given.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.sort.HyperSortUtil;
import com.solberix.procedure.operation.Operation;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.utils.TimeRecorder;

public class DirectSortOperation implements Operation<HyperCriteria, DataModelTree, DataModelTree> {
    @Override
    public DataModelTree operate(HyperCriteria criteria, DataModelTree data) {
        TimeRecorder.noCatchRecord("tree sort", () -> HyperSortUtil.sort(criteria, data));
        // The sort's outcome reaches callers only through the passed-in tree, which is returned as
        // is.
        return data;
    }
}
