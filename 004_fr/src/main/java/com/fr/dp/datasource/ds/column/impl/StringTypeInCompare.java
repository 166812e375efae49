/*
 * Merges string JDBC columns, ranking CHAR lowest and NCLOB highest. Two columns of the same type
 * keep that type with the larger precision. Two different string types take the higher-ranked
 * column's type, with the larger text width. A lower-level column, such as a number, widens this
 * column to fit its text, and a same-level non-string column is rejected.
 */
package com.fr.dp.datasource.ds.column.impl;

import com.fr.dp.datasource.ds.column.AbstractColumnCompare;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.sql.Types;

/**
 * jdbc string类型比较
 * CHAR和NCHAR转VARCHAR
 *
 */
public class StringTypeInCompare extends AbstractColumnCompare{
    /**
     * Level 2 sits above the level 1 used by number and special columns.
     */
    private final static int LEVEL_OF_TYPE = 2;
    private final StringType stringType;

    public StringTypeInCompare(DPMetaColumn dpMetaColumn, int jdbcType) {
        super(dpMetaColumn);
        // Throws IllegalArgumentException for a JDBC type outside the eight string codes.
        this.stringType = StringType.getType(jdbcType);
    }

    @Override
    protected DPMetaColumn dealWithSameLevel(AbstractColumnCompare columnCompare) {
        if (columnCompare instanceof StringTypeInCompare) {
            StringTypeInCompare other = (StringTypeInCompare)columnCompare;
            // The type is kept along with this column's scale; only the length grows to the larger
            // precision.
            if (this.dpMetaColumn.getColumnType() == other.dpMetaColumn.getColumnType()) {
                int length = Math.max(this.dpMetaColumn.getPrecision(), other.dpMetaColumn.getPrecision());
                return DPMetaColumn.of(this.dpMetaColumn.getName(), this.dpMetaColumn.getColumnType(),
                        this.dpMetaColumn.getColumnTypeName(), this.dpMetaColumn.getLabel(), length, this.dpMetaColumn.getScale());
            } else {
                // CHAR(10) against NVARCHAR(5) takes NVARCHAR, rank 4 over 1, with length 10, so
                // the wider type never loses characters from the narrower one.
                DPMetaColumn newMetaColumn = this.stringType.getCode() > other.stringType.getCode() ?
                        this.dpMetaColumn : other.dpMetaColumn;
                int length = Math.max(this.getStringLength(), columnCompare.getStringLength());
                return DPMetaColumn.of(newMetaColumn.getName(), newMetaColumn.getColumnType(),
                        newMetaColumn.getColumnTypeName(), newMetaColumn.getLabel(), length, newMetaColumn.getScale());
            }
        } else {
            // Only string columns may share this level; anything else throws.
            throw new IllegalArgumentException(String.format("[StringTypeInCompare] do not support this type[%s] of column compare.",
                    columnCompare.getClass().getName()));
        }
    }

    @Override
    protected DPMetaColumn dealWithLowerLevel(AbstractColumnCompare columnCompare) {
        // The length covers the lower-level column's text. CHAR(5) against BIGINT gives 20.
        int length = Math.max(this.getStringLength(), columnCompare.getStringLength());
        // VARCHAR and every higher rank keep their own type, while CHAR and NCHAR are turned into
        // VARCHAR so that text of another width fits.
        if (this.stringType.getCode() >= StringType.VARCHAR.getCode() ) {
            return DPMetaColumn.of(this.dpMetaColumn.getName(), this.dpMetaColumn.getColumnType(),
                    this.dpMetaColumn.getColumnTypeName(), this.dpMetaColumn.getLabel(), length, this.dpMetaColumn.getScale());
        }
        return DPMetaColumn.of(this.dpMetaColumn.getName(), Types.VARCHAR, "VARCHAR",
                this.dpMetaColumn.getLabel(), length, this.dpMetaColumn.getScale());
    }

    @Override
    public int getLevelOfType() {
        return LEVEL_OF_TYPE;
    }

    @Override
    public int getStringLength() {
        return this.dpMetaColumn.getPrecision();
    }

    private static enum StringType{
        /**
         * The codes give the widening order compared in dealWithSameLevel and dealWithLowerLevel.
         */
        CHAR(1), NCHAR(2), VARCHAR(3), NVARCHAR(4), LONGVARCHAR(5), LONGNVARCHAR(6), CLOB(7), NCLOB(8);
        private final int code;
        private StringType(int code) {
            this.code = code;
        }

        public int getCode () {
            return this.code;
        }

        static StringType getType(int jdbcType) {
            switch (jdbcType) {
                case Types.CHAR:
                    return CHAR;
                case Types.NCHAR:
                    return NCHAR;
                case Types.VARCHAR:
                    return VARCHAR;
                case Types.NVARCHAR:
                    return NVARCHAR;
                case Types.LONGVARCHAR:
                    return LONGVARCHAR;
                case Types.LONGNVARCHAR:
                    return LONGNVARCHAR;
                case Types.CLOB:
                    return CLOB;
                case Types.NCLOB:
                    return NCLOB;
                default:
                    throw new IllegalArgumentException(String.format("Unsupported jdbc type[%d] for StringType.", jdbcType));
            }
        }
    }
}
