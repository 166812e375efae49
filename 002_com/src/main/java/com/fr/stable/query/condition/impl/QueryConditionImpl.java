/*
 * Holds a query's filter, sort, group-by and paging state in mutable fields, and each fluent
 * method changes this object and returns it. Restrictions are gathered as children of one
 * AndRestriction, so isRestrictionValid stays false until a non-null restriction is added. The
 * getters hand out the live restriction and lists, so changes made through them alter this
 * condition. clone and convertRestrictionColumnNames are the ways to get a separate copy.
 */
package com.fr.stable.query.condition.impl;

import com.fr.stable.AssistUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.impl.AndRestriction;
import com.fr.stable.query.sort.SortItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Default query condition.
 */
public class QueryConditionImpl implements QueryCondition, Cloneable {

    /**
     * Never null in this class: setRestriction and clearRestrictions assign a new AndRestriction,
     * and convertRestrictionColumnNames casts the converted copy back to this type.
     */
    private AndRestriction restriction = new AndRestriction();

    private List<SortItem> sortList = new ArrayList<SortItem>();

    private List<SortItem> groupByList = new ArrayList<SortItem>();

    private long skip;

    /**
     * Starts at 0, which isCountLimitValid reads as no limit.
     */
    private long count;

    public QueryConditionImpl() {
    }

    @Override
    public QueryCondition addRestriction(Restriction restriction) {
        // AndRestriction drops a null argument, so the call then adds nothing and still returns
        // this.
        this.restriction.addRestriction(restriction);
        return this;
    }

    @Override
    public Restriction getRestriction() {
        return restriction;
    }

    @Override
    public QueryCondition setRestriction(Restriction restriction) {
        // Wraps the argument in a fresh AndRestriction instead of storing it, so getRestriction
        // still returns an and. Passing null leaves no restriction, and a restriction taken
        // earlier through getRestriction is not changed.
        this.restriction = new AndRestriction();
        this.restriction.addRestriction(restriction);
        return this;
    }

    @Override
    public void clearRestrictions() {
        // A new restriction, so one taken earlier through getRestriction keeps its children.
        restriction = new AndRestriction();
    }

    @Override
    public boolean isRestrictionValid() {
        // False for a new condition, and after clearRestrictions or setRestriction(null).
        return restriction.hasChildRestrictions();
    }

    @Override
    public QueryCondition addSort(String column) {
        return addSort(column, false);
    }

    @Override
    public QueryCondition addSort(String column, boolean desc) {
        // Items are appended in call order, and duplicates are kept.
        sortList.add(new SortItem(column, desc));
        return this;
    }

    @Override
    public List<SortItem> getSortList() {
        // The live list, not a copy: adding to it adds sort items to this condition.
        return sortList;
    }

    @Override
    public QueryCondition addGroupBy(String column) {
        return addGroupBy(column, false);
    }

    @Override
    public QueryCondition addGroupBy(String column, boolean desc) {
        groupByList.add(new SortItem(column, desc));
        return this;
    }

    @Override
    public List<SortItem> getGroupByList() {
        return groupByList;
    }

    @Override
    public QueryCondition skip(long skip) {
        // No check is made, so a negative value is stored as given.
        this.skip = skip;
        return this;
    }

    @Override
    public QueryCondition count(long count) {
        this.count = count;
        return this;
    }

    @Override
    public long getSkip() {
        return skip;
    }

    @Override
    public void setSkip(long skip) {
        this.skip = skip;
    }

    @Override
    public long getCount() {
        return count;
    }

    @Override
    public void setCount(long count) {
        this.count = count;
    }

    @Override
    public boolean isCountLimitValid() {
        // Example: count(10) gives true; count(0) or count(-1) gives false, meaning no limit.
        return count > 0;
    }

    @Override
    public QueryCondition convertRestrictionColumnNames(Map<String, String> columnNameMap) {
        // Builds a new condition and leaves this one unchanged, so the map affects only the copy.
        QueryConditionImpl copy = new QueryConditionImpl();
        // The cast holds because AndRestriction.create returns an AndRestriction, and the combined
        // conversion builds its copy through create.
        copy.restriction = (AndRestriction) restriction.convertColumnNames(columnNameMap);
        for (SortItem item : sortList) {
            // Example: with the map {name=userName}, a sort on name becomes a sort on userName,
            // while a sort on age stays on age.
            copy.sortList.add(new SortItem(convert(item.getColumn(), columnNameMap), item.isDesc()));
        }
        for (SortItem item : groupByList) {
            copy.groupByList.add(new SortItem(convert(item.getColumn(), columnNameMap), item.isDesc()));
        }
        copy.skip = skip;
        copy.count = count;
        return copy;
    }

    private static String convert(String column, Map<String, String> columnNameMap) {
        // containsKey decides rather than get, so a key mapped to null renames the column to null;
        // a null map changes nothing.
        return columnNameMap != null && columnNameMap.containsKey(column) ? columnNameMap.get(column) : column;
    }

    @Override
    public Object clone() {
        QueryConditionImpl copy;
        try {
            copy = (QueryConditionImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        // The children go into a new AndRestriction, so adding to the copy does not touch this
        // condition, but the child restriction objects themselves are shared.
        copy.restriction = new AndRestriction(restriction.getChildRestrictions());
        // The new lists hold the same SortItem objects.
        copy.sortList = new ArrayList<SortItem>(sortList);
        copy.groupByList = new ArrayList<SortItem>(groupByList);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QueryConditionImpl)) {
            return false;
        }
        QueryConditionImpl that = (QueryConditionImpl) o;
        // The restrictions compare by their children in order through
        // AbstractCombinedRestriction.equals, so two conditions built by the same calls are equal.
        return skip == that.skip && count == that.count && AssistUtils.equals(restriction, that.restriction)
                && AssistUtils.equals(sortList, that.sortList) && AssistUtils.equals(groupByList, that.groupByList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(restriction, sortList, groupByList, skip, count);
    }

    @Override
    public String toString() {
        return "QueryCondition{restriction=" + restriction + ", sort=" + sortList + ", groupBy=" + groupByList
                + ", skip=" + skip + ", count=" + count + "}";
    }
}
