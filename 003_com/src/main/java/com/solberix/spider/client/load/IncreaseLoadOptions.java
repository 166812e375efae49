/*
 * Holds where an increment load goes: request id, database, table and whether its rows are
 * deleted. It is filled only through the nested Builder and read through getters; decrementData
 * falls back to the cache database when db is null.
 */
package com.solberix.spider.client.load;

import java.io.Serializable;

/**
 * Where an increment (append or delete) of a table goes: the request id, the database, the
 * table, and whether the rows are deleted rather than appended.
 */
public class IncreaseLoadOptions implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String db;
    private String tableName;
    private boolean deleted;

    /**
     * Private, so instances come only from the Builder.
     */
    private IncreaseLoadOptions() {
    }

    public String getId() {
        return id;
    }

    public String getDb() {
        return db;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    @Override
    public String toString() {
        // Used in the message of a failed decrement load.
        return "IncreaseLoadOptions{" + "id='" + id + '\'' + ", db='" + db + '\'' + ", tableName='" + tableName + '\''
                + ", deleted=" + deleted + '}';
    }

    /**
     * Builds options step by step.
     */
    public static class Builder {

        /**
         * Each builder fills one instance in place.
         */
        private final IncreaseLoadOptions options = new IncreaseLoadOptions();

        public static Builder builder() {
            return new Builder();
        }

        public Builder id(String id) {
            options.id = id;
            return this;
        }

        public Builder db(String db) {
            options.db = db;
            return this;
        }

        public Builder tableName(String tableName) {
            options.tableName = tableName;
            return this;
        }

        public Builder deleted(boolean deleted) {
            options.deleted = deleted;
            return this;
        }

        public IncreaseLoadOptions build() {
            // Returns the same object on every call without copying it, so setters called
            // afterwards change options already built; unset fields stay null or false.
            return options;
        }
    }
}
