package com.solberix.utils;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.BaseCriteriaImpl;
import com.solberix.impl.criterion.condition.CombinedCondition;
import com.solberix.impl.criterion.condition.TrueCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads of a query's parts that several executors share.
 */
public final class BaseCriteriaUtils {

    private BaseCriteriaUtils() {
    }

    /**
     * Number of projected columns; 0 for a null query or projection list.
     */
    public static int getProjectionSize(BaseCriteria criteria) {
        if (criteria == null || criteria.getProjections() == null) {
            return 0;
        }
        return criteria.getProjections().size();
    }

    /**
     * Type of each projected column, in projection order.
     */
    public static Type[] getResultTypes(BaseCriteria criteria) {
        int size = getProjectionSize(criteria);
        Type[] types = new Type[size];
        for (int i = 0; i < size; i++) {
            Projection projection = criteria.getProjections().get(i);
            types[i] = projection == null ? null : projection.getType();
        }
        return types;
    }

    /**
     * Result column of the projection: the position of an equal projection, else of the first
     * projection with the same alias or name (alias compared first); -1 when none matches.
     */
    public static int index(Projection projection, BaseCriteria criteria) {
        int size = getProjectionSize(criteria);
        if (projection == null || size == 0) {
            return -1;
        }
        List<Projection> projections = criteria.getProjections();
        for (int i = 0; i < size; i++) {
            if (projection.equals(projections.get(i))) {
                return i;
            }
        }
        String alias = projection.getAlias();
        if (alias != null) {
            for (int i = 0; i < size; i++) {
                Projection p = projections.get(i);
                if (p != null && alias.equals(p.getAlias())) {
                    return i;
                }
            }
        }
        String name = projection.getName();
        if (name != null) {
            for (int i = 0; i < size; i++) {
                Projection p = projections.get(i);
                if (p != null && name.equals(p.getName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The query without conditions that filter nothing: null and {@link TrueCondition} entries,
     * AND-combinations of only such conditions and OR-combinations containing one. Where and
     * having conditions are both cleaned. The query itself is returned when nothing is removed;
     * otherwise a {@link BaseCriteriaImpl} copy with the other parts shared.
     */
    public static BaseCriteria removeNoneffectiveConditions(BaseCriteria criteria) {
        if (criteria == null) {
            return null;
        }
        List<Condition> conditions = clean(criteria.getConditions());
        List<Condition> having = clean(criteria.getHavingConditions());
        if (conditions == criteria.getConditions() && having == criteria.getHavingConditions()) {
            return criteria;
        }
        return new BaseCriteriaImpl(criteria.getProjections(), conditions, having, criteria.getOrders(),
                criteria.getGroups(), criteria.getLimit(), criteria.getEntity(), criteria.getCustomGroupInfo(),
                criteria.getTableName());
    }

    /**
     * The list itself when every entry is effective, else a new list without the others.
     */
    private static List<Condition> clean(List<Condition> conditions) {
        if (conditions == null || conditions.isEmpty()) {
            return conditions;
        }
        List<Condition> result = new ArrayList<>(conditions.size());
        boolean changed = false;
        for (Condition condition : conditions) {
            Condition simplified = simplify(condition);
            if (simplified != null) {
                result.add(simplified);
            }
            changed |= simplified == null || simplified != condition;
        }
        return changed ? result : conditions;
    }

    /**
     * The condition with its no-op parts dropped, or null when it filters nothing.
     */
    private static Condition simplify(Condition condition) {
        if (condition == null || condition instanceof TrueCondition) {
            return null;
        }
        if (!(condition instanceof CombinedCondition)) {
            return condition;
        }
        CombinedCondition combined = (CombinedCondition) condition;
        List<Condition> children = combined.getConditions();
        if (children == null || children.isEmpty()) {
            return null;
        }
        List<Condition> kept = new ArrayList<>(children.size());
        boolean changed = false;
        for (Condition child : children) {
            Condition simplified = simplify(child);
            if (simplified == null) {
                if (combined.isOr()) {
                    // One always-true branch makes the whole OR always true.
                    return null;
                }
                changed = true;
            } else {
                changed |= simplified != child;
                kept.add(simplified);
            }
        }
        if (kept.isEmpty()) {
            return null;
        }
        if (!changed) {
            return condition;
        }
        return kept.size() == 1 ? kept.get(0) : new CombinedCondition(kept, combined.getOperator());
    }
}
