/*
 * Holds a table's settings as users see them: the names, the parent id, the type code, the engine,
 * the connection and database table, the creator, the comment and an init time. Every field is a
 * string, an int, a long or the EngineType enum, so clone's field-by-field copy shares nothing
 * that can change. equals and hashCode cover all ten fields. The nested EngineType maps each
 * engine to a text value and back, and gives null for text it does not know.
 */
package com.solberix.common.api.vo.table;

import com.solberix.common.api.vo.VO;
import com.fr.stable.AssistUtils;

/**
 * A table as users see it in the configuration: its names, where it is kept, its type code and
 * the engine that holds its data. For a database table, also the connection and database table.
 */
public class TableVO implements VO {
    private String name;
    private String showName;
    private String parentId;
    /**
     * An int code; it is 0 when never set.
     */
    private int type;
    /**
     * Null until set, and EngineType.fromValue also gives null for unknown text, so code that
     * reads this field must allow for null.
     */
    private EngineType engineType;
    private String connectionName;
    private String dbTableName;
    private String creatorId;
    private String comment;
    /**
     * A long whose unit this class does not fix; it is 0 when never set.
     */
    private long initTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public EngineType getEngineType() {
        return engineType;
    }

    public void setEngineType(EngineType engineType) {
        this.engineType = engineType;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    @Override
    public TableVO clone() {
        TableVO clone = new TableVO();
        // The fields are copied directly rather than through the setters. A new field has to be
        // added here, in equals and in hashCode, or copies and comparisons will leave it out.
        clone.name = name;
        clone.showName = showName;
        clone.parentId = parentId;
        clone.type = type;
        clone.engineType = engineType;
        clone.connectionName = connectionName;
        clone.dbTableName = dbTableName;
        clone.creatorId = creatorId;
        clone.comment = comment;
        clone.initTime = initTime;
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableVO)) {
            return false;
        }
        TableVO that = (TableVO) o;
        // type and initTime are primitives, so they are compared with == while the other fields go
        // through AssistUtils.
        return AssistUtils.equals(name, that.name)
                && AssistUtils.equals(showName, that.showName)
                && AssistUtils.equals(parentId, that.parentId)
                && type == that.type
                && AssistUtils.equals(engineType, that.engineType)
                && AssistUtils.equals(connectionName, that.connectionName)
                && AssistUtils.equals(dbTableName, that.dbTableName)
                && AssistUtils.equals(creatorId, that.creatorId)
                && AssistUtils.equals(comment, that.comment)
                && initTime == that.initTime;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, showName, parentId, type, engineType, connectionName, dbTableName, creatorId, comment, initTime);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The engine that holds a table's data: read from the source on each query, or extracted.
     */
    public enum EngineType {
        /**
         * fromValue matches these texts exactly and with case: "direct" finds DIRECT, while
         * "Direct" gives null.
         */
        DIRECT("direct"),
        SPIDER("spider");

        private final String value;

        EngineType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * @return the engine type of the value, or null for an unknown value
         */
        public static EngineType fromValue(String value) {
            for (EngineType engineType : values()) {
                // equals is called on the constant's value, so a null argument matches no constant
                // and ends in the null result instead of an exception.
                if (engineType.value.equals(value)) {
                    return engineType;
                }
            }
            // Unknown text gives null rather than an exception, so callers have to check the
            // result.
            return null;
        }
    }
}
