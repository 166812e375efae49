/*
 * Builds a cross tab from one data model whose columns are the y dimensions, then the x
 * dimensions, then the summaries. create() runs in a fixed order: split the criteria into x and y
 * parts, drop rows by measure header filters, group the rows into a y tree and an x tree, reject
 * grids that are too large, then compute summaries and attach them to both trees. Dimension header
 * filters on x and then y each narrow the shared data model, rebuild both trees and recompute the
 * summaries, while a FirstMapContainer keeps the first-pass indexes.
 */
package com.solberix.direct.impl.hyper.procedure.make.cross;

import com.solberix.api.datamodel.operation.group.GroupInfo;
import com.solberix.api.datamodel.operation.group.GroupUtils;
import com.solberix.api.datamodel.operation.summary.SummaryOperation;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.base.list.IntList;
import com.solberix.direct.impl.bi.model.cross.CrossTabCacheImp;
import com.solberix.direct.impl.bi.model.cross.CrossTabImp;
import com.solberix.direct.impl.bi.model.cross.summary.CrossInfo;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummary;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummaryCreator;
import com.solberix.direct.impl.bi.model.cross.summary.utils.FirstMapContainer;
import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.direct.impl.hyper.procedure.filter.HyperFilterFactory;
import com.solberix.direct.impl.hyper.procedure.group.HyperSummaryOperationFactory;
import com.solberix.direct.impl.hyper.procedure.make.tree.DirectArrayTreeCreator;
import com.solberix.direct.impl.tree.filter.BIFilter;
import com.solberix.spider.impl.tree.model.array.ArrayTree;
import com.solberix.exception.OutOfMaxSizeException;
import com.solberix.impl.datamodel.ColOffsetDataModel;
import com.solberix.impl.datamodel.GroupDataModel;
import com.solberix.impl.datamodel.RowOffsetDataModel;
import com.solberix.impl.datamodel.operation.group.SimpleGroupInfo;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CommonUtils;

import java.util.List;
import java.util.stream.IntStream;

public class DirectCrossTabCreator {
    /**
     * Exclusive upper bound on y groups times x groups; checkMaxSize throws once the product
     * reaches it.
     */
    private static final int CROSS_TAB_MAX_SIZE = 100000000;
    /**
     * Start position of each group: group i runs from entry i up to entry i+1, and the last group
     * runs to the row count. yConvergeIndex points at rows in their current order; xConvergeIndex
     * points at positions in xSortIndex order.
     */
    private int[] yConvergeIndex;
    private int[] xConvergeIndex;
    /**
     * 对x维度进行分组排序后，把原table的行号排序
     * 例如原table（不包含总计行）：
     * city name  sex   age
     * b   cc    f     30
     * a   aa    m     26
     * b   bb    f     24
     * a   dd    m     20
     * x轴按city,name升序排序得到的xSortIndex数组内为 {1,3,2,0}
     */
    private int[] xSortIndex;
    private ArrayTree xTree;
    private ArrayTree yTree;
    /**
     * Each filter step replaces this with a row-offset view of the surviving rows, so later steps
     * and rebuilt trees see only those rows.
     */
    private DataModel bigDataModel;
    private DataModel xDataModel;
    private DataModel yDataModel;
    private CrossSummary[] crossSummaries;
    private final HyperCriteria bigCriteria;
    private HyperCriteria xCriteria;
    private HyperCriteria yCriteria;
    private int xDimensionSize;
    private int yDimensionSize;
    private int allDimensionSize;
    private FirstMapContainer firstMapContainer;

    public DirectCrossTabCreator(DataModel bigDataModel,
                                 HyperCriteria bigCriteria) {
        this.bigDataModel = bigDataModel;
        this.bigCriteria = bigCriteria;
    }


    /**
     * @return 创建一个交叉表
     */
    public CrossTab create() {
        // buildTwoTrees needs the dimension counts set by splitCriteria, and targetFilter must
        // narrow bigDataModel before the trees are grouped from it.
        splitCriteria();
        targetFilter();
        buildTwoTrees();
        checkMaxSize();
        DirectCrossSummaryCreator directCrossSummaryCreator = new DirectCrossSummaryCreator(bigCriteria);
        CrossInfo crossInfo = new CrossInfoCreator().create(bigDataModel, yConvergeIndex, xConvergeIndex,
                xSortIndex, yTree, xTree);
        // first map 用来保存 x / y 轴原始的复合 index
        firstMapContainer = new FirstMapContainer(yConvergeIndex, xConvergeIndex, xSortIndex, yTree, xTree);
        proxySummary(directCrossSummaryCreator, crossInfo);
        // The second-pass creator keeps the first-pass creator and the unfiltered crossInfo, so
        // summaries not marked as second can still use the numbers from before header filtering.
        CrossSummaryCreator creator = new DirectSecondCrossSummaryCreator(bigCriteria, crossInfo,
                directCrossSummaryCreator, firstMapContainer);
        // x filters run before y filters, so the y pass starts from rows already narrowed by x;
        // each pass rebuilds the trees because the sort and converge indexes change with the row
        // set.
        if (CollectionUtils.isNotEmpty(xCriteria.getFilterContext().getHeaderFilters())) {
            filterXTree();
            buildTwoTrees();
            crossInfo = new CrossInfoCreator().create(bigDataModel, yConvergeIndex, xConvergeIndex, xSortIndex,
                    yTree, xTree);
            firstMapContainer.setFilterCrossInfo(yConvergeIndex, xConvergeIndex, xSortIndex, yTree, xTree);
            proxySummary(creator, crossInfo);
        }
        if (CollectionUtils.isNotEmpty(yCriteria.getFilterContext().getHeaderFilters())) {
            filterYTree();
            buildTwoTrees();
            crossInfo = new CrossInfoCreator().create(bigDataModel, yConvergeIndex, xConvergeIndex, xSortIndex,
                    yTree, xTree);
            firstMapContainer.setFilterCrossInfo(yConvergeIndex, xConvergeIndex, xSortIndex, yTree, xTree);
            proxySummary(creator, crossInfo);
        }
        // crossInfo is the one from the last pass that ran, so the summaries match the final
        // trees.
        crossInfo.setSummaries(crossSummaries);
        CrossTabImp crossTab = CrossTabImp.create(crossInfo, yTree, xTree);
        // The cache is sized by the summary count, which is 0 when the criteria has no summary
        // list.
        return CrossTabCacheImp.create(crossTab, bigCriteria.getSummaries() == null ? 0 : bigCriteria.getSummaries().size());
    }


    /**
     * Both trees get the same summary array, so replacing it here keeps the x and y trees in step.
     */
    private void proxySummary(CrossSummaryCreator creator, CrossInfo crossInfo) {
        crossSummaries = creator.create(crossInfo);
        yTree.proxyYSummary(crossSummaries);
        xTree.proxyXSummary(crossSummaries);
    }


    /**
     * Measure header filters are evaluated on a tree built over the whole model, not on the x or y
     * tree, and the row indexes they keep become a view of bigDataModel.
     */
    private void targetFilter() {
        if (CollectionUtils.isEmpty(bigCriteria.getFilterContext().getHeaderFilters())) {
            return;
        }
        DataModelTree tree = new DirectArrayTreeCreator(bigDataModel, bigCriteria).create();
        List<BIFilter> filters = HyperFilterFactory.parseHyperMeasureConditionToBIFilters(bigCriteria, tree);
        //得到过滤之后的树的遍历结果
        int[] filterIndex = HyperFilterFactory.getFilterIndex(tree, filters);
        bigDataModel = RowOffsetDataModel.create(bigDataModel, filterIndex);
    }

    private void filterYTree() {

        if (CollectionUtils.isNotEmpty(yCriteria.getFilterContext().getHeaderFilters())) {
            // One flag per current row. Because yConvergeIndex is in row order, each j is a row
            // itself. Example: converge {0,3,5} over 7 rows with group 1 kept marks rows 3 and 4,
            // and with group 2 kept marks rows 5 and 6.
            boolean[] yArray = CommonUtils.initFalseArray(bigDataModel.getRowSize());
            List<BIFilter> filters = HyperFilterFactory.parseHyperDimensionConditionToBIFilters(yCriteria, yTree);
            int[] filter = HyperFilterFactory.getFilterIndex(yTree, filters);
            firstMapContainer.setYTreeFilter(filter);
            for (int aFilter : filter) {
                int start = yConvergeIndex[aFilter];
                int end = aFilter + 1 == yConvergeIndex.length ? bigDataModel.getRowSize() : yConvergeIndex[aFilter + 1];
                for (int j = start; j < end; j++) {
                    yArray[j] = true;
                }
            }
            int[] filterIndex = filter2RowIndex(yArray);
            firstMapContainer.setRowFilterIndex(filterIndex);
            bigDataModel = RowOffsetDataModel.create(bigDataModel, filterIndex);
        }
    }

    private void filterXTree() {
        // This marks rows the same way as the y pass, but x groups cover sorted positions, so each
        // position j maps back to its row through xSortIndex[j]. With xSortIndex {1,3,2,0} and
        // converge {0,2}, keeping group 0 marks rows 1 and 3.
        boolean[] xArray = CommonUtils.initFalseArray(bigDataModel.getRowSize());
        List<BIFilter> filters = HyperFilterFactory.parseHyperDimensionConditionToBIFilters(xCriteria, xTree);
        int[] filter = HyperFilterFactory.getFilterIndex(xTree, filters);
        firstMapContainer.setXTreeFilter(filter);
        for (int aFilter : filter) {
            int start = xConvergeIndex[aFilter];
            int end = aFilter + 1 == xConvergeIndex.length ? bigDataModel.getRowSize() : xConvergeIndex[aFilter + 1];
            for (int j = start; j < end; j++) {
                xArray[xSortIndex[j]] = true;
            }
        }
        int[] filterIndex = filter2RowIndex(xArray);
        firstMapContainer.setRowFilterIndex(filterIndex);
        bigDataModel = RowOffsetDataModel.create(bigDataModel, filterIndex);
    }

    /**
     * Collects the indexes of true flags in ascending order; for example {false,true,true,false}
     * gives {1,2}.
     */
    private int[] filter2RowIndex(boolean[] array) {
        IntList list = new IntList();
        for (int i = 0; i < array.length; i++) {
            if (array[i]) {
                list.add(i);
            }
        }
        return list.toArray();
    }

    private void splitCriteria() {
        HyperCriteriaSplitor spilt = new HyperCriteriaSplitor(bigCriteria).spilt();
        yCriteria = spilt.getYCriteria();
        xCriteria = spilt.getXCriteria();
        // These counts fix the column layout used by splitDataModelWithoutSummary: y dimensions
        // first, then x dimensions, then summaries.
        xDimensionSize = xCriteria.getDimensions().size();
        yDimensionSize = yCriteria.getDimensions().size();
        allDimensionSize = xDimensionSize + yDimensionSize;
    }

    private void checkMaxSize() {
        int height = yConvergeIndex == null ? 0 : yConvergeIndex.length;
        int length = xConvergeIndex == null ? 0 : xConvergeIndex.length;
        // The cast to long keeps the product from overflowing int. For example, 20000 y groups and
        // 5000 x groups give exactly 100000000 and throw. A null converge index counts as 0.
        if ((long) height * length >= CROSS_TAB_MAX_SIZE) {
            throw new OutOfMaxSizeException(CROSS_TAB_MAX_SIZE +
                    ":CrossTab is too large, row : " + height + " col : " + length, CROSS_TAB_MAX_SIZE);
        }
    }

    private void buildTwoTrees() {
        splitDataModelWithoutSummary();
        GroupInfo yGroupInfo = praseSimpleGroupInfo(yCriteria);
        GroupInfo xGroupInfo = praseSimpleGroupInfo(xCriteria);

        // The y side is grouped in its current row order without a sort, unlike x below.
        yConvergeIndex = GroupUtils.getConvergeIndexByGroupSortedDataModel(yDataModel, yGroupInfo);
        DataModel yGroupDataModel = new GroupDataModel(yDataModel, yGroupInfo, yConvergeIndex);
        // x轴根据维度分组，并且把原始table的数据按照该顺序排序，用sortindx保存对应的顺序，得到x轴透视用的xDataModel
        xSortIndex = GroupUtils.getRowOffsetBySortAsc(xDataModel, xGroupInfo);
        // The x groups are found over this sorted view, so xConvergeIndex refers to positions in
        // xSortIndex order, not to rows.
        DataModel xGroupDataModel = RowOffsetDataModel.create(xDataModel, xSortIndex);
        xConvergeIndex = GroupUtils.getConvergeIndexByGroupSortedDataModel(xGroupDataModel, xGroupInfo);
        xGroupDataModel = new GroupDataModel(xGroupDataModel, xGroupInfo, xConvergeIndex);
        yTree = new CrossTreeCreator(yGroupDataModel, yCriteria).create();
        xTree = new CrossTreeCreator(xGroupDataModel, xCriteria).create();
    }

    private void splitDataModelWithoutSummary() {
        // With no rows or no columns, both sides use the whole model unsplit.
        if (bigDataModel.getRowSize() == 0 || bigDataModel.getColumnSize() == 0) {
            xDataModel = bigDataModel;
            yDataModel = bigDataModel;
            return;
        }
        int cSize = bigDataModel.getColumnSize();
        IntList xOffSet = new IntList();
        IntList yOffSet = new IntList();
        // Example with 2 y dimensions, 1 x dimension and 5 columns: y gets {0,1,3,4} and x gets
        // {2,3,4}. In each side model the dimensions start at column 0 and summaries follow, as
        // praseSimpleGroupInfo expects.
        for (int i = 0; i < cSize; i++) {
            if (i < yDimensionSize) {
                yOffSet.add(i);
            } else if (i < allDimensionSize) {
                xOffSet.add(i);
            } else {
                yOffSet.add(i);
                xOffSet.add(i);
            }
        }
        xDataModel = ColOffsetDataModel.create(bigDataModel, xOffSet.toArray());
        yDataModel = ColOffsetDataModel.create(bigDataModel, yOffSet.toArray());
    }

    private SimpleGroupInfo praseSimpleGroupInfo(HyperCriteria criteria) {
        // This relies on the side model's layout: dimension columns come first and summaries right
        // after. With 2 dimensions and 3 summaries, groupCol is {0,1} and summaryIndex is {2,3,4}.
        HyperCriteria prune = ProcedureHelper.prune(criteria);
        int groupSize = prune.getDimensions().size();
        int summarySize = prune.getSummaries().size();
        int[] groupCol = IntStream.range(0, groupSize).toArray();
        int[] summaryIndex = IntStream.range(groupSize, groupSize + summarySize).toArray();
        List<SummaryOperation> summaryOperations = HyperSummaryOperationFactory.INSTANCE.parsePostGroupSummary(prune);
        return new SimpleGroupInfo(groupCol, summaryIndex, summaryOperations.toArray(new SummaryOperation[0]));
    }
}
