/*
 * Evaluates a negated starts-with test on a low-cardinality column. On the first call, run
 * collects the dictionary indexes that start with the constant, and for string dictionaries it
 * also notes the first empty-string entry. A row is true when its index is not in that set, and
 * also when it is null (index -1) or the empty entry. Null and empty-string rows therefore pass
 * regardless of the prefix.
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

public class LowCardNotBeginWith extends LowCardUdfFunction {
	private UTF8String right;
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
		return Optional.of(new LowCardNotBeginWith(function.getType(), constString));
	};

	private boolean init = false;
	private IntOpenHashSet ret;
	/**
	 * Shared comparison value used to locate the empty-string entry in the dictionary.
	 */
	private static UTF8String EMPTY_STRING = UTF8String.fromString("");
	private boolean EMPTY_STRING_INIT = false;
	private int EMPTY_STRING_INDEX = -1;

	public LowCardNotBeginWith(DataType returnType, UTF8String right) {
		super(returnType);
		this.right = right;
	}

	@Override
	public boolean run(LowCardinality lowCardValue, int row) {
		if (!init) {
			DataColumn dictionary = lowCardValue.getDictionary();
			ret = new IntOpenHashSet();
			int rowSize = dictionary.rowSize();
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
					// Only string dictionaries are searched for an empty entry, so for integer
					// dictionaries EMPTY_STRING_INDEX stays -1 and only null rows get the extra
					// pass.
					if (!EMPTY_STRING_INIT && val.equals(EMPTY_STRING)) {
						EMPTY_STRING_INDEX = i;
						EMPTY_STRING_INIT = true;
					}
				}
			}
			init = true;
		}
		// Nothing starts with the prefix, so no row is excluded and every row is true.
		if (ret.isEmpty()) {
			return true;
		}
		// With dictionary ["", "ab", "cd"] and prefix "a", the set is {0,1}. Indexes 0, 2 and -1
		// give true, and index 1 gives false.
		int index = lowCardValue.getIndex(row);
		// index == -1 : null 和 null等
		// index == EMPTY_STRING_INDEX: 空字符串和 空字符串等
		return index == -1 || index == EMPTY_STRING_INDEX || !ret.contains(index);
	}
}
