/*
 * Contract for result sets that can report a total row count.
 */
package com.fr.dp.datasource.rs;

public interface DPCountResultSet {
    /**
     * 获得总条数
     */
    int getTotalCount();
}
