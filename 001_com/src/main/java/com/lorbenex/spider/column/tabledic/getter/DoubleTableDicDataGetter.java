/*
 * Reads double dictionary entries and converts them to long, int, float or an object through
 * CastUtils. Each accessor reads the entry again, since nothing is cached.
 */
package com.lorbenex.spider.column.tabledic.getter;

import com.solberix.spider.dictionary.DicColumnReader;
import com.solberix.utils.CastUtils;

public class DoubleTableDicDataGetter extends AbsTableDicDataGetter {
    private DicColumnReader dicColumnReader;

    public DoubleTableDicDataGetter(DicColumnReader dicColumnReader) {
        this.dicColumnReader = dicColumnReader;
    }

    @Override
    public Object getObject(int groupIndex) {
        return CastUtils.toObject(dicColumnReader.readDouble(groupIndex));
    }

    @Override
    public long getLong(int groupIndex) {
        return CastUtils.toLong(dicColumnReader.readDouble(groupIndex));
    }

    @Override
    public double getDouble(int groupIndex) {
        // The only accessor that returns the stored value unconverted; string, bytes and date
        // reads throw from the base class.
        return dicColumnReader.readDouble(groupIndex);
    }

    @Override
    public int getInt(int groupIndex) {
        return CastUtils.toInt(dicColumnReader.readDouble(groupIndex));
    }

    @Override
    public float getFloat(int groupIndex) {
        return CastUtils.toFloat(dicColumnReader.readDouble(groupIndex));
    }
}
