package com.solberix.spider.direct.struct;

import com.solberix.spider.db.DB;

/**
 * Supplies the database an entity reads from.
 */
public interface DBContainer {

    DB getDB();
}
