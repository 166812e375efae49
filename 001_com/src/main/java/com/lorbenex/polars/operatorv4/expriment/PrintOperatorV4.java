/*
 * Top step whose consume emits a println of the first three columns at the current row and goes no
 * further up. produce defers to its source.
 */
package com.lorbenex.polars.operatorv4.expriment;

import com.lorbenex.polars.report.common.collect.ImmutableList;

public class PrintOperatorV4 extends OperatorV4 {
    protected PrintOperatorV4(OperatorV4 source) {
        super(ImmutableList.of(source));
    }

    @Override
    public String consume(Tuple tuple, OperatorV4 source) {
        return new Builder()
                .append(String.format("System.out.println(%s[%s], %s[%s], %s[%s]);", tuple.columnVariables.get(0), tuple.rowVariable, tuple.columnVariables.get(1), tuple.rowVariable, tuple.columnVariables.get(2), tuple.rowVariable))
                .toString();
    }

    @Override
    public String produce() {
        return sources.get(0).produce();
    }
}
