/*
 * Rewrites a condition tree so that average and top/bottom-N comparisons become plain value
 * comparisons that need no subquery. AND/OR nodes are walked recursively. Every other field
 * condition is returned as it is, except CompareAvgCondition and TopBottomNCondition. For those
 * two, the visitor builds a relation over scanTable and narrows it by the stored condition. It
 * then runs that relation through DataQuery with the table space and exec context of the
 * ParserContext, and turns the returned value into a compare, isTrue or isNull restriction. Each
 * such condition costs one query at visit time.
 */
package com.solberix.adapt.parser.impl.converter.where.helper;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.expresion.AggregateCall;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.RowExpressionInputReference;
import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.parser.impl.ETLFilterParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.utils.ProjectionNameUtils;
import com.solberix.adapt.query.DataQuery;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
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
import com.solberix.impl.operator.ETLFilterOperator;
import com.solberix.spider.impl.ExpandNullConditionVisitor;
import com.solberix.spider.utils.VisitorUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.third.guava.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class TransferConditionVisitor implements ConditionVisitor<Condition> {


    private final RelationNode scanTable;
    private final ParserContext parserContext;
    /**
     * Filter applied to scanTable before each average or top/bottom-N subquery, so those values
     * come only from rows that pass it. When it is null, the subquery runs over the whole scan. It
     * is not the condition being visited.
     */
    private Condition condition;

    public TransferConditionVisitor(RelationNode scanTable, ParserContext parserContext, Condition condition) {
        this.scanTable = scanTable;
        this.parserContext = parserContext;
        this.condition = condition;
    }

    @Override
    public Condition visit(CombinedCondition combinedCondition) {
        // Each child is rewritten by this same visitor, so average and top/bottom-N conditions
        // nested at any depth are resolved. The lambda parameter shadows the condition field here.
        List<Condition> conditions = combinedCondition.getConditions().stream().map(condition -> condition.accept(this)).collect(Collectors.toList());
        // The AND/OR kind of the node is kept; only its children change.
        return combinedCondition.isAnd() ? BaseRestrictions.and(conditions) : BaseRestrictions.or(conditions);
    }

    @Override
    public Condition visit(SingleCondition singleCondition) {
        return singleCondition.accept(
                new SingleConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(FieldCondition fieldCondition) {
                        // Null, in, compare, between and constant conditions need no data and are
                        // returned unchanged; only the average and top/bottom-N cases below run a
                        // query.
                        return fieldCondition.accept(new FieldConditionVisitor<Condition>() {
                            @Override
                            public Condition visit(NullCondition nullCondition) {
                                return nullCondition;
                            }

                            @Override
                            public Condition visit(NotNullCondition notNullCondition) {
                                return notNullCondition;
                            }

                            @Override
                            public Condition visit(InCondition inCondition) {
                                return inCondition;
                            }

                            @Override
                            public Condition visit(NotInCondition notInCondition) {
                                return notInCondition;
                            }

                            @Override
                            public Condition visit(CompareCondition compareCondition) {
                                return compareCondition;
                            }

                            @Override
                            public Condition visit(CompareAvgCondition compareAvgCondition) {
                                // The start time is taken so the elapsed time of the average
                                // subquery can be logged, which happens only on success.
                                long start = System.currentTimeMillis();
                                Projection projection = compareAvgCondition.getProjection();
                                // Averaging an aggregate is refused: Guava throws
                                // IllegalArgumentException when the projection is itself an
                                // aggregate, so only row-level fields reach the subquery.
                                Preconditions.checkArgument(!VisitorUtils.isAggregate(projection));
                                RelationBuilder builder = RelationBuilder.create();
                                builder.scan(scanTable);
                                parseFilter(condition, builder);
                                RowExpressionInputReference field = builder.field(ProjectionNameUtils.visitName(compareAvgCondition.getProjection()));
                                builder.project(new RowExpression[]{field});
                                // An aggregate with an empty group key yields a single row holding
                                // the average of the projected field under the projection's alias.
                                // For example, values 2, 4 and 9 give 5.
                                builder.aggregate(builder.groupKey(), new AggregateCall[]{builder.aggregateCall(Operators.AGGREGATE_AVG, field, ProjectionNameUtils.visitAlias(compareAvgCondition.getProjection()))});
                                Optional<MetaDataModel> avgQuery = DataQuery.getInstance(parserContext.getTableSpace(), parserContext.getExecContext()).taskQuery("avgQuery", builder.build(), -1);
                                if (avgQuery.isPresent()) {
                                    // Row 0, column 0 holds the average. With a GREATER comparator
                                    // and an average of 5, the result is the condition projection
                                    // > 5.
                                    Object avg = avgQuery.get().getObject(0, 0);
                                    FineLoggerFactory.getLogger().info("transform CompareAvgCondition to CompareCondition, cost {}ms", System.currentTimeMillis() - start);
                                    return BaseRestrictions.compare(compareAvgCondition.getProjection(), compareAvgCondition.getComparator(), avg);
                                }
                                // Reached when the query returns no model; the average condition
                                // is never kept as it is.
                                throw new UnsupportedOperationException("sub query avg failed");
                            }

                            // Appends the stored filter to builder by wrapping it in a
                            // single-condition ETL filter operator and parsing it with the shared
                            // parser context; a null condition leaves the builder untouched.
                            private RelationBuilder parseFilter(Condition condition, RelationBuilder builder) {
                                if (condition == null) {
                                    return builder;
                                }
                                ETLFilterOperator filterOperator = new ETLFilterOperator("filter", Collections.singletonList(condition));
                                ETLFilterParser filterParser = new ETLFilterParser(filterOperator);
                                return filterParser.parse(builder, parserContext);
                            }

                            @Override
                            public Condition visit(BetweenCondition betweenCondition) {
                                return betweenCondition;
                            }

                            @Override
                            public Condition visit(NotBetweenCondition notBetweenCondition) {
                                return notBetweenCondition;
                            }

                            @Override
                            public Condition visit(TrueCondition trueCondition) {
                                return trueCondition;
                            }

                            @Override
                            public Condition visit(FalseCondition falseCondition) {
                                return falseCondition;
                            }

                            @Override
                            public Condition visit(TopBottomNCondition topBottomNCondition) {
                                RelationBuilder builder = RelationBuilder.create();
                                builder.scan(scanTable);
                                parseFilter(condition, builder);
                                // Top N sorts descending and keeps values at or above the Nth one;
                                // bottom N sorts ascending and keeps values at or below it.
                                OrderType order = topBottomNCondition.isTop() ? OrderType.DESC : OrderType.ASC;
                                Comparator comparator = topBottomNCondition.isTop() ? Comparator.GREATER_OR_EQUALS : Comparator.LESS_OR_EQUALS;
                                // getN is narrowed to int, and that int is used both as the limit
                                // and to pick the cutoff row.
                                int n = (int) topBottomNCondition.getN();
                                List expressions = new ArrayList<>();
                                RowExpressionInputReference field = builder.field(ProjectionNameUtils.visitName(topBottomNCondition.getProjection()));
                                builder.project(new RowExpression[]{field});
                                // order is always one of the two values chosen above, so the
                                // default branch cannot be reached.
                                switch (order) {
                                    case DESC:
                                        expressions.add(builder.desc(field));
                                        break;
                                    case ASC:
                                        expressions.add(builder.asc(field));
                                        break;
                                    default:
                                        throw new UnsupportedOperationException("no_order不应该调用这个函数");
                                }
                                builder.sort(expressions);
                                // After sorting, only the first n rows of the projected field are
                                // fetched.
                                builder.limit(0, n);
                                Optional<MetaDataModel> topNQuery = DataQuery.getInstance(parserContext.getTableSpace(), parserContext.getExecContext()).taskQuery("topNQuery", builder.build(), -1);
                                if (topNQuery.isPresent()) {
                                    MetaDataModel dataModel = topNQuery.get();
                                    // The cutoff is the last fetched row, so fewer than n rows
                                    // still give a value: with n = 3 and only 2 rows, index min(3,
                                    // 2) - 1 = 1 is used. For top 3 over 10, 8, 8, 5 the rows are
                                    // 10, 8, 8 and the cutoff is 8, so projection >= 8 keeps both
                                    // tied rows. An empty result gives null.
                                    Object nLineValue = dataModel.getRowSize() == 0 ? null : dataModel.getObject(Math.min(n, dataModel.getRowSize()) - 1, 0);
                                    // A null cutoff, from an empty result or a null value in that
                                    // row, becomes isTrue on the projection for top N and isNull
                                    // for bottom N, instead of a comparison against null.
                                    Condition transformCondition = NullUtils.isValueNull(nLineValue)
                                            ? topBottomNCondition.isTop() ? BaseRestrictions.isTrue(topBottomNCondition.getProjection()) : BaseRestrictions.isNull(topBottomNCondition.getProjection())
                                            : BaseRestrictions.compare(topBottomNCondition.getProjection(), comparator, nLineValue);
                                    // The rewritten condition is passed through
                                    // ExpandNullConditionVisitor before it replaces the
                                    // top/bottom-N condition.
                                    return transformCondition.accept(new ExpandNullConditionVisitor());
                                }
                                throw new UnsupportedOperationException("sub query topN failed");
                            }
                        });
                    }
                }
        );
    }
}
