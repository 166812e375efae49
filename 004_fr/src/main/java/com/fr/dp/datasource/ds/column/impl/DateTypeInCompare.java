/*
 * Merges date and time columns at type level 1. Two temporal columns where both or neither carry a
 * time zone keep or widen a temporal type; if only one is zoned, the result is VARCHAR(64).
 * Pairing with a non-temporal level-1 column, such as a boolean, also yields VARCHAR. The
 * constructor accepts only the five JDBC date and time types.
 */
package com.fr.dp.datasource.ds.column.impl;

import com.fr.dp.datasource.ds.column.AbstractColumnCompare;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.sql.Types;

/**
 * 时间类型比较
 */
public class DateTypeInCompare extends AbstractColumnCompare {
    private static final int LEVEL_OF_TYPE = 1;
    private static final int STRING_LENGTH = 64;
    private final DateType dateType;

    public DateTypeInCompare(DPMetaColumn dpMetaColumn, int jdbcType) {
        super(dpMetaColumn);
        // Any other JDBC type throws IllegalArgumentException here.
        this.dateType = DateType.getType(jdbcType);
    }

    @Override
    protected DPMetaColumn dealWithSameLevel(AbstractColumnCompare columnCompare) {
        if (columnCompare instanceof DateTypeInCompare) {
            DateTypeInCompare columnCompare1 = (DateTypeInCompare) columnCompare;
            // When both are zoned, a TIMESTAMP_WITH_TIMEZONE on this side wins; otherwise the
            // argument's column is kept. For example, TIME_WITH_TIMEZONE here with
            // TIMESTAMP_WITH_TIMEZONE there gives the timestamp.
            if (dateType.hasTimezone() && columnCompare1.dateType.hasTimezone()) {
                return DPMetaColumn.of(dateType == DateType.TIMESTAMP_WITH_TIMEZONE ? dpMetaColumn : columnCompare1.dpMetaColumn);
            } else if (!dateType.hasTimezone() && !columnCompare1.dateType.hasTimezone()) {
                // Identical unzoned types keep this column. Different ones, such as DATE and TIME,
                // widen to TIMESTAMP using this column's precision and scale.
                if (dateType == columnCompare1.dateType) {
                    return DPMetaColumn.of(dpMetaColumn);
                } else {
                    return DPMetaColumn.of(dpMetaColumn.getName(), Types.TIMESTAMP, "TIMESTAMP", dpMetaColumn.getLabel(), dpMetaColumn.getPrecision(), dpMetaColumn.getScale());
                }
            } else {
                // A zoned and an unzoned type share no temporal type, so both fall back to text:
                // max(64, 64) gives VARCHAR(64).
                int length = Math.max(this.getStringLength(), columnCompare.getStringLength());
                return DPMetaColumn.of(dpMetaColumn.getName(), Types.VARCHAR, "VARCHAR", dpMetaColumn.getLabel(), length, 0);
            }
        } else {
            // A non-temporal level-1 column gives VARCHAR of max(64, its string length); with a
            // boolean's 5, that is 64.
            int length = Math.max(this.getStringLength(), columnCompare.getStringLength());
            return DPMetaColumn.of(dpMetaColumn.getName(), Types.VARCHAR, "VARCHAR", dpMetaColumn.getLabel(), length, 0);
        }
    }

    @Override
    protected DPMetaColumn dealWithLowerLevel(AbstractColumnCompare columnCompare) {
        // A lower-level argument is rejected with IllegalArgumentException.
        throw new IllegalArgumentException(String.format("[NumberTypeInCompare] do not support this type[%s] of column compare.", columnCompare.getClass().getName()));
    }

    @Override
    public int getLevelOfType() {
        return LEVEL_OF_TYPE;
    }

    @Override
    public int getStringLength() {
        return STRING_LENGTH;
    }

    private enum DateType {
        DATE,
        TIME,
        TIMESTAMP,
        TIME_WITH_TIMEZONE,
        TIMESTAMP_WITH_TIMEZONE;

        /**
         * Only the two kinds that carry a zone count as zoned; DATE, TIME and TIMESTAMP do not.
         */
        private boolean hasTimezone() {
            return this == TIME_WITH_TIMEZONE || this == TIMESTAMP_WITH_TIMEZONE;
        }

        static DateType getType(int jdbcType) {
            switch (jdbcType) {
                case Types.DATE: {
                    return DATE;
                }
                case Types.TIME: {
                    return TIME;
                }
                case Types.TIMESTAMP: {
                    return TIMESTAMP;
                }
                case Types.TIME_WITH_TIMEZONE: {
                    return TIME_WITH_TIMEZONE;
                }
                case Types.TIMESTAMP_WITH_TIMEZONE: {
                    return TIMESTAMP_WITH_TIMEZONE;
                }
                default: {
                    throw new IllegalArgumentException(String.format("Unsupported jdbc type[%d] for DateType.", jdbcType));
                }
            }
        }
    }
}
