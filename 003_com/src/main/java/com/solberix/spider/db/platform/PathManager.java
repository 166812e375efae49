package com.solberix.spider.db.platform;

import com.solberix.spider.common.SpiderPathUtils;

/**
 * Paths of the folders of databases and tables.
 */
public class PathManager {

    /**
     * Each table sits in a folder named after it inside the folder of its database.
     */
    public String getTablePath(String dbPath, String tableName) {
        return join(dbPath, tableName);
    }

    public String join(String... parts) {
        return SpiderPathUtils.join(parts);
    }
}
