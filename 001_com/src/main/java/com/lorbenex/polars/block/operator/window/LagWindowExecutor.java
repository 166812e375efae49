/*
 * Writes the value found offset rows before the current row, counting only rows that are not
 * ignored when needIgnore says so; when no such row exists it writes the default value, or null if
 * there is none.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;

import javax.annotation.Nullable;

public class LagWindowExecutor extends ValueWindowExecutor {

    private final int offset;
    @Nullable
    private final DataColumn defaultValue;

    public LagWindowExecutor(DataColumnAppender appender, boolean ignoreNulls, int offset, @Nullable DataColumn defaultValue) {
        super(appender, ignoreNulls);
        this.offset = offset;
        this.defaultValue = defaultValue;
    }

    @Override
    protected void processRow(DataColumnBuilder builder, int frameStart, int frameEnd, int currentPosition) {
        int valuePosition;
        if (needIgnore()) {
            int count = 0;
            // Walks back from the previous row, counting rows that are not ignored; if the frame
            // start is passed first, valuePosition ends at frameStart - 1, outside the range, so
            // the default or null is written.
            for (valuePosition = currentPosition - 1; withinPartition(valuePosition, frameStart, currentPosition); valuePosition--) {
                if (!ignore(valuePosition)) {
                    count++;
                    if (count == offset) {
                        break;
                    }
                }
            }
        } else {
            valuePosition = currentPosition - offset;
        }

        if (withinPartition(valuePosition, frameStart, currentPosition)) {
            appender.append(data, valuePosition, builder);
        } else if (defaultValue != null) {
            appender.append(defaultValue, valuePosition, builder);
        } else {
            builder.writeNull();
        }
    }

    @Override
    protected boolean isNull(WindowIndex windowIndex, int valuePosition) {
        return windowIndex.isNull(valuePosition);
    }


    private boolean withinPartition(int valuePosition, int frameStart, int currentPosition) {
        // The range includes the current row itself, so without ignoring an offset of 0 returns
        // the current value.
        return valuePosition >= frameStart && valuePosition <= currentPosition;
    }

    @Override
    public boolean offsetEnable() {
        return false;
    }
}
