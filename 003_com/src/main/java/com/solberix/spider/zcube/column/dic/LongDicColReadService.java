package com.solberix.spider.zcube.column.dic;

/**
 * A dictionary column of long values; group values are read with getLongGroupValue.
 */
public abstract class LongDicColReadService extends AbsDicColReadService<Long> {
}
