/*
 * Bundles two IndexCounter instances, one for table names and one for field aliases. The default
 * constructor creates fresh counters. The other constructor takes existing counters, so several
 * holders can share the same numbering.
 */
package com.solberix.selector.translator.helper;

public class DirectCounter {
    private IndexCounter tableNameCounter;
    private IndexCounter fieldAliasCounter;

    public DirectCounter() {
        this.tableNameCounter = new IndexCounter();
        this.fieldAliasCounter = new IndexCounter();
    }

    public DirectCounter(IndexCounter tableNameCounter, IndexCounter fieldAliasCounter) {
        this.tableNameCounter = tableNameCounter;
        this.fieldAliasCounter = fieldAliasCounter;
    }

    public IndexCounter getTableNameCounter() {
        return tableNameCounter;
    }

    public IndexCounter getFieldAliasCounter() {
        return fieldAliasCounter;
    }
}
