/*
 * Stops the wrapped rows at a preview limit held in a DPLimit.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.operator.DPLimit;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;

public class PreviewDataResultSet extends WrappedResultSet implements PreviewResultSet {

    private final DPLimit limit;

    public PreviewDataResultSet(DPResultSet<Column, Record> resultSet, int limit) {
        super(resultSet);
        this.limit = new DPLimit(limit);
    }

    @Override
    public boolean next() {
        // The parent advances the inner set and the cursor first, then the row counts only while
        // curs is below limit(); if limit() is 3, cursors 0, 1 and 2 pass and the fourth row, at
        // 3, returns false.
        return super.next() && curs < limit.limit();
    }
}
