/*
 * Strategy for the stream factory that takes source entities other than DS entities. create turns
 * each projection name into a field index and opens the entity's row iterator at once. It wraps
 * the iterator in a factory RowStream whose rows are new arrays holding only the picked values, in
 * projection order. Closing the stream closes the iterator.
 */
package com.solberix.spider.impl.strategy;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.model.RowIterator;
import com.solberix.spider.common.criteria.StreamCriteria;
import com.solberix.spider.direct.struct.DSEntity;

import java.util.Iterator;
import java.util.List;

/**
 * Streams the rows of a source entity (data read from a data source), picking the query's
 * projections by field name.
 */
public class SourceEntityStreamDataModelCreation implements StreamDataModelCreationStrategyFactory.Strategy {

    @Override
    public boolean match(StreamCriteria criteria) {
        Entity entity = criteria.getEntity();
        // DS entities are source entities too, but this strategy leaves them to the other
        // registered strategies.
        return entity instanceof SourceEntity && !(entity instanceof DSEntity);
    }

    @Override
    public StreamDataModel create(StreamCriteria criteria) {
        SourceEntity entity = (SourceEntity) criteria.getEntity();
        List<Field> fields = entity.getFields();
        String[] names = StreamDataModelCreationStrategyFactory.projectionNames(criteria);
        int[] indexes = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // Projections are matched by their own names only, not by a field projection's field
            // name. An unknown name throws IllegalArgumentException before the iterator is opened.
            indexes[i] = indexOf(fields, names[i]);
        }
        RowIterator rowIterator = entity.getRowIterator();
        // Opened here rather than on the first read, so the caller must close the returned stream
        // to close the iterator.
        rowIterator.open();
        Iterator<Object[]> rows = new Iterator<Object[]>() {
            @Override
            public boolean hasNext() {
                return rowIterator.hasNext();
            }

            @Override
            public Object[] next() {
                Object[] row = rowIterator.next();
                // A new array per row, so a row already handed out is not overwritten by the next
                // one. Example: indexes [2, 0] on row [7, "a", true] give [true, 7].
                Object[] picked = new Object[indexes.length];
                for (int i = 0; i < indexes.length; i++) {
                    picked[i] = row[indexes[i]];
                }
                return picked;
            }
        };
        return new StreamDataModelCreationStrategyFactory.RowStream(rows, indexes.length, rowIterator::close);
    }

    private static int indexOf(List<Field> fields, String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }
}
