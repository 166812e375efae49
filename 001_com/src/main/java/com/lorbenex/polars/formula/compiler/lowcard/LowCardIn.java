/*
 * Evaluates membership of a low-cardinality column in a list of constant strings. The matcher
 * first tries LowCardStringEq and returns its result if it produces one. Otherwise it accepts only
 * the three IN classes named here, a low-cardinality first argument, and constant strings for all
 * other arguments. On the first call, run resolves each distinct constant to the dictionary index
 * holding it. Each row is then answered by checking its index against those indexes.
 */
package com.lorbenex.polars.formula.compiler.lowcard;

import com.lorbenex.polars.bi.formula.spider.logic.SpiderIN;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.IN;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardinality;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class LowCardIn extends LowCardUdfFunction {

	/**
	 * Deduplicated in the constructor and emptied during the first run as constants are found, so
	 * it is only meaningful before initialisation.
	 */
	private final ObjectOpenHashSet<UTF8String> consts;
	public static final UdfMatcher matcher = function -> {
		Optional<LowCardUdfFunction> ret = LowCardStringEq.matcher.match(function);
		if (ret.isPresent()) {
			return ret;
		}
		// Compares exact runtime classes, so a subclass of any of these IN functions is rejected.
		if (function.getClass() != IN.class
				&& function.getClass() != com.lorbenex.polars.formula.compiler.expression.function.std.IN.class
				&& function.getClass() != SpiderIN.class) {
			return Optional.empty();
		}
		List<RowExpression> args = function.getArguments();
		InputReferenceExpression input = MatcherUtil.matchLowCardField(args.get(0));
		if (input == null) {
			return Optional.empty();
		}
		List<UTF8String> consts = new ArrayList<>();
		// A single non-constant argument after the first makes the whole match fail. For example,
		// IN(field, 'a', otherField) gives empty.
		for (int i = 1; i < args.size(); i++) {
			UTF8String constString = MatcherUtil.matchConstString(args.get(i));
			if (constString == null) {
				return Optional.empty();
			}
			consts.add(constString);
		}
		return Optional.of(new LowCardIn(function.getType(), consts));
	};

	private IntOpenHashSet dicIndex;

	private boolean init;

	public LowCardIn(DataType returnType, List<UTF8String> consts) {
		super(returnType);
		this.consts = new ObjectOpenHashSet<>(consts);
	}

	@Override
	public boolean run(LowCardinality lowCardValue, int row) {
		if (!init) {
			DataColumn dictionary = lowCardValue.getDictionary();
			// Sized by the number of distinct constants, since at most one index is added per
			// constant.
			dicIndex = new IntOpenHashSet(consts.size());
			int rowSize = dictionary.rowSize();
			if (DataTypes.isInt(dictionary.getDataType())) {
				for (int i = 0; i < rowSize; i++) {
					UTF8String val = UTF8String.fromString(String.valueOf(dictionary.getInt(i)));
					// Removing a found constant means only the first dictionary entry equal to it
					// is recorded. The loop stops as soon as all constants are found. For example,
					// with constants {"a","b"} over dictionary ["b","x","a","y"], it records {0,2}
					// and stops at index 2.
					if (consts.contains(val)) {
						dicIndex.add(i);
						consts.remove(val);
						if (consts.isEmpty()) {
							break;
						}
					}
				}
			} else {
				for (int i = 0; i < rowSize; i++) {
					UTF8String val = dictionary.getUTF8String(i);
					if (consts.contains(val)) {
						dicIndex.add(i);
						consts.remove(val);
						if (consts.isEmpty()) {
							break;
						}
					}
				}
			}
			init = true;
		}
		// No constant exists in the dictionary, so every row is false.
		if (dicIndex.isEmpty()) {
			return false;
		}
		return dicIndex.contains(lowCardValue.getIndex(row));
	}
}
