/*
 * The criteria's dimension count and target list drive an anonymous AbstractArrayTreeCreator. The
 * creator is told how many leading columns of the data model form the levels. Its createSummary
 * hook returns one Summary per target, built from that target's column and property. The kind of
 * Summary is chosen from the target's aggregate function.
 */
package com.solberix.direct.impl.tree.operation;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.tree.model.array.SummaryFactory;
import com.solberix.impl.bicriteria.bitargets.AbstractFunctionTarget;
import com.solberix.procedure.operation.Operation;
import com.solberix.spider.impl.tree.model.array.AbstractArrayTreeCreator;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.IntStream;

/**
 * Builds the tree of a grouped data model: its first columns are the dimensions, then one column
 * per target, and each target is totalled up the tree with its own aggregation.
 */
public class TreeMake implements Operation<BICriteria, DataModel, DataModelTree> {

    @Override
    public DataModelTree operate(BICriteria criteria, DataModel data) {
        // A missing dimension or target list counts as empty, so criteria without targets yield an
        // empty Summary array.
        List<BIDimension> dimensions = CollectionUtils.ensureNotNull(criteria.getBIDimensions());
        List<BITarget> targets = CollectionUtils.ensureNotNull(criteria.getBITargets());
        int dimensionSize = dimensions.size();
        return new AbstractArrayTreeCreator(data, dimensionSize) {
            @Override
            protected Summary[] createSummary(TreeArrayInfo info) {
                // Target i reads column dimensionSize + i. With 2 dimensions and 3 targets, the
                // targets sit in columns 2, 3 and 4, so the target order of the criteria has to
                // match the column order of the data model.
                return IntStream.range(0, targets.size())
                        .mapToObj(i -> summary(info, targets.get(i), dimensionSize + i))
                        .toArray(Summary[]::new);
            }
        }.create();
    }

    private static Summary summary(TreeArrayInfo info, BITarget target, int col) {
        // A target that is not a function target, or that has no function set, is summed.
        if (!(target instanceof AbstractFunctionTarget) || ((AbstractFunctionTarget) target).getFunction() == null) {
            return SummaryFactory.INSTANCE.getSumSummary(info, col, target.getProperty());
        }
        switch (((AbstractFunctionTarget) target).getFunction()) {
            case AVG:
                return SummaryFactory.INSTANCE.getAvgSummary(info, col, target.getProperty());
            case MAX:
                return SummaryFactory.INSTANCE.getMaxSummary(info, col, target.getProperty(), null);
            case MIN:
                return SummaryFactory.INSTANCE.getMinSummary(info, col, target.getProperty(), null);
            case COUNT:
                return SummaryFactory.INSTANCE.getCountSummary(info, col, target.getProperty());
            case MEDIAN:
                return SummaryFactory.INSTANCE.getMedianSummary(info, col, target.getProperty());
            case STANDARD_DEVIATION:
                return SummaryFactory.INSTANCE.getStandardDeviationSummary(info, col, target.getProperty());
            case VARIANCE:
                return SummaryFactory.INSTANCE.getVarianceSummary(info, col, target.getProperty());
            // Any function not listed above is summed as well.
            default:
                return SummaryFactory.INSTANCE.getSumSummary(info, col, target.getProperty());
        }
    }
}
