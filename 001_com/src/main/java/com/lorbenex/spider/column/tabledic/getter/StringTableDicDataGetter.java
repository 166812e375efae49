/*
 * Reads string dictionary entries as bytes and decodes them with ByteUtils. When the dictionary is
 * small enough, it keeps entries already read in the cache array held by the shared TableDicData.
 */
package com.lorbenex.spider.column.tabledic.getter;

import com.solberix.spider.dictionary.DicColumnReader;
import com.solberix.utils.ByteUtils;

public class StringTableDicDataGetter extends AbsTableDicDataGetter {
    private final TableDicData tableDicData;
    private final DicColumnReader dicColumnReader;

    public StringTableDicDataGetter(TableDicData tableDicData, int groupSize) {
        this.tableDicData = tableDicData;
        if (tableDicData.dicColumnReader.isPresent()) {
            this.dicColumnReader = tableDicData.dicColumnReader.get();
            // A cache is created only below MAX_LOAD_KEY_SIZE and only if none exists yet. For
            // example, with a limit of 10000, a dictionary of 500 entries gets a byte[500][]
            // array, while one of 20000 entries is read from the reader every time.
            if (groupSize < MAX_LOAD_KEY_SIZE && tableDicData.cache == null) {
                tableDicData.cache = new byte[groupSize][];
            }
        } else {
            throw new UnsupportedOperationException(StringTableDicDataGetter.class.getSimpleName() + " dicColumnReader is not  present ");
        }
    }

    @Override
    public Object getObject(int groupIndex) {
        return getString(groupIndex);
    }

    @Override
    public String getString(int groupIndex) {
        return ByteUtils.toString(getBytes(groupIndex));
    }

    @Override
    public byte[] getBytes(int groupIndex) {
        if (null == tableDicData.cache) {
            return dicColumnReader.readBytes(groupIndex);
        } else {
            // The first read of an entry fills its slot; later reads return the stored array
            // without calling the reader.
            if (null == tableDicData.cache[groupIndex]) {
                tableDicData.cache[groupIndex] = dicColumnReader.readBytes(groupIndex);

            }
        }
        return tableDicData.cache[groupIndex];
    }
}
