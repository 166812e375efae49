package com.solberix.spider.db.table.sync.loading.commit;

import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.engine.data.writing.CommitType;
import com.solberix.spider.common.SpiderPathUtils;
import com.solberix.spider.db.SpiderPathHelper;
import com.solberix.spider.direct.ExecuteContext;

/**
 * Commit of a full load: the dummy table the rows were loaded into replaces the table.
 */
public class FullCommitMeta implements CommitMeta {

    private static final long serialVersionUID = 1L;

    private final String dummyTableName;
    private final String dbName;
    private final String tableName;

    /**
     * A load into the cache database.
     */
    public FullCommitMeta(String dummyTableName, String tableName) {
        this(dummyTableName, ExecuteContext.getCacheDBName(), tableName);
    }

    public FullCommitMeta(String dummyTableName, String dbName, String tableName) {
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

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public CommitType commitType() {
        return CommitType.FULL;
    }

    /**
     * The table's folder in its database under the local spider root.
     */
    @Override
    public String getFinalDirectory() {
        return SpiderPathUtils.join(SpiderPathHelper.getRootAbsolutePath(), dbName, tableName);
    }

    @Override
    public String toString() {
        return "FullCommitMeta{" + "dummyTableName='" + dummyTableName + '\'' + ", dbName='" + dbName + '\''
                + ", tableName='" + tableName + '\'' + '}';
    }
}
