/*
 * Copies eight int columns of a source row into eight builder columns at the same indices, writing
 * null wherever the source slot is null. appendOneRow copies one row; appendNRows writes the same
 * source row a given number of times; appendNull writes one null into each of the eight builders.
 * Every method indexes fixed positions 0 to 7, so both arrays need at least eight entries, or an
 * ArrayIndexOutOfBoundsException is thrown.
 */
package com.lorbenex.polars.block.operator.join.hook;

import com.lorbenex.polars.block.operator.join.RowAppender;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

/**
 * Copies the int source columns 0..7 into the destination columns 0..7.
 */
public final class IntColumnsToFirstEightRowAppender implements RowAppender {
    @Override
    public void appendOneRow(DataColumn[] source, int sourceRow, DataColumnBuilder[] dest) {
        // getInt is reached only when isNull is false, so a null slot is carried over as a null
        // rather than read as an int.
        if (source[0].isNull(sourceRow)) {
            dest[0].writeNull();
        } else {
            dest[0].writeInt(source[0].getInt(sourceRow));
        }
        if (source[1].isNull(sourceRow)) {
            dest[1].writeNull();
        } else {
            dest[1].writeInt(source[1].getInt(sourceRow));
        }
        if (source[2].isNull(sourceRow)) {
            dest[2].writeNull();
        } else {
            dest[2].writeInt(source[2].getInt(sourceRow));
        }
        if (source[3].isNull(sourceRow)) {
            dest[3].writeNull();
        } else {
            dest[3].writeInt(source[3].getInt(sourceRow));
        }
        if (source[4].isNull(sourceRow)) {
            dest[4].writeNull();
        } else {
            dest[4].writeInt(source[4].getInt(sourceRow));
        }
        if (source[5].isNull(sourceRow)) {
            dest[5].writeNull();
        } else {
            dest[5].writeInt(source[5].getInt(sourceRow));
        }
        if (source[6].isNull(sourceRow)) {
            dest[6].writeNull();
        } else {
            dest[6].writeInt(source[6].getInt(sourceRow));
        }
        if (source[7].isNull(sourceRow)) {
            dest[7].writeNull();
        } else {
            dest[7].writeInt(source[7].getInt(sourceRow));
        }
    }
    /**
     * Repeats one source row length times. Columns are filled one after another, so builder 0
     * receives all its values before builder 1 receives any.
     */
    @Override
    public void appendNRows(DataColumn[] source, int sourceRow, DataColumnBuilder[] dest, int length) {
        int i;
        {
            // For example, with length 3 and source column 0 null at sourceRow, dest[0] gets three
            // nulls; if it holds 42, dest[0] gets 42 three times. A length of zero or less writes
            // nothing.
            if (source[0].isNull(sourceRow)) {
                for (int j = 0; j < length; j++) {
                    dest[0].writeNull();
                }
            } else {
                // The value is read once, outside the loop, and the same int is written on every
                // pass.
                int value = source[0].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[0].writeInt(value);
                }
            }
        }
        {
            if (source[1].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[1].writeNull();
                }
            } else {
                int value = source[1].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[1].writeInt(value);
                }
            }
        }
        {
            // The column blocks below follow the same pattern, each reading the same sourceRow and
            // writing only to the builder at its own index.
            if (source[2].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[2].writeNull();
                }
            } else {
                int value = source[2].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[2].writeInt(value);
                }
            }
        }
        {
            if (source[3].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[3].writeNull();
                }
            } else {
                int value = source[3].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[3].writeInt(value);
                }
            }
        }
        {
            if (source[4].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[4].writeNull();
                }
            } else {
                int value = source[4].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[4].writeInt(value);
                }
            }
        }
        {
            if (source[5].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[5].writeNull();
                }
            } else {
                int value = source[5].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[5].writeInt(value);
                }
            }
        }
        {
            if (source[6].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[6].writeNull();
                }
            } else {
                int value = source[6].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[6].writeInt(value);
                }
            }
        }
        {
            if (source[7].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[7].writeNull();
                }
            } else {
                int value = source[7].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[7].writeInt(value);
                }
            }
        }
    }
    /**
     * Keeps the eight builders the same length when a row has no source match: each gets exactly
     * one null, and no source is read.
     */
    @Override
    public void appendNull(DataColumnBuilder[] dest) {
        dest[0].writeNull();
        dest[1].writeNull();
        dest[2].writeNull();
        dest[3].writeNull();
        dest[4].writeNull();
        dest[5].writeNull();
        dest[6].writeNull();
        dest[7].writeNull();
    }
}
