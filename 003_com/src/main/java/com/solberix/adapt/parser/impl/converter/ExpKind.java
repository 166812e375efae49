/*
 * Tags which kind of expression a PolarsExpNode holds, each constant carrying a lowercase label
 * string.
 */
package com.solberix.adapt.parser.impl.converter;

public enum ExpKind {
    ROW_EXPRESSION("row_expression"),
    AGGREGATE_CALL("aggregate_call"),
    /**
     * 窗口函数表达式，单独定义为 WINDOW 类型，与 AGGREGATE_CALL 区分开
     */
    WINDOW("window");

    private final String kind;
    ExpKind(String kind) {
        this.kind = kind;
    }
}
