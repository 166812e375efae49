/*
 * Answers is-null on a low-cardinality column by testing whether the row's dictionary index is -1.
 */
package com.lorbenex.polars.formula.compiler.lowcard;

import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.Optional;

public class LowCardIsnull extends LowCardUdfFunction {
	/**
	 * Matches only a single-argument call on a low-cardinality field.
	 */
	public static final UdfMatcher matcher = function -> {
		if (function.getArguments().size() == 1 && MatcherUtil.matchLowCardField(function.getArguments().get(0)) != null) {
			return Optional.of(new LowCardIsnull(function.getType()));
		}
		return Optional.empty();
	};

	public LowCardIsnull(DataType returnType) {
		super(returnType);
	}

	@Override
	public boolean run(LowCardinality lowCardValue, int row) {
		// -1 marks a row with no dictionary entry.
		return lowCardValue.getIndex(row) == -1;
	}
}
