package com.solberix.spider.direct;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.common.SpiderPathUtils;
import com.solberix.spider.common.exception.DSDBExistException;
import com.solberix.spider.db.DB;
import com.solberix.spider.db.SpiderPathHelper;
import com.solberix.spider.local.LocalDBManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The databases of the local spider root. The cache database is the configured default database.
 */
public class ExecuteContext {

    /**
     * Keyed by root path and database name, so a changed root path opens the databases again.
     */
    private static final Map<String, DB> DBS = new ConcurrentHashMap<>();

    public static String getCacheDBName() {
        return ClientConfig.INSTANCE.get(ClientPropertyKey.LOCAL_DEFAULT_DB);
    }

    public static DB getCacheDB() {
        return getDB(getCacheDBName());
    }

    /**
     * Opens the database, creating it when it does not exist yet.
     */
    public static DB getDB(String dbName) {
        String rootPath = SpiderPathHelper.getRootAbsolutePath();
        return DBS.computeIfAbsent(SpiderPathUtils.join(rootPath, dbName), key -> openOrCreate(rootPath, dbName));
    }

    private static DB openOrCreate(String rootPath, String dbName) {
        LocalDBManager manager = LocalDBManager.get(rootPath);
        try {
            return manager.createDB(dbName);
        } catch (DSDBExistException e) {
            return manager.openDB(dbName);
        }
    }
}
