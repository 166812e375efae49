package com.solberix.spider.direct.struct;

import com.lorbenex.spider.input.NameDSJoinEntity;
import com.solberix.spider.db.DB;

/**
 * A single table of a database, looked up by its name; its fields are read from the table meta.
 */
public class SimpleDSEntity extends NameDSJoinEntity.NameEntity {

    public SimpleDSEntity(DB db, String tableName) {
        super(tableName, db);
    }
}
