/*
 * Two-axis summary structure: an x tree and a y tree whose nodes, together with a summary index,
 * select one double value.
 */
package com.solberix.api.model;

import java.io.Serializable;

public interface Cross<T extends Tree> extends Serializable {
    /**
     * 根据summaryIndex,xIndex,yIndex获取相应值
     */
    double getSummary(int summaryIndex, T xTree, T yTree);

    /**
     * 根据xIndex列的值得到相应行
     */
    T getXTree();

    /**
     * 根据yIndex列的值得到相应列
     */
    T getYTree();
}
