/*
 * Merges a VARCHAR(5) column with a BIGINT(19) column of the same name by asking the text column's
 * comparer from ColumnCompareFactory to compare against the number column's comparer.
 */
package com.fr.dp.datasource.ds.column.impl;

import com.fr.dp.datasource.ds.column.ColumnCompareFactory;
import com.fr.dp.datasource.meta.DPMetaColumn;
import org.junit.jupiter.api.Test;

import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Merging column types: a text column merged with a BIGINT column holds every BIGINT as text.
 */
class NumberTypeInCompareTest {

    @Test
    void bigintMergedWithShortTextKeepsRoomForTheSign() {
        DPMetaColumn text = DPMetaColumn.of("c", Types.VARCHAR, "VARCHAR", "c", 5, 0);
        DPMetaColumn number = DPMetaColumn.of("c", Types.BIGINT, "BIGINT", "c", 19, 0);

        DPMetaColumn merged = ColumnCompareFactory.create(text, Types.VARCHAR)
                .compareAndGetMetaColumn(ColumnCompareFactory.create(number, Types.BIGINT));

        // Long.MIN_VALUE prints as "-9223372036854775808", which is 20 characters: 19 digits plus
        // the sign, so taking 19 from BIGINT would be one short.
        assertEquals(String.valueOf(Long.MIN_VALUE).length(), merged.getPrecision());
    }
}
