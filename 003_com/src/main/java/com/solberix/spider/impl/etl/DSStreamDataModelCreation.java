/*
 * match accepts only single stored tables, not joins, and create then maps each projection name to
 * its column position in the table meta, opens the table's row iterator and wraps it in an
 * iterator that returns just those columns. The row iterator is opened here and its close is
 * handed to the returned stream, so closing the stream closes it.
 */
package com.solberix.spider.impl.etl;

import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.spider.db.table.ReadableTable;
import com.solberix.spider.db.table.partition.RowIterator;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.spider.impl.strategy.StreamDataModelCreationStrategyFactory;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Streams the rows of a table of the local store, picking the query's projections by column name.
 */
public class DSStreamDataModelCreation implements StreamDataModelCreationStrategyFactory.Strategy {

    @Override
    public boolean match(StreamCriteria criteria) {
        return criteria.getEntity() instanceof DSEntity && !(criteria.getEntity() instanceof DSJoinEntity);
    }

    @Override
    public StreamDataModel create(StreamCriteria criteria) {
        DSEntity entity = (DSEntity) criteria.getEntity();
        ReadableTable table = entity.getDB().readTable(entity.getTableName());
        List<String> columns = table.getTableInfo().getColumnNames();
        List<com.solberix.api.criterion.projection.Projection> projections = criteria.getProjections();
        // A null projection list gives zero indexes, so each row comes back empty.
        int[] indexes = new int[projections == null ? 0 : projections.size()];
        for (int i = 0; i < indexes.length; i++) {
            String name = projections.get(i).getName();
            indexes[i] = columns.indexOf(name);
            // A name absent from the table fails here, before the row iterator is opened.
            if (indexes[i] < 0) {
                throw new IllegalArgumentException("no column " + name + " in " + entity.getTableName());
            }
        }
        RowIterator rowIterator = table.getRowIterator();
        rowIterator.open();
        Iterator<Object[]> rows = new Iterator<Object[]>() {
            private Boolean hasNext;

            @Override
            public boolean hasNext() {
                // Caches the advance result so repeated hasNext calls do not skip rows; null means
                // not yet advanced.
                if (hasNext == null) {
                    hasNext = rowIterator.next();
                }
                return hasNext;
            }

            @Override
            public Object[] next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Reset so the next hasNext advances again.
                hasNext = null;
                Object[] row = rowIterator.getRow().getValues();
                Object[] picked = new Object[indexes.length];
                for (int i = 0; i < indexes.length; i++) {
                    // E.g. columns [a,b,c] and projections [c,a] give indexes [2,0], turning row
                    // [1,2,3] into [3,1].
                    picked[i] = row[indexes[i]];
                }
                return picked;
            }
        };
        return new StreamDataModelCreationStrategyFactory.RowStream(rows, indexes.length, rowIterator::close);
    }
}
