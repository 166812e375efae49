package com.solberix.spider.db.table.sync.loading.commit;

import com.solberix.engine.data.writing.CommitMeta;

/**
 * Commit of a source table load: the dummy table in the given database replaces the table.
 */
public class SourceCommitMeta implements CommitMeta {

    private static final long serialVersionUID = 1L;

    private final String dummyTableName;
    private final String dbName;
    private final String tableName;

    public SourceCommitMeta(String dummyTableName, String dbName, String tableName) {
        this.dummyTableName = dummyTableName;
        this.dbName = dbName;
        this.tableName = tableName;
    }

    public String getDummyTableName() {
        return dummyTableName;
    }

    public String getDBName() {
        return dbName;
    }

    public String getTableName() {
        return tableName;
    }

    @Override
    public String toString() {
        return "SourceCommitMeta{" + "dummyTableName='" + dummyTableName + '\'' + ", dbName='" + dbName + '\''
                + ", tableName='" + tableName + '\'' + '}';
    }
}
