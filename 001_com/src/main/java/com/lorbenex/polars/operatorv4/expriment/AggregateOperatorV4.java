/*
 * Generates source text for a grouping step. produce asks its single source for the scan loop and
 * then appends a print of the map after it. consume adds the per-row group lookup and sum update
 * inside that loop, and it does not call parent.consume, so nothing from higher steps is added per
 * row.
 */
package com.lorbenex.polars.operatorv4.expriment;

import com.lorbenex.polars.report.common.collect.ImmutableList;

public class AggregateOperatorV4 extends OperatorV4 {

    protected AggregateOperatorV4(OperatorV4 source) {
        super(ImmutableList.of(source));
    }

    @Override
    public String consume(Tuple tuple, OperatorV4 source) {
        return new Builder()
                .append("int groupId = map.put(%s[%s], %s[%s]);", tuple.columnVariables.get(0), tuple.rowVariable, tuple.columnVariables.get(1), tuple.rowVariable)
                .append("aggSum.apply(groupId, %s[%s]);", tuple.columnVariables.get(0), tuple.rowVariable)
                .toString();
    }

    @Override
    public String produce() {
        return new Builder()
                .append(sources.get(0).produce())
                .append("print(map);")
                .toString();
    }
}
