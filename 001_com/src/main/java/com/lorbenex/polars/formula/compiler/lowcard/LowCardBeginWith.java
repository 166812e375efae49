/*
 * Evaluates a starts-with test on a low-cardinality column by checking each dictionary entry once
 * instead of each row. The static matcher builds an instance when the call's first argument is a
 * low-cardinality field and its second is a constant string. On its first call, run collects the
 * dictionary indexes whose value starts with that constant. Every row is then answered by looking
 * up its dictionary index in that set.
 */
package com.lorbenex.polars.formula.compiler.lowcard;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.Optional;

public class LowCardBeginWith extends LowCardUdfFunction {
	private UTF8String right;
	/**
	 * Reads arguments 0 and 1 without checking the argument count, and returns empty unless they
	 * are a low-cardinality field and a constant string.
	 */
	public static final UdfMatcher matcher = function -> {
		RowExpression arg1 = function.getArguments().get(0);
		RowExpression arg2 = function.getArguments().get(1);
		if (MatcherUtil.matchLowCardField(arg1) == null) {
			return Optional.empty();
		}
		UTF8String constString = MatcherUtil.matchConstString(arg2);
		if (constString == null) {
			return Optional.empty();
		}
		return Optional.of(new LowCardBeginWith(function.getType(), constString));
	};

	private boolean init = false;
	private IntOpenHashSet ret;

	public LowCardBeginWith(DataType returnType, UTF8String right) {
		super(returnType);
		this.right = right;
	}

	@Override
	public boolean run(LowCardinality lowCardValue, int row) {
		// The set is built from the dictionary passed on the first call and reused for every later
		// row.
		if (!init) {
			DataColumn dictionary = lowCardValue.getDictionary();
			ret = new IntOpenHashSet();
			int rowSize = dictionary.rowSize();
			// Integer dictionaries are compared by their decimal text, so entry 123 matches the
			// prefix "12".
			if (DataTypes.isInt(dictionary.getDataType())) {
				for (int i = 0; i < rowSize; i++) {
					UTF8String val = UTF8String.fromString(String.valueOf(dictionary.getInt(i)));
					if (val.startsWith(right)) {
						ret.add(i);
					}
				}
			} else {
				for (int i = 0; i < rowSize; i++) {
					UTF8String val = dictionary.getUTF8String(i);
					if (val.startsWith(right)) {
						ret.add(i);
					}
				}
			}
			init = true;
		}
		if (ret.isEmpty()) {
			return false;
		}
		return ret.contains(lowCardValue.getIndex(row));
	}
}
