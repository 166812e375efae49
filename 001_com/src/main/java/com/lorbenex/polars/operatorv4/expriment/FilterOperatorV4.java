/*
 * Wraps the parent's per-row code in an if block that tests whether the sum of the first two
 * columns exceeds 10, so the parent's code runs only for rows that pass. produce just defers to
 * the source scan.
 */
package com.lorbenex.polars.operatorv4.expriment;

import com.lorbenex.polars.report.common.collect.ImmutableList;

public class FilterOperatorV4 extends OperatorV4 {
    protected FilterOperatorV4(OperatorV4 source) {
        super(ImmutableList.of(source));
    }

    @Override
    public String consume(Tuple tuple, OperatorV4 source) {
        return new Builder()
                .append(String.format("if (%s[%s] + %s[%s] > 10) {", tuple.columnVariables.get(0), tuple.rowVariable, tuple.columnVariables.get(1), tuple.rowVariable))
                .append(indent("    ", parent.consume(tuple, this)))
                .append("}")
                .toString();
    }

    @Override
    public String produce() {
        return sources.get(0).produce();
    }
}
