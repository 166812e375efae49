package com.lorbenex.polars.cengine.model.cross;

/**
 * The returned array is indexed by the summaryIndex passed to CrossInfo.getSummary.
 */
public interface CrossSummaryCreator {
    /**
     * 创建交叉表的summary
     *
     * @param crossInfo 交叉表信息
     * @return summary数组
     */
    CrossSummary[] create(CrossInfo crossInfo);
}
