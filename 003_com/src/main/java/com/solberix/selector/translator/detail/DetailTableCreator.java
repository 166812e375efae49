/*
 * Builds the single query for a detail node over a base table. create seeds an alias map with
 * every base field and adds to the dimension list any define dimensions that base filters use.
 * handleMiss then adds the group columns those defines need and joins a table built for each
 * define. When columns were added, the base table is rewrapped in one or two derived tables. Each
 * calculator may add more joins, and all joined tables are merged by left join. Projections and
 * orders resolve names through the alias map first and the join wrappers next, and the condition
 * processor applies the base filters to the builder.
 */
package com.solberix.selector.translator.detail;

import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cal.Arguments;
import com.solberix.selector.api.cal.DimensionCalculator;
import com.solberix.selector.api.cal.DimensionCalculatorFactory;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.condition.ConditionOptimizeManager;
import com.solberix.selector.translator.condition.ConditionOptimizeProcessor;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.node.TableCreatorFactory;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.utils.OrderUtils;
import com.solberix.selector.translator.utils.ProjectionConvertUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DetailTableCreator {

    private final SelectorNode selectorNode;

    private final Table baseTable;

    private final Dialect dialect;

    private final ToTableContext context;

    private final String tableName;

    /**
     * One calculator per dimension, in dimension order, so the select list built by
     * parseProjections follows the dimension list.
     */
    private List<DimensionCalculator> calculators = new ArrayList<>();

    /**
     * Tables that are left-joined to form the FROM entity; the first entry holds the base table or
     * a derived table built over it.
     */
    private List<TableMergeHelper.TableWrapper> joinBaseTable = new ArrayList<>();

    public DetailTableCreator(SelectorNode selectorNode, Table baseTable) {
        this.selectorNode = selectorNode;
        this.baseTable = baseTable;
        this.context = selectorNode.getContext();
        this.dialect = context.getDialect();
        this.tableName = selectorNode.getNodeName();
    }


    public Table create() {
        // LinkedHashMap keeps insertion order, so the key list handed to wrappers starts with the
        // base fields in table order, and later additions come after them.
        Map<Dimension, String> findAlias = new LinkedHashMap<>();
        List<Field> fields = baseTable.getFields();
        // Both projection lists start as the same base fields. joinProjections also gains plain
        // missing group columns, and functionProjections gains those plus define results.
        // Comparing each size with the field count shows whether anything was added.
        List<Projection> functionProjections = new ArrayList<>();
        List<Projection> joinProjections = new ArrayList<>();
        for (Field field : fields) {
            String name = field.getName();
            // Keys are plain field dimensions with no alias, each mapped to its own field name;
            // for example, field amount maps to amount.
            FieldDimension group = BaseDimensions.field(name, field.getType());
            functionProjections.add(BaseProjections.field(name, field.getType(), name));
            joinProjections.add(BaseProjections.field(name, field.getType(), name));
            findAlias.put(group, name);
        }

        // The lookup clears the dimension's alias before reading the map, because the keys carry
        // none.
        joinBaseTable.add(new TableMergeHelper.TableWrapper(
                baseTable,
                new ArrayList<>(findAlias.keySet()),
                dim -> findAlias.get(DimensionUtils.copyAndSetAliasNull(dim))
        ));

        List<Dimension> dimensions = selectorNode.getDimensions();
        // Define dimensions used only by base filters are added to the list returned by
        // getDimensions, unless they are already present when the alias is ignored. This gives the
        // filter its joins and columns; the list is extended in place.
        selectorNode.getBaseFilters().stream()
                .filter(Objects::nonNull)
                .map(ConditionHelper::getDimensionFromCondition)
                .flatMap(Collection::stream)
                .filter(DefineHelper::hasDefineDimension)
                .forEach(cd -> {
                    if (!DimensionUtils.containsWithoutAlias(dimensions, cd)) {
                        dimensions.add(cd);
                    }
                });
        handleMiss(baseTable, findAlias, functionProjections, joinProjections, dimensions);

        // 补充baseTable中的维度字段
        if (joinProjections.size() > baseTable.getFields().size()) {
            // Only plain group columns were added here: a derived table over the base table also
            // computes them, and it replaces the first join entry.
            Table table = joinBaseTable.get(0).getTable();
            Table bt = new BaseCriteriaBuilder()
                    .setProjections(joinProjections)
                    .setEntity((Entity) table)
                    .setTableName(AliasUtils.createTableName(context.getCounter().getTableNameCounter()))
                    .build();
            joinBaseTable.remove(0);
            joinBaseTable.add(0, new TableMergeHelper.TableWrapper(
                    bt,
                    new ArrayList<>(findAlias.keySet()),
                    findAliasWithoutAlias(findAlias)
            ));
        }

        // 合并join表后补充计算字段
        if (functionProjections.size() > baseTable.getFields().size()) {
            // Define results were added: the current joins are merged, a derived table over that
            // result selects functionProjections, and it becomes the only join entry, so the
            // define tables no longer join separately.
            Table table = new TableMergeHelper().mergeTablesFromBaseTable(joinBaseTable, CombineType.LEFT_JOIN);
            Table bt = new BaseCriteriaBuilder()
                    .setProjections(functionProjections)
                    .setEntity((Entity) table)
                    .setTableName(AliasUtils.createTableName(context.getCounter().getTableNameCounter()))
                    .build();
            joinBaseTable.clear();
            joinBaseTable.add(new TableMergeHelper.TableWrapper(
                    bt,
                    new ArrayList<>(findAlias.keySet()),
                    findAliasWithoutAlias(findAlias)
            ));
        }

        // Each calculator may ask for further joins, which it looks up through the resolver that
        // ignores aliases.
        for (Dimension dimension : dimensions) {
            DimensionCalculator calculator = DimensionCalculatorFactory.INSTANCE.getCalculator(
                    dimension,
                    new Arguments(baseTable, context),
                    dialect
            );
            List<TableMergeHelper.TableWrapper> baseJoin = calculator.baseJoin(findAliasWithoutAlias(findAlias));
            calculators.add(calculator);
            joinBaseTable.addAll(baseJoin);
        }
        // Built after all joins are known, so lookups see every wrapper, including those that
        // calculators added.
        Function<Dimension, String> findAliasFunction = findBaseAlias(findAlias, joinBaseTable);
        List<Projection> projections = parseProjections(findAliasFunction);
        List<Order> orders = parseOrders(baseTable, selectorNode.getOrderBy(), findAliasFunction);
        // The final FROM is all wrappers merged by left join, with the first entry as the left
        // side.
        Entity from = (Entity) new TableMergeHelper().mergeTablesFromBaseTable(joinBaseTable, CombineType.LEFT_JOIN);
        BaseCriteriaBuilder builder = new BaseCriteriaBuilder()
                .setProjections(projections)
                .setEntity(from)
                .setOrders(orders)
                .setLimit(selectorNode.getLimit())
                .setTableName(AliasUtils.createTableName(context.getCounter().getTableNameCounter(), tableName));
        // The processor is chosen from the final FROM entity and the filters, then applies those
        // filters to the builder, projecting filter dimensions through the same resolver.
        ConditionOptimizeProcessor processor = ConditionOptimizeManager.getAnalysisConditionStrategies(
                from,
                selectorNode.getBaseFilters(),
                context
        );
        return processor.operator(
                selectorNode.getBaseFilters(),
                builder,
                context,
                false,
                dimension1 -> ProjectionConvertUtils.parseDisProjection(dimension1, findAliasFunction, null)
        );
    }

    /**
     * For define dimensions, finds the group dimensions not yet known in findAlias and adds each
     * as a projected column under a random temp alias. Each define builds its own table, which is
     * left-joined, and its summary column is exposed under its own temp alias.
     */
    private void handleMiss(Table baseTable, Map<Dimension, String> findAlias, List<Projection> functionProjections, List<Projection> joinProjections, List<Dimension> dimensions) {
        // Holds each define's summary column alias from its own node, so the define's projection
        // can resolve the define by that name.
        Map<Dimension, String> map = new HashMap<>();
        // Group dimensions of all defines in the list, kept only when their alias-cleared copy is
        // not already a key of findAlias.
        List<Dimension> defMiss = dimensions.stream()
                .map(this::getGroupFromDef)
                .flatMap(Collection::stream)
                .filter(dimension -> !findAlias.containsKey(DimensionUtils.copyAndSetAliasNull(dimension)))
                .collect(Collectors.toList());
        defMiss.forEach(dimension -> {
            // One alias per missing dimension; each define that dimension holds gets its own alias.
            String tempAlias = AliasUtils.randomTempAlias();
            // A missing group that is itself a define is built as joined tables; any other missing
            // group becomes a projected column.
            if (DefineHelper.hasDefineDimension(dimension)) {
                DefineHelper.getDefine(dimension)
                        .forEach(def -> {
                            String defAlias = AliasUtils.randomTempAlias();
                            // Recurses on this define alone first, so its own missing groups are
                            // registered before its table is built. The recursion ends when none
                            // of its groups is missing.
                            handleMiss(baseTable, findAlias, functionProjections, joinProjections, CollectionUtils.list(new Dimension[]{def}));
                            SelectorNode node = DirectCoreServiceFactory.engine().createNode(def, context);
                            // The define becomes its own node and table, joined on that node's
                            // dimensions through its group column aliases.
                            Table table = TableCreatorFactory.create(node, baseTable).create(node, baseTable);
                            joinBaseTable.add(
                                    new TableMergeHelper.TableWrapper(
                                            table,
                                            node.getDimensions(),
                                            node::getGroupColumnAlias
                                    )
                            );
                            map.put(def, node.getSummaryColumnAlias(def.getAgg()));
                            functionProjections.add(
                                    ProjectionConvertUtils.parseDisProjection(
                                            def,
                                            map::get,
                                            defAlias
                                    )
                            );
                            // Registered under its own alias so later lookups of the define find
                            // the column that the derived table projects.
                            findAlias.put(def, defAlias);
                        });
            } else {
                // Plain missing groups go into both lists under one alias, so the column exists in
                // the first derived table and is carried on by the second.
                joinProjections.add(ProjectionConvertUtils.parseDisProjection(
                        dimension,
                        map::get,
                        tempAlias
                ));
                functionProjections.add(
                        ProjectionConvertUtils.parseDisProjection(
                                dimension,
                                map::get,
                                tempAlias
                        )
                );
                findAlias.put(dimension, tempAlias);
            }
        });
    }

    private List<Order> parseOrders(Table baseTable, List<com.solberix.selector.api.order.Order> orders, Function<Dimension, String> findAlias) {
        // Null or empty orders give an empty list.
        if (CollectionUtils.isEmpty(orders)) {
            return Collections.emptyList();
        }
        return orders.stream()
                .map(order -> {
                    // Each order's dimension becomes a projection through its own calculator and
                    // is wrapped as an order by with the translated direction.
                    DimensionCalculator calculator = DimensionCalculatorFactory.INSTANCE.getCalculator(
                            order.getDimension(),
                            new Arguments(baseTable, context),
                            dialect
                    );
                    Projection projection = calculator.projection(findAlias);
                    return BaseRestrictions.orderBy(
                            projection,
                            OrderUtils.transType(order.getType())
                    );
                })
                .collect(Collectors.toList());
    }

    private List<Projection> parseProjections(Function<Dimension, String> findAlias) {
        List<Projection> projections = new ArrayList<>();
        for (DimensionCalculator calculator : calculators) {
            // Every calculator resolves its column names through the same combined lookup.
            projections.add(calculator.projection(findAlias));
        }
        return projections;
    }


    /**
     * Tries an exact key match first, with the alias included. Otherwise the first join wrapper
     * that returns a non-null alias wins, so earlier wrappers take precedence. Gives null when no
     * source knows the dimension.
     */
    private Function<Dimension, String> findBaseAlias(Map<Dimension, String> findAlias, List<TableMergeHelper.TableWrapper> joinBaseTable) {
        return dimension -> {
            if (findAlias.containsKey(dimension)) {
                return findAlias.get(dimension);
            }
            for (TableMergeHelper.TableWrapper tableWrapper : joinBaseTable) {
                Function<Dimension, String> find = tableWrapper.getFindAlias();
                String alias = find.apply(dimension);
                if (alias != null) {
                    return alias;
                }
            }
            return null;
        };
    }

    /**
     * Flattens the groups of every define found in the dimension; duplicates are kept.
     */
    private List<Dimension> getGroupFromDef(Dimension dimension) {
        return DefineHelper.getDefine(dimension)
                .stream()
                .map(DefineDimension::getGroups)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Compares keys while ignoring aliases and takes the first match in map order; returns null
     * when no key matches.
     */
    private Function<Dimension, String> findAliasWithoutAlias(Map<Dimension, String> findAlias) {
        return dim -> {
            Dimension dimension = findAlias.keySet()
                    .stream()
                    .filter(value -> {
                        return DimensionUtils.equalsWithoutAlias(value, dim);
                    })
                    .findFirst()
                    .orElse(null);
            return findAlias.get(dimension);
        };
    }


}
