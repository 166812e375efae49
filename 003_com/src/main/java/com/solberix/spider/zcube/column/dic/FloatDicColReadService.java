package com.solberix.spider.zcube.column.dic;

/**
 * A dictionary column of float values; group values are read with getFloatGroupValue.
 */
public abstract class FloatDicColReadService extends AbsDicColReadService<Float> {
}
