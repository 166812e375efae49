package com.solberix.direct.impl.tree.model;

import com.solberix.spider.impl.tree.model.array.Summary;

import java.util.function.BiFunction;

/**
 * A summary whose value at (column, position) is given by a function, for example read from
 * another tree of the same layout.
 */
public class BIFunctionSummary implements Summary {

    private final BiFunction<Integer, Integer, Double> function;

    public BIFunctionSummary(BiFunction<Integer, Integer, Double> function) {
        this.function = function;
    }

    @Override
    public double getSummary(int col, int pos) {
        return function.apply(col, pos);
    }

    @Override
    public void flush() {
        // Nothing is cached: every value is asked of the function when read.
    }
}
