package com.solberix.spider.migration.common;

import com.solberix.spider.migration.api.EngineIdentifier;
import com.fr.stable.AssistUtils;

/**
 * A spider engine database, named by the folder of its manager and its database name. As a cache
 * key it compares by both.
 */
public class SpiderEngineIdentifier implements EngineIdentifier {

    private String dbPath;
    private String dbName;

    /**
     * For deserialization.
     */
    private SpiderEngineIdentifier() {
    }

    public SpiderEngineIdentifier(String dbPath, String dbName) {
        this.dbPath = dbPath;
        this.dbName = dbName;
    }

    public String getDbPath() {
        return dbPath;
    }

    public String getDbName() {
        return dbName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SpiderEngineIdentifier that = (SpiderEngineIdentifier) o;
        return AssistUtils.equals(dbPath, that.dbPath) && AssistUtils.equals(dbName, that.dbName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dbPath, dbName);
    }

    @Override
    public String toString() {
        return "SpiderEngineIdentifier{" + "dbPath='" + dbPath + '\'' + ", dbName='" + dbName + '\'' + '}';
    }
}
