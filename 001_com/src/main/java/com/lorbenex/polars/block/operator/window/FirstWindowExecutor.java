/*
 * Writes the first value of each window frame, skipping ignored rows when needIgnore says so, and
 * writes null when the frame is empty or holds only ignored rows.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;

public class FirstWindowExecutor extends ValueWindowExecutor {

    public FirstWindowExecutor(DataColumnAppender appender, boolean ignoreNulls) {
        super(appender, ignoreNulls);
    }

    @Override
    protected void processRow(DataColumnBuilder builder, int frameStart, int frameEnd, int currentPosition) {
        if (frameStart >= frameEnd) {
            builder.writeNull();
            return;
        }
        int valuePosition = frameStart;
        if (needIgnore()) {
            // Scans forward from frameStart; if every row up to frameEnd is ignored, the loop ends
            // at frameEnd and null is written.
            for (; valuePosition >= 0 && valuePosition < frameEnd; valuePosition++) {
                if (!ignore(valuePosition)) {
                    break;
                }
            }
            if (valuePosition >= frameEnd) {
                builder.writeNull();
                return;
            }
        }
        appender.append(data, valuePosition, builder);
    }

    @Override
    public boolean offsetEnable() {
        return true;
    }
}
