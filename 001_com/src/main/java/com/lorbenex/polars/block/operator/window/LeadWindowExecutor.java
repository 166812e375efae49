/*
 * Writes the value found offset rows after current, counting only rows that are not ignored when
 * needIgnore says so, and otherwise writes the default value or null. The bounds come from the
 * whole index, 0 to data.getEnd(), not from the frame arguments.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;

import javax.annotation.Nullable;

/**
 * 可以接受一个默认值 未配置默认值时 未找到行则为null
 */
public class LeadWindowExecutor extends ValueWindowExecutor {

    private final int offset;
    @Nullable
    private final DataColumn defaultValue;

    public LeadWindowExecutor(DataColumnAppender appender, boolean ignoreNulls, int offset, @Nullable DataColumn defaultValue) {
        super(appender, ignoreNulls);
        this.offset = offset;
        this.defaultValue = defaultValue;
    }

    @Override
    protected void processRow(DataColumnBuilder builder, int frameStart, int frameEnd, int currentPosition) {
        int valuePosition;
        if (needIgnore()) {
            int count = 0;
            // Walks forward from current + 1, counting rows that are not ignored; if data.getEnd()
            // is reached first, valuePosition equals it and falls outside the range.
            for (valuePosition = current + 1; withinPartition(valuePosition); valuePosition++) {
                if (!ignore(valuePosition)) {
                    count++;
                    if (count == offset) {
                        break;
                    }
                }
            }
        } else {
            // Without ignoring, the target is a fixed distance ahead: current 3 and offset 2 give
            // row 5.
            valuePosition = current + offset;
        }
        if (withinPartition(valuePosition)) {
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


    private boolean withinPartition(int valuePosition) {
        return valuePosition >= 0 && valuePosition < data.getEnd();
    }

    @Override
    public boolean offsetEnable() {
        return false;
    }
}
