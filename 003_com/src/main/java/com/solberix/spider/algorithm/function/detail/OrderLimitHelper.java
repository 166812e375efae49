/*
 * Each implementation holds one typed sort column of a top-N heap, addressed by position, plus one
 * staged cursor value that is used by compareWithRoot and updateRoot.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;

public interface OrderLimitHelper {
    void add(int row);

    void setAsc(boolean isAsc);

    int compare(int row1, int row2);

    void swap(int row1, int row2);

    void next(int row);

    int compareWithRoot();

    void updateRoot();

    Columnar getColumnar(int[] offset);
}
