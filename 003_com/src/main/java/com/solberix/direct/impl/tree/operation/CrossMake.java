/*
 * Sorts the rows by the y dimensions, groups the y and x dimension columns separately, builds one
 * spread tree per axis, and builds a CrossInfo that ties both groupings back to the rows. Each
 * target then gets a CrossSummary chosen by its aggregation function. The same summaries array is
 * set on the info and proxied by both trees, so cell, row and column values share one source. The
 * result is wrapped in a cache sized by the number of targets.
 */
package com.solberix.direct.impl.tree.operation;

import com.solberix.adapt.route.model.SpreadTreeCreator;
import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.datamodel.operation.group.GroupInfo;
import com.solberix.api.datamodel.operation.group.GroupUtils;
import com.solberix.api.datamodel.operation.summary.SummaryOperation;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.bi.model.cross.CrossTabCacheImp;
import com.solberix.direct.impl.bi.model.cross.CrossTabImp;
import com.solberix.direct.impl.bi.model.cross.summary.CrossInfo;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummaryFactory;
import com.solberix.direct.impl.hyper.procedure.make.cross.CrossInfoCreator;
import com.solberix.impl.bicriteria.bitargets.AbstractFunctionTarget;
import com.solberix.impl.datamodel.ColOffsetDataModel;
import com.solberix.impl.datamodel.GroupDataModel;
import com.solberix.impl.datamodel.RowOffsetDataModel;
import com.solberix.impl.datamodel.operation.group.SimpleGroupInfo;
import com.solberix.procedure.operation.Operation;
import com.solberix.spider.impl.tree.model.array.ArrayTree;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CommonUtils;

import java.util.List;
import java.util.stream.IntStream;

/**
 * Builds the cross tab of a grouped data model: its first columns are the y dimensions, then the x
 * dimensions, then one column per target; each target is totalled over the rows and columns of a
 * cell with its own aggregation.
 */
public class CrossMake implements Operation<BICriteria, DataModel, CrossTab> {

    @Override
    public CrossTab operate(BICriteria criteria, DataModel data) {
        // Missing dimension or target lists count as empty, so their sizes are 0.
        int ySize = CollectionUtils.ensureNotNull(criteria.getBIYDimensions()).size();
        int xSize = CollectionUtils.ensureNotNull(criteria.getBIXDimensions()).size();
        List<BITarget> targets = CollectionUtils.ensureNotNull(criteria.getBITargets());
        // Groups by every y column (indexes 0 to ySize - 1) with no summary columns, so grouping
        // only finds the group boundaries.
        GroupInfo yGroupInfo = new SimpleGroupInfo(CommonUtils.initPrimitiveIndexArray(ySize), new int[0], new SummaryOperation[0]);
        GroupInfo xGroupInfo = new SimpleGroupInfo(CommonUtils.initPrimitiveIndexArray(xSize), new int[0], new SummaryOperation[0]);
        // An empty model is used as it is for all three views, and sorting is skipped.
        DataModel bigDataModel = data;
        DataModel yDataModel = data;
        DataModel xDataModel = data;
        if (data.getRowSize() != 0 && data.getColumnSize() != 0) {
            // The y side is grouped in row order, so the rows are sorted by the y dimensions first.
            bigDataModel = RowOffsetDataModel.create(data, GroupUtils.getRowOffsetBySortAsc(ColOffsetDataModel.create(data, range(0, ySize)), yGroupInfo));
            // Column views over the sorted model. With 2 y and 1 x dimensions, y uses columns 0
            // and 1, and x uses column 2.
            yDataModel = ColOffsetDataModel.create(bigDataModel, range(0, ySize));
            xDataModel = ColOffsetDataModel.create(bigDataModel, range(ySize, ySize + xSize));
        }
        // Converge indexes need group-sorted rows, which holds here because bigDataModel is
        // already sorted by the y columns.
        int[] yConvergeIndex = GroupUtils.getConvergeIndexByGroupSortedDataModel(yDataModel, yGroupInfo);
        // The x rows are not in the y order, so they get their own ascending sort. Its index is
        // kept and passed to CrossInfoCreator with both converge indexes.
        int[] xSortIndex = GroupUtils.getRowOffsetBySortAsc(xDataModel, xGroupInfo);
        DataModel xSorted = RowOffsetDataModel.create(xDataModel, xSortIndex);
        int[] xConvergeIndex = GroupUtils.getConvergeIndexByGroupSortedDataModel(xSorted, xGroupInfo);
        // The y tree is built over the y view in its sorted row order, and the x tree over the
        // re-sorted x view.
        ArrayTree yTree = new SpreadTreeCreator(new GroupDataModel(yDataModel, yGroupInfo, yConvergeIndex), ySize, new int[0][]).create();
        ArrayTree xTree = new SpreadTreeCreator(new GroupDataModel(xSorted, xGroupInfo, xConvergeIndex), xSize, new int[0][]).create();
        CrossInfo crossInfo = new CrossInfoCreator().create(bigDataModel, yConvergeIndex, xConvergeIndex, xSortIndex, yTree, xTree);
        // Target i reads column ySize + xSize + i. With 2 y and 1 x dimensions, the first target
        // is column 3.
        CrossSummary[] summaries = IntStream.range(0, targets.size())
                .mapToObj(i -> summary(crossInfo, targets.get(i), ySize + xSize + i))
                .toArray(CrossSummary[]::new);
        // The same array goes to the info and to both trees, so all three read the same summary
        // objects.
        crossInfo.setSummaries(summaries);
        yTree.proxyYSummary(summaries);
        xTree.proxyXSummary(summaries);
        return CrossTabCacheImp.create(CrossTabImp.create(crossInfo, yTree, xTree), targets.size());
    }

    /**
     * Half-open range: range(2, 5) gives 2, 3, 4.
     */
    private static int[] range(int from, int to) {
        return IntStream.range(from, to).toArray();
    }

    private static CrossSummary summary(CrossInfo info, BITarget target, int col) {
        // A target that is not a function target, or has no function, is summed.
        if (!(target instanceof AbstractFunctionTarget) || ((AbstractFunctionTarget) target).getFunction() == null) {
            return CrossSummaryFactory.INSTANCE.getSumSummary(info, col, target.getProperty());
        }
        switch (((AbstractFunctionTarget) target).getFunction()) {
            case AVG:
                return CrossSummaryFactory.INSTANCE.getAvgSummary(info, col, target.getProperty());
            case MAX:
                return CrossSummaryFactory.INSTANCE.getMaxSummary(info, col, target.getProperty());
            case MIN:
                return CrossSummaryFactory.INSTANCE.getMinSummary(info, col, target.getProperty());
            case COUNT:
                return CrossSummaryFactory.INSTANCE.getCountSummary(info, col, target.getProperty());
            case MEDIAN:
                return CrossSummaryFactory.INSTANCE.getMedianSummary(info, col, target.getProperty());
            case STANDARD_DEVIATION:
                return CrossSummaryFactory.INSTANCE.getStandardDeviationSummary(info, col, target.getProperty());
            case VARIANCE:
                return CrossSummaryFactory.INSTANCE.getVarianceSummary(info, col, target.getProperty());
            // Any other function also falls back to a sum.
            default:
                return CrossSummaryFactory.INSTANCE.getSumSummary(info, col, target.getProperty());
        }
    }
}
