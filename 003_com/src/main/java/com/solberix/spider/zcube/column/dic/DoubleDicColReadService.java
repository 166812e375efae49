package com.solberix.spider.zcube.column.dic;

/**
 * A dictionary column of double values; group values are read with getDoubleGroupValue.
 */
public abstract class DoubleDicColReadService extends AbsDicColReadService<Double> {
}
