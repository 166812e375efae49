/*
 * Listens to realtime writer events on behalf of a sink operator. It keeps a SimpleStreamCounter
 * tagged with the operatorId and operatorName from configuration and with the SINK type.
 * Success-size events add to that counter, offset events pass their map to the supplied consumer,
 * and report hands the counter to the statistics collector. Source-stat reset and DDL events are
 * ignored.
 */
package com.fr.dp.etl.datasource.dp.sink;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.etl.common.coordinator.StreamStatisticInfoCollector;
import com.fr.dp.etl.common.operators.StreamOperatorType;
import com.fr.dp.etl.common.statistics.SimpleStreamCounter;
import com.fr.dp.etl.common.statistics.StreamCounter;
import com.fr.dp.integration.core.ddl.DDLResult;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.util.Map;
import java.util.function.Consumer;

public class StreamConsumerEventListener implements RealTimeConsumerEventListener {
    private final StreamCounter counter;
    private final StreamStatisticInfoCollector collector;
    private final Consumer<Map> offsetConsumer;

    public StreamConsumerEventListener(Configuration configuration,StreamStatisticInfoCollector statisticInfoCollector,Consumer<Map> offsetConsumer) {
        String operatorId = configuration.getString("operatorId");
        String operatorName = configuration.getString("operatorName");
        counter = new SimpleStreamCounter(operatorId, operatorName, StreamOperatorType.SINK);
        collector = statisticInfoCollector;
        this.offsetConsumer = offsetConsumer;
    }


    @Override
    public void onResetSourceStats(DBTable dbTable) {
    }

    @Override
    public void onEventOffset(DBTable dbTable, long offsetValue, Map offset) {
        // Only the offset map reaches the consumer; the table and offsetValue are not forwarded.
        offsetConsumer.accept(offset);
    }

    @Override
    public void onSizeChange(DBTable dbTable, String historyKey, String recentKey, long recordSizeDelta, long byteSizeDelta) {
        // Only the insert, delete and update success keys count, so a call with
        // "insertSucceedRecords" and a delta of 5 adds 5, while any other key changes nothing.
        if (!StringUtils.equals(historyKey,"insertSucceedRecords")
                && !StringUtils.equals(historyKey,"deleteSucceedRecords")
                && !StringUtils.equals(historyKey,"updateSucceedRecords")) {
            return;
        }
        // Only recordSizeDelta is counted; byteSizeDelta does not reach the counter.
        counter.incDeltaNumber(recordSizeDelta);
    }

    @Override
    public void onDDLResult(DBTable dbTable, DDLResult ddlResult) {

    }

    /**
     * StreamDirtyDataCollector calls this before handing off a dirty record and calls
     * decDirtyDataNumber to undo it if the handoff throws.
     */
    public void incDirtyDataNumber() {
        counter.incDirtyDataNumber();
    }

    public void decDirtyDataNumber() {
        counter.decDirtyDataNumber();
    }

    public void report() {
        // The same counter object is passed on every call.
        collector.collect(counter);
    }
}
