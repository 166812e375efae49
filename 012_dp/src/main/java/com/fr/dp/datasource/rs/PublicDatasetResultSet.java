/*
 * Adapts a table result set obtained from the factory to the common result set type: next, getRow
 * and close are passed straight through, and the column list is read once at construction. The
 * three constructors differ only in the arguments they hand to the factory.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;
import com.fr.dp.publicdata.bi.rs.AbstractBITableResultSet;

import java.io.IOException;
import java.util.List;

public class PublicDatasetResultSet extends AbstractResultSet<Column, Record> {

    /**
     * Handed to the factory by the first two constructors; the paged constructor passes pageSize
     * in its place.
     */
    private static final int BATCH_NUMBER = 2048;
    private final AbstractBITableResultSet biTableResultSet;
    private final List<DialectMetaColumn> metaColumns;

    public PublicDatasetResultSet(String tableId, String connName) {
        biTableResultSet = BITableResultSetFactory.getBiTableResultSet(tableId, connName, BATCH_NUMBER);
        metaColumns = biTableResultSet.getMetaColumns();
    }

    /**
     * Same as the first constructor, plus maxQueryNumber forwarded to the factory.
     */
    public PublicDatasetResultSet(String tableId, String connName, int maxQueryNumber) {
        biTableResultSet = BITableResultSetFactory.getBiTableResultSet(tableId, connName, BATCH_NUMBER, maxQueryNumber);
        metaColumns = biTableResultSet.getMetaColumns();
    }

    /**
     * Paged form: pageSize, pageIndex and needNextPage are forwarded unchanged.
     */
    public PublicDatasetResultSet(String tableId, String connName, int pageSize, int pageIndex, boolean needNextPage) {
        biTableResultSet = BITableResultSetFactory.getBiTableResultSet(tableId, connName, pageSize, pageIndex, needNextPage);
        metaColumns = biTableResultSet.getMetaColumns();
    }

    @Override
    public boolean next() {
        return biTableResultSet.next();
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        // Returns the list captured at construction, not a fresh read from the wrapped set.
        return metaColumns;
    }

    @Override
    public Record getRow() {
        return biTableResultSet.getRow();
    }

    public int columnSize() {
        return metaColumns.size();
    }

    @Override
    public void close() throws IOException {
        biTableResultSet.close();
    }
}
