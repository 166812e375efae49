/*
 * Selects between only the most recent record and all records.
 */
package com.fr.dp.devwork.instance.domain.valueobject;

public enum RecordDimension {
    /**
     * 最近一次
     */
    LAST_ONCE,

    /**
     * 全部
     */
    ALL;
}
