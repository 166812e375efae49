/*
 * Builds the grouping and aggregation part of a relation from a criteria's groups, select
 * projections and having conditions. parse stores the builder and context in fields and runs
 * convert, which adds group columns, then non-aggregate select columns, then one aggregate step,
 * then having filters, and finally window expressions. When a select projection is a
 * period-compute window, a PeriodDateExtractor built from the original groups first adds period
 * date columns and rewrites the group list. After aggregation it drives extra columns for expanded
 * dates and for period increase values or rates. Projections used only by having conditions or
 * ordering are collected so their aggregates are computed too.
 */
package com.solberix.adapt.parser.impl.converter.group;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.solberix.adapt.parser.api.ETLRelationParser;
import com.solberix.adapt.parser.impl.ParserContext;
import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.group.period.AggregatePeriodHelper;
import com.solberix.adapt.parser.impl.converter.group.period.ExtendProjectionNameVisitor;
import com.solberix.adapt.parser.impl.converter.group.period.ExtendSummaryComputeModeVisitor;
import com.solberix.adapt.parser.impl.converter.group.period.PeriodDateExtractor;
import com.solberix.adapt.parser.impl.converter.group.period.PeriodDatePathType;
import com.solberix.adapt.parser.impl.converter.group.period.PeriodFunctionHelper;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.adapt.parser.impl.converter.select.field.ProjectionBuilderHelper;
import com.solberix.adapt.parser.impl.converter.window.WindowConverter;
import com.solberix.adapt.parser.impl.utils.PolarsHelper;
import com.solberix.adapt.parser.impl.utils.ProjectionConverter;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.SingleCondition;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.group.GroupVisitor;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.aggregate.AggregateProjection;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.group.GroupImpl;
import com.solberix.impl.criterion.group.GroupingSets;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.aggregate.AggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.impl.criterion.projection.disaggregate.WindowProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.criterion.projection.window.function.period.PeriodComputeFunction;
import com.solberix.impl.operator.group.SummaryComputeMode;
import com.solberix.selector.optimize.visitor.DefaultFalseProjectionVisitor;
import com.solberix.utils.CollectionUtils;
import com.fr.third.jodd.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GroupParser implements ETLRelationParser<ParserContext> {
    /**
     * Projections needed for ordering; they are merged into the set whose aggregates are computed.
     */
    private List<Projection> extraOrderProjections;
    private BaseCriteria criteria;
    /**
     * Set by convert; when true, periodDateExtractor is non-null and the period-only steps run.
     */
    private boolean hasPeriodCompute = false;
    /**
     * Stays null unless hasPeriodCompute is true. The period-only steps that dereference it run
     * only in that case, while convertAgg passes it on as it is.
     */
    private PeriodDateExtractor periodDateExtractor;
    private RelationBuilder builder;
    private ParserContext context;


    public GroupParser(List<Projection> extraOrderProjections, BaseCriteria criteria) {
        this.extraOrderProjections = extraOrderProjections;
        this.criteria = criteria;
    }

    @Override
    public RelationBuilder parse(RelationBuilder builder, ParserContext context) {
        this.context = context;
        this.builder = builder;
        convert();
        return builder;
    }

    /**
     * Only a top-level WindowProjection whose function is a PeriodComputeFunction makes this true.
     * The three other overridden kinds answer false without inspecting their contents, and a new
     * visitor is created for each projection.
     */
    private boolean hasPeriod(List<Projection> selectList) {
        return selectList.stream().anyMatch(projection -> projection.accept(new DefaultFalseProjectionVisitor() {
            @Override
            public Boolean visit(WindowProjection projection) {
                if (projection.getFunction() instanceof PeriodComputeFunction) {
                    return true;
                }
                return false;
            }

            @Override
            public Boolean visit(DateFunctionProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(AggregateBasicFunctionProjection projection) {
                return false;
            }

            @Override
            public Boolean visit(AggregateFormulaProjection projection) {
                return false;
            }
        }));
    }

    /*
     * 重复分组和毫秒数需要变化为日期分组
     * */
    private List<Group> filterGroups(RelationBuilder builder) {
        // The related groups are read before the period columns are projected, and their redundant
        // entries are then replaced; the returned list is what convertGroup groups by.
        List<Group> filterRelatedGroup = periodDateExtractor.filterRelatedGroup();
        // Period columns are added to the builder here, before any group projection is converted,
        // so later steps can reference them by name.
        getNewPeriodField().forEach(builder::addProject);
        return periodDateExtractor.replaceRedundancyGroup(filterRelatedGroup);
    }

    /*
    获取包含日期周期数的字段
     */
    private List<RowExpression> getNewPeriodField() {
        // One column is built per entry of the extractor's real-time function map. Each applies
        // its function to the first dependent date field and is aliased with the period field name
        // of its path type, so an empty map adds no columns.
        Map<PeriodDatePathType, BasicDisaggregateFunction> realTimeFunction = periodDateExtractor.getRealTimeFunction();
        List<RowExpression> targetRowExpressions = new ArrayList<>();
        realTimeFunction.forEach((key, value) ->
                targetRowExpressions.add(builder.alias(
                                PeriodFunctionHelper.getTargetPeriodExpressions(
                                        builder,
                                        value,
                                        builder.field(periodDateExtractor.getFirstDependDateProjectionName())),
                                periodDateExtractor.getPeriodFieldName(key))
                ));
        return targetRowExpressions;
    }

    private void convertGroup(AggregateConverter aggregateConverter, WindowConverter windowConverter, List<Group> groupList, List<Projection> selectList) {
        // Each select projection is scanned for fields used inside window expressions. Projections
        // that are windows themselves are also registered with windowConverter for the last step
        // of convert.
        WindowFieldFinder windowFieldFinder = new WindowFieldFinder();
        List<Projection> windowFields = selectList.stream().flatMap(projection -> {
            List<Projection> results = windowFieldFinder.find(projection);
            if (windowFieldFinder.isWindow(projection)) {
                windowConverter.addWindowProjection(projection);
            }
            if (CollectionUtils.isNotEmpty(results)) {
                return results.stream();
            }
            return Stream.empty();
        }).collect(Collectors.toList());
        // With no groups, addGroupProjections is never called, so the collected window fields are
        // not added as group keys and the aggregate gets an empty key.
        if (CollectionUtils.isNotEmpty(groupList)) {
            // The mode is decided from the first group alone and applied to every group in the
            // list.
            boolean isGroupSet = groupList.get(0).accept(new GroupVisitor<Boolean>() {
                @Override
                public Boolean visit(GroupImpl group) {
                    return false;
                }

                @Override
                public Boolean visit(GroupingSets groupingSet) {
                    return true;
                }
            });
            List<List<List<Projection>>> groups = groupList.stream().map(Group::getProjectionsList).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(windowFields)) {
                // Window fields form one extra group holding a single projection list, so in
                // grouping-set mode they become a set of their own and otherwise extra group keys.
                groups.addAll(Collections.singletonList(Collections.singletonList(windowFields)));
            }
            aggregateConverter.addGroupProjections(groups, isGroupSet);
        }
    }

    //收集所有的select字段
    private Set<Projection> findAllSelectProjection(List<Condition> having, List<Projection> selectList) {
        // A set, so a projection that appears in the select list, the order list and a having
        // condition is collected once.
        Set<Projection> allSelect = new HashSet<>(selectList);
        if (CollectionUtils.isNotEmpty(extraOrderProjections)) {
            allSelect.addAll(extraOrderProjections);
        }
        if (CollectionUtils.isNotEmpty(having)) {
            having.forEach(condition -> condition.accept(new ConditionVisitor<Void>() {
                @Override
                public Void visit(CombinedCondition combinedCondition) {
                    // Combined conditions are walked recursively, so field conditions at any
                    // nesting depth are reached.
                    combinedCondition.getConditions().forEach(condition -> condition.accept(this));
                    return null;
                }

                @Override
                public Void visit(SingleCondition singleCondition) {
                    return singleCondition.accept(new SingleConditionVisitor<Void>() {
                        @Override
                        public Void visit(FieldCondition fieldCondition) {
                            Projection conditionProjection = fieldCondition.getProjection();
                            // In a field condition, a date function wrapping an aggregate
                            // contributes only the inner aggregate, and a formula contributes only
                            // its parameter aggregates. Anything else, including a date function
                            // over a non-aggregate, is added as it is.
                            boolean isSpecialAgg = conditionProjection.accept(new DefaultFalseProjectionVisitor() {
                                @Override
                                public Boolean visit(DateFunctionProjection projection) {
                                    Projection inner = projection.getProjection();
                                    if (PolarsHelper.isAggregate(inner)) {
                                        allSelect.add(inner);
                                        return true;
                                    }
                                    return false;
                                }

                                @Override
                                public Boolean visit(AggregateFormulaProjection projection) {
                                    Collection<AggregateProjection> values = projection.getParas().values();
                                    if (CollectionUtils.isNotEmpty(values)) {
                                        allSelect.addAll(values);}
                                    return true;
                                }
                            });
                            if (!isSpecialAgg) {
                                allSelect.add(conditionProjection);
                            }
                            return null;
                        }
                    });
                }
            }));
        }
        return allSelect;
    }

    private void convertAgg(AggregateConverter aggregateConverter, List<Group> originalGroups, List<Condition> having, List<Projection> selectList) {
        // An empty select list skips every aggregation step, even when having conditions exist.
        if (CollectionUtils.isNotEmpty(selectList)) {
            Set<Projection> allSelect = findAllSelectProjection(having, selectList);
            AggregateCallFinder aggregateCallFinder = new AggregateCallFinder();
            // Non-aggregate select expressions are projected before the aggregate step is built
            // from the same set.
            aggregateConverter.addSelects(new ArrayList<>(allSelect), aggregateCallFinder);
            List<Projection> aggCall = findAggCall(allSelect);
            aggregateConverter.convertAgg(aggCall, periodDateExtractor);
            // Period expansion runs after aggregation because it derives its new columns from the
            // aliases of the aggregate calls just converted.
            if (hasPeriodCompute) {
                expandProjections(originalGroups, aggCall);
            }
        }
    }

    /**
     * Walks each collected projection and gathers the calls the aggregate step must compute. The
     * list follows the set's iteration order and is not deduplicated.
     */
    private List<Projection> findAggCall(Set<Projection> allSelect) {
        List<Projection> aggCall = new ArrayList<>();
        for (Projection projection : allSelect) {
            projection.accept(new DefaultFalseProjectionVisitor() {
                @Override
                public Boolean visit(WindowProjection projection) {
                    // Order-by projections of a window are visited with this same visitor, so
                    // aggregates used for ordering are collected even when the window itself is
                    // not a period compute.
                    List<Order> orderBy = projection.getOrderBy();
                    if (CollectionUtils.isNotEmpty(orderBy)) {
                        orderBy.forEach(order -> order.getProjection().accept(this));
                    }
                    if (projection.getFunction() instanceof PeriodComputeFunction) {
                        aggCall.add(projection);
                    }
                    return true;
                }

                @Override
                public Boolean visit(DateFunctionProjection projection) {
                    Projection inner = projection.getProjection();
                    // The inner projection is collected by this same visitor.
                    inner.accept(this);
                    return true;
                }

                @Override
                public Boolean visit(AggregateBasicFunctionProjection projection) {
                    aggCall.add(projection);
                    return true;
                }

                @Override
                public Boolean visit(AggregateFormulaProjection projection) {
                    Collection<AggregateProjection> values = projection.getParas().values();
                    // A grouping-ID formula is kept whole as one call, while any other formula
                    // contributes its parameter aggregates instead of itself.
                    if (PolarsHelper.isCalculateGroupingID(values)) {
                        aggCall.add(projection);
                    } else if (CollectionUtils.isNotEmpty(values)) {
                        aggCall.addAll(values);
                    }
                    return true;
                }
            });
        }
        return aggCall;
    }

    private void convert() {
        List<Group> originalGroups = criteria.getGroups();
        List<Projection> selectList = criteria.getProjections();
        List<Condition> having = criteria.getHavingConditions();

        List<Group> groupList = originalGroups;
        // Period detection looks only at the select list, but the extractor is built from the
        // original groups.
        hasPeriodCompute = hasPeriod(selectList);
        if (hasPeriodCompute) {
            periodDateExtractor = new PeriodDateExtractor(originalGroups);
            // groupList is replaced by the filtered list, while originalGroups still goes to
            // convertAgg for the later group expansion.
            groupList = filterGroups(builder);
        }

        AggregateConverter aggregateConverter = new AggregateConverter(context, builder);
        WindowConverter windowConverter = new WindowConverter(context, builder);

        // Group columns must be converted before convertAgg, which reads the aliases they record
        // in aggregateConverter.
        convertGroup(aggregateConverter, windowConverter, groupList, selectList);
        convertAgg(aggregateConverter, originalGroups, having, selectList);

        // Having filters are added after the aggregate step, and the window expressions registered
        // in convertGroup are built last.
        HavingConverter havingConverter = new HavingConverter(context, builder);
        havingConverter.convert(having);
        windowConverter.convert();
    }

    /**
     * Expanded group columns and increase columns are added together in one projection step, group
     * columns first.
     */
    private void expandProjections(List<Group> originalGroups, List<Projection> aggCall) {
        List<PolarsExpNode> originalCols = new ArrayList<>();
        originalCols.addAll(expandGroup(originalGroups));
        originalCols.addAll(expandSummary(aggCall));
        ProjectionBuilderHelper.addProjects(builder, context, originalCols);
    }

    /**
     * 扩展聚合字段,添加本期与上期的增长值或增长率列
     */
    private List<PolarsExpNode> expandSummary(List<Projection> aggCall) {
        List<PolarsExpNode> originalCols = new ArrayList<>();
        if (aggCall == null || aggCall.size() == 0) {
            return originalCols;
        }
        // Each call is converted again only to learn its alias, from which the extractor names
        // both the current-period column and the new increase column.
        ExpConverter expConverter = ExpConverter.create(builder, context);
        aggCall.forEach(projection -> {
            SummaryComputeMode summaryComputeMode = projection.accept(new ExtendSummaryComputeModeVisitor());
            String alias = expConverter.convert(projection, true).getAlias();
            //构建本字段的新聚合列：本期 - 上期 or (本期 - 上期) / 上期
            String newAggCallFieldsName = periodDateExtractor.getGetPeriodAggIncreaseAlias(alias);
            // The projection cache is repointed to the new column so later references to this
            // aggregate resolve to the increase value or rate. Modes other than these two add
            // nothing and leave the cache unchanged.
            if (AggregatePeriodHelper.isPeriodIncrementValue(summaryComputeMode)) {
                String currentAlias = periodDateExtractor.getGetPeriodAggCurrentAlias(alias);
                RowExpression subtraction = PeriodFunctionHelper.getIncreaseValue(projection.getType(), builder, currentAlias, alias);
                originalCols.add(PolarsExpNode.createRowExp(builder.alias(subtraction, newAggCallFieldsName), newAggCallFieldsName));
                context.getProjectionCache().updateProjectMap(projection, newAggCallFieldsName);
            } else if (AggregatePeriodHelper.isPeriodIncrementRate(summaryComputeMode)) {
                String currentAlias = periodDateExtractor.getGetPeriodAggCurrentAlias(alias);
                RowExpression subtraction = PeriodFunctionHelper.getIncreaseRate(builder, currentAlias, alias);
                originalCols.add(PolarsExpNode.createRowExp(builder.alias(subtraction, newAggCallFieldsName), newAggCallFieldsName));
                context.getProjectionCache().updateProjectMap(projection, newAggCallFieldsName);
            }
        });
        return originalCols;
    }

    /**
     * groups字段的拓展
     */
    private List<PolarsExpNode> expandGroup(List<Group> originalGroups) {
        List<PolarsExpNode> originalCols = new ArrayList<>();
        if (originalGroups == null || originalGroups.size() == 0) {
            return originalCols;
        }
        ExpConverter.create(builder, context);
        originalGroups.forEach(group -> {
            Projection projection = group.getProjection();
            String groupProjectionName = group.getProjection().accept(new ExtendProjectionNameVisitor()).orElse("");
            //仅拓展与首个依赖日期字段同名的分组
            if (StringUtil.equals(groupProjectionName, periodDateExtractor.getFirstDependDateProjectionName())) {
                // Updating the cache makes later references to this group projection read the
                // expanded column, which is projected under the same null-safe alias.
                String nullSafeAlias = context.nullSafeAlias(projection.getAlias());
                context.getProjectionCache().updateProjectMap(projection, nullSafeAlias);
                RowExpression rowExpression = getExpandRowExpression(projection, periodDateExtractor);
                originalCols.add(PolarsExpNode.createRowExp(builder.alias(rowExpression, nullSafeAlias), nullSafeAlias));
            }
        });
        return originalCols;
    }

    /**
     * 根据源表达式和PeriodDate提取拓展的列,其中的字段替换为对应周期的字段
     */
    public RowExpression getExpandRowExpression(Projection projection, PeriodDateExtractor dateExtractor) {
        // The path type is resolved once for the whole projection, and every field reference
        // inside it is swapped for the same period alias column, while other parts are converted
        // by ProjectionConverter as usual. Example: a date function over a field becomes that date
        // function over the period column.
        PeriodDatePathType periodDatePathType = dateExtractor.findPeriodDatePathType(projection);
        return projection.accept(new ProjectionConverter(builder) {
            @Override
            public RowExpression visit(FieldProjection projection) {
                return GroupParser.this.builder.field(dateExtractor.getPeriodAliasName(periodDatePathType));
            }
        });
    }
}
