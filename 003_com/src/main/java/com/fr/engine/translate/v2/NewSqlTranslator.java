/*
 * Turns engine table and query models into SQL text for the target database by building jOOQ query
 * objects and rendering them with values inlined. Both translate methods go through toSelect,
 * which asks toTable for the FROM source. toTable picks a form by table kind and calls back into
 * toSelect for nested queries, or into multiple for joined or unioned tables. Projections and
 * conditions are handled by JooqProjectionTranslator and JooqConditionTranslator, which are given
 * this translator. The instance holds the dialect, its DSLContext and an alias counter that only
 * ever grows.
 */
package com.fr.engine.translate.v2;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.ComplexEntity;
import com.solberix.api.criterion.Fromable;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.CTEEntity;
import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;
import com.solberix.api.criterion.entity.condition.RelationConditionHelper;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.dialect.BIDialect;
import com.solberix.api.dialect.BIDialectGenerator;
import com.solberix.impl.criterion.entity.AbstractSqlEntity;
import com.solberix.impl.criterion.entity.QueryEntity;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.engine.translate.v2.entity.BIDirectEntityUtils;
import com.fr.engine.translate.v2.entity.BIDirectEntityVisitor;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jooq.DSLContext;
import org.jooq.GroupField;
import org.jooq.Record;
import org.jooq.Select;
import org.jooq.SelectField;
import org.jooq.SelectQuery;
import org.jooq.SortField;
import org.jooq.Table;
import org.jooq.TableLike;
import org.jooq.impl.DSL;

/**
 * 把引擎的表和查询经 jOOQ 翻译成目标数据库的 sql. 每次翻译用一个新实例.
 */
public class NewSqlTranslator {

    /**
     * Built from the database dialect; its flags decide whether ORDER BY may use select aliases
     * and how cross joins with conditions are written.
     */
    private final BIDialect biDialect;
    private final DSLContext context;
    /**
     * Counter behind nextAlias; it starts at 0 and nothing here resets it.
     */
    private int aliasCount;

    public NewSqlTranslator(Dialect dialect) {
        this.biDialect = BIDialectGenerator.getBIDialect(dialect);
        this.context = biDialect.getDSLContext();
    }

    public BIDialect getBIDialect() {
        return biDialect;
    }

    /**
     * 翻译一张表: 查询翻译成其 select, 其他的表翻译成对整张表的 select
     */
    public String translate(com.solberix.api.criterion.Table table) {
        // renderInlined writes bind values as literals, so the returned SQL has no placeholders.
        return context.renderInlined(toSelect(table));
    }

    public String translate(BaseCriteria criteria) {
        return context.renderInlined(toSelect(criteria));
    }

    /**
     * A table that is not a query becomes SELECT * over the aliased form that toTable gives it.
     */
    Select<?> toSelect(com.solberix.api.criterion.Table table) {
        if (table instanceof BaseCriteria) {
            return toSelect((BaseCriteria) table);
        }
        SelectQuery<Record> query = context.selectQuery();
        query.addSelect(DSL.asterisk());
        query.addFrom(toTable(table));
        return query;
    }

    /**
     * 查询的 select: 来源, 条件, 分组, 分组后条件, 排序, 行数限制
     */
    Select<?> toSelect(BaseCriteria criteria) {
        SelectQuery<Record> query = context.selectQuery();
        Entity entity = criteria.getEntity();
        // For criteria that BIDirectEntityUtils.isSelectOne accepts, no FROM is built, and from
        // stays null for the rest of the method.
        Table<?> from = BIDirectEntityUtils.isSelectOne(criteria) ? null : toTable(entity);
        // Table key used to qualify projected columns; it is null when there is no FROM or the
        // source is a dual table, so columns are then left unqualified.
        String qualifier = from == null || entity instanceof DualTable ? null : TableKeyHelper.key(entity);
        JooqProjectionTranslator projections = new JooqProjectionTranslator(this, qualifier, from);
        // The condition translator gets the same projection translator, so a condition on a
        // projection renders the same expression as the select list.
        JooqConditionTranslator conditions = new JooqConditionTranslator(this, projections, from);

        // Output names in select order; orderField only orders by an alias that appears here.
        List<String> aliases = new ArrayList<>();
        for (Projection projection : nonNull(criteria.getProjections())) {
            String alias = aliasOf(projection);
            aliases.add(alias);
            // An empty alias means the expression is selected without AS.
            query.addSelect(StringUtils.isEmpty(alias) ? projections.translate(projection) : projections.translate(projection).as(alias));
        }
        if (from != null) {
            query.addFrom(from);
        }
        for (Condition condition : nonNull(criteria.getConditions())) {
            query.addConditions(conditions.translate(condition));
        }
        List<GroupField> groupFields = new ArrayList<>();
        for (Group group : nonNull(criteria.getGroups())) {
            List<List<Projection>> projectionsList = group.getProjectionsList();
            // A group with one projection set adds plain GROUP BY columns; with several sets it
            // adds one GROUPING SETS element, e.g. sets [a, b] and [a] give GROUPING SETS ((a, b),
            // (a)).
            if (projectionsList.size() == 1) {
                for (Projection projection : projectionsList.get(0)) {
                    groupFields.add(projections.translate(projection));
                }
            } else {
                List<Collection<org.jooq.Field<?>>> sets = new ArrayList<>();
                for (List<Projection> set : projectionsList) {
                    List<org.jooq.Field<?>> fields = new ArrayList<>();
                    for (Projection projection : set) {
                        fields.add(projections.translate(projection));
                    }
                    sets.add(fields);
                }
                groupFields.add(DSL.groupingSets(sets.toArray(new Collection[0])));
            }
        }
        if (!groupFields.isEmpty()) {
            query.addGroupBy(groupFields);
        }
        for (Condition condition : nonNull(criteria.getHavingConditions())) {
            query.addHaving(conditions.translate(condition));
        }
        for (Order order : nonNull(criteria.getOrders())) {
            // NO_ORDER entries add nothing to ORDER BY.
            if (order.getType() == OrderType.NO_ORDER) {
                continue;
            }
            org.jooq.Field<?> field = orderField(order.getProjection(), projections, aliases);
            // Any type other than DESC sorts ascending.
            SortField<?> sortField = order.getType() == OrderType.DESC ? field.desc() : field.asc();
            query.addOrderBy(sortField);
        }
        Limit limit = criteria.getLimit();
        // A limit of 0 or less means no LIMIT at all; a negative offset is clamped, e.g. offset -5
        // with limit 10 gives offset 0 and 10 rows.
        if (limit != null && limit.getLimit() > 0) {
            query.addLimit(Math.max(limit.getOffset(), 0), limit.getLimit());
        }
        return query;
    }

    /**
     * Orders by the bare quoted alias only when the dialect allows aliases in ORDER BY and the
     * projection's name is one of the selected aliases; otherwise the full expression is repeated.
     */
    private org.jooq.Field<?> orderField(Projection projection, JooqProjectionTranslator projections, List<String> aliases) {
        String alias = aliasOf(projection);
        if (biDialect.isUseAliasInOrder() && StringUtils.isNotEmpty(alias) && aliases.contains(alias)) {
            return DSL.field(DSL.name(alias));
        }
        return projections.translate(projection);
    }

    /**
     * The alias wins; the projection name is used only when the alias is empty.
     */
    static String aliasOf(Projection projection) {
        return StringUtils.isNotEmpty(projection.getAlias()) ? projection.getAlias() : projection.getName();
    }

    /**
     * A null list is read as empty, so callers loop without a null check.
     */
    private static <T> List<T> nonNull(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 表在 from 中的形式, 带着表的别名
     */
    Table<?> toTable(com.solberix.api.criterion.Table table) {
        // The key is computed once and becomes the alias for every table kind except the dual
        // table.
        String key = TableKeyHelper.key(table);
        return BIDirectEntityUtils.accept(table, new BIDirectEntityVisitor<Table<?>>() {
            @Override
            public Table<?> visit(MultipleEntity table) {
                return derived(multiple(table), key);
            }

            @Override
            public Table<?> visit(BaseCriteria table) {
                return derived(toSelect(table), key);
            }

            @Override
            public Table<?> visit(AbstractSqlEntity table) {
                // The entity's SQL text is wrapped in parentheses as a derived table under the
                // quoted key.
                return DSL.table("(" + table.getQuery() + ")").as(DSL.name(key));
            }

            @Override
            public Table<?> visit(ComplexEntity table) {
                // The wrapped table is translated as a subquery under this entity's key; the CTE
                // case below does the same.
                return derived(toSelect(table.getTable()), key);
            }

            @Override
            public Table<?> visit(CTEEntity table) {
                return derived(toSelect(table.getTable()), key);
            }

            @Override
            public Table<?> visit(Entity table) {
                // The dual table is returned without an alias.
                if (table instanceof DualTable) {
                    return DSL.dual();
                }
                if (table instanceof QueryEntity) {
                    return DSL.table("(" + ((QueryEntity) table).getQuery() + ")").as(DSL.name(key));
                }
                // A non-empty from string is used as raw SQL text; otherwise the table name is
                // quoted as one identifier.
                if (table instanceof Fromable && StringUtils.isNotEmpty(((Fromable) table).getFrom())) {
                    return DSL.table(((Fromable) table).getFrom()).as(DSL.name(key));
                }
                return DSL.table(DSL.name(table.getTableName())).as(DSL.name(key));
            }
        });
    }

    /**
     * Wraps a select as a derived table named by alias.
     */
    private Table<?> derived(TableLike<?> select, String alias) {
        return select.asTable(alias);
    }

    /**
     * 多表: 合并(union)的各表按位置对齐字段; 关联的各表按表键取别名, 输出字段取各自的源字段
     */
    private Select<?> multiple(MultipleEntity entity) {
        List<com.solberix.api.criterion.Table> tables = entity.getTables();
        List<Combination> combinations = entity.getCombinations() == null ? new ArrayList<>() : entity.getCombinations();
        // The union path is taken only when every combination is UNION or UNION_ALL; any join type
        // among them sends all tables down the join path.
        if (!combinations.isEmpty() && combinations.stream().allMatch(c -> c.getCombineType() == CombineType.UNION || c.getCombineType() == CombineType.UNION_ALL)) {
            return union(entity, tables, combinations);
        }
        List<String> keys = new ArrayList<>();
        for (com.solberix.api.criterion.Table table : tables) {
            keys.add(TableKeyHelper.key(table));
        }
        // A mutable copy, because conditions are removed as join steps consume them; whatever is
        // left becomes WHERE filters.
        List<JoinOnCondition> remaining = new ArrayList<>(entity.getJoinOnConditions() == null ? new ArrayList<>() : entity.getJoinOnConditions());
        Table<?> joined = toTable(tables.get(0));
        List<org.jooq.Condition> where = new ArrayList<>();
        for (int i = 1; i < tables.size(); i++) {
            com.solberix.api.criterion.Table right = tables.get(i);
            // Combination i - 1 links table i to the tables before it; when it is missing, the
            // step is an inner join.
            Combination combination = i - 1 < combinations.size() ? combinations.get(i - 1) : null;
            List<org.jooq.Condition> on = new ArrayList<>();
            // The j-th left field equals the j-th right field. The left side is qualified by the
            // nearest earlier table that has that field, the right side by table i's key; e.g.
            // tables A, B, C at i = 2 with left field x found in B give B.x = C.y.
            if (combination != null && combination.getLeftTableFields() != null) {
                for (int j = 0; j < combination.getLeftTableFields().size(); j++) {
                    Field leftField = combination.getLeftTableFields().get(j);
                    Field rightField = combination.getRightTableFields().get(j);
                    String leftKey = keyOfField(tables, keys, i, leftField);
                    on.add(DSL.field(DSL.name(leftKey, leftField.getName())).eq(DSL.field(DSL.name(keys.get(i), rightField.getName()))));
                }
            }
            String rightKey = keys.get(i);
            JooqJoinConditionTranslator joinConditions = new JooqJoinConditionTranslator(this);
            // Iterates a copy, since remaining is changed inside the loop.
            for (JoinOnCondition condition : new ArrayList<>(remaining)) {
                // A condition is attached here when its right table key is this table's key; the
                // last join step takes all that remain. With a single table, no step runs and
                // every condition ends up in WHERE.
                if (i == tables.size() - 1 || rightKey.equals(RelationConditionHelper.parseRightTableKey(condition).orElse(null))) {
                    on.add(condition.accept(joinConditions));
                    remaining.remove(condition);
                }
            }
            // With no conditions the join gets ON TRUE.
            org.jooq.Condition onCondition = on.isEmpty() ? DSL.trueCondition() : DSL.and(on);
            CombineType type = combination == null ? CombineType.INNER_JOIN : combination.getCombineType();
            Table<?> rightTable = toTable(right);
            switch (type) {
                case LEFT_JOIN:
                // LEFT_JOIN_1_N is written exactly as a left join.
                case LEFT_JOIN_1_N:
                    joined = joined.leftJoin(rightTable).on(onCondition);
                    break;
                case RIGHT_JOIN:
                    joined = joined.rightJoin(rightTable).on(onCondition);
                    break;
                case FULL_JOIN:
                    joined = joined.fullJoin(rightTable).on(onCondition);
                    break;
                case CROSS_JOIN:
                    // When there are conditions and the dialect does not insist on CROSS JOIN, the
                    // cross join is written as an inner join ON those conditions.
                    if (on.isEmpty() || biDialect.alwaysUseCrossJoin()) {
                        // 交叉连接的条件放到 where 中
                        joined = joined.crossJoin(rightTable);
                        where.addAll(on);
                    } else {
                        joined = joined.join(rightTable).on(onCondition);
                    }
                    break;
                default:
                    // Every other type, including INNER_JOIN, becomes a plain join.
                    joined = joined.join(rightTable).on(onCondition);
                    break;
            }
        }
        SelectQuery<Record> query = context.selectQuery();
        for (Field field : entity.getFields()) {
            com.solberix.api.criterion.Table source = entity.getTableByFieldName(field.getName());
            // Each output column is read by its origin name from its source table's key and
            // renamed to the output name; a field with no known source table is read from the
            // first table.
            String key = source == null ? keys.get(0) : TableKeyHelper.key(source);
            query.addSelect(DSL.field(DSL.name(key, entity.getOriginFieldName(field.getName()))).as(field.getName()));
        }
        query.addFrom(joined);
        // WHERE gets the cross-join conditions first, then any join-on conditions no join step
        // consumed.
        query.addConditions(where);
        JooqJoinConditionTranslator filters = new JooqJoinConditionTranslator(this);
        for (JoinOnCondition condition : remaining) {
            query.addConditions(condition.accept(filters));
        }
        return query;
    }

    /**
     * Each table contributes a select of its source fields, aligned by position to the entity's
     * outputs. The first table takes combination 0's left fields and table i takes combination i -
     * 1's right fields, falling back to the table's own fields. A null entry becomes a NULL
     * literal; e.g. outputs [id, name] with right fields [uid, null] give SELECT "uid" AS "id",
     * NULL AS "name".
     */
    private Select<?> union(MultipleEntity entity, List<com.solberix.api.criterion.Table> tables, List<Combination> combinations) {
        List<Field> outputs = entity.getFields();
        Select<?> result = null;
        for (int i = 0; i < tables.size(); i++) {
            com.solberix.api.criterion.Table table = tables.get(i);
            List<Field> sourceFields;
            if (i == 0) {
                sourceFields = combinations.get(0).getLeftTableFields() == null ? table.getFields() : combinations.get(0).getLeftTableFields();
            } else {
                sourceFields = combinations.get(i - 1).getRightTableFields() == null ? table.getFields() : combinations.get(i - 1).getRightTableFields();
            }
            SelectQuery<Record> query = context.selectQuery();
            List<SelectField<?>> fields = new ArrayList<>();
            for (int j = 0; j < sourceFields.size(); j++) {
                org.jooq.Field<Object> field = sourceFields.get(j) == null ? DSL.inline((Object) null) : DSL.field(DSL.name(sourceFields.get(j).getName()));
                // Positions past the end of the output list keep their source name.
                fields.add(j < outputs.size() ? field.as(outputs.get(j).getName()) : field);
            }
            query.addSelect(fields);
            query.addFrom(toTable(table));
            if (result == null) {
                result = query;
            } else {
                // Combination i - 1 chooses UNION or UNION ALL, and the selects chain left to
                // right, e.g. (t0 UNION t1) UNION ALL t2.
                CombineType type = combinations.get(i - 1).getCombineType();
                result = type == CombineType.UNION ? ((Select<Record>) result).union(query) : ((Select<Record>) result).unionAll(query);
            }
        }
        return result;
    }

    /**
     * Walks backwards from the table just before index before, so the nearest earlier table
     * holding the field wins; if none holds it, the first table's key is returned.
     */
    private static String keyOfField(List<com.solberix.api.criterion.Table> tables, List<String> keys, int before, Field field) {
        for (int i = before - 1; i >= 0; i--) {
            if (tables.get(i).getField(field.getName()) != null) {
                return keys.get(i);
            }
        }
        return keys.get(0);
    }

    /**
     * 子查询用的不重复别名
     */
    String nextAlias() {
        // Yields _t0, _t1 and so on; the names stay unique within one instance because the counter
        // only grows.
        return "_t" + (aliasCount++);
    }
}
