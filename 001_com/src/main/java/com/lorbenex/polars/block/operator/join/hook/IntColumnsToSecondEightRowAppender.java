/*
 * Copies eight int columns of a source row into the builder columns eight positions higher, so
 * source 0 to 7 map to dest 8 to 15, and writes null wherever the source slot is null.
 * appendOneRow copies one row, appendNRows writes the same row a given number of times, and
 * appendNull writes one null into each of dest 8 to 15. Builders 0 to 7 are never touched. source
 * needs at least eight entries and dest at least sixteen, or an ArrayIndexOutOfBoundsException is
 * thrown.
 */
package com.lorbenex.polars.block.operator.join.hook;

import com.lorbenex.polars.block.operator.join.RowAppender;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

/**
 * Copies the int source columns 0..7 into the destination columns 8..15.
 */
public final class IntColumnsToSecondEightRowAppender implements RowAppender {
    @Override
    public void appendOneRow(DataColumn[] source, int sourceRow, DataColumnBuilder[] dest) {
        // Each source index i goes to dest index i + 8; getInt is called only when isNull is
        // false.
        if (source[0].isNull(sourceRow)) {
            dest[8].writeNull();
        } else {
            dest[8].writeInt(source[0].getInt(sourceRow));
        }
        if (source[1].isNull(sourceRow)) {
            dest[9].writeNull();
        } else {
            dest[9].writeInt(source[1].getInt(sourceRow));
        }
        if (source[2].isNull(sourceRow)) {
            dest[10].writeNull();
        } else {
            dest[10].writeInt(source[2].getInt(sourceRow));
        }
        if (source[3].isNull(sourceRow)) {
            dest[11].writeNull();
        } else {
            dest[11].writeInt(source[3].getInt(sourceRow));
        }
        if (source[4].isNull(sourceRow)) {
            dest[12].writeNull();
        } else {
            dest[12].writeInt(source[4].getInt(sourceRow));
        }
        if (source[5].isNull(sourceRow)) {
            dest[13].writeNull();
        } else {
            dest[13].writeInt(source[5].getInt(sourceRow));
        }
        if (source[6].isNull(sourceRow)) {
            dest[14].writeNull();
        } else {
            dest[14].writeInt(source[6].getInt(sourceRow));
        }
        if (source[7].isNull(sourceRow)) {
            dest[15].writeNull();
        } else {
            dest[15].writeInt(source[7].getInt(sourceRow));
        }
    }
    /**
     * Repeats one source row length times, filling dest[8] completely before dest[9] and so on. A
     * length of zero or less writes nothing.
     */
    @Override
    public void appendNRows(DataColumn[] source, int sourceRow, DataColumnBuilder[] dest, int length) {
        int i;
        {
            // For example, with length 2 and source column 0 null, dest[8] gets two nulls; if it
            // holds 7, dest[8] gets 7 twice.
            if (source[0].isNull(sourceRow)) {
                for (int j = 0; j < length; j++) {
                    dest[8].writeNull();
                }
            } else {
                // The value is read once before the loop and reused on every write.
                int value = source[0].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[8].writeInt(value);
                }
            }
        }
        {
            if (source[1].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[9].writeNull();
                }
            } else {
                int value = source[1].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[9].writeInt(value);
                }
            }
        }
        {
            // The remaining blocks repeat this for source 2 to 7 into dest 10 to 15, all reading
            // the same sourceRow.
            if (source[2].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[10].writeNull();
                }
            } else {
                int value = source[2].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[10].writeInt(value);
                }
            }
        }
        {
            if (source[3].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[11].writeNull();
                }
            } else {
                int value = source[3].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[11].writeInt(value);
                }
            }
        }
        {
            if (source[4].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[12].writeNull();
                }
            } else {
                int value = source[4].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[12].writeInt(value);
                }
            }
        }
        {
            if (source[5].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[13].writeNull();
                }
            } else {
                int value = source[5].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[13].writeInt(value);
                }
            }
        }
        {
            if (source[6].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[14].writeNull();
                }
            } else {
                int value = source[6].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[14].writeInt(value);
                }
            }
        }
        {
            if (source[7].isNull(sourceRow)) {
                for (i = 0; i < length; i++) {
                    dest[15].writeNull();
                }
            } else {
                int value = source[7].getInt(sourceRow);
                for (i = 0; i < length; i++) {
                    dest[15].writeInt(value);
                }
            }
        }
    }
    /**
     * Gives each of the eight upper builders exactly one null, which keeps them the same length as
     * the other builders when a row has no match.
     */
    @Override
    public void appendNull(DataColumnBuilder[] dest) {
        dest[8].writeNull();
        dest[9].writeNull();
        dest[10].writeNull();
        dest[11].writeNull();
        dest[12].writeNull();
        dest[13].writeNull();
        dest[14].writeNull();
        dest[15].writeNull();
    }
}
