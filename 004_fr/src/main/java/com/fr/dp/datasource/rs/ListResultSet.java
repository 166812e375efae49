/*
 * Serves an in-memory list of records as a forward-only result set, moving the inherited cursor
 * from -1 over the list indexes and returning the record at that index. The row count is fixed
 * when the object is built, so records appended to the list later are never reached by next.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;

import java.io.IOException;
import java.util.List;

public class ListResultSet extends AbstractResultSet<Column, Record> {
    private final List<Record> records;
    private final List<DialectMetaColumn> columnMetaData;
    private final int rows;

    public ListResultSet(List<Record> records, List<DialectMetaColumn> columnMetaData) {
        this.records = records;
        this.columnMetaData = columnMetaData;
        this.rows = records.size();
        curs = -1;
    }

    @Override
    public boolean next() {
        // With three records, each successful call moves curs from -1 to 0, 1 and then 2; the
        // fourth call returns false and leaves curs at 2.
        if (curs + 1 < rows) {
            curs++;
            return true;
        }
        return false;
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return columnMetaData;
    }

    @Override
    public Record getRow() {
        return records.get(curs);
    }

    @Override
    public int columnSize() {
        return columnMetaData.size();
    }

    @Override
    public void close() throws IOException {
    }
}
