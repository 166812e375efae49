/*
 * Turns a tree of filter conditions into a table of the group-key combinations that pass it. Each
 * leaf condition goes either to getTable or to the top-N branch. Both build a DirectCriteria over
 * baseTable, using the shared base and sub-query filters and the groups as dimensions, and ask the
 * direct engine for a table. A combined condition first visits its children. It then inner-joins
 * their tables on the group fields for AND, or unions them and groups the result for OR. Each
 * TableWrapper returned by a leaf or a combination resolves aliases only for dimensions in groups.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombinationImpl;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.condition.BetweenCondition;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.FalseCondition;
import com.solberix.selector.impl.condition.InCondition;
import com.solberix.selector.impl.condition.NotBetweenCondition;
import com.solberix.selector.impl.condition.NotInCondition;
import com.solberix.selector.impl.condition.NotNullCondition;
import com.solberix.selector.impl.condition.NullCondition;
import com.solberix.selector.impl.condition.StringNotNullCondition;
import com.solberix.selector.impl.condition.StringNullCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.condition.TrueCondition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.helper.TableMergeHelper.TableWrapper;
import com.solberix.selector.translator.helper.ToTableContext;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;
import com.fr.general.ComparatorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * One instance serves a single group list, base table and filter set, because the constructor
 * arguments are shared by every visit method, including the recursive visits made for combined
 * conditions.
 */
public class DimensionFilterVisitor implements ConditionVisitor<TableWrapper>,
        SingleConditionVisitor<TableWrapper>, FieldConditionVisitor<TableWrapper> {
    /**
     * The group dimensions that define each output row; their order fixes the order of the
     * projected fields and of the join fields on both sides.
     */
    private final List<Dimension> groups;
    private final Table baseTable;
    /**
     * Passed to every engine toTable call; its table-name counter also names the table built for a
     * combined condition.
     */
    private final ToTableContext context;
    /**
     * Supplies the base filters and sub-query filters that are attached to every criteria built in
     * this class.
     */
    private final DetailFilterArchitecture filterArchitecture;

    public DimensionFilterVisitor(List<Dimension> groups, Table baseTable, ToTableContext context, DetailFilterArchitecture filterArchitecture) {
        this.groups = groups;
        this.baseTable = baseTable;
        this.context = context;
        this.filterArchitecture = filterArchitecture;
    }

    @Override
    public TableWrapper visit(CombinedCondition combinedCondition) {
        Set<Condition> conditions = combinedCondition.getConditions();
        List<TableWrapper> tables = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(conditions)) {
            // each sub-condition produces its own filtered table
            conditions.forEach(condition -> CollectionUtils.putIfNotNull(tables, condition.accept(this)));
        }
        // When the set is empty or every child yielded null, the combination imposes nothing and
        // null is returned, so an enclosing combination skips it as well.
        if (CollectionUtils.isEmpty(tables)) {
            return null;
        }
        TableWrapper firstTableWrapper = tables.get(0);
        Table firstTable = firstTableWrapper.getTable();
        // A single surviving child is returned as it is, with no extra query level around it.
        if (tables.size() == 1) {
            return firstTableWrapper;
        }
        List<Field> firstTableFields = firstTable.getFields();
        // The asserts are checked only when assertions are enabled; they require each child table
        // to expose at least one field.
        assert firstTableFields.size() > 0;
        List<Combination> combinations = new ArrayList<>();
        List<Field> leftTableFields = new ArrayList<>();
        Function<Dimension, String> firstFindAlias = firstTableWrapper.getFindAlias();
        List<Projection> projections = new ArrayList<>();
        // Aliases come from the first table's lookup and serve three roles: left-side join fields,
        // output projections, and the union's field list. For example, groups [region, year] give
        // two left fields and two projections in that order.
        for (Dimension group : groups) {
            String alias = firstFindAlias.apply(group);
            leftTableFields.add(new SimpleField(alias, group.getType()));
            projections.add(BaseProjections.field(alias, group.getType()));
        }
        // Stays null for AND, so a joined result is not grouped; only the OR branch sets it.
        List<Group> groupList = null;
        List<Field> allFields = new ArrayList<>(leftTableFields);
        List<JoinOnCondition> joinOnConditions = new ArrayList<>();
        // combine the remaining tables with the first one on the group fields
        for (int i = 1; i < tables.size(); i++) {
            TableWrapper rightTableWrapper = tables.get(i);
            Table rightTable = rightTableWrapper.getTable();
            List<Field> fieldList = rightTable.getFields();
            assert fieldList.size() > 0;
            Function<Dimension, String> findAlias = rightTableWrapper.getFindAlias();
            List<Field> fields = new ArrayList<>();
            for (Dimension group : groups) {
                String alias = findAlias.apply(group);
                fields.add(new SimpleField(alias, group.getType()));
            }
            // The per-field conditions for one right table are ANDed into one join condition. They
            // are collected in both modes but are handed to a builder only in the AND branch.
            List<JoinOnCondition> conditionList = RelationConditionHelper.equalsWithNullConditions(firstTable, leftTableFields, rightTable, fields);
            joinOnConditions.add(RelationConditionHelper.and(conditionList));
            // OR keeps keys that pass any child, so the tables are unioned; AND keeps keys that
            // pass every child, so they are inner-joined.
            if (combinedCondition.isOr()) {
                combinations.add(new CombinationImpl(CombineType.UNION, leftTableFields, fields));
                allFields.addAll(fields);
            } else {
                combinations.add(new CombinationImpl(CombineType.INNER_JOIN, leftTableFields, fields));
            }
        }
        MultipleEntity from;
        if (combinedCondition.isOr()) {
            // group the union result to remove duplicate rows
            groupList = projections.stream().map(BaseRestrictions::groupBy).collect(Collectors.toList());
            List<Table> unionTableList = tables.stream().map(TableWrapper::getTable).collect(Collectors.toList());
            // The union exposes the left field names as its columns, which is why the projections
            // were built from the first table's aliases.
            from = new UnionEntity.Builder()
                    .tables(unionTableList)
                    .combinations(combinations)
                    .fields(leftTableFields)
                    .name("UN")
                    .build();
        } else {
            List<Table> joinTableList = tables.stream().map(TableWrapper::getTable).collect(Collectors.toList());
            // The join carries one ON condition per right table, in the same order as the
            // combinations.
            from = new MultipleEntityImpl.Builder()
                    .tables(joinTableList)
                    .combinations(combinations)
                    .conditions(joinOnConditions)
                    .name("DF")
                    .build();
        }


        // The outer query selects the group fields from the union or join, and is named from the
        // context's table-name counter.
        BaseCriteria baseCriteria = new BaseCriteriaBuilder()
                .setEntity(from)
                .setProjections(projections)
                .setGroups(groupList)
                .setTableName(AliasUtils.createTableName(context.getCounter().getTableNameCounter()))
                .build();
        // The wrapper reuses the first table's alias lookup, which matches the projection names
        // built above.
        return new TableWrapper(baseCriteria, groups, firstFindAlias);
    }


    @Override
    public TableWrapper visit(SingleCondition condition) {
        // Double dispatch: casting this to SingleConditionVisitor makes the condition call its own
        // specific visit overload below.
        return (com.solberix.selector.translator.helper.TableMergeHelper.TableWrapper) condition.accept((SingleConditionVisitor) this);
    }

    @Override
    public TableWrapper visit(FieldCondition condition) {
        // Same dispatch for field conditions, which reach the FieldConditionVisitor overloads.
        return (com.solberix.selector.translator.helper.TableMergeHelper.TableWrapper) condition.accept((FieldConditionVisitor) this);
    }

    @Override
    public TableWrapper visit(NullCondition condition) {
        // Like the other single-dimension leaves below, this hands the condition and its dimension
        // to getTable, which chooses between a plain dimension filter and a filter on an
        // aggregate.
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(NotNullCondition condition) {
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(StringNullCondition condition) {
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(StringNotNullCondition condition) {
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(InCondition condition) {
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(NotInCondition condition) {
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(CompareCondition condition) {
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(CompareEarlierCondition condition) {
        // Yields no table, so inside a combined condition this child is skipped.
        return null;
    }

    @Override
    public TableWrapper visit(CompareAvgCondition condition) {
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(BetweenCondition condition) {
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(NotBetweenCondition condition) {
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(TrueCondition condition) {
        // True and false conditions are not short-circuited here; they too build a full filtered
        // query through getTable.
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(FalseCondition condition) {
        Dimension dim = condition.getDimension();
        return getTable(condition, dim);
    }

    @Override
    public TableWrapper visit(TopBottomNCondition topN) {
        // The first branch is taken when WindowFunctionHelper accepts baseTable: the top-N
        // condition becomes a measure filter and the engine applies it. Otherwise top-N is
        // emulated with ORDER BY and LIMIT.
        if (WindowFunctionHelper.topNCompareAvgConditionByWindowFunction(baseTable)) {
            DirectCriteriaBuilder builder = new DirectCriteriaBuilder()
                    .setBaseFilters(filterArchitecture.getBaseFilters())
                    .setSubQueryFilters(filterArchitecture.getSubQueryFilters())
                    .addMeasureFilter(topN)
                    .setTable(baseTable)
                    .setDimensions(groups);
            DirectCriteria criteria = builder.build();
            TableWrapper tableWrapper = DirectCoreServiceFactory.engine().toTable(criteria, context, null);
            // Alias lookup is limited to the group dimensions; any other dimension resolves to
            // null.
            return new TableWrapper(tableWrapper.getTable(), groups, dim -> {
                if (groups.contains(dim)) {
                    return tableWrapper.getFindAlias().apply(dim);
                } else {
                    return null;
                }
            });
        } else {
            // ORDER BY with a single LIMIT ranks the whole result at once, so only one group
            // dimension is accepted; any other count throws IllegalArgumentException.
            if (groups.size() != 1) {
                throw new IllegalArgumentException();
            }
            // Top ranks descending and bottom ranks ascending. For example, top 3 by sales orders
            // sales from high to low and keeps the first 3 rows.
            OrderType orderType = topN.isTop() ? OrderType.DESC : OrderType.ASC;
            Dimension dimension = topN.getDimension();
            DirectCriteriaBuilder builder;
            // An aggregated dimension is computed as a summary fixed at the group level, ordered
            // by that summary, and cut to N rows. The (int) cast narrows N before it reaches the
            // limit.
            if (DimensionHelper.isAgg(dimension)) {
                AggDimension aggDimension = (AggDimension) dimension;
                builder = new DirectCriteriaBuilder()
                        .setBaseFilters(filterArchitecture.getBaseFilters())
                        .setSubQueryFilters(filterArchitecture.getSubQueryFilters())
                        .setTable(baseTable)
                        .setDimensions(groups)
                        .addSummary(BaseDimensions.fixed(groups, aggDimension))
                        .addOrder(BaseDimRestrictions.orderBy(aggDimension, orderType))
                        .setLimit(BaseDimRestrictions.limit((int) (topN.getN())));
            } else if (DimensionUtils.equalsWithoutAlias(groups.get(0), dimension)) {
                builder = new DirectCriteriaBuilder()
                        .setBaseFilters(filterArchitecture.getBaseFilters())
                        .setSubQueryFilters(filterArchitecture.getSubQueryFilters())
                        .setTable(baseTable)
                        .setDimensions(groups)
                        .addOrder(BaseDimRestrictions.orderBy(dimension, orderType))
                        .setLimit(BaseDimRestrictions.limit((int) (topN.getN())));
            } else {
                // Any other non-aggregated dimension cannot be ranked this way.
                throw new UnsupportedOperationException();
            }
            // Each group not equal to the ranked dimension is added as an ascending secondary
            // order key, so rows with equal ranking values are cut by a fixed order.
            for (Dimension group : groups) {
                if (!ComparatorUtils.equals(dimension, group)) {
                    builder = builder.addOrder(BaseDimRestrictions.orderBy(group, OrderType.ASC));
                }
            }
            DirectCriteria build = builder.build();
            TableWrapper tableWrapper = DirectCoreServiceFactory.engine().toTable(build, context, null);
            return new TableWrapper(tableWrapper.getTable(), groups, dim -> {
                if (groups.contains(dim)) {
                    return tableWrapper.getFindAlias().apply(dim);
                } else {
                    return null;
                }
            });
        }
    }

    /**
     * Builds the filtered table for one leaf condition on dim. The result has one row per group
     * combination that passes the condition, plus the base and sub-query filters.
     */
    public TableWrapper getTable(Condition condition, Dimension dim) {
        Map<List<Dimension>, Condition> dimensionFilters = new HashMap<>();
        // The sub-query filters are copied into a new map, so the builder receives this map rather
        // than the one held by filterArchitecture.
        dimensionFilters.putAll(filterArchitecture.getSubQueryFilters());
        DirectCriteriaBuilder builder = new DirectCriteriaBuilder()
                .setBaseFilters(filterArchitecture.getBaseFilters())
                .setSubQueryFilters(dimensionFilters)
                .setTable(baseTable)
                .setDimensions(groups);
        if (!DimensionHelper.isAgg(dim)) {
            // For a non-aggregated dimension, the condition is applied directly as a filter scoped
            // to the groups.
            builder.addDimensionsFilter(groups, condition);
        } else {
            // aggregated dimension: compute it per group, then filter on the result
            DefineDimension summary = BaseDimensions.fixed(groups, (AggDimension) dim);
            builder.addSummary(summary);
            // Conditions with a window part are applied as table-calculation filters; all others
            // become header filters evaluated on the fixed summary.
            if ((ConditionHelper.hasWindowCondition(condition))) {
                builder.setTableCalFilters(CollectionUtils.list(condition));
            } else {
                builder.setHeaderFilters(CollectionUtils.list(condition));
            }
        }
        DirectCriteria criteria = builder.build();
        TableWrapper tableWrapper = DirectCoreServiceFactory.engine().toTable(criteria, context, null);
        // Restricts the engine's alias lookup to the group dimensions, as the combined-condition
        // code expects.
        return new TableWrapper(tableWrapper.getTable(), groups, dimension -> {
            if (groups.contains(dimension)) {
                return tableWrapper.getFindAlias().apply(dimension);
            } else {
                return null;
            }
        });
    }
}
