/*
 * Reads float dictionary entries and converts them to double, long, int or an object through
 * CastUtils, reading the entry again on every call.
 */
package com.lorbenex.spider.column.tabledic.getter;

import com.solberix.spider.dictionary.DicColumnReader;
import com.solberix.utils.CastUtils;

public class FloatTableDicDataGetter extends AbsTableDicDataGetter {
    private DicColumnReader dicColumnReader;

    public FloatTableDicDataGetter(DicColumnReader dicColumnReader) {
        this.dicColumnReader = dicColumnReader;
    }

    @Override
    public Object getObject(int groupIndex) {
        return CastUtils.toObject(dicColumnReader.readFloat(groupIndex));
    }

    @Override
    public long getLong(int groupIndex) {
        return CastUtils.toLong(dicColumnReader.readFloat(groupIndex));
    }

    @Override
    public double getDouble(int groupIndex) {
        return CastUtils.toDouble(dicColumnReader.readFloat(groupIndex));
    }

    @Override
    public int getInt(int groupIndex) {
        return CastUtils.toInt(dicColumnReader.readFloat(groupIndex));
    }

    @Override
    public float getFloat(int groupIndex) {
        // Returns the stored float unconverted; string, bytes, boolean and temporal reads are not
        // overridden and throw.
        return dicColumnReader.readFloat(groupIndex);
    }
}
