/*
 * Answers is-null on a low-cardinality column while also treating the empty string as null. The
 * matcher returns a plain LowCardIsnull for integer-typed fields and this class otherwise. On the
 * first call, run finds the first dictionary entry equal to the empty string. Rows match when
 * their index is -1 or equals that entry.
 */
package com.lorbenex.polars.formula.compiler.lowcard;

import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.UTF8Strings;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Optional;

public class LowCardIsnullDealStringEmpty extends LowCardUdfFunction{
	public static final UdfMatcher matcher = function -> {
		if (function.getArguments().size() == 1) {
			InputReferenceExpression inputReferenceExpression = MatcherUtil.matchLowCardField(function.getArguments().get(0));
			if (inputReferenceExpression!=null) {
				// Integer fields have no empty string, so the plain index -1 test is enough.
				if (DataTypes.isInt(inputReferenceExpression.getType())){
					return Optional.of(new LowCardIsnull(function.getType()));
				}else {
					return Optional.of(new LowCardIsnullDealStringEmpty(function.getType()));
				}
			}
		}
		return Optional.empty();
	};

	private boolean init = false;
	private int emptyIndex = -1;

	public LowCardIsnullDealStringEmpty(DataType returnType) {
		super(returnType);
	}

	@Override
	public boolean run(LowCardinality value, int row) {
		// Reads every entry as a UTF8String, which relies on the matcher sending integer fields to
		// LowCardIsnull.
		if (!init){
			DataColumn dictionary = value.getDictionary();
			int rowSize = dictionary.rowSize();
			for (int i = 0; i < rowSize; i++) {
					UTF8String val = dictionary.getUTF8String(i);
					if (UTF8Strings.EMPTY_UTF_8_STRING.equals(val)) {
						emptyIndex = i;
						break;
					}
				}
			init = true;
		}
		int index = value.getIndex(row);
		// If the dictionary has no empty entry, emptyIndex stays -1, so only null rows match.
		return index == -1 || index == emptyIndex;
	}
}
