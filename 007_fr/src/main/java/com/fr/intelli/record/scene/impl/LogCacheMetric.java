/*
 * Sends submitted metrics, one object or a list, to the LogCacheManager singleton and keeps
 * nothing queryable here: find returns null, and pretreatment and clean do nothing, so callers of
 * find must cope with null.
 */
package com.fr.intelli.record.scene.impl;

import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.scene.LogDBInfo;
import com.fr.intelli.record.substitute.LogCacheManager;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;

/**
 * 不提供数据拉取，查询固定返回空
 */
public class LogCacheMetric extends BaseMetric {

    public <T> DataList<T> find(Class<T> metricClass, QueryCondition condition) throws MetricException {
        return null;
    }

    @Override
    public void submit(Object metric) {
        LogCacheManager.getInstance().save(metric);
    }

    @Override
    public void submit(List<Object> list) {
        LogCacheManager.getInstance().save(list);
    }

    public void pretreatment(List<Class> metricClasses) throws Exception {
        // just implement.
    }

    public void clean(QueryCondition condition) throws Exception {
        // just implement.
    }

    @Override
    public LogDBInfo dbInfo() {
        // Keeps the base description and overwrites its implementation name with the runtime
        // simple class name, so a subclass reports its own name.
        LogDBInfo info = super.dbInfo();
        info.setImpl(this.getClass().getSimpleName());
        return info;
    }
}
