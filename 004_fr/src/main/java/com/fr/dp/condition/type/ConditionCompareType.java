package com.fr.dp.condition.type;

/**
 * 规则表达式中的操作符
 */
public enum ConditionCompareType {
    // 相等
    EQUAL("=="),
    // 不等
    NOT_EQUAL("!="),
    // 大于
    GREATER(">"),
    // 小于
    LESS("<"),
    // 大于等于
    GREATER_EQUAL(">="),
    // 小于等于
    LESS_EQUAL("<="),
    // 属于
    BELONGS("\u2208"),
    // 不属于
    NOT_BELONGS("\u2209"),
    // 包含
    CONTAINS("\u2287"),
    // 不包含
    NOT_CONTAINS("!\u2287"),
    // 以XXX开始
    STARTS_WITH(""),
    // 并不以XXX开头
    NOT_STARTS_WITH(""),
    // 以XXX结束
    ENDS_WITH(""),
    // 并不以XXX结束
    NOT_ENDS_WITH(""),
    // 为空
    IS_EMPTY(""),
    // 不为空
    NOT_EMPTY(""),
    //在值之间
    BETWEEN(""),
    //不在值之间
    NOT_BETWEEN(""),
    //时间在...之前
    DATE_BEFORE("<"),
    // 逻辑值为True
    IS_TRUE(""),
    // 逻辑值为False
    IS_FALSE(""),
    //时间在...之后
    DATE_AFTER(">");


    // 操作符号,字符形式描述
    private final String symbol;

    /**
     * Several constants share a symbol: DATE_BEFORE and LESS both use "<", DATE_AFTER and GREATER
     * both use ">", and many use "". A symbol therefore cannot be mapped back to one constant.
     */
    ConditionCompareType(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
