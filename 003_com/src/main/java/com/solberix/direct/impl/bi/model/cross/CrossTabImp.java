package com.solberix.direct.impl.bi.model.cross;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.bi.model.cross.summary.CrossInfo;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummary;

/**
 * A cross table over its two trees: a value is the cross summary of the x node and the y node.
 * The trees' own summaries are the cross summaries at the other axis' root.
 */
public class CrossTabImp extends AbstractCrossTab {

    private static final long serialVersionUID = 1L;

    private final CrossInfo crossInfo;

    private CrossTabImp(CrossInfo crossInfo, DataModelTree yTree, DataModelTree xTree) {
        super(xTree, yTree);
        this.crossInfo = crossInfo;
    }

    public static CrossTabImp create(CrossInfo crossInfo, DataModelTree yTree, DataModelTree xTree) {
        return new CrossTabImp(crossInfo, yTree, xTree);
    }

    @Override
    public double getSummary(int summaryIndex, DataModelTree xTree, DataModelTree yTree) {
        return crossInfo.getSummary(summaryIndex, xTree.getColumn(), xTree.getPos(), yTree.getColumn(), yTree.getPos());
    }

    @Override
    public void flush() {
        for (CrossSummary summary : crossInfo.getSummaries()) {
            summary.flush();
        }
    }

    @Override
    public DataModel getOriginDataModel() {
        return crossInfo.getOriginDataModel();
    }
}
