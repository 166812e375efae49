/*
 * Byte Buddy interceptor that runs the intercepted method and then, when the target is a DataModel
 * with a filled metric, records that query metric in the current thread's session.
 */
package com.fr.intelli.metrics;

import com.fr.general.data.DataModel;
import com.fr.measure.metric.DBMetric;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.RuntimeType;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.SuperCall;
import com.fr.third.net.bytebuddy.implementation.bind.annotation.This;
import com.fr.web.session.SessionLocalManager;

import java.util.concurrent.Callable;

/**
 * 拦截 {@link com.fr.record.analyzer.DBMetrics} 方法: 方法填好数据集的查询度量后，
 * 把度量记入当前线程的会话，用于统计本次请求的SQL耗时
 */
public class DBMonitorInterceptor {

    private DBMonitorInterceptor() {
    }

    @RuntimeType
    public static Object intercept(@SuperCall Callable<?> zuper, @This Object target) throws Exception {
        // The original method runs first so the metric is filled before it is read; if it throws,
        // nothing is recorded.
        Object result = zuper.call();
        // Targets that are not DataModel, or whose metric is null, only pass their result through.
        if (target instanceof DataModel) {
            DBMetric metric = ((DataModel) target).getMetric();
            if (metric != null) {
                SessionLocalManager.recordSql(metric);
            }
        }
        return result;
    }
}
