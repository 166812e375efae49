package com.fr.measure;

import com.fr.measure.metric.DBMetric;

/**
 * 收集数据集查询的度量并提交
 */
public interface DBMeter {

    /**
     * 记下一次查询
     */
    void record(DBMetric metric);

    /**
     * 提交记下的查询
     *
     * @param sessionID 所属会话
     */
    void submit(String sessionID);
}
