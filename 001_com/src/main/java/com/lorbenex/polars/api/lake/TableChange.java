/*
 * Metadata changes to a lake table as small value classes, created only through the interface's
 * static factories because every constructor is private. Property changes carry a key and, for
 * SetProperty, a value. Column changes implement ColumnChange and address the column by an array
 * of field names, where a longer array reaches into nested types. The concrete classes are final
 * and expose plain accessors, so a consumer can tell changes apart by class. toString gives a
 * readable form of each change.
 */
package com.lorbenex.polars.api.lake;

import com.lorbenex.polars.spi.data.type.DataType;

import java.util.Arrays;
import java.util.Objects;

/**
 * One change to a lake table's metadata: a table property, or a column addressed by its field
 * names (the path into nested types).
 */
public interface TableChange {

    static TableChange setProperty(String property, String value) {
        // The value is stored as given; a null prints as null in toString.
        return new SetProperty(property, value);
    }

    static TableChange removeProperty(String property) {
        return new RemoveProperty(property);
    }

    /**
     * No comment and no position; a null position is read as at the end.
     */
    static TableChange addColumn(String[] fieldNames, DataType dataType) {
        return new AddColumn(fieldNames, dataType, null, null);
    }

    /**
     * Position left null, so the column goes at the end.
     */
    static TableChange addColumn(String[] fieldNames, DataType dataType, String comment) {
        return new AddColumn(fieldNames, dataType, comment, null);
    }

    static TableChange addColumn(String[] fieldNames, DataType dataType, String comment, ColumnPosition position) {
        // Both comment and position may be null, and each is then left out of toString.
        return new AddColumn(fieldNames, dataType, comment, position);
    }

    static TableChange renameColumn(String[] fieldNames, String newName) {
        return new RenameColumn(fieldNames, newName);
    }

    static TableChange updateColumnType(String[] fieldNames, DataType newDataType) {
        return new UpdateColumnType(fieldNames, newDataType);
    }

    static TableChange updateColumnComment(String[] fieldNames, String newComment) {
        return new UpdateColumnComment(fieldNames, newComment);
    }

    static TableChange updateColumnPosition(String[] fieldNames, ColumnPosition newPosition) {
        return new UpdateColumnPosition(fieldNames, newPosition);
    }

    /**
     * ifExists is only stored here; toString adds IF EXISTS when it is true.
     */
    static TableChange deleteColumn(String[] fieldNames, boolean ifExists) {
        return new DeleteColumn(fieldNames, ifExists);
    }

    /**
     * Where a column goes among its siblings.
     */
    interface ColumnPosition {

        /**
         * First is a singleton, so every call returns the same instance and identity comparison
         * works without an equals override.
         */
        static ColumnPosition first() {
            return First.INSTANCE;
        }

        /**
         * A null column name fails at once with NullPointerException in the constructor.
         */
        static ColumnPosition after(String column) {
            return new After(column);
        }
    }

    final class First implements ColumnPosition {
        /**
         * The private constructor and this single instance keep exactly one First.
         */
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
            this.column = Objects.requireNonNull(column);
        }

        public String column() {
            return column;
        }

        @Override
        public String toString() {
            return "AFTER " + column;
        }

        /**
         * Two After positions are equal when they name the same column; since After is final,
         * instanceof is enough.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof After && column.equals(((After) o).column);
        }

        @Override
        public int hashCode() {
            return column.hashCode();
        }
    }

    final class SetProperty implements TableChange {
        private final String property;
        private final String value;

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

        @Override
        public String toString() {
            return "SetProperty{" + property + "=" + value + "}";
        }
    }

    final class RemoveProperty implements TableChange {
        private final String property;

        private RemoveProperty(String property) {
            this.property = property;
        }

        public String property() {
            return property;
        }

        @Override
        public String toString() {
            return "RemoveProperty{" + property + "}";
        }
    }

    /**
     * A change to the column at fieldNames.
     */
    interface ColumnChange extends TableChange {
        /**
         * Names from the top-level column down, e.g. {"address", "city"} for field city inside
         * column address.
         */
        String[] fieldNames();
    }

    final class AddColumn implements ColumnChange {
        private final String[] fieldNames;
        private final DataType dataType;
        private final String comment;
        private final ColumnPosition position;

        private AddColumn(String[] fieldNames, DataType dataType, String comment, ColumnPosition position) {
            // The array is kept as given, not copied, so a change to the caller's array shows up
            // in this change.
            this.fieldNames = fieldNames;
            this.dataType = dataType;
            this.comment = comment;
            this.position = position;
        }

        @Override
        public String[] fieldNames() {
            return fieldNames;
        }

        public DataType dataType() {
            return dataType;
        }

        /**
         * Null when none was given.
         */
        public String comment() {
            return comment;
        }

        /**
         * Null means at the end.
         */
        public ColumnPosition position() {
            return position;
        }

        @Override
        public String toString() {
            // E.g. names {a, b}, type T, comment c and position FIRST print as AddColumn{[a, b] T
            // COMMENT c FIRST}; missing comment and position are left out.
            return "AddColumn{" + Arrays.toString(fieldNames) + " " + dataType
                    + (comment == null ? "" : " COMMENT " + comment)
                    + (position == null ? "" : " " + position) + "}";
        }
    }

    final class RenameColumn implements ColumnChange {
        private final String[] fieldNames;
        private final String newName;

        private RenameColumn(String[] fieldNames, String newName) {
            this.fieldNames = fieldNames;
            this.newName = newName;
        }

        @Override
        public String[] fieldNames() {
            return fieldNames;
        }

        public String newName() {
            return newName;
        }

        @Override
        public String toString() {
            // E.g. RenameColumn{[a] TO b}; only the last level is renamed by newName, the path
            // stays in fieldNames.
            return "RenameColumn{" + Arrays.toString(fieldNames) + " TO " + newName + "}";
        }
    }

    final class UpdateColumnType implements ColumnChange {
        private final String[] fieldNames;
        private final DataType newDataType;

        private UpdateColumnType(String[] fieldNames, DataType newDataType) {
            this.fieldNames = fieldNames;
            this.newDataType = newDataType;
        }

        @Override
        public String[] fieldNames() {
            return fieldNames;
        }

        public DataType newDataType() {
            return newDataType;
        }

        @Override
        public String toString() {
            return "UpdateColumnType{" + Arrays.toString(fieldNames) + " " + newDataType + "}";
        }
    }

    final class UpdateColumnComment implements ColumnChange {
        private final String[] fieldNames;
        private final String newComment;

        private UpdateColumnComment(String[] fieldNames, String newComment) {
            this.fieldNames = fieldNames;
            this.newComment = newComment;
        }

        @Override
        public String[] fieldNames() {
            return fieldNames;
        }

        public String newComment() {
            return newComment;
        }

        @Override
        public String toString() {
            return "UpdateColumnComment{" + Arrays.toString(fieldNames) + " " + newComment + "}";
        }
    }

    /**
     * Moves an existing column to the place given by a First or After position.
     */
    final class UpdateColumnPosition implements ColumnChange {
        private final String[] fieldNames;
        private final ColumnPosition position;

        private UpdateColumnPosition(String[] fieldNames, ColumnPosition position) {
            this.fieldNames = fieldNames;
            this.position = position;
        }

        @Override
        public String[] fieldNames() {
            return fieldNames;
        }

        public ColumnPosition position() {
            return position;
        }

        @Override
        public String toString() {
            // E.g. UpdateColumnPosition{[a] AFTER b}.
            return "UpdateColumnPosition{" + Arrays.toString(fieldNames) + " " + position + "}";
        }
    }

    final class DeleteColumn implements ColumnChange {
        private final String[] fieldNames;
        private final boolean ifExists;

        private DeleteColumn(String[] fieldNames, boolean ifExists) {
            this.fieldNames = fieldNames;
            this.ifExists = ifExists;
        }

        @Override
        public String[] fieldNames() {
            return fieldNames;
        }

        public boolean ifExists() {
            return ifExists;
        }

        @Override
        public String toString() {
            // E.g. DeleteColumn{[a] IF EXISTS} when ifExists is true, DeleteColumn{[a]} otherwise.
            return "DeleteColumn{" + Arrays.toString(fieldNames) + (ifExists ? " IF EXISTS" : "") + "}";
        }
    }
}
