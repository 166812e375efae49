/*
 * Keeps an ordered list of column descriptions, appended through addColumn and read back by
 * position; getName and getType index that list directly.
 */
package com.solberix.api.meta;

import com.solberix.constant.Type;
import com.solberix.impl.criterion.field.SimpleField;

import java.util.ArrayList;
import java.util.List;

public class FineMetaData implements MetaData {
    private static final long serialVersionUID = -3557052611438694908L;
    /**
     * Order of addition is column order; an index outside 0..size-1 throws
     * IndexOutOfBoundsException from the list, and getColumnMetas returns this list itself, so
     * changes through it affect this object.
     */
    private final List<ColumnMeta> fields = new ArrayList<ColumnMeta>();

    public String getName(int index) {
        return fields.get(index).getName();
    }

    public Type getType(int index) {
        return fields.get(index).getType();
    }

    public List<ColumnMeta> getColumnMetas() {
        return fields;
    }

    public void addColumn(String name, Type type) {
        fields.add(new SimpleField(name, type));
    }

}
