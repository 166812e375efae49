/*
 * Builds a BaseCriteria query through a fluent chain. Each select or aggregate call resolves
 * column names against the entity given to create and appends projections to an ordered list.
 * Filter calls add conditions straight to a shared BaseCriteriaBuilder. Sort and group calls reuse
 * an added projection whose name matches, or else a fresh field projection. The projection list
 * reaches the builder only in getBaseCriteria, and as() renames only the newest projection, so it
 * must directly follow the call that added it.
 */
package com.solberix.api.dsl;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.condition.Comparator;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.group.CustomGroup;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.api.criterion.limit.Limit;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.exception.IllegalCriteriaArgumentException;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.CompareCondition;
import com.solberix.impl.criterion.group.CustomGroupInfoImpl;
import com.solberix.impl.criterion.group.CustomStringGroup;
import com.solberix.impl.criterion.limit.LimitImpl;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateFormulaProjection;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DSL implements BaseDSL {
    private Entity entity;
    private BaseCriteriaBuilder builder = new BaseCriteriaBuilder();
    /**
     * Projections in the order they were added; as() swaps out the last entry, and getBaseCriteria
     * hands this list to the builder.
     */
    private List<Projection> projections = new ArrayList<Projection>();


    /**
     * The constructor is private, so instances come only from create; the builder gets the same
     * entity here, which ties every condition, order and group to it.
     */
    private DSL(Entity entity) {
        this.entity = entity;
        builder.setEntity(entity);
    }

    public static BaseDSL create(Entity entity) {
        return new DSL(entity);
    }

    public static OnStep join(Entity leftEntity, Entity rightEntity) {
        return null;
    }

    @Override
    public BaseDSL select(String... columnNames) {
        // Names are resolved one by one, so an unknown name throws after earlier names in the same
        // call were already appended.
        for (String name : columnNames) {
            addProjection(field(name));
        }
        return this;
    }

    @Override
    public BaseDSL year(String... columns) {
        for (String name : columns) {
            addProjection(BaseProjections.year(field(name)));
        }
        return this;
    }

    @Override
    public BaseDSL yearOfDate(String... columns) {
        for (String name : columns) {
            addProjection(BaseProjections.yearOfDate(field(name)));
        }
        return this;
    }


    @Override
    public BaseDSL month(String... columns) {
        for (String name : columns) {
            addProjection(BaseProjections.month(field(name)));
        }
        return this;
    }

    @Override
    public BaseDSL selectSeason(String... columns) {
        for (String name : columns) {
            addProjection(BaseProjections.season(field(name)));
        }
        return this;
    }

    /**
     * Single point where projections enter the list, so the order of calls is the order of columns
     * handed to the builder.
     */
    private void addProjection(Projection projection) {
        projections.add(projection);
    }

    @Override
    public BaseDSL sum(String... columnNames) {
        for (String name : columnNames) {
            addProjection(BaseProjections.sum(field(name)));
        }
        return this;
    }

    @Override
    public BaseDSL max(String... columnNames) {
        for (String name : columnNames) {
            addProjection(BaseProjections.max(field(name)));
        }
        return this;
    }

    @Override
    public BaseDSL min(String... columnNames) {

        for (String name : columnNames) {
            addProjection(BaseProjections.min(field(name)));
        }
        return this;
    }

    @Override
    public BaseDSL count() {
        addProjection(BaseProjections.count());
        return this;
    }

    @Override
    public BaseDSL count(String... columnNames) {
        for (String name : columnNames) {
            addProjection(BaseProjections.count(field(name)));
        }
        return this;
    }

    @Override
    public BaseDSL distinctCount(String... columnNames) {
        for (String name : columnNames) {
            addProjection(BaseProjections.distinctCount(field(name)));
        }
        return this;
    }

    @Override
    public BaseDSL countWithAlias(String alias) {
        addProjection(BaseProjections.count("", alias));
        return this;
    }

    /**
     * Looks the name up in the entity and throws IllegalCriteriaArgumentException when it is
     * absent; otherwise it builds a new FieldProjection from the field's own name and type, so
     * repeated calls give separate projection objects.
     */
    private FieldProjection field(String fieldName) {
        Field field = entity.getField(fieldName);
        if (field == null) {
            throw new IllegalCriteriaArgumentException("can't find field: " + fieldName);
        }
        return BaseProjections.field(field.getName(), field.getType());
    }

    @Override
    public BaseDSL compareFilter(String column, String operation, Object value) {

        // Arguments are evaluated left to right, so an unknown column throws before the operation
        // string is looked up.
        this.builder.addCondition(new CompareCondition(field(column), Comparator.get(operation), value));
        return this;
    }

    @Override
    public BaseDSL combineFilter(String operator, Condition... conditions) {
        // Only the exact strings "and" and "AND" give a conjunction; any other operator, including
        // "And", combines the conditions with or.
        if (operator.equals("and") || operator.equals("AND")) {
            this.builder.addCondition(CombinedCondition.and(Arrays.asList(conditions)));
        } else {
            this.builder.addCondition(CombinedCondition.or(Arrays.asList(conditions)));
        }
        return this;
    }

    @Override
    public BaseDSL inFilter(String column, Object... values) {
        // Adds the condition to the query; getInFilter builds the same condition without adding
        // it, so it can be passed to combineFilter.
        this.builder.addCondition(BaseRestrictions.in(field(column), values));
        return this;
    }

    @Override
    public BaseDSL betweenFilter(String column, Object min, boolean closeMin, Object max, boolean closeMax) {
        // The two flags choose inclusive or exclusive bounds: min 1 with closeMin false and max 5
        // with closeMax true yield gt 1 and le 5, the range (1, 5].
        Condition left;
        if (closeMin) {
            left = BaseRestrictions.ge(field(column), min);
        } else {
            left = BaseRestrictions.gt(field(column), min);
        }

        Condition right;
        if (closeMax) {
            right = BaseRestrictions.le(field(column), max);
        } else {
            right = BaseRestrictions.lt(field(column), max);
        }
        this.builder.addCondition(BaseRestrictions.and(left, right));
        return this;
    }


    /**
     * Linear scan that returns the first added projection whose name matches, or null when none
     * does.
     */
    private Projection findAddedProjection(String name) {
        for (Projection projection : projections) {
            if (isMatchName(projection, name)) {
                return projection;
            }
        }
        return null;
    }

    private boolean isMatchName(Projection projection, String name) {
        return CompareUtils.isEqual(projection.getName(), name);
    }

    @Override
    public BaseDSL sortOn(String... columnNames) {
        for (String name : columnNames) {
            Projection projection = findProjection(name);
            // Orders are added in argument order, so the first name is the primary sort key.
            builder.addOrder(BaseRestrictions.orderBy(projection));
        }
        return this;
    }

    /**
     * Prefers a projection already in the list, so sorting or grouping can refer to an aggregate
     * or calculated column by its name; otherwise it falls back to a plain field, which throws if
     * the entity lacks it.
     */
    private Projection findProjection(String name) {
        Projection projection = findAddedProjection(name);
        if (projection == null) {
            projection = field(name);
        }
        return projection;
    }

    @Override
    public BaseDSL sortAscendingOn(String... columnNames) {
        // Delegates to sortOn, which passes no OrderType, unlike the explicit DESC below.
        return sortOn(columnNames);
    }

    @Override
    public BaseDSL sortDescendingOn(String... columnNames) {
        for (String name : columnNames) {
            Projection projection = findProjection(name);
            builder.addOrder(BaseRestrictions.orderBy(projection, OrderType.DESC));
        }
        return this;
    }

    @Override
    public BaseDSL groupBy(String... columnNames) {
        for (String name : columnNames) {
            // Groups resolve like sorts, reusing a matching added projection before falling back
            // to the entity's field.
            builder.addGroup(BaseRestrictions.groupBy(findProjection(name)));
        }
        return this;
    }

    @Override
    public BaseDSL as(String alias) {
        // Takes the newest projection, wraps it with the alias and puts the result back in the
        // same last slot; with no projections added yet, get(-1) throws IndexOutOfBoundsException.
        Projection projection = projections.get(projections.size() - 1);
        Projection aliasProjection = BaseProjections.applyAlias(projection, alias);
        projections.remove(projections.size() - 1);
        projections.add(aliasProjection);
        return this;
    }

    @Override
    public BaseDSL limit(int limit, int offSet) {
        // The builder holds one limit, and the values pass through as given.
        Limit limit1 = new LimitImpl(limit, offSet);
        builder.setLimit(limit1);
        return this;
    }

    @Override
    public BaseCriteria getBaseCriteria() {
        // Projections are handed over only here, so any select calls after this must be followed
        // by another getBaseCriteria call to take effect.
        builder.setProjections(projections);
        return builder.build();
    }

    @Override
    public Condition getInFilter(String column, Object... values) {
        return BaseRestrictions.in(field(column), values);
    }

    @Override
    public Projection selectCalculate(String formula, String... columns) {
        // Columns are keyed by their position as strings, "0", "1" and so on, in the order given;
        // each is resolved like a sort column and cast, so a projection that is not a
        // DisaggregateProjection throws ClassCastException.
        Map<String, DisaggregateProjection> map = new HashMap<String, DisaggregateProjection>();
        for (int i = 0; i < columns.length; i++) {
            map.put(String.valueOf(i), (DisaggregateProjection) findProjection(columns[i]));
        }
        DisaggregateFormulaProjection projection = BaseProjections.calculate(formula, map);
        // The calculated projection is both added to the query and returned, so the caller can
        // nest it or refer to it.
        addProjection(projection);
        return projection;
    }

    @Override
    public BaseDSL customGroup(int dimensionSize, int columnIndex, String groupName, String... values) {
        HashMap<Integer, CustomGroupColumn> groupMap = new HashMap<Integer, CustomGroupColumn>();
        ArrayList<CustomGroup> customGroups = new ArrayList<CustomGroup>();
        customGroups.add(new CustomStringGroup(groupName, values));
        // Builds one custom string group from groupName and values, wraps it in a column with the
        // flag false and the label "others", and keys it by columnIndex.
        CustomGroupColumn customGroupColumn = CustomGroupColumn.create(customGroups, false, "others");
        groupMap.put(columnIndex, customGroupColumn);
        builder.setCustomGroupInfo(new CustomGroupInfoImpl(createColumnIndexes(columnIndex, dimensionSize), groupMap));
        return this;
    }

    private int[] createColumnIndexes(int columnIndex, int dimensionSize){
        // Marks only the grouped column: columnIndex 1 with dimensionSize 3 gives [0, 1, 0], and
        // an index outside 0 to dimensionSize-1 gives all zeros.
        int[] ints = new int[dimensionSize];
        for (int i = 0; i < dimensionSize; i++){
            ints[i] = CompareUtils.isEqual(columnIndex, i) ? 1 : 0;
        }
        return ints;
    }
}
