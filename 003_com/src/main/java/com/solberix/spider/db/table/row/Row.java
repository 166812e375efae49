package com.solberix.spider.db.table.row;

import java.util.Arrays;

/**
 * One stored row: its values in column order.
 */
public interface Row {

    Object[] getValues();

    default Object getObject(int index) {
        return getValues()[index];
    }

    /**
     * A row over an array of values. Rows with equal values are equal, so rows can be collected
     * in sets.
     */
    final class Default implements Row {

        private final Object[] values;

        private Default(Object[] values) {
            this.values = values;
        }

        public static Row create(Object[] values) {
            return new Default(values);
        }

        @Override
        public Object[] getValues() {
            return values;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Default)) {
                return false;
            }
            return Arrays.deepEquals(values, ((Default) o).values);
        }

        @Override
        public int hashCode() {
            return Arrays.deepHashCode(values);
        }

        @Override
        public String toString() {
            return Arrays.toString(values);
        }
    }
}
