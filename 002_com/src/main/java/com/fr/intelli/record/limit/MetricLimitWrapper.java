/*
 * A singleton Metric that wraps another Metric, by default a DefaultMetric, and adds message
 * limiting on the write path. Queries, grouping, distinct values, pretreatment, cleanup and
 * database info are passed straight to the wrapped Metric. On submit, each AbstractMessage is
 * checked by the current LimitMessageStrategy and forwarded only when the strategy does not limit
 * it; any other object is forwarded as is. The wrapped Metric and the strategy are plain mutable
 * fields on the one shared instance, so replacing either one affects every caller.
 */
package com.fr.intelli.record.limit;

import com.fr.intelli.record.MetricException;
import com.fr.intelli.record.scene.LogDBInfo;
import com.fr.intelli.record.scene.Metric;
import com.fr.intelli.record.scene.MetricWrapper;
import com.fr.intelli.record.scene.impl.DefaultMetric;
import com.fr.intelli.record.scene.query.MetricBean;
import com.fr.log.message.AbstractMessage;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 可限流的指标收集
 */
public class MetricLimitWrapper implements Metric, MetricWrapper {
    /**
     * Wrapped Metric that receives every call this class does not filter; it can be replaced
     * through setMetric or wrapMetric.
     */
    private Metric metric = new DefaultMetric();
    /**
     * Decides per AbstractMessage whether it is dropped; column-based limiting is the default
     * until setLimitMessageStrategy is called.
     */
    private LimitMessageStrategy limitMessageStrategy = LimitMessageByColumn.getInstance();

    private MetricLimitWrapper() {
    }

    /**
     * 修改限流消息策略，例如 LimitMessageByColumn
     *
     * @param limitMessageStrategy 自定义策略
     */
    public void setLimitMessageStrategy(LimitMessageStrategy limitMessageStrategy) {
        this.limitMessageStrategy = limitMessageStrategy;
    }

    /**
     * 设置需要代理的指标收集，通常是 DefaultMetric
     *
     * @param metric 指标收集
     */
    public void setMetric(Metric metric) {
        this.metric = metric;
    }


    @Override
    public <T> DataList<T> find(Class<T> entityClass, QueryCondition queryCondition) throws MetricException {
        return metric.find(entityClass, queryCondition);
    }

    @Override
    public <T> ResultSet findWithMetaData(Class<T> entityClass, QueryCondition queryCondition, List<DataColumn> dataColumns) throws MetricException {
        return metric.findWithMetaData(entityClass, queryCondition, dataColumns);
    }


    @NotNull
    @Override
    public <T> DataList<Map<String, Object>> group(Class<T> entityClass, QueryCondition queryCondition, List<String> columns, List<MetricBean> metricBeans) throws Exception {
        return metric.group(entityClass, queryCondition, columns, metricBeans);
    }


    @NotNull
    @Override
    public <T> List<Object> distinctColumn(Class<T> entityClass, QueryCondition queryCondition, String columnName) throws Exception {
        return metric.distinctColumn(entityClass, queryCondition, columnName);
    }


    @Override
    public void submit(Object data) {
        if (data instanceof AbstractMessage) {
            AbstractMessage message = (AbstractMessage) data;
            if (!limitMessageStrategy.wouldLimitMessage(message)) {  //如果不需要限流, 再提交数据
                metric.submit(data);
            }
        } else {    //非 AbstractMessage 类的消息直接提交
            metric.submit(data);
        }
    }

    @Override
    public void submit(List<Object> dataList) {
        // Each element goes through submit(Object), so limiting is applied per item and a mixed
        // list can be partly dropped; a null list throws NullPointerException.
        dataList.forEach(this::submit);
    }


    @Override
    public void pretreatment(List<Class> entityClass) throws Exception {
        metric.pretreatment(entityClass);
    }

    @Override
    public void clean(QueryCondition condition) throws Exception {
        metric.clean(condition);
    }

    @Override
    public <T> boolean clean(Class<T> entityClass, QueryCondition condition) throws Exception {
        return false;
    }

    @Override
    public LogDBInfo dbInfo() {
        return metric.dbInfo();
    }

    @Override
    public Metric wrapMetric(Metric metric) {
        // Stores the given Metric as the delegate of the shared singleton and returns the wrapper
        // itself, so callers then use the limiting view in its place.
        setMetric(metric);
        return this;
    }


    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private final static MetricLimitWrapper INSTANCE = new MetricLimitWrapper();

    public static MetricLimitWrapper getInstance() {
        return INSTANCE;
    }
}
