/*
 * Describes the commit of a relation load by its final table name and database. Instances come
 * only from Builder, which falls back to the cache database when no name is set. The final
 * directory is resolved through ExecuteContext.getDB at call time, which opens the database, or
 * creates it if missing, the first time it is asked for.
 */
package com.solberix.spider.db.table.sync.loading.commit;

import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.engine.data.writing.CommitType;
import com.solberix.spider.common.SpiderPathUtils;
import com.solberix.spider.direct.ExecuteContext;

/**
 * Commit of a relation (join cache) load, named after the join's root table.
 */
public class RelationLoadCommitMeta implements CommitMeta {

    private static final long serialVersionUID = 1L;

    private final String finalName;
    private final String dbName;

    /**
     * Private, so every instance goes through Builder and gets its database default.
     */
    private RelationLoadCommitMeta(String finalName, String dbName) {
        this.finalName = finalName;
        this.dbName = dbName;
    }

    public String getDBName() {
        return dbName;
    }

    @Override
    public CommitType commitType() {
        return CommitType.RELATION;
    }

    @Override
    public String getTableName() {
        // CommitHandler finds no dummy location for this commit type, so commit and rollback of a
        // relation load move or delete no folders.
        return finalName;
    }

    /**
     * The relation's folder in the cache database it was built in.
     */
    @Override
    public String getFinalDirectory() {
        // The path is looked up on every call, so it follows the current spider root held by
        // ExecuteContext.
        return SpiderPathUtils.join(ExecuteContext.getDB(dbName).getDBPath(), finalName);
    }

    @Override
    public String toString() {
        return "RelationLoadCommitMeta{" + "finalName='" + finalName + '\'' + ", dbName='" + dbName + '\'' + '}';
    }

    public static class Builder {

        private String finalName;
        private String dbName;

        public static Builder builder() {
            return new Builder();
        }

        public Builder finalName(String finalName) {
            this.finalName = finalName;
            return this;
        }

        public Builder dbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        /**
         * Without a database name the relation belongs to the cache database.
         */
        public RelationLoadCommitMeta build() {
            // The default is read from configuration when build runs. For example,
            // builder().finalName("t").build() gets the configured default database. finalName is
            // not checked and may stay null.
            return new RelationLoadCommitMeta(finalName, dbName == null ? ExecuteContext.getCacheDBName() : dbName);
        }
    }
}
