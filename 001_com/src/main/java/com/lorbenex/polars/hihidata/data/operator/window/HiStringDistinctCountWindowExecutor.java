/*
 * Counts the distinct values in a window frame, where distinct strings go to a counter and each
 * distinct error code, plus a null marker, is kept in a small byte set. reset clears both, execute
 * adds filtered rows, and output writes their combined count.
 */
package com.lorbenex.polars.hihidata.data.operator.window;

import com.lorbenex.polars.block.operator.aggregation.StringDistinctCounter;
import com.lorbenex.polars.block.operator.window.StringDistinctWindowExecutor;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.tools.map.hashmap.HashMapVarLen;

import it.unimi.dsi.fastutil.bytes.ByteOpenHashSet;

import java.io.Closeable;

import org.openjdk.jol.info.ClassLayout;

public class HiStringDistinctCountWindowExecutor extends com.lorbenex.polars.block.operator.window.StringDistinctWindowExecutor {

	private static final int INSTANCE_SIZE = ClassLayout.parseClass(HiStringDistinctCountWindowExecutor.class).instanceSize();

	private StringDistinctCounter counter;
	private boolean ignoreNulls;
	/**
	 * Holds error codes and, when nulls are counted, the marker -1 for null.
	 */
	private final ByteOpenHashSet bytes = new ByteOpenHashSet(8);


	public HiStringDistinctCountWindowExecutor(Closer closer, boolean ignoreNulls) {
		super(closer);
		this.ignoreNulls = ignoreNulls;
	}

	@Override
	protected void output(DataColumnBuilder builder) {
		// For example, rows "a", "a", null and two cells with the same error code give 1 string
		// plus 2 markers, so 3 when ignoreNulls is false.
		builder.writeInt(counter.getCount(0) + bytes.size());
	}

	@Override
	protected void execute(int start, int end) {
		for (int row = start; row < end; row++) {
			if (filterMarks == null || filterMarks[row]) {
				if (data.isError(row)) {
					// Errors are counted by their code, not by their text.
					bytes.add(data.getErrorType(row));
				} else if (!data.isNull(row)) {
					counter.writeUTF8String(0, data.getUTF8String(row));
				} else if (!ignoreNulls) {
					bytes.add((byte) -1);
				}
			}
		}
	}

	@Override
	protected Closeable reset() {
		HashMapVarLen map = new HashMapVarLen();
		counter = new StringDistinctCounter(map, closer);
		counter.ensureCapacity(1);
		bytes.clear();
		return map;
	}

	@Override
	public boolean offsetEnable() {
		return true;
	}

	@Override
	public long getRetainedSize() {
		return INSTANCE_SIZE + counter.getRetainedSize();
	}

}
