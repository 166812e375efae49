/*
 * Carries per-column load settings (task id, table identity, field name and several flags)
 * together with the LoadStrategy that DataColumnCreator consults when choosing column
 * implementations. Instances come from the static create methods, which call a private
 * constructor. Every field is set there once and afterwards only read through getters. The nested
 * builder gathers the same kinds of values through chained setters.
 */
package com.lorbenex.spider.column;

import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.spider.column.load.strategy.ETLLoadStrategy;
import com.lorbenex.spider.column.load.strategy.LoadStrategy;

public class LoadContext {

    private long taskId;
    private SnapTableIdentity tableName;
    private String fieldName;
    private boolean countCol;
    private boolean lowCard;

    private boolean cacheCol;

    private boolean groupKey;

    /**
     * The default strategy, which only the eight-argument constructor replaces.
     */
    private LoadStrategy loadStrategy = new ETLLoadStrategy();

    /**
     * Each setter returns the builder itself so calls can be chained. Booleans left unset stay
     * false, and the strategy defaults to ETLLoadStrategy.
     */
    public static class Builer {
        boolean countCol;
        boolean dicCol;
        boolean cacheCol;
        boolean groupKey;
        private long taskId;
        private SnapTableIdentity tableName;
        private String fieldName;
        private LoadStrategy loadStrategy = new ETLLoadStrategy();

        public Builer setCountCol(boolean countCol) {
            this.countCol = countCol;
            return this;
        }

        public Builer setDicCol(boolean dicCol) {
            this.dicCol = dicCol;
            return this;
        }

        public Builer setCacheCol(boolean cacheCol) {
            this.cacheCol = cacheCol;
            return this;
        }

        public Builer setGroupKey(boolean groupKey) {
            this.groupKey = groupKey;
            return this;
        }

        public Builer setTaskId(long taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builer setTableName(SnapTableIdentity tableName) {
            this.tableName = tableName;
            return this;
        }

        public Builer setFieldName(String fieldName) {
            this.fieldName = fieldName;
            return this;
        }

        public Builer setLoadStrategy(LoadStrategy loadStrategy) {
            this.loadStrategy = loadStrategy;
            return this;
        }
    }

    private LoadContext(long taskId, SnapTableIdentity tableName, String fieldName, boolean countCol, boolean lowCard, boolean cacheCol, boolean groupKey, LoadStrategy loadStrategy) {
        this.taskId = taskId;
        this.tableName = tableName;
        this.fieldName = fieldName;
        this.countCol = countCol;
        this.lowCard = lowCard;
        this.cacheCol = cacheCol;
        this.groupKey = groupKey;
        this.loadStrategy = loadStrategy;
    }

    /**
     * This form never assigns loadStrategy, so the ETLLoadStrategy from the field initializer
     * remains.
     */
    private LoadContext(long taskId, SnapTableIdentity tableName, String fieldName, boolean countCol, boolean lowCard, boolean cacheCol, boolean groupKey) {
        this.taskId = taskId;
        this.tableName = tableName;
        this.fieldName = fieldName;
        this.countCol = countCol;
        this.lowCard = lowCard;
        this.cacheCol = cacheCol;
        this.groupKey = groupKey;
    }

    /**
     * The dicCol argument is stored in lowCard and comes back through isLowCard, since the context
     * has no separate dicCol field.
     */
    public static LoadContext create(long taskId, SnapTableIdentity tableName, String fieldName, boolean countCol, boolean dicCol, boolean cacheCol, boolean groupKey, LoadStrategy loadStrategy) {
        return new LoadContext(taskId, tableName, fieldName, countCol, dicCol, cacheCol, groupKey, loadStrategy);
    }

    @Deprecated
    public static LoadContext create(boolean countCol, boolean dicCol, boolean cacheCol, boolean groupKey) {
        // Leaves taskId at 0 and both the table identity and the field name null, and goes through
        // the constructor that keeps the default strategy.
        return new LoadContext(0L, null, null, countCol, dicCol, cacheCol, groupKey);
    }

    public boolean isGroupKey() {
        return groupKey;
    }

    public boolean isCountCol() {
        return countCol;
    }

    public boolean isLowCard() {
        return lowCard;
    }

    /**
     * Read by DataColumnCreator for grouped string columns that were not given the index cache,
     * where it selects the caching dictionary column.
     */
    public boolean isCacheCol() {
        return cacheCol;
    }

    public long getTaskId() {
        return taskId;
    }

    public SnapTableIdentity getTableName() {
        return tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * DataColumnCreator asks this strategy useDicIndexCache and cacheCountSeqCol each time a
     * builder runs.
     */
    public LoadStrategy getLoadStrategy() {
        return loadStrategy;
    }
}
