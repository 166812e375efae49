/*
 * A tagged operation that turns a flat data model into a data model tree through
 * DirectTreeCreatorFactory's default tree builder, guided by the criteria.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.hyper.procedure.make.tree.DirectTreeCreatorFactory;
import com.solberix.procedure.operation.TagOperation;
import com.solberix.procedure.tag.Tag;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;

public class DirectMakeTree implements TagOperation<HyperCriteria, DataModel, DataModelTree> {
    @Override
    public Tag getTag() {
        return Tags.TREE_MAKER;
    }

    @Override
    public DataModelTree operate(HyperCriteria criteria, DataModel data) {
        // Each call builds a new tree from the given data and criteria.
        return DirectTreeCreatorFactory.createDefaultTree(data, criteria);
    }
}
