/*
 * Builds a cross tab from a flat data model whose first columns are the y dimensions, then the x
 * dimensions, then summaries. It splits out the y and x dimension columns, groups them into
 * converge indexes and merged-cell trees, and rejects oversized results. It then wraps each target
 * in a SpreadCrossSummary over a shared CrossInfo and proxies the summaries into both trees. An
 * optional sort runs last, and the result is returned through a cache wrapper. The converge
 * indexes, sort index and trees are fields filled by buildXY and read by the later steps, so
 * create must run its steps in order.
 */
package com.solberix.adapt.route.model.cross;

import com.solberix.adapt.route.model.SpreadTreeCreator;
import com.solberix.api.datamodel.operation.group.GroupInfo;
import com.solberix.api.datamodel.operation.group.GroupUtils;
import com.solberix.api.datamodel.operation.summary.SummaryOperation;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.base.list.IntList;
import com.solberix.exception.OutOfMaxSizeException;
import com.solberix.impl.datamodel.ColOffsetDataModel;
import com.solberix.impl.datamodel.GroupDataModel;
import com.solberix.impl.datamodel.RowOffsetDataModel;
import com.solberix.impl.datamodel.operation.group.SimpleGroupInfo;
import com.solberix.perform.PerformPoint;
import com.solberix.direct.impl.bi.model.cross.CrossTabCacheImp;
import com.solberix.direct.impl.bi.model.cross.CrossTabImp;
import com.solberix.spider.impl.bi.model.cross.ProxyXGistValues;
import com.solberix.spider.impl.bi.model.cross.ProxyYGistValues;
import com.solberix.direct.impl.bi.model.cross.summary.CrossInfo;
import com.solberix.direct.impl.hyper.procedure.make.cross.CrossInfoCreator;
import com.solberix.direct.impl.bi.model.cross.summary.CrossSummary;
import com.solberix.spider.impl.tree.model.array.ArrayTree;
import com.solberix.utils.CommonUtils;

import java.util.function.BiConsumer;
import java.util.stream.IntStream;

public class SpreadCrossTabCreator {
    /**
     * One hundred million cells; the underscore groups four digits at a time.
     */
    private static final int CROSS_TAB_MAX_SIZE = 1_0000_0000;

    private final DataModel bigDataModel;
    private final int xDimensionSize;
    private final int yDimensionSize;

    private final int allDimensionSize;
    private final int targetSize;
    /**
     * Outer index is the target; each slice is indexed [xColumn][yColumn] by SpreadCrossSummary.
     */
    private final int[][][] spreadIndex;

    private int[] yConvergeIndex;
    private int[] xConvergeIndex;
    private int[] xSortIndex;
    //合并单元格树
    private ArrayTree xTree;
    private ArrayTree yTree;

    private DataModel xDataModel;
    private DataModel yDataModel;

    private CrossSummary[] crossSummaries;

    public SpreadCrossTabCreator(DataModel bigDataModel, int xDimensionSize, int yDimensionSize, int[][][] spreadIndex) {

        this.bigDataModel = bigDataModel;
        this.xDimensionSize = xDimensionSize;
        this.yDimensionSize = yDimensionSize;
        this.allDimensionSize = xDimensionSize + yDimensionSize;
        this.targetSize = spreadIndex.length;
        this.spreadIndex = spreadIndex;
    }

    public CrossTab create() {
        return create(null);
    }

    @PerformPoint(stage = "CACHE_CALCULATOR")
    public CrossTab create(BiConsumer<DataModelTree, DataModelTree> sort) {
        // buildXY must run first because the size check and CrossInfo read the converge indexes
        // and trees it sets.
        buildXY();
        checkMaxCrossSize();
        CrossInfo crossInfo = new CrossInfoCreator().create(bigDataModel, yConvergeIndex, xConvergeIndex, xSortIndex, yTree, xTree);
        initSummary(crossInfo);
        proxySummary();
        sort(sort);
        crossInfo.setSummaries(crossSummaries);
        CrossTab crossTab = CrossTabImp.create(crossInfo, yTree, xTree);
        return CrossTabCacheImp.create(crossTab, targetSize);
    }


    /**
     * The y columns are grouped directly on the assumption that they are already sorted, while the
     * x columns are first sorted ascending through xSortIndex and then grouped on the sorted view.
     */
    private void buildXY() {

        splitDataModelWithoutSummary();

        // 得到Y聚合tree
        int[] yGroupCols = CommonUtils.initPrimitiveIndexArray(yDimensionSize);
        int[] xGroupCols = CommonUtils.initPrimitiveIndexArray(xDimensionSize);

        GroupInfo yGroupInfo = new SimpleGroupInfo(yGroupCols, new int[0], new SummaryOperation[0]);
        GroupInfo xGroupInfo = new SimpleGroupInfo(xGroupCols, new int[0], new SummaryOperation[0]);
        yConvergeIndex = GroupUtils.getConvergeIndexByGroupSortedDataModel(yDataModel, yGroupInfo);
        DataModel yGroupDataModel = new GroupDataModel(yDataModel, yGroupInfo, yConvergeIndex);

        xSortIndex = GroupUtils.getRowOffsetBySortAsc(xDataModel, xGroupInfo);
        DataModel xGroupDataModel = RowOffsetDataModel.create(xDataModel, xSortIndex);
        xConvergeIndex = GroupUtils.getConvergeIndexByGroupSortedDataModel(xGroupDataModel, xGroupInfo);
        xGroupDataModel = new GroupDataModel(xGroupDataModel, xGroupInfo, xConvergeIndex);

        yTree = new SpreadTreeCreator(yGroupDataModel, yDimensionSize, new int[0][]).create();
        xTree = new SpreadTreeCreator(xGroupDataModel, xDimensionSize, new int[0][]).create();
    }


    /**
     * 将数据模型拆分为横表和纵表
     */
    private void splitDataModelWithoutSummary() {

        // With no rows or columns, both views share the original model and no column split is
        // done.
        if (bigDataModel.getRowSize() == 0 || bigDataModel.getColumnSize() == 0) {
            xDataModel = bigDataModel;
            yDataModel = bigDataModel;
            return;
        }

        int cSize = bigDataModel.getColumnSize();
        //横向维度
        IntList xOffSet = new IntList();
        //纵向维度
        IntList yOffSet = new IntList();

        // Columns below yDimensionSize go to y, columns from there up to allDimensionSize go to x,
        // and later summary columns are left out of both views.
        for (int index = 0; index < cSize; index++) {
            if (index < yDimensionSize) {
                yOffSet.add(index);
            } else if (index < allDimensionSize) {
                xOffSet.add(index);
            }
        }

        xDataModel = ColOffsetDataModel.create(bigDataModel, xOffSet.toArray());
        yDataModel = ColOffsetDataModel.create(bigDataModel, yOffSet.toArray());
    }

    private void initSummary(CrossInfo info) {
        // Each target gets its own summary object over the shared CrossInfo, with only its own
        // slice of spreadIndex.
        crossSummaries = IntStream.range(0, targetSize).mapToObj(i -> new SpreadCrossSummary(info, spreadIndex[i])).toArray(CrossSummary[]::new);
    }

    private void proxySummary() {
        yTree.proxyYSummary(crossSummaries);
        xTree.proxyXSummary(crossSummaries);
    }

    /**
     * The gist values are installed only when a sort is given; the callback then receives the x
     * tree first and the y tree second.
     */
    private void sort(BiConsumer<DataModelTree, DataModelTree> sort) {
        if (sort != null) {
            yTree.proxyGistSummary(new ProxyYGistValues(bigDataModel, yConvergeIndex));
            xTree.proxyGistSummary(new ProxyXGistValues(bigDataModel, xConvergeIndex, xSortIndex));
            sort.accept(xTree, yTree);
        }
    }

    private void checkMaxCrossSize() {
        // A null index counts as zero; the long product avoids int overflow, so 20,000 rows by
        // 5,000 columns gives exactly 100,000,000 and throws.
        int height = yConvergeIndex == null ? 0 : yConvergeIndex.length;
        int length = xConvergeIndex == null ? 0 : xConvergeIndex.length;
        if ((long) height * length >= CROSS_TAB_MAX_SIZE) {
            throw new OutOfMaxSizeException(CROSS_TAB_MAX_SIZE + ":CrossTab is too large, row : " + height + " col : " + length, (long) CROSS_TAB_MAX_SIZE);
        }
    }
}
