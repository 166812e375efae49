/*
 * Builds, for one window frame, a single string from the distinct values of its filtered rows, or
 * an error code if one turns up. reset starts a fresh concatenator and clears the error, execute
 * feeds row ranges into concatenator group 0, and output writes the error, null or joined string.
 * Once an error is recorded, later execute calls stop at the first row that passes the filter, so
 * the error stays until the next reset.
 */
package com.lorbenex.polars.hihidata.data.operator.window;

import com.lorbenex.polars.block.operator.aggregation.StringDistinctConcator;
import com.lorbenex.polars.block.operator.window.StringDistinctWindowExecutor;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.tools.map.hashmap.HashMapVarLen;
import com.lorbenex.polars.utils.Constants;

import java.io.Closeable;

import org.openjdk.jol.info.ClassLayout;

public class HiStringDistinctAppendAggregateWindowExecutor extends com.lorbenex.polars.block.operator.window.StringDistinctWindowExecutor {

	private static final int INSTANCE_SIZE = ClassLayout.parseClass(HiStringDistinctAppendAggregateWindowExecutor.class).instanceSize();

	/**
	 * May be null, in which case reset builds the concatenator without an explicit separator.
	 */
	private final String separator;
	private StringDistinctConcator concator;
	/**
	 * Error code for the current frame, set back to NO_ERROR by each reset.
	 */
	private byte error;

	public HiStringDistinctAppendAggregateWindowExecutor(Closer closer, String separator) {
		super(closer);
		this.separator = separator;
	}

	@Override
	protected void output(DataColumnBuilder builder) {
		// An error takes priority over any partial string in the concatenator.
		if (error != ErrorValueType.NO_ERROR.getCode()) {
			builder.writeErr(error);
		} else {
			UTF8String res = concator.getResultStr(0);
			if (res == null) {
				builder.writeNull();
			} else {
				builder.writeUTF8String(res);
			}
		}
	}

	@Override
	protected void execute(int start, int end) {
		for (int row = start; row < end; row++) {
			// A null filterMarks means every row counts; otherwise rows marked false are skipped.
			if (filterMarks == null || filterMarks[row]) {
				if(error !=  ErrorValueType.NO_ERROR.getCode()){
					break;
				}
				// The limit is checked before each append, so the text can pass it by the last
				// value written; the next row that passes the filter then trips it.
				if (concator.getGroupResultSize(0) > Constants.AGGREGATE_STRING_APPEND_MAXSIZE) {
					concator.release(0);
					error = ErrorValueType.VALUE.getCode();
                    break;
				}
				// The first error cell becomes the frame's result, and the concatenated text is
				// released.
				if(data.isError(row)){
					error = data.getErrorType(row);
                    concator.release(0);
                    break;
                }
				concator.writeUTF8String(0, data, row);
			}

		}
	}

	@Override
	protected Closeable reset() {
		HashMapVarLen map = new HashMapVarLen();
		// Group 0 is the only group used, and ensureCapacity(1) makes it available.
		concator = (separator == null) ? new StringDistinctConcator(closer, map) :
				new StringDistinctConcator(closer, map, separator);
		concator.ensureCapacity(1);
		error = ErrorValueType.NO_ERROR.getCode();
		// The map is handed back as the Closeable for the frame.
		return map;
	}

	@Override
	public long getRetainedSize() {
		return INSTANCE_SIZE + concator.getRetainedSize();
	}
}
