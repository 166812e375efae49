/*
 * Checks equality of OverwriteWriteInfo. The same isolation level, snapshot id and file format
 * compare equal. A different isolation level, or a null snapshot id in place of 7, makes them
 * unequal.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.spi.data.WriteFileFormat;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class OverwriteWriteInfoTest {

    @Test
    void infosWithOtherIsolationLevelOrSnapshotDiffer() {
        OverwriteWriteInfo info = new OverwriteWriteInfo(OverwriteWriteInfo.IsolationLevel.SERIALIZABLE, 7L, WriteFileFormat.PARQUET);

        assertEquals(info, new OverwriteWriteInfo(OverwriteWriteInfo.IsolationLevel.SERIALIZABLE, 7L, WriteFileFormat.PARQUET));
        assertNotEquals(info, new OverwriteWriteInfo(OverwriteWriteInfo.IsolationLevel.SNAPSHOT, 7L, WriteFileFormat.PARQUET));
        // A null snapshot against 7 must give unequal; throwing here would fail the test.
        assertNotEquals(info, new OverwriteWriteInfo(OverwriteWriteInfo.IsolationLevel.SERIALIZABLE, null, WriteFileFormat.PARQUET));
    }
}
