/*
 * Maps each projection to a field index once at construction, then reads the entity's row iterator
 * lazily. The first next() opens it, each next() stores the row it reads, and the typed getters
 * convert the mapped value of that row with CastUtils. Getters need a prior successful next(),
 * since currentRow starts null. Row counts and value comparison throw DSUnsupportedException, and
 * close closes the iterator.
 */
package com.solberix.spider.impl.strategy;

import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.datamodel.StreamDataModel;
import com.solberix.api.model.RowIterator;
import com.solberix.exception.DSUnsupportedException;
import com.solberix.impl.criterion.projection.disaggregate.FieldProjection;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

/**
 * Forward-only view over the rows of a source entity, one column per field projection. The row
 * index argument of every getter is ignored: values come from the row last read by next().
 */
public class SourceEntityStreamDataModel implements StreamDataModel {

    private final RowIterator iterator;

    /**
     * For each projection, the index of its field in the rows of the entity.
     */
    private final int[] fieldIndexes;

    private Object[] currentRow;

    private boolean opened = false;

    /**
     * Field lookup runs before the iterator is fetched, so an unknown projection name fails here
     * with DSUnsupportedException and no iterator is obtained. Example: fields [id, name, age] and
     * projections [age, id] give fieldIndexes [2, 0].
     */
    public SourceEntityStreamDataModel(SourceEntity entity, List<Projection> projections) {
        List<Field> fields = entity.getFields();
        this.fieldIndexes = new int[projections.size()];
        for (int i = 0; i < projections.size(); i++) {
            fieldIndexes[i] = indexOf(fields, fieldName(projections.get(i)));
        }
        this.iterator = entity.getRowIterator();
    }

    /**
     * A field projection is matched by its field name; any other projection is matched by its own
     * name, which must equal an entity field name.
     */
    private static String fieldName(Projection projection) {
        if (projection instanceof FieldProjection) {
            return ((FieldProjection) projection).getFieldName();
        }
        return projection.getName();
    }

    /**
     * Scans linearly by exact, case-sensitive name; with duplicate names the first field wins, and
     * a missing name throws with the name as its message.
     */
    private static int indexOf(List<Field> fields, String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equals(name)) {
                return i;
            }
        }
        throw new DSUnsupportedException(name);
    }

    /**
     * Turns a projection column into its position in the entity row; column must lie in
     * 0..getColumnSize()-1.
     */
    private Object value(int column) {
        return currentRow[fieldIndexes[column]];
    }

    @Override
    public int getColumnSize() {
        return fieldIndexes.length;
    }

    @Override
    public int getRowSize() {
        // Forward-only reading gives no total row count, so this method and compareValue always
        // throw.
        throw new DSUnsupportedException();
    }

    @Override
    public int compareValue(int columnIndex, int row1, int row2) {
        throw new DSUnsupportedException();
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return CastUtils.toBoolean(value(column));
    }

    @Override
    public int getInt(int row, int column) {
        return CastUtils.toInt(value(column));
    }

    @Override
    public long getLong(int row, int column) {
        return CastUtils.toLong(value(column));
    }

    @Override
    public float getFloat(int row, int column) {
        return CastUtils.toFloat(value(column));
    }

    @Override
    public double getDouble(int row, int column) {
        return CastUtils.toDouble(value(column));
    }

    @Override
    public String getString(int row, int column) {
        return CastUtils.toString(value(column));
    }

    @Override
    public Date getDate(int row, int column) {
        return CastUtils.toDate(value(column));
    }

    @Override
    public Time getTime(int row, int column) {
        return CastUtils.toTime(value(column));
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return CastUtils.toTimestamp(value(column));
    }

    @Override
    public Object getObject(int row, int column) {
        return value(column);
    }

    /**
     * Opens the entity's iterator on the first call. Returns false once the rows are used up and
     * keeps the last row.
     */
    @Override
    public boolean next() {
        // Opening waits for the first next(), so building the model does not start reading; the
        // flag keeps open() from running twice.
        if (!opened) {
            iterator.open();
            opened = true;
        }
        if (iterator.hasNext()) {
            currentRow = iterator.next();
            return true;
        }
        // currentRow is left as it is at the end, so getters after a false next() still read the
        // last row.
        return false;
    }

    @Override
    public void close() {
        // Closes the iterator even when next() never opened it.
        iterator.close();
    }
}
