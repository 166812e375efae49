/*
 * Groups the chosen sync objects under the database and schema they belong to; all three fields
 * start null and are set through setters.
 */
package com.fr.dp.conf.bean;

import java.util.List;

/**
 * The objects of one database schema chosen for a pipeline.
 */
public class SchemaTablesBean {

    private String database;

    private String schema;

    /**
     * The getter and setter hand over the same list object, so changes to it show through the
     * bean.
     */
    private List<SyncObjectBean> objects;

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public List<SyncObjectBean> getObjects() {
        return objects;
    }

    public void setObjects(List<SyncObjectBean> objects) {
        this.objects = objects;
    }
}
