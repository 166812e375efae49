/*
 * Describes one table problem found by a grammar check: a table name plus two independent flags.
 * Each of the three factories sets the name and at most one flag to true, leaving the other flag
 * at its false default. equals, hashCode, toString and clone all use the same three fields, so
 * equal objects hash alike and a clone equals its source.
 */
package com.solberix.burger.api.bean.configuration.table.grammar;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.org.apache.commons.lang3.builder.ToStringBuilder;

public class MissTableInfo implements Bean {
    private String tableName;

    private boolean tableRedMark;

    private boolean tableConsanguinityOverLimit;

    /**
     * Sets tableRedMark to true; tableConsanguinityOverLimit stays false.
     */
    public static MissTableInfo createRedMark(String tableName) {
        MissTableInfo missTableInfo = new MissTableInfo();
        missTableInfo.setTableName(tableName);
        missTableInfo.setTableRedMark(true);
        return missTableInfo;
    }

    /**
     * Sets tableRedMark to false explicitly and leaves the other flag false, so the result has
     * both flags off. For example, createMiss("t") equals a bare instance whose only change is
     * setTableName("t").
     */
    public static MissTableInfo createMiss(String tableName) {
        MissTableInfo missTableInfo = new MissTableInfo();
        missTableInfo.setTableName(tableName);
        missTableInfo.setTableRedMark(false);
        return missTableInfo;
    }

    /**
     * Only tableConsanguinityOverLimit becomes true; tableRedMark keeps its default false, so this
     * factory never yields both flags set.
     */
    public static MissTableInfo createConsanguinityOverLimit(String tableName) {
        MissTableInfo missTableInfo = new MissTableInfo();
        missTableInfo.setTableName(tableName);
        missTableInfo.setTableConsanguinityOverLimit(true);
        return missTableInfo;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isTableRedMark() {
        return tableRedMark;
    }

    public void setTableRedMark(boolean tableRedMark) {
        this.tableRedMark = tableRedMark;
    }

    public boolean isTableConsanguinityOverLimit() {
        return tableConsanguinityOverLimit;
    }

    public void setTableConsanguinityOverLimit(boolean tableConsanguinityOverLimit) {
        this.tableConsanguinityOverLimit = tableConsanguinityOverLimit;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof MissTableInfo &&
                AssistUtils.equals(this.tableRedMark, ((MissTableInfo) object).tableRedMark) &&
                AssistUtils.equals(this.tableConsanguinityOverLimit, ((MissTableInfo) object).tableConsanguinityOverLimit) &&
                AssistUtils.equals(this.tableName, ((MissTableInfo) object).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.tableName, this.tableRedMark, this.tableConsanguinityOverLimit);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("tableName", tableName)
                .append("tableRedMark", tableRedMark)
                .append("tableConsanguinityOverLimit", tableConsanguinityOverLimit)
                .toString();
    }

    @Override
    public MissTableInfo clone() {
        MissTableInfo clone = new MissTableInfo();
        clone.setTableName(this.tableName);
        clone.setTableRedMark(this.tableRedMark);
        clone.setTableConsanguinityOverLimit(this.tableConsanguinityOverLimit);
        return clone;
    }
}
