/*
 * Static factory for ETL operators: each method wraps its arguments in one concrete operator and
 * returns it typed as ETLOperator. Add-column builders first create a column info object that
 * describes the new column, then pass it with the new column's name and type to
 * ETLAddColumnOperator. Join and union builders first pack their column mappings into a join info
 * or union meta object. The varargs filter is the only method that builds a new collection here;
 * the rest hand their arguments straight to constructors.
 */
package com.solberix.api.operator;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.operator.addcolumn.ColumnInfo;
import com.solberix.api.operator.common.TimeDiffType;
import com.solberix.api.operator.common.TimeGroup;
import com.solberix.api.operator.common.TimeInterval;
import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.impl.operator.ETLAddColumnOperator;
import com.solberix.impl.operator.ETLCircleOperator;
import com.solberix.impl.operator.ETLDeduplicateOperator;
import com.solberix.impl.operator.ETLFieldSettingOperator;
import com.solberix.impl.operator.ETLFieldTransTypeOperator;
import com.solberix.impl.operator.ETLFilterOperator;
import com.solberix.impl.operator.ETLGroupOperator;
import com.solberix.impl.operator.ETLJoinOperator;
import com.solberix.impl.operator.ETLOrderOperator;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.impl.operator.ETLUnionOperator;
import com.solberix.impl.operator.addcolumn.AddConditionTagColumnInfo;
import com.solberix.impl.operator.addcolumn.AddCustomGroupColumnInfo;
import com.solberix.impl.operator.addcolumn.AddNewTimeDiffColumnInfo;
import com.solberix.impl.operator.addcolumn.CumulativeInAllColumnInfo;
import com.solberix.impl.operator.addcolumn.CumulativeInGroupColumnInfo;
import com.solberix.impl.operator.addcolumn.CurrentTimeDiffColumnInfo;
import com.solberix.impl.operator.addcolumn.ExpressionColumnInfo;
import com.solberix.impl.operator.addcolumn.RankInAllColumnInfo;
import com.solberix.impl.operator.addcolumn.RankInGroupColumnInfo;
import com.solberix.impl.operator.addcolumn.SumInAllColumnInfo;
import com.solberix.impl.operator.addcolumn.SumInGroupColumnInfo;
import com.solberix.impl.operator.addcolumn.TimeColumnInfo;
import com.solberix.impl.operator.circle.CircleInfo;
import com.solberix.impl.operator.fieldsetting.SettingField;
import com.solberix.impl.operator.group.GroupColumnBean;
import com.solberix.impl.operator.group.SummaryBean;
import com.solberix.impl.operator.join.JoinColumnInfo;
import com.solberix.impl.operator.join.MultiJoinInfo;
import com.solberix.impl.operator.union.UnionEtlMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ETLOperators {

    public static ETLOperator order(String operatorName, Order... orders) {
        // Passes the orders on as the varargs array itself. A call with no orders gives an
        // operator with an empty array.
        return new ETLOrderOperator(operatorName, orders);
    }

    public static ETLOperator group(String operatorName, List<SummaryBean> summaryBeans, List<Group> groups, List<GroupColumnBean> groupColumnBeans) {
        // Uses the four-argument ETLGroupOperator constructor, which takes no limit.
        return new ETLGroupOperator(operatorName, summaryBeans, groups, groupColumnBeans);
    }

    public static ETLOperator groupWithResultLimit(String operatorName, List<SummaryBean> summaryBeans, List<Group> groups, List<GroupColumnBean> groupColumnBeans, int limit) {
        // Same as group, but also passes limit to the five-argument constructor.
        return new ETLGroupOperator(operatorName, summaryBeans, groups, groupColumnBeans, limit);
    }

    public static ETLOperator select(String operatorName, BaseCriteria condition) {
        return new ETLSelectTableOperator(operatorName, condition);
    }

    public static ETLOperator fieldSetting(String operatorName, SettingField... field) {
        // The setting fields are passed on as the varargs array.
        return new ETLFieldSettingOperator(operatorName, field);
    }

    public static ETLOperator fieldsTypeTrans(String operatorName, List<Type> originType, List<Type> resultType) {
        return new ETLFieldTransTypeOperator(operatorName, originType, resultType);
    }

    public static ETLOperator filter(String operatorName, Condition... conditions) {
        // Copies the varargs conditions into a new ArrayList and then builds the operator the same
        // way as the list overload. Zero conditions give an empty list.
        List<Condition> conditionList = new ArrayList<Condition>();
        Collections.addAll(conditionList, conditions);
        return new ETLFilterOperator(operatorName, conditionList);
    }

    public static ETLOperator filter(String operatorName, List<Condition> conditions) {
        return new ETLFilterOperator(operatorName, conditions);
    }

    public static ETLOperator circle(String operatorName, CircleInfo circleInfo) {
        return new ETLCircleOperator(operatorName, circleInfo);
    }

    @Deprecated
    public static ETLOperator join(String operatorName, BaseCriteria rightCriteria, String leftTable,
                                   String[] leftColum, String rightTable, String[] rightName,
                                   JoinType joinType, JoinColumnInfo[] totalColums) {
        // Older single-table form. The left and right table names and column arrays, the join type
        // and the output columns are packed into one MultiJoinInfo, and the right side is given as
        // criteria rather than as an operator list.
        MultiJoinInfo joinInfo = new MultiJoinInfo(leftTable, leftColum, rightTable, rightName, joinType, totalColums);
        return new ETLJoinOperator(operatorName, rightCriteria, joinInfo);
    }

    public static ETLOperator join(String name, List<ETLOperator> rightEtlOperationList, MultiJoinInfo multiJoinInfo) {
        // The right side is a list of ETL operators, and the join layout arrives already built.
        return new ETLJoinOperator(name, rightEtlOperationList, multiJoinInfo);
    }

    public static ETLOperator union(String operatorName, List<BaseCriteria> rightCriteria, String[] totalColumns, String[] leftColumns, String[][] rightColumns, Type[] totalTypes) {
        // Packs the output columns and types with the left and right column mappings. Note that
        // the meta constructor takes totalTypes second, which differs from this method's parameter
        // order.
        UnionEtlMeta unionInfo = new UnionEtlMeta(totalColumns, totalTypes, leftColumns, rightColumns);
        return new ETLUnionOperator(operatorName, rightCriteria, unionInfo);
    }

    public static ETLOperator union(String operatorName, List<BaseCriteria> rightCriteria, String[] totalColumns,
                                    String[] leftColumns, String[][] rightColumns,
                                    Type[] totalTypes, boolean isTagged, Double[] tagValues) {
        // Packs the meta the same way as the basic union, then sets the tagged flag and tag values
        // on it before building the operator.
        UnionEtlMeta unionInfo = new UnionEtlMeta(totalColumns, totalTypes, leftColumns, rightColumns);
        unionInfo.setTagged(isTagged);
        unionInfo.setTagValues(tagValues);
        return new ETLUnionOperator(operatorName, rightCriteria, unionInfo);
    }

    public static ETLOperator union(String operatorName, List<BaseCriteria> rightCriteria, UnionEtlMeta unionInfo) {
        // Accepts a prebuilt UnionEtlMeta instead of packing one here.
        return new ETLUnionOperator(operatorName, rightCriteria, unionInfo);
    }

    public static ETLOperator union(String operatorName, List<BaseCriteria> rightCriteria, List<ETLSelectTableOperator> rightSelectList, UnionEtlMeta unionInfo) {
        // Also passes a list of select operators for the right side, alongside the right criteria.
        return new ETLUnionOperator(operatorName, rightCriteria, rightSelectList, unionInfo);
    }

    public static ETLOperator addExpression(String operatorName, String addColName, Type type, String formula, Map<String, String> keyMap) {
        // Each add-column builder follows the same pattern: build the info, then wrap it with the
        // operator name, the new column name and its type. Here the info holds the formula and its
        // key map.
        ColumnInfo columnInfo = new ExpressionColumnInfo(formula, keyMap);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }

    public static ETLOperator addCurrentTimeDiff(String operatorName, String addColName, Type type, String timeField, TimeInterval interval) {
        // The info pairs the time field with an interval.
        ColumnInfo columnInfo = new CurrentTimeDiffColumnInfo(timeField, interval);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }

    public static ETLOperator addTimeDiff(String operatorName, String addColName, Type type, String beginField, String endField, TimeDiffType timeDiffType, TimeInterval interval) {
        // The begin field, end field, diff type and interval go into the info in the same order as
        // the parameters.
        AddNewTimeDiffColumnInfo columnInfo = new AddNewTimeDiffColumnInfo(beginField, endField, timeDiffType, interval);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }

    public static ETLOperator addTime(String operatorName, String addColName, Type type, String timeField, TimeGroup timeGroup) {
        // The info pairs the time field with a time grouping.
        TimeColumnInfo timeColumnInfo = new TimeColumnInfo(timeField, timeGroup);
        return new ETLAddColumnOperator(operatorName, addColName, type, timeColumnInfo);
    }

    public static ETLOperator addCustomGroup(String operatorName, String addColName, Type type, String fieldName, CustomGroupColumn customGroupColumn) {
        // Wraps the source field together with its custom grouping.
        AddCustomGroupColumnInfo customGroupColumnInfo = new AddCustomGroupColumnInfo(fieldName, customGroupColumn);
        return new ETLAddColumnOperator(operatorName, addColName, type, customGroupColumnInfo);
    }


    public static ETLOperator addSumInAll(String operatorName, String addColName, Type type, String fieldName, BasicAggregateFunction function) {
        // The info takes the field and the aggregate function in parameter order.
        SumInAllColumnInfo columnInfo = new SumInAllColumnInfo(fieldName, function);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }

    public static ETLOperator addSumInGroup(String operatorName, String addColName, Type type, String fieldName, BasicAggregateFunction function, List<String> groupFields) {
        // The info constructor takes groupFields before function, which reverses this method's
        // parameter order. Keep that swap when editing.
        SumInGroupColumnInfo columnInfo = new SumInGroupColumnInfo(fieldName, groupFields, function);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }


    public static ETLOperator addRankInAll(String operatorName, String addColName, Type type, String fieldName, OrderType orderType) {
        // The info takes the field and the order type in parameter order.
        RankInAllColumnInfo columnInfo = new RankInAllColumnInfo(fieldName, orderType);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }

    public static ETLOperator addRankInGroup(String operatorName, String addColName, Type type, String fieldName, OrderType orderType, List<String> groupFields) {
        // As with the group sum, groupFields comes before orderType in the info constructor.
        RankInGroupColumnInfo columnInfo = new RankInGroupColumnInfo(fieldName, groupFields, orderType);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }

    public static ETLOperator addCumulativeInAll(String operatorName, String addColName, Type type, String fieldName) {
        // Without sorts, the info is built from the field alone.
        CumulativeInAllColumnInfo columnInfo = new CumulativeInAllColumnInfo(fieldName);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }

    public static ETLOperator addCumulativeInAll(String operatorName, String addColName, Type type, String fieldName, List<Pair<String, Integer>> sorts) {
        // With sorts, the list of name and integer pairs comes first in the info constructor,
        // ahead of the field.
        CumulativeInAllColumnInfo columnInfo = new CumulativeInAllColumnInfo(sorts, fieldName);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }

    public static ETLOperator addCumulativeInGroup(String operatorName, String addColName, Type type, String fieldName,
                                                   List<String> groupFields) {
        CumulativeInGroupColumnInfo columnInfo = new CumulativeInGroupColumnInfo(fieldName, groupFields);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }

    public static ETLOperator addCumulativeInGroup(String operatorName, String addColName, Type type, String fieldName,
                                                   List<String> groupFields, List<Pair<String, Integer>> sorts) {
        // Sorts come first, then the field and the group fields, matching the sorted in-all form.
        CumulativeInGroupColumnInfo columnInfo = new CumulativeInGroupColumnInfo(sorts, fieldName, groupFields);
        return new ETLAddColumnOperator(operatorName, addColName, type, columnInfo);
    }

    public static ETLOperator addConditionTag(String operatorName, String addColName, Type type, AddConditionTagColumnInfo conditionTagColumnInfo) {
        // Takes a prebuilt condition tag info, so unlike the other add-column builders nothing is
        // constructed here.
        return new ETLAddColumnOperator(operatorName, addColName, type, conditionTagColumnInfo);
    }

    public static ETLOperator deduplicate(String operatorName, List<String> partitionFieldNames) {
        // Partitions by the listed field names, with no order given.
        return new ETLDeduplicateOperator(operatorName, partitionFieldNames);
    }

    public static ETLOperator deduplicateWithOrder(String operatorName, List<String> partitionFieldNames, Order[] orders) {
        // Same partitioning as deduplicate, plus an order array passed to the three-argument
        // constructor.
        return new ETLDeduplicateOperator(operatorName, partitionFieldNames, orders);
    }
}
