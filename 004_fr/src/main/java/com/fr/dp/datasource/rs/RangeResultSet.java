/*
 * Exposes a window of the wrapped rows: it skips the first skip rows and then yields at most limit
 * rows. A running index counts the rows consumed from the origin, and the skip happens lazily on
 * the first next call. Reads and close delegate to the origin, and currentCurs reports the
 * origin's cursor rather than a position inside the window.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;

import java.io.IOException;
import java.util.List;

public class RangeResultSet implements DPResultSet<Column,Record> {

    private long skip;
    private long end;
    private long index = 0;
    private DPResultSet<Column,Record> origin;

    public RangeResultSet(DPResultSet<Column,Record> resultSet, long skip, long limit) {
        this.skip = skip;
        this.end = skip + limit;
        this.origin = resultSet;
    }

    @Override
    public boolean next() {
        // With skip 2 and limit 3, end is 5. The first call consumes origin rows 0 and 1, raising
        // index to 2, then returns row 2. Rows 3 and 4 follow, and the sixth call sees index 5 and
        // returns false. If the origin runs out during the skip, next returns false.
        while (index < skip) {
            if(origin.next()) {
                index++;
                continue;
            }
            return false;
        }
        if(index < end) {
            index++;
            return origin.next();
        }
        return false;
    }

    @Override
    public int currentCurs() {
        return origin.currentCurs();
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return origin.getMetaColumns();
    }

    @Override
    public Record getRow() {
        return origin.getRow();
    }

    @Override
    public int columnSize() {
        return origin.columnSize();
    }

    @Override
    public void close() throws IOException {
        origin.close();
    }
}
