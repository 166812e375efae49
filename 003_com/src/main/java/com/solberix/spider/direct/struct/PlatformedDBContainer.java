package com.solberix.spider.direct.struct;

import com.solberix.spider.db.DB;
import com.solberix.spider.direct.ExecuteContext;

/**
 * Supplies the cache database of the local platform.
 */
public class PlatformedDBContainer implements DBContainer {

    @Override
    public DB getDB() {
        return ExecuteContext.getCacheDB();
    }
}
