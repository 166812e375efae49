/*
 * Tree expanding processor; operate wraps the tree in an OffSetDataModelTree with the offset array
 * and dimension count from this instance's last expand call.
 */
package com.solberix.direct.impl.hyper.procedure.expand;

import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.split.OffSetDataModelTree;

public class TreeExpandSummaryProcessor extends AbstractExpandSummaryProcessor<DataModelTree> {
    public TreeExpandSummaryProcessor() {
        super();
    }

    @Override
    public DataModelTree operate(DataModelTree dataModelTree) {
        return new OffSetDataModelTree(dataModelTree, offset, dimensionSize);
    }
}
