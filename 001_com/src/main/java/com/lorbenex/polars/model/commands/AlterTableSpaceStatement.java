/*
 * Carries a tablespace name and the new leader inactivity time for it; the name field is held by
 * the parent statement class.
 */
package com.lorbenex.polars.model.commands;

import com.lorbenex.polars.model.TableSpaceDDLStatement;

/**
 * Changes the leader inactivity time of an existing tablespace.
 */
public class AlterTableSpaceStatement extends TableSpaceDDLStatement {
    /**
     * Stored as given; the constructor checks no range.
     */
    private final long maxleaderinactivitytime;

    public AlterTableSpaceStatement(String tableSpace, long maxleaderinactivitytime) {
        super(tableSpace);
        this.maxleaderinactivitytime = maxleaderinactivitytime;
    }

    public long getMaxleaderinactivitytime() {
        return maxleaderinactivitytime;
    }

    @Override
    public String toString() {
        return "AlterTableSpaceStatement{" + "tableSpace=" + tableSpace + ", maxleaderinactivitytime="
                + maxleaderinactivitytime + '}';
    }
}
