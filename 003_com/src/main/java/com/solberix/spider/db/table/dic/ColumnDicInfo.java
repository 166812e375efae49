/*
 * Holds the storage protocol of each column of a table, plus DateFunction, a key that pairs a
 * column index with a date function. Both are Serializable with a fixed serialVersionUID of 1.
 * DateFunction objects are built only through create and compare by value, so two keys for the
 * same column and function are equal.
 */
package com.solberix.spider.db.table.dic;

import com.solberix.api.data.columnar.Protocol;
import com.solberix.spider.db.table.function.Function;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * How each column of a table stores its values (one protocol per column, in column order).
 */
public class ColumnDicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The array is kept as passed in, and getProtocols returns the same array, so a caller that
     * changes it changes this object.
     */
    private final Protocol[] protocols;

    public ColumnDicInfo(Protocol[] protocols) {
        this.protocols = protocols;
    }

    public Protocol[] getProtocols() {
        return protocols;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array instead of throwing.
        return "ColumnDicInfo{" + "protocols=" + Arrays.toString(protocols) + '}';
    }

    /**
     * A date function over a column, whose results have a dictionary of their own.
     */
    public static class DateFunction implements Serializable {

        private static final long serialVersionUID = 1L;

        private final int colIndex;
        private final Function function;

        private DateFunction(int colIndex, Function function) {
            this.colIndex = colIndex;
            this.function = function;
        }

        public static DateFunction create(int colIndex, Function function) {
            return new DateFunction(colIndex, function);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DateFunction)) {
                return false;
            }
            DateFunction that = (DateFunction) o;
            // Function is an enum, so identity comparison matches equals: colIndex 2 with YEAR
            // equals any other colIndex 2 with YEAR.
            return colIndex == that.colIndex && function == that.function;
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal keys share a hash; a null
            // function hashes as 0.
            return Objects.hash(colIndex, function);
        }
    }
}
