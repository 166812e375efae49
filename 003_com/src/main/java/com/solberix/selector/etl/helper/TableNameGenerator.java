/*
 * Produces table names by appending the IndexCounter's Count result to the prefix T_.
 */
package com.solberix.selector.etl.helper;

import com.solberix.selector.translator.helper.IndexCounter;

public class TableNameGenerator {
    private static final String PREFIX = "T_";
    private IndexCounter indexCounter = new IndexCounter();

    private TableNameGenerator(IndexCounter indexCounter) {
        this.indexCounter = indexCounter;
    }

    public TableNameGenerator() {
    }

    public String generate() {
        return PREFIX + indexCounter.Count();
    }

    /**
     * The copy is built by the private constructor around indexCounter.clone() rather than a new
     * default counter.
     */
    @Override
    public TableNameGenerator clone() {
        return new TableNameGenerator(indexCounter.clone());
    }
}
