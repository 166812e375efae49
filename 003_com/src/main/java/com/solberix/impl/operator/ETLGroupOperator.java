/*
 * Holds the settings of one grouping step: a name, the summaries, the groups, the group column
 * beans and a row limit. It reports the GROUP ETL type, and the getters return the stored lists
 * themselves. Equality and the hash code cover all five fields, so two operators that differ only
 * in limit are not equal.
 */
package com.solberix.impl.operator;

import com.fr.stable.AssistUtils;
import com.solberix.api.criterion.group.Group;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.api.operator.type.ETLType;
import com.solberix.impl.operator.group.GroupColumnBean;
import com.solberix.impl.operator.group.SummaryBean;

import java.util.List;

/**
 * Groups the rows by the groups and computes the summaries of each group; a limit of -1 keeps every group.
 */
public class ETLGroupOperator implements ETLOperator {

    private String name;
    private List<SummaryBean> summaryBeans;
    private List<Group> groups;
    private List<GroupColumnBean> groupBeans;
    /**
     * Stored as given; the four-argument constructor passes -1.
     */
    private int limit;

    public ETLGroupOperator(String name, List<SummaryBean> summaryBeans, List<Group> groups, List<GroupColumnBean> groupBeans) {
        // Delegates with a limit of -1, so an operator built this way equals one built with an
        // explicit -1 and the same lists.
        this(name, summaryBeans, groups, groupBeans, -1);
    }

    public ETLGroupOperator(String name, List<SummaryBean> summaryBeans, List<Group> groups, List<GroupColumnBean> groupBeans, int limit) {
        this.name = name;
        this.summaryBeans = summaryBeans;
        this.groups = groups;
        this.groupBeans = groupBeans;
        this.limit = limit;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ETLType getETLType() {
        return DefaultETLType.GROUP;
    }

    public List<SummaryBean> getSummaryBeans() {
        return summaryBeans;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<GroupColumnBean> getGroupBeans() {
        return groupBeans;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ETLGroupOperator
                && AssistUtils.equals(this.name, ((ETLGroupOperator) obj).name)
                && AssistUtils.equals(this.summaryBeans, ((ETLGroupOperator) obj).summaryBeans)
                && AssistUtils.equals(this.groups, ((ETLGroupOperator) obj).groups)
                && AssistUtils.equals(this.groupBeans, ((ETLGroupOperator) obj).groupBeans)
                && AssistUtils.equals(this.limit, ((ETLGroupOperator) obj).limit);
    }

    @Override
    public int hashCode() {
        // The int limit is boxed to an Integer in this array, so its value takes part in the hash
        // just as the lists do.
        return AssistUtils.hashCode(new Object[]{this.name, this.summaryBeans, this.groups, this.groupBeans, this.limit});
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
