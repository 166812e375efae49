/*
 * Collects one column's values row by row, then builds that column.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;

public interface DetailHelper {
    void add(int row);

    Columnar getColumn();
}
