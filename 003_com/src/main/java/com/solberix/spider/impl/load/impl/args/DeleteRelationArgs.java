package com.solberix.spider.impl.load.impl.args;

import com.solberix.spider.db.DB;
import com.solberix.spider.impl.load.TableLoadArgs;

/**
 * Names the relation table to delete and the database holding it.
 */
public class DeleteRelationArgs implements TableLoadArgs {

    private String relationName;

    private DB db;

    public DeleteRelationArgs(String relationName, DB db) {
        this.relationName = relationName;
        this.db = db;
    }

    public String getRelationName() {
        return relationName;
    }

    public DB getDb() {
        return db;
    }
}
