/*
 * Reads boolean dictionary entries through the reader and exposes them as a boolean, an object, or
 * a 0/1 byte.
 */
package com.lorbenex.spider.column.tabledic.getter;

import com.solberix.spider.dictionary.DicColumnReader;

public class BooleanTableDicDataGetter extends AbsTableDicDataGetter {
    private DicColumnReader dicColumnReader;

    public BooleanTableDicDataGetter(DicColumnReader dicColumnReader) {
        this.dicColumnReader = dicColumnReader;
    }

    @Override
    public Object getObject(int groupIndex) {
        return dicColumnReader.readBool(groupIndex);
    }

    @Override
    public boolean getBoolean(int groupIndex) {
        return dicColumnReader.readBool(groupIndex);
    }

    @Override
    public byte getByte(int groupIndex) {
        // true maps to 1 and false to 0; all other typed reads throw from the base class.
        return getBoolean(groupIndex) ? (byte) 1 : 0;
    }
}
