package com.solberix.spider.sparksql;

import java.util.UUID;

/**
 * Ids of the Spark jobs that save data frames into engine tables; a save runs in the Spark job
 * group of its id, so it can be cancelled by that id.
 */
public class DataFrameSaveBuilder {

    private static final String PREFIX = "spider-save-";

    private DataFrameSaveBuilder() {
    }

    /**
     * A new id, different from every id given before.
     */
    public static String generateNewId() {
        return PREFIX + UUID.randomUUID();
    }
}
