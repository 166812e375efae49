/*
 * Holds, in final fields, what is needed to create a lake table: its identifier, its field array
 * and its string properties. LakeConnector.createTableIfNotExisted takes this type. Builder
 * gathers the name parts and the other values through chained setters. build then combines the
 * tablespace, schema and table names into one TableIdentifier.
 */
package com.solberix.spider.api.lake;

import com.lorbenex.polars.api.lake.TableIdentifier;
import com.solberix.api.criterion.field.Field;

import java.util.HashMap;
import java.util.Map;

public class LakeTableInfo {

    private final TableIdentifier tableIdentifier;
    private final Field[] fields;
    private final Map<String, String> properties;

    /**
     * Stores the given array and map references as they are, so later changes made through those
     * references show through the getters.
     */
    public LakeTableInfo(TableIdentifier tableIdentifier, Field[] fields, Map<String, String> properties) {
        this.tableIdentifier = tableIdentifier;
        this.fields = fields;
        this.properties = properties;
    }

    public TableIdentifier getTableIdentifier() {
        return tableIdentifier;
    }

    public Field[] getFields() {
        return fields;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Starts with the tablespace and schema names shown and an empty HashMap of properties, so a
     * caller need only set the table name and fields. Both of those stay null if never set.
     */
    public static class Builder {
        //todo 需要这么设置？
        private String tableSpaceName = "default_db";
        private String schemaName = "default_schema";
        private String tableName;
        private Field[] fields;
        private Map<String, String> properties = new HashMap<>();

        public static LakeTableInfo.Builder create() {
            return new LakeTableInfo.Builder();
        }

        /**
         * Each call builds a new LakeTableInfo, but each one shares the builder's current fields
         * array and properties map.
         */
        public LakeTableInfo build() {
            return new LakeTableInfo(TableIdentifier.create(tableSpaceName, schemaName, tableName), fields, properties);
        }

        public LakeTableInfo.Builder setTableSpaceName(String tableSpaceName) {
            this.tableSpaceName = tableSpaceName;
            return this;
        }

        public LakeTableInfo.Builder setSchemaName(String schemaName) {
            this.schemaName = schemaName;
            return this;
        }

        public LakeTableInfo.Builder setTableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        public LakeTableInfo.Builder setFields(Field[] fields) {
            this.fields = fields;
            return this;
        }

        public LakeTableInfo.Builder setProperties(Map<String, String> properties) {
            this.properties = properties;
            return this;
        }

    }
}
