/*
 * Describes one column as an immutable value made of a name, two Type values and optional raw
 * metadata held in the nested RawFieldMeta. Visitors reach it through accept. equals and hashCode
 * cover all four fields, so two instances built from the same column data compare equal and can
 * serve as map keys. RawFieldMeta is a plain value holder with its own field-by-field equality,
 * and DatabaseField's equality relies on it.
 */
package com.solberix.impl.criterion.field;

import com.solberix.api.criterion.field.Field;
import com.solberix.api.criterion.field.FieldVisitor;
import com.solberix.constant.Type;

import java.io.Serializable;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class DatabaseField implements Field {
    private static final long serialVersionUID = 3630824338742944193L;
    private final String name;
    /**
     * fieldType is what getType reports; sqlType can only be read through getSqlType.
     */
    private final Type fieldType;
    private final Type sqlType;
    @Nullable
    private final RawFieldMeta rawFieldMeta;

    /**
     * The parameter order is name, sqlType, fieldType, which differs from the field declaration
     * order. Swapping the two Type arguments still compiles, because both have the same type.
     */
    public DatabaseField(String name, Type sqlType, Type fieldType, @Nullable RawFieldMeta rawFieldMeta) {
        this.name = name;
        this.sqlType = sqlType;
        this.fieldType = fieldType;
        this.rawFieldMeta = rawFieldMeta;
    }

    /**
     * Leaves rawFieldMeta null, so getRawFieldMeta returns null and equality treats two such
     * fields as equal on the other three values.
     */
    public DatabaseField(String name, Type sqlType, Type fieldType) {
        this(name, sqlType, fieldType, null);
    }


    @Override
    public String getName() {
        return name;
    }


    @Override
    public Type getType() {
        return fieldType;
    }

    public Type getSqlType() {
        return sqlType;
    }

    @Nullable
    public RawFieldMeta getRawFieldMeta() {
        return rawFieldMeta;
    }

    /**
     * Double dispatch: the visitor overload for DatabaseField is chosen at compile time from the
     * static type of this.
     */
    @Override
    public <T> T accept(FieldVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // DatabaseField even with identical values, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DatabaseField that = (DatabaseField) o;
        // The two Type values are compared by reference. Objects.equals handles a null name or a
        // null rawFieldMeta on either side.
        return Objects.equals(name, that.name) &&
                fieldType == that.fieldType && sqlType == that.sqlType && Objects.equals(rawFieldMeta, that.rawFieldMeta);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, fieldType, sqlType, rawFieldMeta);
    }

    @Override
    public String toString() {

        return "DatabaseField{" +
                "name='" + name + '\'' +
                ", fieldType=" + fieldType +
                ", sqlType=" + sqlType +
                ", rawFieldMeta=" + rawFieldMeta +
                '}';
    }

    /**
     * Holds three integers exactly as given, with no range checks. Being static, it can exist
     * without an enclosing DatabaseField.
     */
    public static class RawFieldMeta implements Serializable {

        private final int jdbcType;
        private final int columnSize;
        private final int columnScale;

        public RawFieldMeta(int jdbcType, int columnSize, int columnScale) {
            this.jdbcType = jdbcType;
            this.columnSize = columnSize;
            this.columnScale = columnScale;
        }

        public int getJdbcType() {
            return jdbcType;
        }

        public int getColumnSize() {
            return columnSize;
        }

        public int getColumnScale() {
            return columnScale;
        }

        @Override
        public String toString() {
            return "RawFieldMeta{" +
                    "jdbcType=" + jdbcType +
                    ", columnSize=" + columnSize +
                    ", columnScale=" + columnScale +
                    '}';
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            RawFieldMeta that = (RawFieldMeta) o;
            // All three ints must match. hashCode hashes the same three, so equal instances hash
            // alike.
            return jdbcType == that.jdbcType &&
                    columnSize == that.columnSize &&
                    columnScale == that.columnScale;
        }

        @Override
        public int hashCode() {
            return Objects.hash(jdbcType, columnSize, columnScale);
        }
    }
}
