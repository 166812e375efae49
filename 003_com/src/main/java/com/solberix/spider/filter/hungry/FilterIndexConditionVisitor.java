/*
 * Maps one field condition on a grouped column to an IndexContainer describing which group indexes
 * pass. Null tests and between bounds look values up through MatchAndIndexVisitor, in-lists go
 * through FilterInConditionVisitor, and plain comparisons are handed to
 * FilterIndexCompareConditionVisitor. Single-index results are reduced to EqualsContainer or
 * NotEqualsContainer and empty ones to constant containers, so later visitors avoid building
 * lists. Average and top/bottom comparisons are rejected with UnsupportedOperationException.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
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
import com.solberix.utils.CompareUtils;
import com.solberix.utils.MatchAndIndex;

public class FilterIndexConditionVisitor implements SingleConditionVisitor<IndexContainer> {
    private final ColReadService colReadService;
    /**
     * Read once at construction, so between containers use the group count the column had at that
     * moment.
     */
    private final int groupSize;

    public FilterIndexConditionVisitor(ColReadService colReadService) {
        this.colReadService = colReadService;
        groupSize = colReadService.groupSize();
    }

    @Override
    public IndexContainer visit(FieldCondition fieldCondition) {
        // An anonymous FieldConditionVisitor lets the per-type handlers share the column and the
        // search helper below.
        return fieldCondition.accept(new FieldConditionVisitor<IndexContainer>() {
            @Override
            public IndexContainer visit(NullCondition condition) {
                if (colReadService.getType() == Type.Bool) {
                    //布尔的没有null
                    return new FalseContainer();
                }
                // Null is searched like any other value; a match means one group holds the null
                // entries, and only that group passes.
                MatchAndIndex searchResult = search(null);
                if (searchResult.isMatch()) {
                    return new EqualsContainer(searchResult.getIndex());
                }
                return new FalseContainer();
            }

            @Override
            public IndexContainer visit(NotNullCondition condition) {
                if (colReadService.getType() == Type.Bool) {
                    //布尔的没有null, 所以一定大于null
                    return new TrueContainer();
                }
                // When null is one of the groups, only that group is excluded; otherwise every row
                // passes.
                MatchAndIndex searchResult = search(null);
                if (searchResult.isMatch()) {
                    return new NotEqualsContainer(searchResult.getIndex());
                }
                return new TrueContainer();
            }

            @Override
            public IndexContainer visit(InCondition condition) {
                // The type-specific visitor returns the group indexes found for the listed values.
                IntList indexList = colReadService.getType().accept(new FilterInConditionVisitor(colReadService, condition.getValues()));
                // Zero hits means nothing matches and one hit becomes an EqualsContainer, so only
                // lists of two or more stay as InContainer.
                if (indexList.size() == 0) {
                    return new FalseContainer();
                } else if (indexList.size() == 1) {
                    return new EqualsContainer(indexList.get(0));
                }
                return new InContainer(indexList);
            }

            @Override
            public IndexContainer visit(NotInCondition condition) {
                // Mirror of the In case: no hits lets every row pass, and one hit excludes a
                // single group.
                IntList indexList = colReadService.getType().accept(new FilterInConditionVisitor(colReadService, condition.getValues()));
                if (indexList.size() == 0) {
                    return new TrueContainer();
                } else if (indexList.size() == 1) {
                    return new NotEqualsContainer(indexList.get(0));
                }
                return new NotInContainer(indexList);
            }

            @Override
            public IndexContainer visit(CompareCondition condition) {
                // Dispatches on the comparison operator to the matching visit method of a new
                // compare visitor.
                return condition.acceptCompare(new FilterIndexCompareConditionVisitor(colReadService, condition));
            }

            @Override
            public IndexContainer visit(CompareAvgCondition condition) {
                // Average-based comparisons are rejected, with the condition text as the message.
                throw new UnsupportedOperationException(condition.toString());
            }

            @Override
            public IndexContainer visit(BetweenCondition condition) {
                // Throws IllegalStateException, carrying the condition text, when the minimum
                // compares greater than the maximum.
                checkBetween(condition.getMinValue(), condition.getMaxValue(), condition.toString());
                //找到大于或等于最小值的第一个值index
                MatchAndIndex minResult = search(condition.getMinValue());
                //找到小于或等于最大值的第一个值index
                MatchAndIndex maxResult = search(condition.getMaxValue());
                // A matched min starts the range at that group; otherwise its index is the group
                // before the value, so the range begins one later. The max index is used as is in
                // both cases, e.g. min unmatched at 1 and max at 4 give BetweenContainer(2, 4,
                // groupSize).
                int left = minResult.getIndex();
                int right = maxResult.getIndex();
                if (minResult.isMatch()) {
                    return new BetweenContainer(left, right, groupSize);
                }
                return new BetweenContainer(left + 1, right, groupSize);
            }

            @Override
            public IndexContainer visit(NotBetweenCondition condition) {
                checkBetween(condition.getMinValue(), condition.getMaxValue(), condition.toString());
                //找到大于或等于最小值的第一个值index
                MatchAndIndex minResult = search(condition.getMinValue());
                //找到小于或等于最大值的第一个值index
                MatchAndIndex maxResult = search(condition.getMaxValue());
                // Same bounds as the between case, wrapped so that the range is excluded instead
                // of kept.
                int left = minResult.getIndex();
                int right = maxResult.getIndex();
                if (minResult.isMatch()) {
                    return new NotBetweenContainer(left, right, groupSize);
                }
                return new NotBetweenContainer(left + 1, right, groupSize);
            }

            // Ordering is decided by CompareUtils.compare on the raw bound values, before any
            // conversion to the column type.
            private void checkBetween(Object minValue, Object maxValue, String message) {
                if (CompareUtils.compare(minValue,maxValue) > 0) {
                    throw new IllegalStateException(message);
                }
            }

            @Override
            public IndexContainer visit(TrueCondition trueCondition) {
                return new TrueContainer();
            }

            @Override
            public IndexContainer visit(FalseCondition falseCondition) {
                return new FalseContainer();
            }

            @Override
            public IndexContainer visit(TopBottomNCondition condition) {
                // Top/bottom N conditions are rejected, with their text as the message.
                throw new UnsupportedOperationException(condition.toString());
            }

            // Same type-dispatched lookup as in FilterIndexCompareConditionVisitor, converting the
            // value to the column type first.
            private MatchAndIndex search(Object value) {
                Type type = colReadService.getType();
                return type.accept(new MatchAndIndexVisitor(colReadService, value));
            }
        });
    }

}
