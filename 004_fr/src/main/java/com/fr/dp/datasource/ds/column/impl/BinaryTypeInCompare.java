/*
 * Merges a binary column with another column at the top type level (3). A same-level argument must
 * also be binary; the merge keeps the larger size and prefers the wider binary kind. A merge with
 * a lower-level column takes the larger byte size and promotes BIT or BINARY to VARBINARY. The
 * JDBC type passed to the constructor must be one of the five binary kinds.
 */
package com.fr.dp.datasource.ds.column.impl;

import com.fr.dp.datasource.ds.column.AbstractColumnCompare;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.sql.Types;

/**
 * 二进制类型比较
 */
public class BinaryTypeInCompare extends AbstractColumnCompare {
    private static final int LEVEL_OF_TYPE = 3;
    private final BinaryType binaryType;

    public BinaryTypeInCompare(DPMetaColumn dpMetaColumn, int jdbcType) {
        super(dpMetaColumn);
        // Any JDBC type other than BIT, BINARY, VARBINARY, LONGVARBINARY or BLOB throws
        // IllegalArgumentException here.
        this.binaryType = BinaryType.getType(jdbcType);
    }

    @Override
    protected DPMetaColumn dealWithSameLevel(AbstractColumnCompare columnCompare) {
        if (columnCompare instanceof BinaryTypeInCompare) {
            BinaryTypeInCompare columnCompare1 = (BinaryTypeInCompare) columnCompare;
            // When both kinds match, the result keeps this column's name, type and scale with the
            // larger precision; for example, VARBINARY 16 and VARBINARY 40 give VARBINARY 40.
            if (binaryType == columnCompare1.binaryType) {
                int length = Math.max(dpMetaColumn.getPrecision(), columnCompare1.dpMetaColumn.getPrecision());
                return DPMetaColumn.of(dpMetaColumn.getName(), dpMetaColumn.getColumnType(), dpMetaColumn.getColumnTypeName(),
                        dpMetaColumn.getLabel(), length, dpMetaColumn.getScale());
            } else {
                // When the kinds differ, the result takes the larger precision and the metadata of
                // the kind with the higher code; for example, BINARY 16 and BLOB 100 give BLOB
                // with length 100.
                int length = Math.max(this.getBinaryLength(), columnCompare.getBinaryLength());
                DPMetaColumn newDpMetaColumn = binaryType.getCode() > columnCompare1.binaryType.getCode() ? dpMetaColumn : columnCompare1.dpMetaColumn;
                return DPMetaColumn.of(newDpMetaColumn.getName(), newDpMetaColumn.getColumnType(), newDpMetaColumn.getColumnTypeName(),
                        newDpMetaColumn.getLabel(), length, newDpMetaColumn.getScale());
            }
        } else {
            throw new IllegalArgumentException(
                    String.format("[StringTypeInCompare] do not support this type[%s] of column compare.", columnCompare.getClass().getName())
            );
        }
    }

    @Override
    protected DPMetaColumn dealWithLowerLevel(AbstractColumnCompare columnCompare) {
        // A lower-level side reports twice its string length, so a date (64) counts as 128;
        // against a binary of precision 16, the length becomes 128.
        int length = Math.max(this.getBinaryLength(), columnCompare.getBinaryLength());
        // VARBINARY, LONGVARBINARY and BLOB keep their own type, while BIT and BINARY are turned
        // into VARBINARY with the merged length.
        if (binaryType.getCode() >= BinaryType.VARBINARY.getCode()) {
            return DPMetaColumn.of(dpMetaColumn.getName(), dpMetaColumn.getColumnType(), dpMetaColumn.getColumnTypeName(), dpMetaColumn.getLabel(),
                    length, dpMetaColumn.getScale());
        } else {
            return DPMetaColumn.of(dpMetaColumn.getName(), Types.VARBINARY, "VARBINARY", dpMetaColumn.getLabel(),
                    length, dpMetaColumn.getScale());
        }
    }

    @Override
    public int getLevelOfType() {
        return LEVEL_OF_TYPE;
    }

    /**
     * Binary size is the column's precision itself, not double a string length.
     */
    @Override
    public int getBinaryLength() {
        return this.dpMetaColumn.getPrecision();
    }

    @Override
    public int getStringLength() {
        throw new UnsupportedOperationException("Binary type does not support string length.");
    }

    /**
     * The codes rank the kinds for widening, from BIT lowest to BLOB highest.
     */
    private enum BinaryType {
        BIT(1),
        BINARY(2),
        VARBINARY(3),
        LONGVARBINARY(4),
        BLOB(5);

        private final int code;

        BinaryType(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }

        static BinaryType getType(int jdbcType) {
            switch (jdbcType) {
                case Types.BIT: {
                    return BIT;
                }
                case Types.BINARY: {
                    return BINARY;
                }
                case Types.VARBINARY: {
                    return VARBINARY;
                }
                case Types.LONGVARBINARY: {
                    return LONGVARBINARY;
                }
                case Types.BLOB: {
                    return BLOB;
                }
                default: {
                    throw new IllegalArgumentException("Unknown JDBC type: " + jdbcType);
                }
            }
        }
    }
}
