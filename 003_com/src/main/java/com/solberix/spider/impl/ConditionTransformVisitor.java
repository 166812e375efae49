/*
 * Each rewrite runs queryFunc on a criteria built from the entity and the conditions handed to the
 * constructor, reads one value back and replaces the condition with a comparison against that
 * value. Other condition kinds pass through unchanged from the base visitor, and each rewrite logs
 * its elapsed time.
 */
package com.solberix.spider.impl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.api.datamodel.operation.group.GroupUtils;
import com.solberix.api.model.DataModel;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.spider.utils.VisitorUtils;
import com.solberix.utils.ArrayUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.base.Preconditions;

import java.util.List;
import java.util.function.Function;

/**
 * 通过额外查询，将CompareAvgCondition和TopBottomNCondition转换为普通的比较条件
 * TopBottomNCondition：n不超过阈值时使用排序+limit查询，否则使用分组计数查询
 */
public class ConditionTransformVisitor extends BaseSelfConditionVisitor {

    /**
     * 10000 itself still takes the ordered-limit path, since the test below is n <= threshold.
     */
    private static final int TOP_BOTTOM_ALGORITHM_THRESHOLD = 10000;


    private Function<BaseCriteria, DataModel> queryFunc;
    private Entity entity;
    private List<Condition> conditions;

    ConditionTransformVisitor(Function<BaseCriteria, DataModel> queryFunc,
                              Entity entity, List<Condition> conditions) {
        this.queryFunc = queryFunc;
        this.entity = entity;
        this.conditions = conditions;
    }

    @Override
    public Condition visit(CompareAvgCondition condition) {
        long start = System.currentTimeMillis();
        Projection projection = condition.getProjection();
        // Only non-aggregate projections are accepted, which the cast below relies on; otherwise
        // checkArgument throws IllegalArgumentException.
        Preconditions.checkArgument(!VisitorUtils.isAggregate(projection));
        BaseCriteria queryAvg = ConditionTransformHelper.buildAvgQuery((DisaggregateProjection) projection, entity, conditions);
        // The original comparator is kept, so x > avg becomes x > 42.5 when the average query
        // yields 42.5.
        Object avg = query(queryAvg).getObject(0, 0);
        FineLoggerFactory.getLogger().info("transform CompareAvgCondition to CompareCondition, cost {}ms", System.currentTimeMillis() - start);
        return BaseRestrictions.compare(condition.getProjection(), condition.getComparator(), avg);
    }

    @Override
    public Condition visit(TopBottomNCondition condition) {
        long start = System.currentTimeMillis();
        // Top keeps values at or above the n-th value and bottom at or below it, so ties with the
        // n-th value are kept too.
        Comparator comparator = condition.isTop() ? Comparator.GREATER_OR_EQUALS : Comparator.LESS_OR_EQUALS;
        Object nLineValue;
        int n = (int) condition.getN();
        if (n <= getAlgorithmThreshold()) {
            OrderType orderType = condition.isTop() ? OrderType.DESC : OrderType.ASC;
            BaseCriteria orderLimitQuery = ConditionTransformHelper.buildOrderLimitQuery(condition.getProjection(), entity, orderType, conditions, n);
            DataModel dataModel = query(orderLimitQuery);
            // With fewer than n rows the last row is used: n = 10 with 7 rows reads row 6, and an
            // empty result gives null.
            nLineValue = dataModel.getRowSize() == 0 ? null : dataModel.getObject(Math.min(n, dataModel.getRowSize()) - 1, 0);
        } else {
            BaseCriteria groupCountQuery = ConditionTransformHelper.buildGroupCountQuery(condition.getProjection(), entity, conditions);
            DataModel dataModel = query(groupCountQuery);
            if (dataModel.getRowSize() == 0) {
                nLineValue = null;
            } else {
                // rowOffSet maps sorted positions to rows by the grouped value; indexSeq walks
                // those positions from the end for top and from the start for bottom.
                int[] rowOffSet = GroupUtils.getRowOffsetBySortAsc(dataModel, new int[]{0});
                int[] indexSeq = condition.isTop() ? ArrayUtils.createDecreaseValues(dataModel.getRowSize()) :
                        ArrayUtils.createIncreaseValues(dataModel.getRowSize());
                nLineValue = getNLineValueFromDataModel(indexSeq, dataModel, rowOffSet, n);
            }
        }
        // A null n-th value becomes an isTrue condition for top and an isNull condition for bottom
        // instead of a comparison.
        Condition transformCondition = NullUtils.isValueNull(nLineValue) ?
                (condition.isTop() ? BaseRestrictions.isTrue(condition.getProjection()) : BaseRestrictions.isNull(condition.getProjection())) :
                BaseRestrictions.compare(condition.getProjection(), comparator, nLineValue);
        Condition finalCondition = transformCondition.accept(new ExpandNullConditionVisitor());
        FineLoggerFactory.getLogger().info("transform TopBottomNCondition to CompareCondition, cost {}ms", System.currentTimeMillis() - start);
        return finalCondition;
    }

    /**
     * Adds group counts in indexSeq order until the total reaches n and returns that group's
     * value. For top 5 with counts 9:2, 8:2, 7:3 the totals are 2, 4, 7, so 7 is returned.
     */
    private Object getNLineValueFromDataModel(int[] indexSeq, DataModel dataModel, int[] rowOffSet, int n) {
        int count = 0, nLineRow = -1;
        for (int index : indexSeq) {
            count += dataModel.getInt(rowOffSet[index], 1);
            if (count >= n) {
                nLineRow = rowOffSet[index];
                break;
            }
        }
        // If all counts together stay below n, the last group visited is used.
        nLineRow = nLineRow == -1 ? rowOffSet[indexSeq[indexSeq.length - 1]] : nLineRow;
        return dataModel.getObject(nLineRow, 0);
    }

    private DataModel query(BaseCriteria baseCriteria) {
        return queryFunc.apply(baseCriteria);
    }

    private int getAlgorithmThreshold() {
        return TOP_BOTTOM_ALGORITHM_THRESHOLD;
    }
}
