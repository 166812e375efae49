package com.fr.dp.util;

import com.fr.dp.datasource.record.AbstractColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.third.org.apache.lucene.util.RamUsageEstimator;

import java.util.ArrayList;

/**
 * Heap sizes of the fixed parts of records and columns on this JVM, used to estimate how much
 * memory buffered records hold.
 */
public class ClassSize {

    /**
     * Columns a new record makes room for.
     */
    private static final int RECORD_INITIAL_COLUMNS = 16;

    /**
     * A column object without its value.
     */
    public static final int ColumnHead = (int) RamUsageEstimator.shallowSizeOfInstance(AbstractColumn.class);

    /**
     * An empty record: the record object, its column list and the list's initial array.
     */
    public static final int DefaultRecordHead = (int) (RamUsageEstimator.shallowSizeOfInstance(DefaultRecord.class)
            + RamUsageEstimator.shallowSizeOfInstance(ArrayList.class)
            + RamUsageEstimator.alignObjectSize(RamUsageEstimator.NUM_BYTES_ARRAY_HEADER
            + (long) RECORD_INITIAL_COLUMNS * RamUsageEstimator.NUM_BYTES_OBJECT_REF));

    private ClassSize() {
    }
}
