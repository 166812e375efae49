/*
 * Builds a dictionary id by concatenating a segment number, a table identity's uuid and a column
 * name, then hashing that text.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.tools.SnapTableIdentity;

public class DictionaryIdHelper {
    public static DictionaryId createDictionaryId(long seg, SnapTable snapTable, Column column) {
        String name = seg + SnapTableIdentity.create(snapTable).uuid + column.name;
        // Different inputs that concatenate to the same text, or whose text hashes alike, get the
        // same id.
        return DictionaryId.create(name.hashCode());
    }

    public static DictionaryId createDictionaryId(long seg, SnapTableIdentity snapTable, String column) {
        String name = seg + snapTable.uuid + column;
        return DictionaryId.create(name.hashCode());
    }

}
