/*
 * Works out a merged column type when a numeric JDBC column meets another column of the same
 * level. The constructor maps the JDBC type code to a private NumberType rank, which the merge
 * methods then consult alongside the column's precision and scale. Two types other than DECIMAL
 * and NUMERIC keep whichever column ranks higher. Otherwise, if neither side is FLOAT, REAL or
 * DOUBLE, the result is a DECIMAL wide enough for both, and if one is, the result is DOUBLE. A
 * non-numeric column of the same level turns the result into VARCHAR, and a lower-level column is
 * rejected.
 */
package com.fr.dp.datasource.ds.column.impl;

import com.fr.dp.datasource.ds.column.AbstractColumnCompare;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.sql.Types;

/**
 * jdbc number类型比较
 *
 */
public class NumberTypeInCompare extends AbstractColumnCompare {
    /**
     * Number and special columns share level 1, while string columns use level 2.
     */
    private final static int LEVEL_OF_TYPE = 1;
    /**
     * Fallback text width for types that have no fixed digit count.
     */
    private static final int STRING_LENGTH = 128;
    private final NumberType numberType;

    public NumberTypeInCompare(DPMetaColumn dpMetaColumn, int jdbcType) {
        super(dpMetaColumn);
        // getType throws IllegalArgumentException for a non-numeric JDBC type, so such a column
        // cannot be built here.
        numberType = NumberType.getType(jdbcType);
    }

    /**
     * jdbc type 等级为1
     */
    @Override
    public int getLevelOfType() {
        return LEVEL_OF_TYPE;
    }

    @Override
    public int getStringLength() {
        // Fixed-width integer types report their maximum digit count (INTEGER gives 10, BIGINT
        // gives 19), plus one character for the minus sign; FLOAT, REAL, DOUBLE, DECIMAL and
        // NUMERIC have 0 and fall back to 128.
        return numberType.getIntegerLength() > 0 ? numberType.getIntegerLength() + 1 : STRING_LENGTH;
    }

    @Override
    protected DPMetaColumn dealWithSameLevel(AbstractColumnCompare columnCompare) {
        if (columnCompare instanceof NumberTypeInCompare) {
            NumberTypeInCompare other = (NumberTypeInCompare)columnCompare;
            // isCompare is false only for DECIMAL and NUMERIC, so this branch covers integer and
            // floating types and keeps the column with the higher rank: INTEGER (3) against BIGINT
            // (4) copies the BIGINT column, and INTEGER against DOUBLE (9) copies the DOUBLE one.
            if (numberType.isCompare() && other.numberType.isCompare()) {
                return DPMetaColumn.of(numberType.getCode() > other.numberType.getCode() ?
                       dpMetaColumn : other.dpMetaColumn);
            } else if (!this.hasFloat() && !other.hasFloat()){
                // DECIMAL(10,2) against BIGINT gives integer digits max(8, 19) = 19 and scale
                // max(2, 0) = 2, so the result is DECIMAL(21,2).
                int integerLength = Math.max(this.getIntegerLength(), other.getIntegerLength());
                int scale = Math.max(this.getScale(), other.getScale());
                return DPMetaColumn.of(dpMetaColumn.getName(), Types.DECIMAL, "DECIMAL",
                        dpMetaColumn.getLabel(), integerLength + scale, scale);
            } else {
                // Reached when one side is DECIMAL or NUMERIC and the other is floating; the
                // DOUBLE keeps this column's precision and scale, not the other's.
                return DPMetaColumn.of(dpMetaColumn.getName(), Types.DOUBLE, "DOUBLE",
                        dpMetaColumn.getLabel(), dpMetaColumn.getPrecision(), dpMetaColumn.getScale());
            }
        } else {
            // A same-level column of another class becomes VARCHAR long enough for either value as
            // text: INTEGER (11) against a special column of precision 50 gives VARCHAR(50).
            int length = Math.max(this.getStringLength(), columnCompare.getStringLength());
            return DPMetaColumn.of(dpMetaColumn.getName(), Types.VARCHAR, "VARCHAR",
                    dpMetaColumn.getLabel(), length, 0);
        }
    }

    private boolean hasFloat() {
         return this.numberType == NumberType.FLOAT || this.numberType == NumberType.REAL || this.numberType == NumberType.DOUBLE;
    }

    /**
     * DECIMAL and NUMERIC take their digits before the point from the column, so DECIMAL(10,2)
     * gives 8; the other types use their fixed count.
     */
    private int getIntegerLength() {
        if (this.numberType == NumberType.DECIMAL || this.numberType == NumberType.NUMERIC) {
            return dpMetaColumn.getPrecision() - dpMetaColumn.getScale();
        } else {
            return this.numberType.getIntegerLength();
        }
    }

    private int getScale() {
        if (this.numberType == NumberType.DECIMAL || this.numberType == NumberType.NUMERIC) {
            return dpMetaColumn.getScale();
        } else {
            return 0;
        }
    }

    @Override
    protected DPMetaColumn dealWithLowerLevel(AbstractColumnCompare columnCompare) {
        // Numeric columns accept no lower-level column; every call throws.
        throw new IllegalArgumentException(String.format("[NumberTypeInCompare] do not support this type[%s] of column compare.",
                columnCompare.getClass().getName()));
    }

    /**
     * code is the widening rank compared in dealWithSameLevel, integerLength is the largest digit
     * count of the signed type or 0, and isCompare is false for DECIMAL and NUMERIC, whose widths
     * come from the column's precision and scale.
     */
    private static enum NumberType {
        TINYINT(1, 3), SMALLINT(2, 5), INTEGER(3, 10), BIGINT(4, 19),
        FLOAT(5), REAL(6), DECIMAL(7, false), NUMERIC(8, false),
        DOUBLE(9);
        private final int code;
        private int integerLength = 0;
        private final boolean isCompare;

        private NumberType(int code) {
            this.code = code;
            this.isCompare = true;
        }

        private NumberType(int code, int integerLength) {
            this(code);
            this.integerLength = integerLength;
        }

        private NumberType(int code, boolean isCompare) {
            this.code = code;
            this.isCompare = isCompare;
        }

        //若该类型没有固定整数长度，则返回0
        public int getIntegerLength() {
            return this.integerLength;
        }

        public boolean isCompare() {
            return this.isCompare;
        }

        public int getCode() {
            return code;
        }

        /**
         * Only the nine numeric JDBC codes are accepted; any other code throws.
         */
        static NumberType getType(int jdbcType) {
            switch (jdbcType) {
                case Types.TINYINT:
                    return TINYINT;
                case Types.BIGINT:
                    return BIGINT;
                case Types.NUMERIC:
                    return NUMERIC;
                case Types.DECIMAL:
                    return DECIMAL;
                case Types.INTEGER:
                    return INTEGER;
                case Types.SMALLINT:
                    return SMALLINT;
                case Types.FLOAT:
                    return FLOAT;
                case Types.REAL:
                    return REAL;
                case Types.DOUBLE:
                    return DOUBLE;
                default:
                    throw new IllegalArgumentException(String.format("Unsupported jdbc type[%d] for NumberType.", jdbcType));
            }
        }
    }
}
