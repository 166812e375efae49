/*
 * Turns query conditions into StreamFilter objects that test raw row arrays, finding each field by
 * its position in a list of column names. The top-level conditions are ANDed together, and nested
 * combined conditions keep their own AND or OR mode. Each leaf condition is dispatched through
 * three nested visitors. Only IN conditions on plain field projections are supported; any other
 * condition or projection kind throws UnsupportedOperationException, so callers may pass only
 * those.
 */
package com.solberix.adapt.polars.impl.write.filter;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.impl.criterion.condition.BetweenCondition;
import com.solberix.impl.criterion.condition.CombinedCondition;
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
import com.solberix.impl.criterion.projection.ConstantProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.CaseWhenProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.procedure.filter.utils.FilterValueTranslateUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于快速筛选符合条件的数据
 */
public class QuickFilterHelper {


    /**
     * ANDs the given conditions and drops any that yield null, so an empty list gives a filter
     * that matches every row. allFieldNames must list the columns in the same order as the row
     * arrays the filter will later receive, because the column indexes come from it.
     */
    public static CombineStreamFilter parseConditions(List<Condition> conditions, List<String> allFieldNames) {
        List<StreamFilter> filters = new ArrayList<>();
        for (Condition c : conditions) {
            StreamFilter filter = parseConditionByVisitor(c, allFieldNames);
            if (filter != null) {
                filters.add(filter);
            }
        }
        return new CombineStreamFilter(filters, false);
    }


    /**
     * Dispatch runs in three levels: combined or single condition, then field condition, then the
     * concrete field condition kind, each handled by its own visitor interface.
     */
    private static StreamFilter parseConditionByVisitor(Condition condition, List<String> allFieldNames) {
        return condition.accept(new ConditionVisitor<StreamFilter>() {
            @Override
            public StreamFilter visit(CombinedCondition condition) {

                // Recurses with this same visitor, so groups nested to any depth become nested
                // CombineStreamFilter objects. For example, (a IN x OR b IN y) becomes an OR
                // filter of two InStreamFilters inside the top-level AND.
                List<StreamFilter> filters = new ArrayList<>();
                for (Condition c : condition.getConditions()) {
                    filters.add(c.accept(this));
                }
                return new CombineStreamFilter(filters, condition.isOr());
            }

            @Override
            public StreamFilter visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<StreamFilter>() {
                    @Override
                    public StreamFilter visit(FieldCondition condition) {

                        return condition.accept(new FieldConditionVisitor<StreamFilter>() {
                            @Override
                            public StreamFilter visit(NullCondition condition) {
                                // Null checks and every other field condition kind below have no
                                // row-level implementation and fail with the condition's text.
                                throw new UnsupportedOperationException(condition.toString());
                            }

                            @Override
                            public StreamFilter visit(NotNullCondition condition) {
                                throw new UnsupportedOperationException(condition.toString());
                            }

                            @Override
                            public StreamFilter visit(InCondition condition) {
                                // The column position comes from the field's name; a name that is
                                // not in the list yields -1.
                                int index = visitColIndex(condition.getProjection(), allFieldNames);
                                // The condition's values and the projection's type go to
                                // FilterValueTranslateUtils.translate, and the result becomes the
                                // lookup set. Because InStreamFilter matches with equals, these
                                // values must have the same Java types as the row values.
                                Object[] values = FilterValueTranslateUtils.translate(condition.getValues(), condition.getProjection().getType());
                                return new InStreamFilter(values, index);
                            }

                            @Override
                            public StreamFilter visit(NotInCondition condition) {
                                throw new UnsupportedOperationException(condition.toString());
                            }

                            @Override
                            public StreamFilter visit(CompareCondition condition) {
                                throw new UnsupportedOperationException(condition.toString());
                            }

                            @Override
                            public StreamFilter visit(CompareAvgCondition condition) {
                                throw new UnsupportedOperationException(condition.toString());
                            }

                            @Override
                            public StreamFilter visit(BetweenCondition condition) {
                                throw new UnsupportedOperationException(condition.toString());
                            }

                            @Override
                            public StreamFilter visit(NotBetweenCondition condition) {
                                throw new UnsupportedOperationException(condition.toString());
                            }

                            @Override
                            public StreamFilter visit(TrueCondition condition) {
                                throw new UnsupportedOperationException(condition.toString());
                            }

                            @Override
                            public StreamFilter visit(FalseCondition condition) {
                                throw new UnsupportedOperationException(condition.toString());
                            }

                            @Override
                            public StreamFilter visit(TopBottomNCondition condition) {
                                throw new UnsupportedOperationException(condition.toString());
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Resolves a projection to a column position. Only a plain field reference is accepted;
     * aggregate, formula, function, constant and case-when projections all throw.
     */
    private static int visitColIndex(Projection projection, List<String> allFieldNames) {
        return projection.accept(new ProjectionVisitor<Integer>() {
            @Override
            public Integer visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
                throw new UnsupportedOperationException(aggregateBasicFunctionProjection.toString());
            }

            @Override
            public Integer visit(AggregateFormulaProjection aggregateFormulaProjection) {
                throw new UnsupportedOperationException(aggregateFormulaProjection.toString());
            }

            @Override
            public Integer visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
                throw new UnsupportedOperationException(disaggregateBasicFunctionProjection.toString());
            }

            @Override
            public Integer visit(DisaggregateFormulaProjection disaggregateFormulaProjection) {
                throw new UnsupportedOperationException(disaggregateFormulaProjection.toString());
            }

            @Override
            public Integer visit(FieldProjection fieldProjection) {
                return indexOfField(allFieldNames, fieldProjection.getName());
            }

            @Override
            public Integer visit(ConstantProjection constantProjection) {
                throw new UnsupportedOperationException(constantProjection.toString());
            }

            @Override
            public Integer visit(CaseWhenProjection projection) {
                throw new UnsupportedOperationException(projection.toString());
            }
        });
    }

    /**
     * Scans the list in order and returns the first position whose name equals fieldName by
     * CompareUtils.isEqual, so with duplicate names the earliest one wins. For example, the names
     * [id, city, city] with "city" give 1, and no match gives -1.
     */
    private static int indexOfField(List<String> allFields, String fieldName) {

        for (int i = 0; i < allFields.size(); i++) {
            if (CompareUtils.isEqual(allFields.get(i), fieldName)) {
                return i;
            }
        }
        return -1;
    }
}
