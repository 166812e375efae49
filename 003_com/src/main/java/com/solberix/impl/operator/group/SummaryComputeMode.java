package com.solberix.impl.operator.group;

import java.io.Serializable;

/**
 * 汇总计算模式，对于汇总字段，其生成的新字段如果需要处理，则如何处理
 * <p/>
 */
public enum SummaryComputeMode implements Serializable {
    //同比数值
    YOY_VALUE,
    //同比增长率
    YOY_RATE,
    //同比增量
    YOY_INCREMENT,
    //环比数值
    MOM_VALUE,
    //环比增量
    MOM_INCREMENT,
    //环比增长率
    MOM_RATE,
    /**
     * isCalculateRate treats this as a value mode, so the aggregate's type is kept.
     */
    LAST_TERM_VALUE
}
