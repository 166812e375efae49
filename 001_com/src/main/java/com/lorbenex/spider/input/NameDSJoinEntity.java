/*
 * Describes a join between two tables named in one '='-separated string. Each side is a NameEntity
 * bound to this entity's DB. Only the side entities, the DB and the relation table name are
 * supported. Join info, cache name, fields, entity type and cloning all throw
 * UnsupportedOperationException. The nested NameEntity answers with its own table name and reads
 * its field list from the DB's table metadata.
 */
package com.lorbenex.spider.input;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.driver.DriverType;
import com.solberix.impl.criterion.entity.SpiderDriverType;
import com.solberix.impl.criterion.field.SimpleField;
import com.solberix.spider.compute.join.struct.JoinInfo;
import com.solberix.spider.db.DB;
import com.solberix.spider.direct.ExecuteContext;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.spider.direct.struct.PlatformedDBContainer;

import java.util.List;
import java.util.stream.Collectors;

public class NameDSJoinEntity implements DSJoinEntity {
    /**
     * String.split treats this value as a regular expression, and '=' has no special meaning
     * there.
     */
    public static String SPLIT = "=";
    private String leftName;
    private String rightName;
    private String relationTableName;
    /**
     * The constructor overwrites this initial value with its DB argument.
     */
    private DB db = ExecuteContext.getCacheDB();

    public NameDSJoinEntity(String relationName, DB db) {
        initParas(relationName, db);
    }


    private void initParas(String relationName, DB db) {
        this.db = db;
        // E.g. "a=b=rel" gives left table a, right table b and relation table rel. Any parts after
        // the third are ignored.
        String[] split = relationName.split(SPLIT);
        // A string with fewer than three parts is rejected here, before any field is set.
        Preconditions.checkArgument(split.length >= 3, "relationName must has 4 para,"
                + "leftName, rightName, relationCacheName, relationTableName");
        leftName = split[0];
        rightName = split[1];
        relationTableName = split[2];
    }


    @Override
    public DSEntity getLeftEntity() {
        // A new NameEntity is built on each call. It shares this entity's DB, so both sides read
        // from the same source.
        return new NameEntity(leftName, db);
    }

    @Override
    public DSEntity getRightEntity() {
        return new NameEntity(rightName, db);
    }

    @Override
    public JoinInfo getJoinInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCacheName() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new UnsupportedOperationException();
    }

    @Override
    public DB getDB() {
        return db;
    }

    @Override
    public List<Field> getFields() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAlias() {
        // Alias and table name both return the relation table name, which setTableName replaces.
        return relationTableName;
    }

    @Override
    public DriverType getEntityType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTableName() {
        return relationTableName;
    }

    @Override
    public void setTableName(String s) {
        this.relationTableName = s;
    }

    public static class NameEntity implements DSEntity {
        private String tableName;
        private DB db;


        /**
         * Without an explicit DB, the DB is taken from a newly created PlatformedDBContainer.
         */
        public NameEntity(String tableName) {
            this.tableName = tableName;
            this.db = new PlatformedDBContainer().getDB();
        }

        public NameEntity(String tableName, DB db) {
            this.tableName = tableName;
            this.db = db;
        }

        @Override
        public DB getDB() {
            return db;
        }

        @Override
        public String getTableName() {
            return tableName;
        }

        @Override
        public void setTableName(String s) {
            this.tableName = s;
        }

        @Override
        public List<Field> getFields() {
            // Reads the table through the DB on every call and maps each column to a SimpleField
            // with the same name and type. Nothing is cached, so a later setTableName changes the
            // result.
            return db.readTable(tableName).getTableInfo().getColumnList().stream().map(col -> new SimpleField(col.getName(), col.getType())).collect(Collectors.toList());
        }

        @Override
        public String getAlias() {
            return tableName;
        }

        @Override
        public DriverType getEntityType() {
            return SpiderDriverType.TYPE;
        }
    }

}
