/*
 * Evaluates a negated substring-contains test on a low-cardinality column. The first call to run
 * collects the dictionary indexes whose value contains the constant, and for string dictionaries
 * it remembers the first empty-string entry. A row passes when its index is -1, equals that empty
 * entry, or is not in the collected set.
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

public class LowCardNotContains extends LowCardUdfFunction{

	private UTF8String data;

	/**
	 * Declines unless argument 0 is a low-cardinality field and argument 1 a constant string.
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
		return Optional.of(new LowCardNotContains(function, constString));
	};

	private Boolean init = false;
	private IntOpenHashSet ret;
	private static UTF8String EMPTY_STRING = UTF8String.fromString("");
	private boolean EMPTY_STRING_INIT = false;
	private int EMPTY_STRING_INDEX = -1;

	public LowCardNotContains(PolarsScalarFunction function, UTF8String data) {
		super(function.getType());
		this.data = data;
	}

	@Override
	public boolean run(LowCardinality lowCardValue, int row) {
		if (!init) {
			DataColumn dictionary = lowCardValue.getDictionary();
			ret = new IntOpenHashSet();
			int rowSize = dictionary.rowSize();
			// Integer entries are compared as decimal text, and no empty-string index is tracked
			// for them.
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
					// Only the first empty entry is kept, because EMPTY_STRING_INIT blocks later
					// updates.
					if (!EMPTY_STRING_INIT && val.equals(EMPTY_STRING)) {
						EMPTY_STRING_INDEX = i;
						EMPTY_STRING_INIT = true;
					}
				}
			}
			init = true;
		}
		// No entry contains the constant, so every row is true.
		if (ret.isEmpty()) {
			return true;
		}
		// With dictionary ["", "xa", "b"] and constant "a", the set is {1}. Indexes 0, 2 and -1
		// give true, and index 1 gives false. For the constant "", every entry is in the set, so
		// only null and empty rows pass.
		int index = lowCardValue.getIndex(row);
		// index == -1 : null 和 null等
		// index == EMPTY_STRING_INDEX: 空字符串和 空字符串等
		return index == -1 || index == EMPTY_STRING_INDEX || !ret.contains(index);
	}
}
