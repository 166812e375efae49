package com.fr.decision.log;

import com.fr.intelli.record.scene.query.MetricBean;
import com.fr.log.message.AbstractMessage;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;
import java.util.Map;

/**
 * 日志库上的分组统计与去重查询
 */
public interface LogSearchProvider {

    /**
     * @return 该提供者的标识
     */
    String markString();

    /**
     * 按一列分组, 每组一行: 分组列的值与各统计值
     */
    DataList<Map<String, Object>> groupByColumn(Class<? extends AbstractMessage> clazz, QueryCondition condition,
                                                List<MetricBean> metrics, String column) throws Exception;

    /**
     * 按多列分组
     */
    DataList<Map<String, Object>> groupByColumns(Class<? extends AbstractMessage> clazz, QueryCondition condition,
                                                 List<MetricBean> metrics, List<String> columns) throws Exception;

    /**
     * @return 该列不重复的值
     */
    List<Object> getDistinctValueByColumn(Class<? extends AbstractMessage> clazz, QueryCondition condition,
                                          String column) throws Exception;
}
