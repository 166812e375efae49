/*
 * Holds how a pipeline handles rows deleted at the source: physical deletion, logical deletion, or
 * ignoring the deletion. The choice stays null until set.
 */
package com.fr.dp.conf.bean;

public class SourceChangeStrategy {
    private SourceDeleteDataStrategy sourceDeleteData;

    public SourceDeleteDataStrategy getSourceDeleteData() {
        return sourceDeleteData;
    }

    public void setSourceDeleteData(SourceDeleteDataStrategy sourceDeleteData) {
        this.sourceDeleteData = sourceDeleteData;
    }

    public enum SourceDeleteDataStrategy {
        /**
         * 物理删除
         */
        PHYSICAL_DELETE,

        /**
         * 逻辑删除
         */
        LOGICAL_DELETE,

        /**
         * 忽略
         */
        IGNORE;
    }
}
