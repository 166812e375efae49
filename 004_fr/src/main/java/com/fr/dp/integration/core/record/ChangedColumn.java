/*
 * Pairs a column's definition from before a change with its definition after it; both are set once
 * in the constructor and never reassigned.
 */
package com.fr.dp.integration.core.record;

import com.fr.dp.datasource.meta.DialectMetaColumn;

import java.io.Serializable;

/**
 * A column whose definition changed: the column before and after the change.
 */
public class ChangedColumn implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DialectMetaColumn before;

    private final DialectMetaColumn after;

    /**
     * Neither argument is checked, so either side may be null.
     */
    public ChangedColumn(DialectMetaColumn before, DialectMetaColumn after) {
        this.before = before;
        this.after = after;
    }

    public DialectMetaColumn getBefore() {
        return before;
    }

    public DialectMetaColumn getAfter() {
        return after;
    }
}
