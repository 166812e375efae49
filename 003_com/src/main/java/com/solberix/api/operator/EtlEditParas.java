/*
 * Carries the parameters of one ETL edit or preview request as a serializable value that is only
 * created through the nested Builder. Callers set what they need on a Builder and call build,
 * which hands every Builder field to the private constructor in one step. The Builder's defaults
 * therefore reach the result unless overridden: an empty fields array, OPTIONAL_CACHE, CAL, both
 * flags false, and 0 for the ints. No method reassigns any field after construction. The items
 * list and fields array are stored and returned as given, so they stay shared with whoever
 * supplied them.
 */
package com.solberix.api.operator;

import com.solberix.api.criterion.field.Field;

import java.io.Serializable;
import java.util.List;

import org.apache.skywalking.apm.toolkit.trace.Tag;
import org.apache.skywalking.apm.toolkit.trace.Trace;

public class EtlEditParas implements Serializable {

    private final List<ETLItem> items;
    private final String tableName;
    private final String transferName;
    private final int preLimit;
    private final int postLimit;
    /**
     * Filled from the Builder's index field, which is set with setIndex; there is no
     * setSelectedIndex.
     */
    private final int selectedIndex;
    private final String sessionId;
    /**
     * These initializers are always overwritten by the constructor, so the effective value comes
     * from the Builder.
     */
    private boolean inheritPermissionAndRelation = false;
    private boolean fastTable = false;
    private Field[] fields;
    private CacheStrategyType cacheStrategyType;
    private PreviewType previewType;
    /**
     * Private, so Builder.build is the only way to create an instance; arguments are stored in the
     * order given, with no null or range checks.
     */
    private EtlEditParas(List<ETLItem> items, String tableName, String transferName, boolean inheritPermissionAndRelation,
                         int preLimit, int postLimit, int selectedIndex, String sessionId, boolean fastTable,
                         Field[] fields, CacheStrategyType cacheStrategyType, PreviewType previewType) {
        this.items = items;
        this.tableName = tableName;
        this.transferName = transferName;
        this.inheritPermissionAndRelation = inheritPermissionAndRelation;
        this.preLimit = preLimit;
        this.postLimit = postLimit;
        this.selectedIndex = selectedIndex;
        this.sessionId = sessionId;
        this.fastTable = fastTable;
        this.fields = fields;

        this.cacheStrategyType = cacheStrategyType;
        this.previewType = previewType;
    }

    public Field[] getFields() {
        // Returns the stored array itself, so changing its elements changes what this object
        // reports.
        return fields;
    }

    public boolean isFastTable() {
        return fastTable;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public List<ETLItem> getItems() {
        return items;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTransferName() {
        return transferName;
    }

    public boolean isInheritPermissionAndRelation() {
        return inheritPermissionAndRelation;
    }

    public int getPreLimit() {
        return preLimit;
    }

    public int getPostLimit() {
        return postLimit;
    }

    public CacheStrategyType getCacheStrategyType() {
        return cacheStrategyType;
    }

    public PreviewType getPreviewType() {
        return previewType;
    }

    public static class Builder {
        private List<ETLItem> items;
        private String tableName;
        private String transferName;
        private boolean inheritPermissionAndRelation = false;
        private int preLimit;
        private int postLimit;
        /**
         * Maps to selectedIndex; like preLimit and postLimit it is 0 when never set.
         */
        private int index;
        private String sessionId;
        private boolean fastTable = false;
        /**
         * Starts as an empty array rather than null, so getFields yields a zero-length array
         * unless setFields is called, and setFields(null) still gives null.
         */
        private Field[] fields = new Field[0];
        /**
         * PreviewType.CAL means a preview triggers calculation, per that enum's own comment.
         */
        private CacheStrategyType cacheStrategyType = CacheStrategyType.OPTIONAL_CACHE;
        private PreviewType previewType = PreviewType.CAL;
        public Builder() {
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setFastTable(boolean fastTable) {
            this.fastTable = fastTable;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setItems(List<ETLItem> items) {
            this.items = items;
            return this;
        }

        public Builder setTableName(String tableName) {
            this.tableName = tableName;
            return this;
        }

        /**
         * The SkyWalking annotations make this setter a traced span and record its first argument
         * under the given tag key, so the transfer name shows up in traces.
         */
        @Trace(ignorable = false)
        @Tag(key = "bi.dataprepare.table.alias", value = "arg[0]")
        public Builder setTransferName(String transferName) {
            this.transferName = transferName;
            return this;
        }

        public Builder setInheritPermissionAndRelation(boolean inheritPermissionAndRelation) {
            this.inheritPermissionAndRelation = inheritPermissionAndRelation;
            return this;
        }

        public Builder setPreLimit(int preLimit) {
            this.preLimit = preLimit;
            return this;
        }

        public Builder setPostLimit(int postLimit) {
            this.postLimit = postLimit;
            return this;
        }

        public Builder setFields(Field[] fields) {
            this.fields = fields;
            return this;
        }

        public Builder setCacheStrategyType(CacheStrategyType cacheStrategyType) {
            this.cacheStrategyType = cacheStrategyType;
            return this;
        }

        public Builder setPreviewType(PreviewType previewType) {
            this.previewType = previewType;
            return this;
        }

        /**
         * Each call builds a new instance from the Builder's current values, so one Builder can be
         * reused, but the items list and fields array are shared with every instance built from
         * it.
         */
        public EtlEditParas build() {
            return new EtlEditParas(items, tableName, transferName, inheritPermissionAndRelation, preLimit, postLimit, index, sessionId, fastTable, fields, cacheStrategyType, previewType);
        }
    }
}
