/*
 * Turns a flat DataModel of dimension and measure columns into a cached cross table. create runs
 * fixed steps in order: it reads the dimension counts, reorders columns so y dimensions come
 * first, then x dimensions, then aggregated columns, and sorts rows by all dimensions. It then
 * splits out y and x dimension views and groups each into a tree, rejects grids that are too
 * large, and builds the CrossInfo and its summaries. Each step reads fields set by the earlier
 * ones, and memory is reported to the context between steps.
 */
package com.lorbenex.polars.cengine.crosstree.build;

import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;
import com.lorbenex.polars.cengine.NoneReferenceDataHolder;
import com.lorbenex.polars.cengine.ReferenceReleasableDataHolder;
import com.lorbenex.polars.cengine.model.cross.CrossInfo;
import com.lorbenex.polars.cengine.model.cross.CrossInfoCreator;
import com.lorbenex.polars.cengine.model.cross.CrossSummary;
import com.lorbenex.polars.cengine.model.cross.CrossSummaryCreator;
import com.lorbenex.polars.cengine.model.cross.CrossSummaryCreatorV2;
import com.lorbenex.polars.cengine.model.cross.CrossTab;
import com.lorbenex.polars.cengine.model.cross.CrossTabCacheImp;
import com.lorbenex.polars.cengine.model.cross.CrossTabImp;
import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.datamodel.group.GroupDataModel;
import com.lorbenex.polars.cengine.model.datamodel.ref.ColOffsetDataModel;
import com.lorbenex.polars.cengine.model.datamodel.ref.RowOffsetDataModel;
import com.lorbenex.polars.cengine.model.group.GroupInfo;
import com.lorbenex.polars.cengine.model.group.SimpleGroupInfo;
import com.lorbenex.polars.cengine.model.summary.SummaryOperation;
import com.lorbenex.polars.cengine.model.tree.dmtree.ArrayTree;
import com.lorbenex.polars.cengine.model.tree.dmtree.CrossTreeCreator;
import com.lorbenex.polars.cengine.model.utils.CommonUtils;
import com.lorbenex.polars.cengine.model.utils.GroupUtils;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ArrayListMultimap;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ListMultimap;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.tools.Pair;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.openjdk.jol.info.ClassLayout;

public class SimpleCrossTabCreator implements KnownSize {
    /**
     * Shallow object size measured with JOL, excluding referenced objects.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(SimpleCrossTabCreator.class).instanceSize();
    /**
     * Exclusive upper bound on the product of the y and x converge index lengths.
     */
    private static final int CROSS_TAB_MAX_SIZE = 100_000_000;
    private final Blocks2CrossConfig config;
    /**
     * Filled by buildXY. These are the grouping boundaries of the y view, whose rows are already
     * in y order.
     */
    private int[] yConvergeIndex;
    private int[] xConvergeIndex;
    /**
     * Row order that sorts the x view by its x columns. The y view needs no such order because
     * bigDataModel is sorted y first.
     */
    private int[] xSortIndex;
    private DataModel bigDataModel;
    private DataModel xDataModel;
    private DataModel yDataModel;
    private IntList xFieldIndexes;
    private IntList yFieldIndexes;
    /**
     * Aggregations keyed by their column position in the reordered bigDataModel, not in the source
     * model.
     */
    private List<Pair<Integer, AggregateSignature.Aggregation>> indexAggregations;
    private ListMultimap<Integer, Blocks2CrossConfig.SecondarySummary> secondaryAggregations;
    private int xDimensionSize;
    private int yDimensionSize;
    private int allDimensionSize;
    private ArrayTree xTree;
    private ArrayTree yTree;
    private CrossSummary[] crossSummaries;
    private CrossInfo crossInfo;

    /**
     * @param bigDataModel DataModel like fieldA fieldB fieldC summaryA summaryB
     * @param config       like `newBuilder().setXFieldsIndex([0,1]).setYFieldsIndex([2]).setIndexAggregationPairs([[3,SUM],[4,SUM]]).build()`
     */
    public SimpleCrossTabCreator(DataModel bigDataModel, Blocks2CrossConfig config) {
        this.bigDataModel = bigDataModel;
        this.config = config;
    }

    /**
     * create CrossTab with CrossInfo
     *
     * @param context
     * @param refsToRelase collects the holders that are released together with the result
     * @return com.lorbenex.polars.cengine.model.cross.CrossTab
     */
    public CrossTab create(Context context, ImmutableList.Builder<ReferenceReleasableDataHolder> refsToRelase) {
        splitConfig();
        reorderModel(context);
        buildXY(context);
        // Runs before CrossInfo and the summaries are built, so an oversized grid fails before
        // that work.
        checkMaxCrossSize();
        crossInfo = new CrossInfoCreator().create(bigDataModel, yConvergeIndex, xConvergeIndex, xSortIndex, yTree, xTree, context);
        proxySummary(new CrossSummaryCreatorV2(indexAggregations, secondaryAggregations), crossInfo, refsToRelase, context);
        context.handleMem(this);
        // crossSummaries is set by proxySummary, so summaries can be attached only after it runs.
        crossInfo.setSummaries(crossSummaries);
        CrossTab crossTab = CrossTabImp.create(crossInfo, yTree, xTree);
        return CrossTabCacheImp.create(crossTab, indexAggregations.size(), context);
    }

    private void splitConfig() {
        yFieldIndexes = config.getYFieldsIndex();
        xFieldIndexes = config.getXFieldsIndex();
        xDimensionSize = xFieldIndexes.size();
        yDimensionSize = yFieldIndexes.size();
        allDimensionSize = xDimensionSize + yDimensionSize;
    }

    /*
     行维度，列维度，内容列，从左到右，排列开
     */
    private void reorderModel(Context context) {
        List<Pair<Integer, AggregateSignature.Aggregation>> aggregationPairs = config.getIndexAggregationPairs();
        indexAggregations = new ArrayList<>();
        secondaryAggregations = createSecondAggregation(config);
        //重新排列一下聚合参数，先排列y维度再排x维度，将x,y维度的index记录下来
        IntList list = new IntArrayList();
        //记录y维度的index
        for (int i = 0; i < yFieldIndexes.size(); i++) {
            Preconditions.checkArgument(yFieldIndexes.getInt(i) < bigDataModel.getColumnSize());
            list.add(yFieldIndexes.getInt(i));
        }
        //记录x维度的index
        for (int i = 0; i < xFieldIndexes.size(); i++) {
            Preconditions.checkArgument(xFieldIndexes.getInt(i) < bigDataModel.getColumnSize());
            list.add(xFieldIndexes.getInt(i));
        }
        // The columns count as ordered when the dimension columns already sit at positions 0..n-1
        // in y-then-x order, for example y [0] and x [1, 2]. In that case the model is used as is
        // and the aggregation keys keep their source positions.
        boolean ordered = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.getInt(i) != i) {
                ordered = false;
            }
        }
        // Example from the constructor doc: y [2] and x [0, 1] give list [2, 0, 1]. The
        // aggregations (3,SUM) and (4,SUM) get positions 3 and 4, and the list grows to [2, 0, 1,
        // 3, 4], so the column view puts y, x and measures in that order.
        if (!ordered) {
            for (Pair<Integer, AggregateSignature.Aggregation> aggregationPair : aggregationPairs) {
                Preconditions.checkArgument(aggregationPair.getKey() < bigDataModel.getColumnSize());
                indexAggregations.add(Pair.create(list.size(), aggregationPair.getValue()));
                list.add(aggregationPair.getKey());
            }
            // 由x,y维度和聚合参数index构建参数dm
            bigDataModel = ColOffsetDataModel.create(bigDataModel, list.toIntArray());
            context.handleMem(this);
        } else {
            for (Pair<Integer, AggregateSignature.Aggregation> aggregationPair : aggregationPairs) {
                Preconditions.checkArgument(aggregationPair.getKey() < bigDataModel.getColumnSize());
            }
            indexAggregations = aggregationPairs;
        }


        // 利用x,y维度index对参数dm进行排序
        int[] rowOffSet = GroupUtils.getRowOffsetBySortAsc(bigDataModel, new SimpleGroupInfo(CommonUtils.toPrimitive(CommonUtils.initIndexArray(allDimensionSize)), new int[0], new SummaryOperation[0]), context);
        // The row offsets sort ascending on the first allDimensionSize columns, y dimensions
        // first, with no summary columns. buildXY relies on equal y values being contiguous in
        // this view.
        bigDataModel = RowOffsetDataModel.create(bigDataModel, rowOffSet);
        context.handleMem(this);
    }

    /**
     * Returns an empty multimap when no secondary list is configured. Otherwise, for each
     * aggregation position i, it collects in list order the secondary summaries keyed i; keys
     * outside 0..size-1 are never picked up. Example: [(1,A), (0,B), (1,C)] with two aggregations
     * gives 0 -> [B] and 1 -> [A, C].
     */
    private ListMultimap<Integer, Blocks2CrossConfig.SecondarySummary> createSecondAggregation(Blocks2CrossConfig config) {
        ArrayListMultimap<Integer, Blocks2CrossConfig.SecondarySummary> result = ArrayListMultimap.create();
        if (config.getSecondaryIndexAggregationPairs() == null) {
            return result;
        }
        for (int i = 0; i < config.getIndexAggregationPairs().size(); i++) {
            result.putAll(i, getSecondaryAggregation(i, config.getSecondaryIndexAggregationPairs()));
        }
        return result;
    }

    private static List<Blocks2CrossConfig.SecondarySummary> getSecondaryAggregation(int index, List<Pair<Integer, Blocks2CrossConfig.SecondarySummary>> aggregations) {
        return aggregations.stream().filter(pair -> pair.getKey() == index).map(Pair::getValue).collect(Collectors.toList());
    }

    /**
     * Builds the y and x dimension trees. The y view inherits bigDataModel's sort, so its
     * boundaries come straight from it. Within that order the x values are unsorted, so the x view
     * is sorted first and the order is kept in xSortIndex. Group columns are local positions
     * 0..size-1 in each view, while the trees receive the source field indexes from the config.
     */
    private void buildXY(Context context) {
        splitDataModelWithoutSummary();
        int[] yGroupCols = CommonUtils.initPrimitiveIndexArray(yDimensionSize);
        int[] xGroupCols = CommonUtils.initPrimitiveIndexArray(xDimensionSize);
        GroupInfo yGroupInfo = new SimpleGroupInfo(yGroupCols, new int[0], new SummaryOperation[0]);
        GroupInfo xGroupInfo = new SimpleGroupInfo(xGroupCols, new int[0], new SummaryOperation[0]);
        yConvergeIndex = GroupUtils.getConvergeIndexByGroupSortedDataModel(yDataModel, yGroupInfo, context);
        DataModel yGroupDataModel = new GroupDataModel(yDataModel, yGroupInfo, yConvergeIndex);

        xSortIndex = GroupUtils.getRowOffsetBySortAsc(xDataModel, xGroupInfo, context);
        DataModel xGroupDataModel = RowOffsetDataModel.create(xDataModel, xSortIndex);

        xConvergeIndex = GroupUtils.getConvergeIndexByGroupSortedDataModel(xGroupDataModel, xGroupInfo, context);
        xGroupDataModel = new GroupDataModel(xGroupDataModel, xGroupInfo, xConvergeIndex);
        yTree = new CrossTreeCreator(yGroupDataModel, yFieldIndexes).create();
        xTree = new CrossTreeCreator(xGroupDataModel, xFieldIndexes).create();
        context.handleMem(this);
    }

    /**
     * Splits the reordered model by column position. The first yDimensionSize columns form the y
     * view, the next xDimensionSize columns form the x view, and aggregation columns are left out.
     * Example: y size 1, x size 2 and five columns give y [0] and x [1, 2]. A model with no rows
     * or no columns is reused for both views as is.
     */
    private void splitDataModelWithoutSummary() {
        if (bigDataModel.getRowSize() == 0 || bigDataModel.getColumnSize() == 0) {
            xDataModel = bigDataModel;
            yDataModel = bigDataModel;
            return;
        }

        int cSize = bigDataModel.getColumnSize();
        IntList xOffSet = new IntArrayList();
        IntList yOffSet = new IntArrayList();
        for (int index = 0; index < cSize; index++) {
            if (index < yDimensionSize) {
                yOffSet.add(index);
            } else if (index < allDimensionSize) {
                xOffSet.add(index);
            }
        }

        xDataModel = ColOffsetDataModel.create(bigDataModel, xOffSet.toIntArray());
        yDataModel = ColOffsetDataModel.create(bigDataModel, yOffSet.toIntArray());
    }

    /**
     * The lengths are widened to long before multiplying, so the product cannot overflow int. For
     * example, 20,000 × 5,000 = 100,000,000 reaches the limit and throws. A missing index counts
     * as 0.
     */
    private void checkMaxCrossSize() {
        long height = yConvergeIndex == null ? 0 : yConvergeIndex.length;
        long length = xConvergeIndex == null ? 0 : xConvergeIndex.length;
        if (height * length >= CROSS_TAB_MAX_SIZE) {
            throw new IllegalStateException(CROSS_TAB_MAX_SIZE + ":CrossTab is too large, row : " + height + " col : " + length);
        }
    }

    /**
     * Creates the summaries from crossInfo, then lets each tree produce its proxied y and x
     * summaries. Every proxy is wrapped in a holder added to refsToRelase, so it is released
     * together with the result.
     */
    private void proxySummary(CrossSummaryCreator creator, CrossInfo crossInfo, ImmutableList.Builder<ReferenceReleasableDataHolder> refsToRelase, Context context) {
        crossSummaries = creator.create(crossInfo);
        Arrays.stream(yTree.proxyYSummary(crossSummaries, context)).forEach(summary -> refsToRelase.add(new NoneReferenceDataHolder<>(summary, context)));
        Arrays.stream(xTree.proxyXSummary(crossSummaries, context)).forEach(summary -> refsToRelase.add(new NoneReferenceDataHolder<>(summary, context)));
    }

    /**
     * Example: with bigDataModel at 1,000 bytes and xDataModel at 1,200, the x view adds 200.
     * Models, trees and crossInfo that are still null, as before create finishes, add 0.
     */
    @Override
    public long getRetainedSize() {
        // the derived models and trees share bigDataModel, so its size is counted only once
        long bigDataModelRetainedSize = bigDataModel.getRetainedSize();
        return INSTANCE_SIZE + bigDataModelRetainedSize
                + (xDataModel == null ? 0 : (xDataModel.getRetainedSize() - bigDataModelRetainedSize))
                + (yDataModel == null ? 0 : (yDataModel.getRetainedSize() - bigDataModelRetainedSize))
                + (xTree == null ? 0 : (xTree.getRetainedSize() - bigDataModelRetainedSize))
                + (yTree == null ? 0 : (yTree.getRetainedSize() - bigDataModelRetainedSize))
                + (crossInfo == null ? 0 : crossInfo.getRetainedSize())
                + SizeUtils.getRetainedSize(xConvergeIndex)
                + SizeUtils.getRetainedSize(yConvergeIndex)
                + SizeUtils.getRetainedSize(xSortIndex);
    }
}
