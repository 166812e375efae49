/*
 * Evaluates a substring-contains test on a low-cardinality column. The static matcher accepts a
 * low-cardinality field followed by a constant string. On the first call, run records the indexes
 * of dictionary entries that contain the constant. Each row is then a membership lookup of its
 * dictionary index in that set.
 */
package com.lorbenex.polars.formula.compiler.lowcard;

import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataTypes;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.Optional;

public class LowCardContains extends LowCardUdfFunction {

	private UTF8String data;

	/**
	 * Returns empty when argument 0 is not a low-cardinality field or argument 1 is not a constant
	 * string, so the caller can fall back to another evaluation.
	 */
	public static UdfMatcher matcher = function -> {
		InputReferenceExpression input = MatcherUtil.matchLowCardField(function.getArguments().get(0));
		if (input == null) {
			return Optional.empty();
		}
		UTF8String constString = MatcherUtil.matchConstString(function.getArguments().get(1));
		if (constString == null) {
			return Optional.empty();
		}
		return Optional.of(new LowCardContains(function, constString));
	};

	private boolean init = false;
	private IntOpenHashSet ret;

	public LowCardContains(PolarsScalarFunction function, UTF8String data) {
		super(function.getType());
		this.data = data;
	}

	@Override
	public boolean run(LowCardinality lowCardValue, int row) {
		if (!init) {
			DataColumn dictionary = lowCardValue.getDictionary();
			ret = new IntOpenHashSet();
			int rowSize = dictionary.rowSize();
			// An integer entry is turned into its decimal text first, so entry 2024 contains "02".
			if (DataTypes.isInt(dictionary.getDataType())) {
				for (int i = 0; i < rowSize; i++) {
					UTF8String val = UTF8String.fromString(String.valueOf(dictionary.getInt(i)));
					if (val.contains(data)) {
						ret.add(i);
					}
				}
			} else {
				for (int i = 0; i < rowSize; i++) {
					UTF8String val = dictionary.getUTF8String(i);
					if (val.contains(data)) {
						ret.add(i);
					}
				}
			}
			init = true;
		}
		// With no matching entry, every row is false, null rows included, and the row's index is
		// never read.
		if (ret.isEmpty()) {
			return false;
		}
		return ret.contains(lowCardValue.getIndex(row));
	}
}
