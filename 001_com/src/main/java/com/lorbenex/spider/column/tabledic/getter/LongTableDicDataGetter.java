/*
 * Reads long dictionary entries and converts them to double, int, float or an object through
 * CastUtils, calling the reader on each access.
 */
package com.lorbenex.spider.column.tabledic.getter;

import com.solberix.spider.dictionary.DicColumnReader;
import com.solberix.utils.CastUtils;

public class LongTableDicDataGetter extends AbsTableDicDataGetter {
    private DicColumnReader dicColumnReader;

    public LongTableDicDataGetter(DicColumnReader dicColumnReader) {
        this.dicColumnReader = dicColumnReader;
    }

    @Override
    public Object getObject(int groupIndex) {
        return CastUtils.toObject(dicColumnReader.readLong(groupIndex));
    }

    @Override
    public long getLong(int groupIndex) {
        return dicColumnReader.readLong(groupIndex);
    }

    @Override
    public double getDouble(int groupIndex) {
        return CastUtils.toDouble(dicColumnReader.readLong(groupIndex));
    }


    @Override
    public int getInt(int groupIndex) {
        // Narrowing to int is left to CastUtils; this getter adds no range check of its own.
        return CastUtils.toInt(dicColumnReader.readLong(groupIndex));
    }

    @Override
    public float getFloat(int groupIndex) {
        return CastUtils.toFloat(dicColumnReader.readLong(groupIndex));
    }
}
