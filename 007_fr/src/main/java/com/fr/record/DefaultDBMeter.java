/*
 * Collects SQL metrics for each session. record stores every metric through SessionLocalManager,
 * and submit turns each stored metric into a TemplateSQLMessage tagged with the given session ID
 * and sends it to the metric registry.
 */
package com.fr.record;

import com.fr.intelli.record.MetricRegistry;
import com.fr.log.message.TemplateSQLMessage;
import com.fr.measure.DBMeter;
import com.fr.measure.metric.DBMetric;
import com.fr.web.session.SessionLocalManager;

/**
 * 默认的数据库记录器 {@link DBMeter} <br/>
 *
 */
public class DefaultDBMeter implements DBMeter {

    @Override
    public void record(DBMetric metric) {
        SessionLocalManager.recordSql(metric);
    }

    @Override
    public void submit(String sessionID) {
        // Each stored metric becomes one message, and nothing is submitted when none were
        // recorded.
        for (DBMetric metric : SessionLocalManager.getSqlMetric()) {
            MetricRegistry.getMetric().submit(
                    TemplateSQLMessage.build(
                            sessionID,
                            metric.getDsName(),
                            metric.getSqlTime(),
                            metric.getRowCount(),
                            metric.getColumnCount(),
                            metric.getConnectionId(),
                            metric.getConnectionName()
                    )
            );
        }
    }
}
