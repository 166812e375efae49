/*
 * Starts and stops a ScheduleLogBasedMonitor together with the reader. Both methods are
 * synchronized, so a start and a stop never interleave.
 */
package com.fr.dp.integration.datasource.common.reader.monitor;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.common.reader.AbstractReader;

/**
 * A reader whose read-loop metric is written to the task log while it runs.
 */
public abstract class AbstractReaderWithMonitor extends AbstractReader {

    protected final ScheduleLogBasedMonitor monitor;

    protected AbstractReaderWithMonitor(String name, RealtimeLogAdapter logAdapter,
                                        RealtimeRecordHandler realtimeRecordHandler, ScheduleLogBasedMonitor monitor) {
        super(name, logAdapter, realtimeRecordHandler);
        this.monitor = monitor;
    }

    @Override
    public synchronized void start() {
        // A start while running returns before touching the monitor, so it is not started twice;
        // otherwise the monitor starts before the reader.
        if (isRunning()) {
            return;
        }
        monitor.start();
        super.start();
    }

    @Override
    public synchronized void stop() {
        try {
            // The finally block stops the monitor even when the reader's stop throws.
            super.stop();
        } finally {
            monitor.stop();
        }
    }
}
