/*
 * Holds the ordered list of fields of a table entry as a structure that can be copied and compared
 * by value. clone copies the list but shares the Field objects in it, and equals and hashCode both
 * follow the list.
 */
package com.solberix.common.api.structure.table;

import com.solberix.api.criterion.field.Field;
import com.solberix.common.api.structure.Structure;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of a table entry, in order.
 */
public class EntryFieldInfo implements Structure {
    private List<Field> fields = new ArrayList<>();

    public EntryFieldInfo() {
    }

    public EntryFieldInfo(List<Field> fields) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show here.
        this.fields = fields;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    @Override
    public EntryFieldInfo clone() {
        // A new list with the same Field elements; a null list stays null instead of failing in
        // the ArrayList constructor.
        return new EntryFieldInfo(fields == null ? null : new ArrayList<>(fields));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntryFieldInfo && AssistUtils.equals(fields, ((EntryFieldInfo) o).fields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
