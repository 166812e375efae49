/*
 * Builds a five-step chain of scan, filter, aggregate, limit and print, in that data order. It
 * then prints the source text that produce on the top step generates.
 */
package com.lorbenex.polars.operatorv4.expriment;

import com.lorbenex.polars.report.common.collect.ImmutableList;

public class Main {
    public static void main(String[] args) {

        OperatorV4 operator = new PrintOperatorV4(
                new LimitOperatorV4(
                new AggregateOperatorV4(
                new FilterOperatorV4(
                new TableScanOperatorV4(ImmutableList.of(
                        "col1",
                        "col2",
                        "col3"
                ))))));

    System.out.println(operator.produce());
    }
}
