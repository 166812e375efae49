/*
 * Reuses DirectArrayTreeCreator to build the trees for a cross table, but its createSummary hook
 * returns an empty array, so that hook contributes no summaries.
 */
package com.solberix.direct.impl.hyper.procedure.make.cross;

import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.hyper.procedure.make.tree.DirectArrayTreeCreator;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.selector.api.hyper.HyperCriteria;

public class CrossTreeCreator extends DirectArrayTreeCreator {

    public CrossTreeCreator(DataModel dataModel, HyperCriteria hyperCriteria) {
        super(dataModel, hyperCriteria);
    }

    @Override
    protected Summary[] createSummary(TreeArrayInfo info) {
        return new Summary[0];
    }


}
