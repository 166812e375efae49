/*
 * Reads int dictionary entries and converts them to long, double, float or an object through
 * CastUtils, with a fresh reader call each time.
 */
package com.lorbenex.spider.column.tabledic.getter;

import com.solberix.spider.dictionary.DicColumnReader;
import com.solberix.utils.CastUtils;

public class IntTableDicDataGetter extends AbsTableDicDataGetter {
    private DicColumnReader dicColumnReader;

    public IntTableDicDataGetter(DicColumnReader dicColumnReader) {
        this.dicColumnReader = dicColumnReader;
    }

    @Override
    public Object getObject(int groupIndex) {
        return CastUtils.toObject(dicColumnReader.readInt(groupIndex));
    }

    @Override
    public long getLong(int groupIndex) {
        return CastUtils.toLong(dicColumnReader.readInt(groupIndex));
    }

    @Override
    public double getDouble(int groupIndex) {
        return CastUtils.toDouble(dicColumnReader.readInt(groupIndex));
    }

    @Override
    public int getInt(int groupIndex) {
        // Unconverted read; the column's visitor routes int fields here, including nullable int.
        return dicColumnReader.readInt(groupIndex);
    }

    @Override
    public float getFloat(int groupIndex) {
        return CastUtils.toFloat(dicColumnReader.readInt(groupIndex));
    }
}
