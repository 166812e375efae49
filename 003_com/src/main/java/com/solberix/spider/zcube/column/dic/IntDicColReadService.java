package com.solberix.spider.zcube.column.dic;

/**
 * A dictionary column of int values; group values are read with getIntGroupValue.
 */
public abstract class IntDicColReadService extends AbsDicColReadService<Integer> {
}
