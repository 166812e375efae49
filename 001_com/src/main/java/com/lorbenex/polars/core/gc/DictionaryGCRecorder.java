/*
 * Declares bookkeeping for dictionary collection: handling dropped tables and snapshots, recording
 * ids whose cleanup failed, removing cleaned ids, and closing.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.Table;
import com.lorbenex.polars.spi.data.dic.DictionaryId;

import java.io.Closeable;
import java.util.Set;

public interface DictionaryGCRecorder extends Closeable {
    void resolveDroppedTable(Table table);

    void resolveDroppedSnapTable(SnapTable table);

    boolean recordCleanedFailedDictionaryId(DictionaryId dictionaryId);

    void removeCleanedDictionary(Set<DictionaryId> dictionaryIds);
}
