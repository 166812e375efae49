/*
 * Builds a row index for a filter that compares one column's per-row detail values with a single
 * operand. Equals, greater-or-equal and less-or-equal are answered by a type-specific search
 * through searchTarget. Not-equals, greater and less are the complements of those three over the
 * column's row count. The prefix, suffix and substring tests scan every row with forEachRow and
 * collect matching row numbers into an IntList. createGVI then turns that list into the final
 * index.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.criterion.condition.CompareVisitor;
import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.list.IntList;
import com.solberix.constant.Type;
import com.solberix.spider.api.TaskContext;
import com.solberix.utils.CastUtils;
import com.solberix.utils.StringUtils;

@SuppressWarnings("unchecked")
class FilterCompareConditionWithoutGroupVisitor extends InterruptedConditionVisitor implements CompareVisitor<GroupValueIndex> {

    /**
     * The single comparison operand, shared by every visit method; it may be null, and the prefix
     * and suffix methods handle a null operand separately.
     */
    private final Object value;

    FilterCompareConditionWithoutGroupVisitor(ColReadService colReadService, TaskContext taskContext,
                                              Object value) {
        super(colReadService, taskContext);
        this.value = value;
    }

    @Override
    public GroupValueIndex visitEquals() {
        IntList intList = searchTarget(CompareType.Equals);
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitNotEquals() {
        GroupValueIndex eqGVI = visitEquals();
        // Complement over all rows: the rows that are not equal to the value are exactly the rows
        // missing from the equals result.
        return eqGVI.not(colReadService.getRowCount());
    }

    @Override
    public GroupValueIndex visitGreater() {
        // Greater is derived as the complement of less-or-equal, so only the two inclusive
        // searches need a type-specific implementation.
        GroupValueIndex lessOrEqGVI = visitLessOrEqual();
        return lessOrEqGVI.not(colReadService.getRowCount());
    }

    @Override
    public GroupValueIndex visitGreaterOrEqual() {
        IntList intList = searchTarget(CompareType.greaterOrEq);
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitLess() {
        // Less is likewise the complement of greater-or-equal, which costs one search plus one
        // complement.
        GroupValueIndex greaterOrEqGVI = visitGreaterOrEqual();
        return greaterOrEqGVI.not(colReadService.getRowCount());
    }

    @Override
    public GroupValueIndex visitLessOrEqual() {
        IntList intList = searchTarget(CompareType.lessOrEq);
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitBeginWith() {
        if (value == null) {
            // A null prefix matches every row, so the full index is returned without scanning.
            return valueIsNull();
        }
        String beginWithValue = CastUtils.toString(value);
        IntList intList = new IntList();
        forEachRow(row -> {
            if (StringUtils.startsWith(CastUtils.toString(colReadService.getDetailValue(row)), beginWithValue)) {
                intList.add(row);
            }
        });
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitEndWith() {
        if (value == null) {
            return valueIsNull();
        }
        String endWithValue = CastUtils.toString(value);
        IntList intList = new IntList();
        forEachRow(row -> {
            if (StringUtils.endsWith(CastUtils.toString(colReadService.getDetailValue(row)), endWithValue)) {
                intList.add(row);
            }
        });
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitContains() {
        String targetValue = CastUtils.toString(value);
        IntList intList = new IntList();
        forEachRow(row -> {
            // Unlike the prefix and suffix tests, this test formats the row value with the column
            // type before checking for the substring.
            if (StringUtils.contains(CastUtils.toString(colReadService.getDetailValue(row), colReadService.getType()), targetValue)) {
                intList.add(row);
            }
        });
        return createGVI(intList);
    }

    @Override
    public GroupValueIndex visitNotBeginWith() {
        if (value == null) {
            // A null value returns the full index directly rather than complementing the full
            // index from visitBeginWith.
            return valueIsNull();
        }
        GroupValueIndex beginWithGVI = visitBeginWith();
        return beginWithGVI.not(colReadService.getRowCount());
    }

    @Override
    public GroupValueIndex visitNotEndWith() {
        if (value == null) {
            return valueIsNull();
        }
        GroupValueIndex endWithGVI = visitEndWith();
        return endWithGVI.not(colReadService.getRowCount());
    }

    @Override
    public GroupValueIndex visitNotContains() {
        GroupValueIndex containsGVI = visitContains();
        return containsGVI.not(colReadService.getRowCount());
    }

    private IntList searchTarget(CompareType compareType) {
        Type type = colReadService.getType();
        // Dispatches on the column type so DetailTypeVisitor can read rows with the matching typed
        // accessor; it receives both the operand and the comparison kind.
        return type.accept(new DetailTypeVisitor(colReadService, taskContext, value, compareType));
    }

    private GroupValueIndex createGVI(IntList intList) {
        // When every row matches, the result is a full index instead of a list of every row; for
        // example, 500 matches in a 500-row column.
        if (intList.size() == colReadService.getRowCount()) {
            return GVIFactory.createFull(colReadService.getRowCount());
        }
        return GVIFactory.create(intList);
    }

    private GroupValueIndex valueIsNull() {
        return GVIFactory.createFull(colReadService.getRowCount());
    }

}
