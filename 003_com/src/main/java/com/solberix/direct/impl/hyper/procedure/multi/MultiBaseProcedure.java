/*
 * Runs a grouped query whose aggregate projections carry different filter conditions by splitting
 * it into one sub-query per distinct condition and merging the results. process groups aggregate
 * positions by condition and strips those conditions from the aggregates. With one condition it
 * forwards a single rewritten criteria to next; otherwise it submits each sub-query on the
 * AggFilterService pool through procedures from the supplier. Each sub-result is then widened back
 * to the full projection layout, filling absent aggregate columns with per-type constants, and the
 * widened models are combined by UnionAllAndCompressFunction.
 */
package com.solberix.direct.impl.hyper.procedure.multi;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.model.DataModel;
import com.solberix.base.concurrent.Fusion;
import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemConfigManager;
import com.solberix.constant.Constants;
import com.solberix.constant.Type;
import com.solberix.constant.TypeVisitor;
import com.solberix.impl.criterion.condition.ConditionProjectionReplaceVisitor;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;
import com.solberix.impl.data.columnar.BooleanColumnar;
import com.solberix.impl.data.columnar.DateColumnar;
import com.solberix.impl.data.columnar.DoubleColumnar;
import com.solberix.impl.data.columnar.FloatColumnar;
import com.solberix.impl.data.columnar.IntColumnar;
import com.solberix.impl.data.columnar.LongColumnar;
import com.solberix.impl.data.columnar.StringColumnar;
import com.solberix.impl.data.columnar.TimeColumnar;
import com.solberix.impl.data.columnar.TimestampColumnar;
import com.solberix.impl.datamodel.ColumnarDataModel;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.impl.kill.QueryKillFactory;
import com.solberix.selector.impl.kill.QueryKillService;
import com.fr.record.analyzer.EnableMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@EnableMetrics
public class MultiBaseProcedure extends AbstractPipeTagProcedure<BaseCriteria, BaseCriteria, DataModel, DataModel> {
    //  提供执行每个条件子查询的 procedure
    protected Supplier<TagProcedure<BaseCriteria, DataModel>> supplier;

    /**
     * Passes a null operation to the parent; process is overridden and uses next or the supplier
     * instead.
     */
    public MultiBaseProcedure(Supplier<TagProcedure<BaseCriteria, DataModel>> supplier, Tag tag) {
        super(null, tag);
        this.supplier = supplier;
    }

    @Override
    public DataModel process(BaseCriteria criteria) {
        // With no aggregate projection there are no per-aggregate conditions to split, so the
        // criteria go to next untouched.
        if (criteria.getProjections().stream().noneMatch(VisitorUtils::isAggregate)) {
            return next.process(criteria);
        }
        //  只针对所有分组后面的projection进行处理
        checkFirstXGroups(criteria);
        // Keeps each non-aggregate projection with its original position; these are repeated at
        // the front of every sub-query.
        List<Pair<Projection, Integer>> publicGroups = new ArrayList<>();
        //  提取出来的所有带不同过滤条件的同一个指标
        HashMap<Condition, List<Integer>> conditionMap = new HashMap<>();
        // Projections are walked in order, so each list in conditionMap holds ascending positions;
        // e.g. [dim, sum(x) if c1, sum(y) if c2, count(z) if c1] gives publicGroups [(dim,0)] and
        // conditionMap {c1:[1,3], c2:[2]}.
        for (int index = 0; index < criteria.getProjections().size(); index++) {
            Projection projection = criteria.getProjections().get(index);
            if (VisitorUtils.isAggregate(projection)) {
                if (!VisitorUtils.isAggregateBasicFunctionProjection(projection)) {
                    // Only basic aggregate functions are handled; any other aggregate projection
                    // aborts the query.
                    throw new UnsupportedOperationException(String.valueOf(projection));
                }
                AggregateBasicFunctionProjection aggProjection = (AggregateBasicFunctionProjection) projection;
                Condition condition = aggProjection.getCondition();
                // Aggregates without a condition share the null key, which HashMap accepts.
                List<Integer> aggIndex = conditionMap.computeIfAbsent(condition, c -> new ArrayList<>());
                aggIndex.add(index);
            } else {
                publicGroups.add(new Pair<>(projection, index));
            }
        }
        // Conditions are removed from aggregates wherever they appear, so each condition applies
        // only as a row filter of its own sub-query.
        BaseCriteria criteriaWithoutCondition = clearAggWithCondition(criteria);
        if (conditionMap.size() == 1) {
            //  只有一种条件，无需拆分
            Condition onlyCondition = conditionMap.keySet().iterator().next();
            // A null sole condition means no aggregate was filtered, so the stripped criteria are
            // sent as they are; otherwise the condition is added as an ordinary filter.
            return next.process(onlyCondition == null ? criteriaWithoutCondition
                    : new BaseCriteriaBuilder(criteriaWithoutCondition).addCondition(onlyCondition).build());
        }
        //  开启每个条件的子线程并等待结果
        List<DataModel> subDataModels = spiltAndCollect(criteriaWithoutCondition, publicGroups, conditionMap);
        // One type per projection position, taken from the stripped criteria through getType.
        Type[] types = IntStream.range(0, criteria.getProjections().size())
                .mapToObj(i -> getType(i, criteriaWithoutCondition))
                .toArray(Type[]::new);
        List<DataModel> toMerge = new ArrayList<>();
        // An anonymous class rather than a lambda so the counter i can advance; it pairs the i-th
        // collected sub-result with the i-th map entry, the order in which spiltAndCollect
        // submitted them from this same unchanged map.
        conditionMap.forEach(new BiConsumer<Condition, List<Integer>>() {
            int i = 0;

            @Override
            public void accept(Condition condition, List<Integer> aggIndex) {
                DataModel subDataModel = subDataModels.get(i++);
                BaseColumnar[] columnarArray = new BaseColumnar[types.length];
                // Each sub-result holds the group columns first and then that condition's
                // aggregates, so sub-result column k maps back to groupIndex[k] while k is below
                // the group count, and later columns map to aggIndex positions.
                int[] groupIndex = publicGroups.stream().mapToInt(Pair::getSecond).toArray();
                for (int index = 0; index < groupIndex.length; index++) {
                    columnarArray[groupIndex[index]] = new DataModelColumnar(subDataModel, types[groupIndex[index]], index);
                }
                for (int index = 0; index < aggIndex.size(); index++) {
                    // Continuing the example, the c1 sub-result [dim, sum(x), count(z)] fills
                    // positions 0, 1 and 3, and the c2 sub-result fills positions 0 and 2.
                    columnarArray[aggIndex.get(index)] = new DataModelColumnar(subDataModel, types[aggIndex.get(index)], index + groupIndex.length);
                }
                // Positions owned by other conditions stay null and get a constant column with the
                // same row count (position 2 for c1), so every widened model has the full width
                // before the union.
                for (int col = 0; col < columnarArray.length; col++) {
                    if (columnarArray[col] == null) {
                        columnarArray[col] = fillEmptyColumnar(types[col], subDataModel.getRowSize());
                    }
                }
                toMerge.add(ColumnarDataModel.create(columnarArray));
            }
        });
        // Passes the per-position types and all widened models to UnionAllAndCompressFunction,
        // whose result is returned.
        return new UnionAllAndCompressFunction().apply(types, toMerge.toArray(new DataModel[0]));
    }

    /**
     * A position with a custom group is typed String; when the custom-group info is null or the
     * position has none, the projection's own type is used.
     */
    private Type getType(int i, BaseCriteria criteria) {
        if (null != criteria.getCustomGroupInfo() && criteria.getCustomGroupInfo().hasCustomGroup(i)) {
            return Type.String;
        } else {
            return criteria.getProjections().get(i).getType();
        }
    }

    /**
     * Assumes the group projections occupy the leading positions; when custom-group info is
     * present, an aggregate among the first groups.size() projections is rejected with
     * UnsupportedOperationException.
     */
    private void checkFirstXGroups(BaseCriteria criteria) {
        if (criteria.getCustomGroupInfo() != null && criteria.getProjections().stream().limit(criteria.getGroups().size()).anyMatch(VisitorUtils::isAggregate)) {
            //  如果分组字段使用了自定义分组，不能存在聚合指标
            throw new UnsupportedOperationException(String.valueOf(criteria));
        }
    }

    /**
     * Builds one sub-criteria per condition, made of the shared group projections followed by that
     * condition's aggregates, adds the condition as a filter, and runs each one asynchronously on
     * the AggFilterService pool.
     */
    private List<DataModel> spiltAndCollect(BaseCriteria criteria, List<Pair<Projection, Integer>> publicGroups, HashMap<Condition, List<Integer>> conditionMap) {
        Fusion<DataModel> fusion = new Fusion<>();
        // Timeout in seconds read from the system config and passed to collectWithTimeout.
        int sqlQueryTimeout = SystemConfigManager.getSystemConfig().getDirectSqlQueryTimeout();
        QueryKillService service = QueryKillFactory.getService();
        try {
            // The current query is registered with the kill service before any task is submitted
            // and released in the finally block, including when collection times out or a task
            // fails.
            service.registerCurrent();
            conditionMap.forEach((condition, aggIndex) -> {
                List<Projection> newProjections = new ArrayList<>();
                publicGroups.stream().map(Pair::getFirst).forEach(newProjections::add);
                aggIndex.forEach(index -> newProjections.add(criteria.getProjections().get(index)));
                BaseCriteria subCriteria = new BaseCriteriaBuilder(criteria)
                        .setProjections(newProjections)
                        .addCondition(condition)
                        .build();
                // The procedure is fetched from the supplier inside the task on the pool thread,
                // not when the task is built.
                fusion.add(service.supplyAsync(() -> supplier.get().process(subCriteria), AggFilterService.INSTANCE.getExecutorService()));
            });
            return fusion.collectWithTimeout(sqlQueryTimeout, TimeUnit.SECONDS);
        } finally {
            service.release();
        }
    }

    /**
     * Builds a column of rowSize copies of one fixed value for the given type, used for positions
     * a sub-query did not compute. Numeric types use the literals below, booleans use false, and
     * the remaining types use the Constants.Null values.
     */
    private BaseColumnar fillEmptyColumnar(Type type, int rowSize) {
        return type.accept(new TypeVisitor<BaseColumnar>() {
            @Override
            public BaseColumnar visitBool() {
                BooleanColumnar columnar = BooleanColumnar.create();
                for (int i = 0; i < rowSize; i++) {
                    columnar.addBoolean(false);
                }
                return columnar;
            }

            @Override
            public BaseColumnar visitInt() {
                IntColumnar columnar = IntColumnar.create();
                for (int i = 0; i < rowSize; i++) {
                    columnar.addInt(-2147483641);
                }
                return columnar;
            }

            @Override
            public BaseColumnar visitFloat() {
                FloatColumnar columnar = FloatColumnar.create();
                for (int i = 0; i < rowSize; i++) {
                    columnar.addFloat(-3.4028235E38F);
                }
                return columnar;
            }

            @Override
            public BaseColumnar visitLong() {
                LongColumnar columnar = LongColumnar.create();
                for (int i = 0; i < rowSize; i++) {
                    columnar.addLong(-9223372036854775801L);
                }
                return columnar;
            }

            @Override
            public BaseColumnar visitDouble() {
                DoubleColumnar columnar = DoubleColumnar.create();
                for (int i = 0; i < rowSize; i++) {
                    columnar.addDouble(-1.7976931348623157E308);
                }
                return columnar;
            }

            @Override
            public BaseColumnar visitString() {
                StringColumnar columnar = StringColumnar.create();
                for (int i = 0; i < rowSize; i++) {
                    columnar.addString(Constants.Null.STRING);
                }
                return columnar;
            }

            @Override
            public BaseColumnar visitDate() {
                DateColumnar columnar = DateColumnar.create();
                for (int i = 0; i < rowSize; i++) {
                    columnar.addDate(Constants.Null.DATE);
                }
                return columnar;
            }

            @Override
            public BaseColumnar visitTime() {
                TimeColumnar columnar = TimeColumnar.create();
                for (int i = 0; i < rowSize; i++) {
                    columnar.addTime(Constants.Null.TIME);
                }
                return columnar;
            }

            @Override
            public BaseColumnar visitTimestamp() {
                TimestampColumnar columnar = TimestampColumnar.create();
                for (int i = 0; i < rowSize; i++) {
                    columnar.addTimestamp(Constants.Null.TIMESTAMP);
                }
                return columnar;
            }
        });
    }

    /**
     * Copies the criteria with basic aggregates rebuilt without their condition in projections,
     * groups and orders, and inside conditions and having conditions through
     * ConditionProjectionReplaceVisitor; a null list stays null.
     */
    private BaseCriteria clearAggWithCondition(BaseCriteria criteria) {
        List<Projection> projections = criteria.getProjections() == null ? null : criteria.getProjections().stream().map(this::clearConditionByProjection).collect(Collectors.toList());
        List<Condition> conditions = criteria.getConditions() == null ? null : criteria.getConditions().stream().map(this::clearConditionByCondition).collect(Collectors.toList());
        List<Condition> havingConditions = criteria.getHavingConditions() == null ? null : criteria.getHavingConditions().stream().map(this::clearConditionByCondition).collect(Collectors.toList());
        List<Group> groups = criteria.getGroups() == null ? null : criteria.getGroups().stream().map(group -> BaseRestrictions.groupBy(clearConditionByProjection(group.getProjection()))).collect(Collectors.toList());
        List<Order> orders = criteria.getOrders() == null ? null : criteria.getOrders().stream().map(order -> BaseRestrictions.orderBy(clearConditionByProjection(order.getProjection()), order.getType())).collect(Collectors.toList());
        return new BaseCriteriaBuilder(criteria)
                .setProjections(projections)
                .setConditions(conditions)
                .setHavingConditions(havingConditions)
                .setGroups(groups)
                .setOrders(orders)
                .build();

    }

    /**
     * Only a top-level AggregateBasicFunctionProjection is rebuilt, keeping its function, inner
     * projection, type, alias and parameters; any other projection is returned as the same object.
     */
    private Projection clearConditionByProjection(Projection projection) {
        if (projection instanceof AggregateBasicFunctionProjection) {
            AggregateBasicFunctionProjection agg = (AggregateBasicFunctionProjection) projection;
            //  复制聚合指标，但不带过滤条件
            return new AggregateBasicFunctionProjection(agg.getFunction(), agg.getProjection(), agg.getType(), agg.getAlias(), agg.getParaMap());
        } else {
            return projection;
        }
    }

    /**
     * Applies the same replacement to projections referenced inside a condition and returns what
     * the visitor builds.
     */
    private Condition clearConditionByCondition(Condition condition) {
        ConditionProjectionReplaceVisitor visitor = new ConditionProjectionReplaceVisitor(this::clearConditionByProjection);
        return condition.accept(visitor);
    }
}
