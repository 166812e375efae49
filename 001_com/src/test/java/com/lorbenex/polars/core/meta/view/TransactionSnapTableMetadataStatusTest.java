package com.lorbenex.polars.core.meta.view;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Replaying future column metadata without the column check keeps the columns the table has and
 * skips the names it lacks.
 */
class TransactionSnapTableMetadataStatusTest {

    @Test
    void uncheckedConvertSkipsMissingColumn() {
        SnapTable table = SnapTable.builder().name("t").column("a", DataTypes.STRING).build();
        Map<String, String> metas = new HashMap<>();
        metas.put("a", "kept");
        metas.put("gone", "skipped");
        Map<Column, String> converted = TransactionSnapTableMetadataStatus.convertColumnMap(metas, table, false);
        assertEquals(1, converted.size());
        assertEquals("kept", converted.get(table.getColumn("a").get()));
    }
}
