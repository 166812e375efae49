/*
 * Defines the change items that IcebergTableChangeProcessor consumes: static factories on the
 * interface build each nested final class, whose constructors are private, so outside code creates
 * items only through them. There are two kinds, property changes and column changes, the latter
 * under ColumnChange and carrying a field name path. ColumnPosition places a column first or after
 * a sibling, and ColumnChange hands out copies of its path.
 */
package com.lorbenex.polars.lake.table;

import com.lorbenex.polars.spi.data.type.DataType;

import java.util.Arrays;
import java.util.Objects;

/**
 * One change to a lake table's metadata: a table property or a column change.
 * Nested columns are addressed by their full name path, outermost first.
 */
public interface TableChangeItem {

    /**
     * Neither argument is checked for null here.
     */
    static TableChangeItem setProperty(String property, String value) {
        return new SetProperty(property, value);
    }

    static TableChangeItem removeProperty(String property) {
        return new RemoveProperty(property);
    }

    /**
     * A null position appends the column at the end.
     */
    static TableChangeItem addColumn(String[] fieldNames, DataType dataType, String comment, ColumnPosition position) {
        return new AddColumn(fieldNames, dataType, comment, position);
    }

    static TableChangeItem updateColumnType(String[] fieldNames, DataType newDataType) {
        return new UpdateColumnType(fieldNames, newDataType);
    }

    /**
     * With ifExists set, the processor skips the delete when the column is not in the table's
     * current schema instead of staging it.
     */
    static TableChangeItem deleteColumn(String[] fieldNames, boolean ifExists) {
        return new DeleteColumn(fieldNames, ifExists);
    }

    /**
     * newName is a single leaf name, not a path; the column stays under the same parent.
     */
    static TableChangeItem renameColumn(String[] fieldNames, String newName) {
        return new RenameColumn(fieldNames, newName);
    }

    static TableChangeItem updateColumnComment(String[] fieldNames, String newComment) {
        return new UpdateColumnComment(fieldNames, newComment);
    }

    static TableChangeItem updateColumnPosition(String[] fieldNames, ColumnPosition newPosition) {
        return new UpdateColumnPosition(fieldNames, newPosition);
    }

    /**
     * Where a column is placed: first, or after a named sibling.
     */
    interface ColumnPosition {

        /**
         * First holds no state, so one shared instance serves every use.
         */
        static ColumnPosition first() {
            return First.INSTANCE;
        }

        /**
         * column is the sibling's leaf name; the processor prefixes the parent path. A null name
         * throws NullPointerException.
         */
        static ColumnPosition after(String column) {
            return new After(column);
        }
    }

    /**
     * Without an equals override, comparison is by identity, which works because INSTANCE is the
     * only object.
     */
    final class First implements ColumnPosition {
        private static final First INSTANCE = new First();

        private First() {
        }

        @Override
        public String toString() {
            return "FIRST";
        }
    }

    final class After implements ColumnPosition {
        private final String column;

        private After(String column) {
            this.column = Objects.requireNonNull(column, "column");
        }

        public String column() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            // Two After positions are equal when they name the same sibling.
            return o instanceof After && column.equals(((After) o).column);
        }

        @Override
        public int hashCode() {
            return column.hashCode();
        }

        @Override
        public String toString() {
            return "AFTER " + column;
        }
    }

    final class SetProperty implements TableChangeItem {
        private final String property;
        private final String value;

        /**
         * Stores both values as given; the processor both stages the property and records it in
         * setProperties.
         */
        private SetProperty(String property, String value) {
            this.property = property;
            this.value = value;
        }

        public String property() {
            return property;
        }

        public String value() {
            return value;
        }
    }

    final class RemoveProperty implements TableChangeItem {
        private final String property;

        private RemoveProperty(String property) {
            this.property = property;
        }

        public String property() {
            return property;
        }
    }

    /**
     * Base of every change that targets one column.
     */
    abstract class ColumnChange implements TableChangeItem {
        private final String[] fieldNames;

        ColumnChange(String[] fieldNames) {
            // A null path throws NullPointerException; the array is stored without copying.
            this.fieldNames = Objects.requireNonNull(fieldNames, "fieldNames");
        }

        public String[] fieldNames() {
            // A copy, so callers that edit the returned array leave the item's path unchanged.
            return fieldNames.clone();
        }

        @Override
        public String toString() {
            // Example: an AddColumn for ["a","b"] prints AddColumn[a, b].
            return getClass().getSimpleName() + Arrays.toString(fieldNames);
        }
    }

    final class AddColumn extends ColumnChange {
        private final DataType dataType;
        private final String comment;
        private final ColumnPosition position;

        /**
         * dataType is converted to an Iceberg type by the processor, and a null position leaves
         * the column at the end.
         */
        private AddColumn(String[] fieldNames, DataType dataType, String comment, ColumnPosition position) {
            super(fieldNames);
            this.dataType = dataType;
            this.comment = comment;
            this.position = position;
        }

        public DataType dataType() {
            return dataType;
        }

        public String comment() {
            return comment;
        }

        /**
         * Null when the column goes at the end.
         */
        public ColumnPosition position() {
            return position;
        }
    }

    final class UpdateColumnType extends ColumnChange {
        private final DataType newDataType;

        private UpdateColumnType(String[] fieldNames, DataType newDataType) {
            super(fieldNames);
            // The processor rejects a type that converts to a non-primitive Iceberg type.
            this.newDataType = newDataType;
        }

        public DataType newDataType() {
            return newDataType;
        }
    }

    final class DeleteColumn extends ColumnChange {
        private final boolean ifExists;

        private DeleteColumn(String[] fieldNames, boolean ifExists) {
            super(fieldNames);
            this.ifExists = ifExists;
        }

        public boolean ifExists() {
            return ifExists;
        }
    }

    final class RenameColumn extends ColumnChange {
        private final String newName;

        private RenameColumn(String[] fieldNames, String newName) {
            super(fieldNames);
            this.newName = newName;
        }

        public String newName() {
            return newName;
        }
    }

    final class UpdateColumnComment extends ColumnChange {
        private final String newComment;

        private UpdateColumnComment(String[] fieldNames, String newComment) {
            super(fieldNames);
            this.newComment = newComment;
        }

        public String newComment() {
            return newComment;
        }
    }

    final class UpdateColumnPosition extends ColumnChange {
        private final ColumnPosition position;

        private UpdateColumnPosition(String[] fieldNames, ColumnPosition position) {
            super(fieldNames);
            // position is not checked here; a null one makes the processor throw
            // UnsupportedOperationException.
            this.position = position;
        }

        public ColumnPosition position() {
            return position;
        }
    }
}
