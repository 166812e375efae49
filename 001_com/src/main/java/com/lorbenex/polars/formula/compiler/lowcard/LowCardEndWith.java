/*
 * Evaluates an ends-with test on a low-cardinality column through its dictionary. The file's own
 * constant matcher unwraps Cast2Nullable and Cast2String wrappers to reach a string constant. An
 * empty suffix answers true for every row without scanning anything. Otherwise, the first call to
 * run collects the dictionary indexes whose value ends with the suffix, and each row checks its
 * index against that set.
 */
package com.lorbenex.polars.formula.compiler.lowcard;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2Nullable;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast.Cast2String;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;

import java.util.Optional;

public class LowCardEndWith extends LowCardUdfFunction {
	/**
	 * Computed once in the constructor so run can skip the dictionary scan when the suffix is
	 * empty.
	 */
	private boolean rightIsEmpty;
	private UTF8String right;
	public static final UdfMatcher matcher = function -> {
		RowExpression arg1 = function.getArguments().get(0);
		RowExpression arg2 = function.getArguments().get(1);
		if (MatcherUtil.matchLowCardField(arg1) == null) {
			return Optional.empty();
		}
		UTF8String constString = matchConstString(arg2);
		if (constString == null) {
			return Optional.empty();
		}
		return Optional.of(new LowCardEndWith(function.getType(), constString));
	};

	private boolean init = false;
	private IntOpenHashSet ret;

	public LowCardEndWith(DataType returnType, UTF8String right) {
		super(returnType);
		this.right = right;
		this.rightIsEmpty = right.isEmpty();
	}

	/**
	 * Recurses through any depth of Cast2Nullable or Cast2String by taking their first argument. A
	 * string constant holding null becomes the empty string, so it hits the empty-suffix shortcut.
	 * Any other expression gives null, which makes the matcher decline.
	 */
	public static UTF8String matchConstString(RowExpression origin) {
		if (origin instanceof Cast2Nullable || origin instanceof Cast2String) {
			return matchConstString(((PolarsScalarFunction) origin).getArguments().get(0));
		} else if (origin instanceof ConstantExpression && DataTypes.isString(origin.getType())) {
			String value = (String) ((ConstantExpression) origin).getValue();
			return UTF8String.fromString(value == null ? "" : value);
		}
		return null;
	}

	@Override
	public boolean run(LowCardinality lowCardValue, int row) {
		// Runs before any index lookup, so even a row whose index is -1 returns true, and the
		// dictionary is never read.
		if (rightIsEmpty) {
			return true;
		}
		if (!init) {
			DataColumn dictionary = lowCardValue.getDictionary();
			ret = new IntOpenHashSet();
			int rowSize = dictionary.rowSize();
			// Integer entries are compared as decimal text: entry 150 ends with "50".
			if (DataTypes.isInt(dictionary.getDataType())) {
				for (int i = 0; i < rowSize; i++) {
					UTF8String val = UTF8String.fromString(String.valueOf(dictionary.getInt(i)));
					if (val.endsWith(right)) {
						ret.add(i);
					}
				}
			} else {
				for (int i = 0; i < rowSize; i++) {
					UTF8String val = dictionary.getUTF8String(i);
					if (val.endsWith(right)) {
						ret.add(i);
					}
				}
			}
			init = true;
		}
		// If no entry ends with the suffix, every remaining row is false.
		if (ret.isEmpty()) {
			return false;
		}
		return ret.contains(lowCardValue.getIndex(row));
	}
}
