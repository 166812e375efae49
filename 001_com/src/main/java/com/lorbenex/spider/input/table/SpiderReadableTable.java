/*
 * Contract for a spider table split into sections. Callers get row counts, field names and
 * dictionary flags, then open column readers by section index and column index, optionally through
 * a Function. The defaults throw on identity and report no dictionary group size or reader, so
 * only implementations that override them supply these.
 */
package com.lorbenex.spider.input.table;

import com.lorbenex.polars.tools.SnapTableIdentity;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.db.table.function.Function;
import com.solberix.spider.dictionary.DicColumnReader;

import java.util.List;
import java.util.Optional;

public interface SpiderReadableTable {

    default SnapTableIdentity identity() {
        throw new UnsupportedOperationException();
    }

    String tableName();

    int sectionSize();

    /**
     * Older form without a Function; each implementation here handles it the same way as the
     * three-argument call with an empty Optional.
     */
    @Deprecated
    ColReadService getColumnRandomRead(int currentSectionIndex, int colIndex);

    ColumnRandomReadable getSectionRandomRead(int currentSectionIndex);

    ColReadService getColumnRandomRead(int currentSectionIndex, int colIndex, Optional<Function> function);

    int colGroupSize(String colName, Optional<Function> function);

    long sectionTotalRowCount(int sectionIndex);

    long totalRowCount();

    List<String> fieldNames();

    SpiderTableType type();

    boolean hasDic(int index);

    boolean hasDic(String colName);

    default Optional<Integer> colGroupSize(int colIndex, Optional<Function> function) {
        return Optional.empty();
    }

    default Optional<DicColumnReader> dicReader(int colIndex, Optional<Function> function) {
        return Optional.empty();
    }
}
