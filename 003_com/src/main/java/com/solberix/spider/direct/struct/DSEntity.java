package com.solberix.spider.direct.struct;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.db.DB;

/**
 * An entity stored as a table of a spider database.
 */
public interface DSEntity extends Entity {

    /**
     * The database holding the table.
     */
    DB getDB();

    @Override
    String getTableName();

    void setTableName(String tableName);
}
