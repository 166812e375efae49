/*
 * Pairs field names with values by position; both arrays are kept as passed, not copied, so
 * changes made through them show in the tuple.
 */
package com.lorbenex.polars.model;

import java.util.Arrays;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * One row: values by field position, looked up by field name.
 */
@SuppressFBWarnings({"EI_EXPOSE_REP", "EI_EXPOSE_REP2"})
public final class Tuple {
    private final String[] fieldNames;
    private final Object[] values;

    public Tuple(String[] fieldNames, Object[] values) {
        // Both arrays must have the same length, so every index has a name and a value.
        if (fieldNames.length != values.length) {
            throw new IllegalArgumentException("fields " + Arrays.toString(fieldNames) + " and values "
                    + Arrays.toString(values) + " differ in size");
        }
        this.fieldNames = fieldNames;
        this.values = values;
    }

    public String[] getFieldNames() {
        return fieldNames;
    }

    public int size() {
        return values.length;
    }

    public Object get(int index) {
        return values[index];
    }

    /**
     * Null when no field has this name.
     */
    public Object get(String name) {
        // Linear scan that returns the first match, so with duplicate names the later ones are
        // never reached, and a field holding null looks the same as a missing name.
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equals(name)) {
                return values[i];
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Example: names {a, b} with values {1, null} print "Tuple{a=1, b=null}".
        StringBuilder sb = new StringBuilder("Tuple{");
        for (int i = 0; i < fieldNames.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(fieldNames[i]).append('=').append(values[i]);
        }
        return sb.append('}').toString();
    }
}
