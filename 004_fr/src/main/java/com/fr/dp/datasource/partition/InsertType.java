/*
 * Lists the partition modes an insert can target, from unpartitioned to fully dynamic.
 */
package com.fr.dp.datasource.partition;

public enum InsertType {
    /**
     * 普通表--不分区
     */
    NONE_PARTITION, /*既不是静态分区也不是动态分区*/

    /**
     * 静态分区
     */
    STATIC_PARTITION,

    /**
     * 动态+静态分区
     */
    MIXED_PARTITION,

    /**
     * 全动态分区
     */
    DYNAMIC_PARTITION
}
