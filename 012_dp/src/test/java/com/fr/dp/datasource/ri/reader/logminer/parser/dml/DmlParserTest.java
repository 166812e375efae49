/*
 * Parses one LogMiner update statement against a two-column table and checks the old and new row
 * images, ordered by column position. The SET clause assigns NULL, and the WHERE clause must still
 * be read.
 */
package com.fr.dp.datasource.ri.reader.logminer.parser.dml;

import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableId;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/**
 * Reading LogMiner's SQL_REDO of a row change into old and new images.
 */
class DmlParserTest {

    @Test
    void updateSettingNullStillReadsItsWhereClause() {
        // ID has position 1 and NAME position 2, and that is the order of both arrays.
        Table table = Table.editor().tableId(new TableId(null, "S", "T"))
                .addColumn(Column.editor().name("ID").position(1).create())
                .addColumn(Column.editor().name("NAME").position(2).create())
                .create();
        LogMinerDmlEntry entry = DmlParser.INSTANCE.parse(
                "update \"S\".\"T\" set \"NAME\" = NULL where \"ID\" = '1' and \"NAME\" = 'a' and ROWID = 'AAA';", table);
        // Old values come from the WHERE clause: ID 1 and NAME a.
        assertArrayEquals(new Object[]{"1", "a"}, entry.getOldValues());
        // ID is not set, so it keeps 1; NAME takes the NULL from SET.
        assertArrayEquals(new Object[]{"1", null}, entry.getNewValues());
    }
}
