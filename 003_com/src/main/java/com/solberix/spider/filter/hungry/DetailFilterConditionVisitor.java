/*
 * Turns a single field condition into a GroupValueIndex of matching detail-row numbers by
 * dispatching on the condition's kind with an anonymous FieldConditionVisitor. Null tests scan
 * rows directly through the inherited forEachRow. In and Compare conditions go to type-aware
 * helper visitors built from the same column service and task context. Between and NotBetween are
 * rebuilt from two one-sided comparisons that re-enter this visitor, and the two results are
 * joined with and or or. NotIn takes the complement of the In result over the row count, while
 * average and top/bottom-N conditions are refused with UnsupportedOperationException.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CompareAvgCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.condition.FalseCondition;
import com.solberix.impl.criterion.condition.InCondition;
import com.solberix.impl.criterion.condition.NotBetweenCondition;
import com.solberix.impl.criterion.condition.NotInCondition;
import com.solberix.impl.criterion.condition.NotNullCondition;
import com.solberix.impl.criterion.condition.NullCondition;
import com.solberix.impl.criterion.condition.TopBottomNCondition;
import com.solberix.impl.criterion.condition.TrueCondition;
import com.solberix.spider.api.TaskContext;

/**
 * Uses colReadService, taskContext and forEachRow from InterruptedConditionVisitor; only single
 * field conditions are evaluated here, and each call builds a fresh inner visitor.
 */
class DetailFilterConditionVisitor extends InterruptedConditionVisitor implements SingleConditionVisitor<GroupValueIndex> {

    public DetailFilterConditionVisitor(ColReadService colReadService, TaskContext taskContext) {
        super(colReadService, taskContext);
    }

    @Override
    public GroupValueIndex visit(FieldCondition fieldCondition) {
        // The inner visitor captures the enclosing instance's colReadService and taskContext, so
        // every branch reads the same column.
        FieldConditionVisitor<GroupValueIndex> fieldConditionVisitor = new FieldConditionVisitor<GroupValueIndex>() {
            @Override
            public GroupValueIndex visit(NullCondition nullCondition) {
                GroupValueIndex gvi = GVIFactory.createEmpty();
                // Row numbers are added to an index that starts empty, so a column with no null
                // cells yields an empty index.
                forEachRow(row -> {
                    if (colReadService.isDetailValueNull(row)) {
                        gvi.add(row);
                    }
                });
                return gvi;
            }

            @Override
            public GroupValueIndex visit(NotNullCondition notNullCondition) {
                GroupValueIndex gvi = GVIFactory.createEmpty();
                forEachRow(row -> {
                    if (!colReadService.isDetailValueNull(row)) {
                        gvi.add(row);
                    }
                });
                return gvi;
            }

            @Override
            public GroupValueIndex visit(InCondition inCondition) {
                Type type = inCondition.getProjection().getType();
                // The projection's Type calls back the helper method for that type, so the listed
                // values are compared in the column's own kind.
                return type.accept(new FilterInConditionWithoutGroupVisitor(colReadService, taskContext, inCondition.getValues()));
            }

            @Override
            public GroupValueIndex visit(NotInCondition notInCondition) {
                Type type = notInCondition.getProjection().getType();
                // Evaluated exactly like visit(InCondition) above, so the two results are
                // complements of each other.
                GroupValueIndex inConditionGVI = type.accept(new FilterInConditionWithoutGroupVisitor(colReadService, taskContext, notInCondition.getValues()));
                // The row count bounds the complement: with 5 rows and an In match of {1, 3}, the
                // result is {0, 2, 4}.
                return inConditionGVI.not(colReadService.getRowCount());
            }

            @Override
            public GroupValueIndex visit(CompareCondition compareCondition) {
                // The condition picks the helper's method through acceptCompare, and the helper
                // receives the single comparison value.
                return compareCondition.acceptCompare(new FilterCompareConditionWithoutGroupVisitor(colReadService, taskContext, compareCondition.getValue()));
            }

            @Override
            public GroupValueIndex visit(CompareAvgCondition compareAvgCondition) {
                // Comparisons against an average are not evaluated at row level here; the
                // exception message carries the condition's text.
                throw new UnsupportedOperationException(compareAvgCondition.toString());
            }

            @Override
            public GroupValueIndex visit(BetweenCondition betweenCondition) {
                // Both bounds are inclusive: the ge and le restrictions on the same projection are
                // each evaluated by this visitor and intersected, so min 3 and max 7 keep values 3
                // through 7.
                GroupValueIndex geGVI = visit(BaseRestrictions.ge(betweenCondition.getProjection(), betweenCondition.getMinValue()));
                GroupValueIndex leGVI = visit(BaseRestrictions.le(betweenCondition.getProjection(), betweenCondition.getMaxValue()));
                return GVIFactory.and(geGVI, leGVI);
            }

            @Override
            public GroupValueIndex visit(NotBetweenCondition notBetweenCondition) {
                // Uses strict lt and gt with a union, so for min 3 and max 7 the values 2 and 8
                // pass while 3 and 7 do not, which makes it the row complement of Between.
                GroupValueIndex ltGVI = visit(BaseRestrictions.lt(notBetweenCondition.getProjection(), notBetweenCondition.getMinValue()));
                GroupValueIndex gtGVI = visit(BaseRestrictions.gt(notBetweenCondition.getProjection(), notBetweenCondition.getMaxValue()));
                return GVIFactory.or(ltGVI, gtGVI);
            }

            @Override
            public GroupValueIndex visit(TrueCondition trueCondition) {
                // Marks every row from 0 up to the row count.
                return GVIFactory.createFull(colReadService.getRowCount());
            }

            @Override
            public GroupValueIndex visit(FalseCondition falseCondition) {
                return GVIFactory.createEmpty();
            }

            @Override
            public GroupValueIndex visit(TopBottomNCondition topBottomNCondition) {
                // Top and bottom N selections are refused in the same way as averages.
                throw new UnsupportedOperationException(topBottomNCondition.toString());
            }
        };
        // The condition calls back whichever visit method matches its own class.
        return fieldCondition.accept(fieldConditionVisitor);
    }
}
