/*
 * Puts an early return, taken once the generated variable outputed exceeds 100000, ahead of the
 * parent's per-row code. produce passes straight through to the source, so the check lands inside
 * the scan loop.
 */
package com.lorbenex.polars.operatorv4.expriment;

import com.lorbenex.polars.report.common.collect.ImmutableList;

public class LimitOperatorV4 extends OperatorV4 {

    protected LimitOperatorV4(OperatorV4 source) {
        super(ImmutableList.of(source));
    }

    @Override
    public String consume(Tuple tuple, OperatorV4 source) {
        return new Builder()
                .append("if (outputed > 100000) return; // 超过limit直接return")
                .append(parent.consume(tuple, this))
                .toString();
    }

    @Override
    public String produce() {
        return sources.get(0).produce();
    }
}
