/*
 * Cross table over data-model trees that inherits all sort operations and adds flush plus access
 * to the data model it was built from.
 */
package com.solberix.api.model;

/**
 * 维维度数据下的各种服务
 */
public interface CrossTab extends SortCrossTab {
    /**
     * 根据summaryIndex,xIndex,yIndex获取相应值
     */
    @Override
    double getSummary(int summaryIndex, DataModelTree xTree, DataModelTree yTree);

    /**
     * 根据xIndex列的值得到相应行
     */
    @Override
    DataModelTree getXTree();

    /**
     * 根据yIndex列的值得到相应列
     */
    @Override
    DataModelTree getYTree();

    void flush();

    DataModel getOriginDataModel();
}
