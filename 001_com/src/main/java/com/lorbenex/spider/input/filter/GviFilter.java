/*
 * Contract for a row filter backed by a group value index, plus per-batch helpers that count and
 * locate kept rows.
 */
package com.lorbenex.spider.input.filter;

import com.solberix.base.gvi.GroupValueIndex;

public interface GviFilter {

    boolean match();

    boolean isFull();

    boolean isEmpty();

    GroupValueIndex filter();

    int filterSize();

    /**
     * 当前批次未被删除的行数
     */
    int notDeleteRows(int rowStart, int length);

    int[] getFilterIndex(int rowStart, int rowSize);
}
