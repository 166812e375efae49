/*
 * Lag over string columns, where an empty string also counts as null.
 */
package com.lorbenex.polars.hihidata.data.operator.window;

import com.lorbenex.polars.block.operator.window.LagWindowExecutor;
import com.lorbenex.polars.block.operator.window.WindowIndex;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;

import org.jetbrains.annotations.Nullable;

public class HiStringLagWindowExecutor extends LagWindowExecutor {
	public HiStringLagWindowExecutor(DataColumnAppender appender, boolean ignoreNulls, int offsetValue, @Nullable DataColumn defaultValue) {
		super(appender, ignoreNulls, offsetValue, defaultValue);
	}

	@Override
	protected boolean isNull(WindowIndex windowIndex, int valuePosition) {
		// A zero-length value counts as null unless the cell is an error, so "" is treated like a
		// missing value, while an error with an empty slice is not.
		return data.isNull(valuePosition) || (data.getSlice(valuePosition).getLength() == 0 && !data.isError(valuePosition));
	}

}
