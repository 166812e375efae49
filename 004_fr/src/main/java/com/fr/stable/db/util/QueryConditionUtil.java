/*
 * Builds HQL text and its ordered parameter list for select, delete and update statements from a
 * QueryCondition. Each public method creates one Builder, which holds the parameter list, the
 * alias-to-entity map and the sub query counter, so parameters are numbered in the order their
 * text is appended. Restrictions are walked recursively: AND and OR combine children, leaf types
 * produce comparisons, and INQUERY and NINQUERY inline sub queries under new aliases. IntegerType
 * constants become integers when the compared field is numeric, which is found by reflection over
 * the entity's class hierarchy.
 */
package com.fr.stable.db.util;

import com.fr.stable.StringUtils;
import com.fr.stable.db.constant.IntegerType;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.sort.SortItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns query conditions into HQL. The entity is aliased "t" (sub queries "s0", "s1", ...);
 * values become parameters "?0", "?1", ... in the order of QueryInfo.getParameters().
 */
public class QueryConditionUtil {

    private static final String ALIAS = "t";

    private QueryConditionUtil() {
    }

    /**
     * "[select columns ]from Entity t[ where ...][ group by ...][ order by ...]".
     * Without columns there is no select clause, so callers may put their own in front.
     */
    public static QueryInfo parseSelectQuery(Class entityClass, QueryCondition condition, DataColumn... columns) {
        // The builder exists even without a condition, so QueryInfo always receives a parameter
        // list, empty in that case.
        Builder builder = new Builder(entityClass);
        StringBuilder hql = new StringBuilder();
        if (columns != null && columns.length > 0) {
            hql.append("select ");
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                    hql.append(", ");
                }
                // A column with function "count" on property "name" gives "count(t.name)"; with no
                // function it is just "t.name".
                hql.append(columnExpression(columns[i], ALIAS));
            }
            hql.append(' ');
        }
        // The fully qualified class name serves as the entity name in HQL.
        hql.append("from ").append(entityClass.getName()).append(' ').append(ALIAS);
        if (condition != null) {
            // The where clause comes first, so its parameters take the lowest indices; group by
            // and order by add none.
            appendWhere(hql, builder, condition.getRestriction(), ALIAS);
            // Group by items take no direction; order by items are given an explicit asc or desc.
            appendItems(hql, " group by ", condition.getGroupByList(), false);
            appendItems(hql, " order by ", condition.getSortList(), true);
        }
        return new QueryInfo(hql.toString(), builder.parameters);
    }

    /**
     * "delete from Entity t[ where ...]".
     */
    public static QueryInfo parseDeleteQuery(Class entityClass, QueryCondition condition) {
        Builder builder = new Builder(entityClass);
        StringBuilder hql = new StringBuilder("delete from ").append(entityClass.getName()).append(' ').append(ALIAS);
        if (condition != null) {
            appendWhere(hql, builder, condition.getRestriction(), ALIAS);
        }
        return new QueryInfo(hql.toString(), builder.parameters);
    }

    /**
     * "update Entity t set t.k = ?, ...[ where ...]".
     */
    public static QueryInfo createUpdateQuery(Class entityClass, Map<String, Object> keyValueMaps, QueryCondition condition) {
        // An update with no assignments would leave a bare "set", so the request is rejected
        // before any text is built.
        if (keyValueMaps == null || keyValueMaps.isEmpty()) {
            throw new IllegalArgumentException("nothing to update");
        }
        Builder builder = new Builder(entityClass);
        StringBuilder hql = new StringBuilder("update ").append(entityClass.getName()).append(' ').append(ALIAS).append(" set ");
        boolean first = true;
        for (Map.Entry<String, Object> entry : keyValueMaps.entrySet()) {
            if (!first) {
                hql.append(", ");
            }
            first = false;
            // Set values are bound before the where clause. For example, {name: "a"} with eq("id",
            // "x") gives "update X t set t.name = ?0 where t.id = ?1" with parameters [a, x].
            // These values do not go through the IntegerType conversion.
            hql.append(ALIAS).append('.').append(entry.getKey()).append(" = ").append(builder.parameter(entry.getValue()));
        }
        if (condition != null) {
            appendWhere(hql, builder, condition.getRestriction(), ALIAS);
        }
        return new QueryInfo(hql.toString(), builder.parameters);
    }

    private static void appendWhere(StringBuilder hql, Builder builder, Restriction restriction, String alias) {
        // A null or empty result means the restriction filters nothing, so no where keyword is
        // written.
        String where = builder.restriction(restriction, alias);
        if (StringUtils.isNotEmpty(where)) {
            hql.append(" where ").append(where);
        }
    }

    private static void appendItems(StringBuilder hql, String keyword, List<SortItem> items, boolean withDirection) {
        if (items == null || items.isEmpty()) {
            return;
        }
        hql.append(keyword);
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                hql.append(", ");
            }
            hql.append(ALIAS).append('.').append(items.get(i).getColumn());
            if (withDirection) {
                hql.append(items.get(i).isDesc() ? " desc" : " asc");
            }
        }
    }

    /**
     * Distinct is written as a prefix ("distinct t.x"), while every other function wraps the
     * column, as in "max(t.x)".
     */
    private static String columnExpression(DataColumn column, String alias) {
        String name = alias + "." + column.getName();
        String function = column.getFunction();
        if (StringUtils.isEmpty(function)) {
            return name;
        }
        if ("distinct".equalsIgnoreCase(function)) {
            return "distinct " + name;
        }
        return function + "(" + name + ")";
    }

    private static class Builder {

        /**
         * The position of each value is also its parameter number.
         */
        private final List<Object> parameters = new ArrayList<Object>();

        /**
         * Entity class of each alias in the query.
         */
        private final Map<String, Class<?>> entities = new HashMap<String, Class<?>>();

        /**
         * One counter serves the whole statement, nested levels included, so the aliases s0, s1,
         * ... never repeat.
         */
        private int subQueryIndex = 0;

        private Builder(Class<?> entityClass) {
            // The main alias is registered so conversions on "t" columns can find their entity
            // class.
            entities.put(ALIAS, entityClass);
        }

        /**
         * The index is taken after adding, so the third value added becomes "?2".
         */
        private String parameter(Object value) {
            parameters.add(value);
            return "?" + (parameters.size() - 1);
        }

        /**
         * A constant ({@link IntegerType}) compared with a numeric entity field is bound as its integer.
         */
        private Object columnValue(String alias, String columnName, Object value) {
            // An alias with no registered class gives null, which isNumericField treats as not
            // numeric, so the value is left as it is.
            if (value instanceof IntegerType && isNumericField(entities.get(alias), columnName)) {
                return ((IntegerType) value).toInteger();
            }
            return value;
        }

        private static boolean isNumericField(Class<?> entityClass, String fieldName) {
            // Walking up the superclasses finds fields declared on BaseEntity or other mapped
            // superclasses; the subclass nearest the entity wins when names repeat.
            for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.getName().equals(fieldName)) {
                        Class<?> type = field.getType();
                        // Only primitive int, long and short, and Number subtypes, count as
                        // numeric here.
                        return type == int.class || type == long.class || type == short.class || Number.class.isAssignableFrom(type);
                    }
                }
            }
            // With no field of that name, the value is bound unchanged.
            return false;
        }

        /**
         * HQL of the restriction, or null when it does not restrict anything.
         */
        private String restriction(Restriction restriction, String alias) {
            // A restriction with no type filters nothing, so combine drops it from its parent.
            if (restriction == null || restriction.getType() == null) {
                return null;
            }
            String column = alias + "." + restriction.getColumnName();
            // The conversion binds no parameter, so computing it here for AND and OR as well
            // leaves the numbering unchanged.
            Object value = columnValue(alias, restriction.getColumnName(), restriction.getColumnValue());
            switch (restriction.getType()) {
                case AND:
                    return combine(restriction.getChildRestrictions(), " and ", alias);
                case OR:
                    return combine(restriction.getChildRestrictions(), " or ", alias);
                case EQ:
                    // A null value becomes "is null" with no parameter, since "= null" matches no
                    // row in SQL; NEQ likewise becomes "is not null".
                    return value == null ? column + " is null" : column + " = " + parameter(value);
                case NEQ:
                    return value == null ? column + " is not null" : column + " <> " + parameter(value);
                case GT:
                    return column + " > " + parameter(value);
                case GTE:
                    return column + " >= " + parameter(value);
                case LT:
                    return column + " < " + parameter(value);
                case LTE:
                    return column + " <= " + parameter(value);
                case LIKE:
                    // The value is wrapped to match anywhere: "ab" is bound as "%ab%". STARTWITH
                    // and ENDWITH put the wildcard on one side only.
                    return column + " like " + parameter("%" + value + "%");
                case STARTWITH:
                    return column + " like " + parameter(value + "%");
                case ENDWITH:
                    return column + " like " + parameter("%" + value);
                case IN:
                    // Each value of the collection gets the same IntegerType conversion as single
                    // values.
                    return in(column, columnValues(alias, restriction), false);
                case NIN:
                    return in(column, columnValues(alias, restriction), true);
                case INQUERY:
                    // The sub query text is inlined, and its parameters are appended to the same
                    // list in the order they appear in the text.
                    return column + " in (" + subQuery((SubQuery<?>) value) + ")";
                case NINQUERY:
                    return column + " not in (" + subQuery((SubQuery<?>) value) + ")";
                default:
                    throw new IllegalArgumentException("unknown restriction " + restriction.getType());
            }
        }

        /**
         * A null collection passes through as null, which in() handles like an empty one.
         */
        private Collection<Object> columnValues(String alias, Restriction restriction) {
            Collection<Object> values = restriction.getColumnValues();
            if (values == null) {
                return null;
            }
            List<Object> converted = new ArrayList<Object>(values.size());
            for (Object value : values) {
                converted.add(columnValue(alias, restriction.getColumnName(), value));
            }
            return converted;
        }

        /**
         * Children yielding no text are dropped. With none left the result is null, with one it is
         * returned bare, and with more it is parenthesized, such as "(t.a = ?0 or t.b = ?1)", so
         * it keeps its grouping inside an outer operator.
         */
        private String combine(List<Restriction> children, String operator, String alias) {
            List<String> parts = new ArrayList<String>();
            if (children != null) {
                for (Restriction child : children) {
                    String part = restriction(child, alias);
                    if (StringUtils.isNotEmpty(part)) {
                        parts.add(part);
                    }
                }
            }
            if (parts.isEmpty()) {
                return null;
            }
            if (parts.size() == 1) {
                return parts.get(0);
            }
            return "(" + StringUtils.join(operator, parts.toArray()) + ")";
        }

        private String in(String column, Collection<Object> values, boolean not) {
            if (values == null || values.isEmpty()) {
                // "in ()" is not valid HQL, so an empty IN matches nothing ("1 = 0") and an empty
                // NOT IN matches everything ("1 = 1").
                return not ? "1 = 1" : "1 = 0";
            }
            StringBuilder sb = new StringBuilder(column).append(not ? " not in (" : " in (");
            boolean first = true;
            for (Object value : values) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(parameter(value));
            }
            return sb.append(')').toString();
        }

        private String subQuery(SubQuery<?> subQuery) {
            // The counter moves on before recursing, so any sub query nested inside this one gets
            // a later alias.
            String alias = "s" + (subQueryIndex++);
            // Registering the alias lets conversions inside this sub query look up its own entity
            // class.
            entities.put(alias, subQuery.getEntityClass());
            StringBuilder hql = new StringBuilder("select ").append(columnExpression(subQuery.getColumn(), alias))
                    .append(" from ").append(subQuery.getEntityClass().getName()).append(' ').append(alias);
            // The restriction is built against the sub query alias, so its columns refer to the
            // sub query's entity.
            String where = restriction(subQuery.getRestriction(), alias);
            if (StringUtils.isNotEmpty(where)) {
                hql.append(" where ").append(where);
            }
            return hql.toString();
        }
    }
}
