/*
 * Rewrites top/bottom-N and compare-to-average filters on an ungrouped query into window-function
 * columns plus ordinary conditions on a nested query. process resets the collected lists, converts
 * each node of the condition tree, then calls build. Conversion has side effects: extraBasicFields
 * gathers expressions the base query must compute under temporary aliases, and extraColumns
 * gathers window columns that need extra query layers. build reads both lists, so parsing must
 * finish before it runs.
 */
package com.solberix.selector.translator.condition.having;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseExtendProjections;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.BaseWindows;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionAliasVisitor;
import com.solberix.api.criterion.projection.criteria.ProjectionUtils;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.projection.ProjectionListFieldVisitor;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.DefaultHandleFieldConditionVisitor;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.window.WindowAliasGenerator;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DetailWindowTopConditionProcessor {
    private final BaseCriteria baseCriteria;
    private final Function<Dimension, Projection> function;
    private final ToTableContext context;
    /**
     * Expressions that the base criteria do not already project, added by findExistField under a
     * random temporary alias so that conditions can refer to them by name.
     */
    private List<Projection> extraBasicFields;
    /**
     * Rank or average window columns produced while parsing; when non-empty, build wraps the query
     * in two more layers.
     */
    private List<Projection> extraColumns;
    /**
     * One converted condition per input condition, in input order; a null input gives an empty
     * list.
     */
    private List<Condition> resultConditions;

    public DetailWindowTopConditionProcessor(BaseCriteria baseCriteria, Function<Dimension, Projection> function, ToTableContext context) {
        this.baseCriteria = baseCriteria;
        this.function = function;
        this.context = context;
    }

    /**
     * init must run first because the parse methods append to the lists it creates. Each call
     * starts fresh, so an instance can process another list.
     */
    public BaseCriteria process(List<com.solberix.selector.api.condition.Condition> conditionList) {
        init();
        parseCondition(conditionList);
        return build();
    }

    private void init() {
        extraBasicFields = new ArrayList<>();
        extraColumns = new ArrayList<>();
    }

    /**
     * Relies on init having run: on a new instance the extra lists are still null, so adding a
     * field or window column would throw a NullPointerException.
     */
    public void parseCondition(List<com.solberix.selector.api.condition.Condition> conditionList) {
        resultConditions = CollectionUtils.ensureNotNull(conditionList).stream()
                .map(this::parseCondition).collect(Collectors.toList());
    }


    /**
     * Without window columns, the base criteria (widened by any extra basic fields) get their own
     * conditions followed by the converted ones. With window columns, three levels are nested: the
     * base query under a temporary name, a middle query that re-selects its fields by name and
     * adds the window columns, and an outer query that filters on resultConditions and restores
     * the original limit and table name.
     */
    private BaseCriteria build() {
        //汇总字段
        BaseCriteria baseCriteria1 = CollectionUtils.isEmpty(extraBasicFields)
                ? baseCriteria
                : new BaseCriteriaBuilder(baseCriteria).setProjections(CollectionUtils.merge(baseCriteria.getProjections(), extraBasicFields)).build();
        //汇总条件
        List<Condition> conditionList = CollectionUtils.merge(baseCriteria1.getConditions(), resultConditions);

        if (CollectionUtils.isEmpty(extraColumns)) {
            return new BaseCriteriaBuilder(baseCriteria1).setConditions(conditionList).build();
        }
        // The limit is cleared so the window functions see every row; applying it first would rank
        // only a truncated set. The base conditions stay on this inner level and filter rows
        // before ranking.
        Entity baseTable = new BaseCriteriaBuilder(baseCriteria1).setLimit(null).setTableName(AliasUtils.randomTempAlias()).build();
        List<Projection> projectionList = baseTable.getFields().stream()
                .map(f -> BaseProjections.field(f.getName(), f.getType(), f.getName()))
                .collect(Collectors.toList());
        List<Projection> projectionWithExtraColumn = CollectionUtils.merge(projectionList, extraColumns);
        BaseCriteria tableWithExtraColumn = new BaseCriteriaBuilder().setProjections(projectionWithExtraColumn)
                .setTableName(AliasUtils.randomTempAlias())
                .setEntity(baseTable)
                .build();
        // Taken from the original criteria rather than baseCriteria1, so the temp-aliased helper
        // fields and the window columns are hidden from the output.
        List<Projection> originProjectionList = this.baseCriteria.getFields().stream().map(f -> BaseProjections.field(f.getName(), f.getType(), f.getName())).collect(Collectors.toList());
        return new BaseCriteriaBuilder().setEntity(tableWithExtraColumn)
                .setProjections(originProjectionList)
                .setConditions(resultConditions)
                .setLimit(this.baseCriteria.getLimit())
                .setTableName(this.baseCriteria.getTableName())
                .build();


    }

    /**
     * Combined nodes keep their AND/OR and convert each child recursively; single nodes go to the
     * field-condition overload.
     */
    private Condition parseCondition(com.solberix.selector.api.condition.Condition condition) {
        return condition.accept(new ConditionVisitor<Condition>() {
            @Override
            public Condition visit(CombinedCondition condition) {
                List<Condition> list = condition.getConditions().stream().map(DetailWindowTopConditionProcessor.this::parseCondition).collect(Collectors.toList());
                return condition.isAnd() ? BaseRestrictions.and(list) : BaseRestrictions.or(list);
            }

            @Override
            public Condition visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(FieldCondition condition) {
                        return DetailWindowTopConditionProcessor.this.parseCondition(condition);
                    }
                });
            }
        });
    }

    private Condition parseCondition(FieldCondition condition) {
        return condition.accept(new DefaultHandleFieldConditionVisitor<Condition>() {
            @Override
            public Condition visit(CompareAvgCondition condition) {
                return DetailWindowTopConditionProcessor.this.parseCondition(condition);
            }

            @Override
            public Condition visit(TopBottomNCondition condition) {
                return DetailWindowTopConditionProcessor.this.parseCondition(condition);
            }

            @Override
            protected Condition defaultHandle(FieldCondition condition) {
                // Other field conditions become regular conditions whose dimension is resolved
                // through findExistField, which may add an extra basic field.
                return ConditionHelper.convertHavingCondition(condition, d -> DetailWindowTopConditionProcessor.this.findExistField(function.apply(d)));
            }
        });
    }

    /**
     * Compares each row's value with a window average that has no partition columns. For example,
     * values 10, 20 and 30 average 20, so a greater-than comparison keeps only 30.
     */
    private Condition parseCondition(CompareAvgCondition condition) {
        Projection projection = findExistField(function.apply(condition.getDimension()));
        Projection fieldProjection = BaseProjections.field(projection.getName(), projection.getType(), projection.getName());
        Projection windowProjection = BaseExtendProjections.window(BaseWindows.avg(fieldProjection), new ArrayList<>(), null,
                null, projection.getType(), WindowAliasGenerator.generateField());
        extraColumns.add(windowProjection);
        FieldProjection windowField = BaseProjections.field(windowProjection.getName(), windowProjection.getType(), windowProjection.getName());
        return BaseRestrictions.compare(fieldProjection, ConditionHelper.toBaseComparator(condition.getComparator()), windowField);
    }

    /**
     * Ranks rows by the dimension, descending for top and ascending for bottom, with no partition
     * columns. Only global conditions are handled.
     */
    private Condition parseCondition(TopBottomNCondition condition) {
        Projection projection = findExistField(function.apply(condition.getDimension()));
        Projection orderByProjection = BaseProjections.field(projection.getName(), projection.getType(), projection.getName());
        OrderType orderType = condition.isTop() ? OrderType.DESC : OrderType.ASC;
        Order order = BaseRestrictions.orderBy(orderByProjection, orderType);
        List<Projection> partitionBy = new ArrayList<>();
        if (!condition.isGlobal()) {
            throw new UnsupportedOperationException();
        } else {
            //直连公式引擎
            if (DirectDialectUtils.isPolarsEngineDialect(context.getDialect())) {
                Projection rankProjection = BaseExtendProjections.window(BaseWindows.topRank(condition.getN()), partitionBy, CollectionUtils.list(order),
                        null, Type.Int, WindowAliasGenerator.generateField());
                extraColumns.add(rankProjection);
                FieldProjection windowField = BaseProjections.field(rankProjection.getName(), rankProjection.getType(), rankProjection.getName());
                return BaseRestrictions.and(BaseRestrictions.compare(windowField, Comparator.LESS_OR_EQUALS, Long.valueOf(condition.getN())), BaseRestrictions.isNotNull(windowField));

            } else {
                Projection rankProjection = BaseExtendProjections.window(BaseWindows.rank(), partitionBy, Lists.newArrayList(order),
                        null, Type.Int, WindowAliasGenerator.generateField());
                extraColumns.add(rankProjection);
                FieldProjection windowField = BaseProjections.field(rankProjection.getName(), rankProjection.getType(), rankProjection.getName());
                // If rank() shares ranks between ties, as SQL RANK does, more than N rows can
                // pass: with N = 3, the values 90, 80, 70, 70 rank 1, 2, 3, 3 and all four are
                // kept.
                return BaseRestrictions.compare(windowField, Comparator.LESS_OR_EQUALS, condition.getN());
            }

        }
    }

    /**
     * Returns a plain field reference usable in outer conditions. A projection equal to one
     * already selected (aliases ignored) reuses that column's name. Otherwise the projection is
     * added as an extra basic field if every field it reads exists in the base entity; in any
     * other case it throws.
     */
    private Projection findExistField(Projection projection) {
        Optional<Projection> optionalProjection = baseCriteria.getProjections().stream().filter(p -> ProjectionUtils.equalsWithoutAlias(p, projection)).findFirst();
        if (optionalProjection.isPresent()) {
            Projection exist = optionalProjection.get();
            return BaseProjections.field(exist.getName(), exist.getType(), exist.getName());
        }
        // An expression that reads no fields passes allMatch on the empty list and is added as
        // well.
        List<String> fields = projection.accept(new ProjectionListFieldVisitor()).stream().map(FieldProjection::getName).distinct().collect(Collectors.toList());
        if (fields.stream().allMatch(f -> baseCriteria.getEntity().getField(f) != null)) {
            // The alias is captured once so that the visitor's supplier and the returned reference
            // use the same name.
            String alias = AliasUtils.randomTempAlias();
            Projection accept = projection.accept(new ProjectionAliasVisitor(() -> alias));
            extraBasicFields.add(accept);
            return BaseProjections.field(alias, projection.getType(), alias);
        }

        throw new UnsupportedOperationException();
    }
}
