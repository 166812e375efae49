/*
 * Declares a row mapping: realRow translates a row position, and rowSize gives the count of
 * positions.
 */
package com.lorbenex.spider.column.api;

public interface Index {

    int realRow(int row);

    int rowSize();
}
