/*
 * Writes the last value of each window frame, skipping ignored rows when needIgnore says so, and
 * writes null when the frame is empty or holds only ignored rows.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;

public class LastWindowExecutor extends ValueWindowExecutor {

    public LastWindowExecutor(DataColumnAppender appender, boolean ignoreNulls) {
        super(appender, ignoreNulls);
    }

    @Override
    protected void processRow(DataColumnBuilder builder, int frameStart, int frameEnd, int currentPosition) {
        if (frameStart >= frameEnd) {
            builder.writeNull();
            return;
        }
        int valuePosition = frameEnd - 1;
        if (needIgnore()) {
            // Scans back from frameEnd - 1; if every row down to frameStart is ignored, the loop
            // stops at frameStart - 1 and null is written.
            for (; valuePosition >= frameStart; valuePosition--) {
                if (!ignore(valuePosition)) {
                    break;
                }
            }
            if (valuePosition < frameStart) {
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
