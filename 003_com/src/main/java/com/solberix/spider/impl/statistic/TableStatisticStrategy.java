package com.solberix.spider.impl.statistic;

import com.solberix.api.criterion.entity.JoinEntity;

import java.util.List;

/**
 * 表统计策略
 */
public interface TableStatisticStrategy {

    /**
     * 获取表行数
     */
    long rowCount(String tableName, String schema);

    /**
     * 获取表空间占用
     */
    long getTableSpaceUsed(String tableName);

    /**
     * 检查表字段的join关系
     */
    boolean checkTableJoinTypeOne(String tableName, List<String> fieldName, String schema);

    /**
     * 检查关联是否可用
     */
    boolean checkRelationUsable(JoinEntity entity);

    /**
     * 获取表更新时间
     */
    long getTableModifyTime(String tableName, String schema);

    /**
     * 获取关联更新时间
     */
    long getRelationUpdateTime(JoinEntity entity);

}
