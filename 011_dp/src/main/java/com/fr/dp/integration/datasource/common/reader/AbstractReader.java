package com.fr.dp.integration.datasource.common.reader;

import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.log.DPLogger;

/**
 * Base of the real-time readers. A reader reads the changes of its source on threads of its own
 * (started by doStart) and hands the records to the record handler. The first error of the
 * reader is kept for the consuming side, which polls it with getReaderError.
 */
public abstract class AbstractReader {

    protected final String name;

    protected final RealtimeLogAdapter logAdapter;

    protected final RealtimeRecordHandler realtimeRecordHandler;

    private volatile boolean running;

    private volatile Throwable readerError;

    private final Object errorLock = new Object();

    private boolean started;

    protected AbstractReader(String name, RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler) {
        this.name = name;
        this.logAdapter = logAdapter;
        this.realtimeRecordHandler = realtimeRecordHandler;
    }

    public String getName() {
        return name;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        started = true;
        doStart();
    }

    public synchronized void stop() {
        if (!running && !started) {
            return;
        }
        running = false;
        started = false;
        doStop();
    }

    public boolean isRunning() {
        return running;
    }

    public Throwable getReaderError() {
        return readerError;
    }

    /**
     * Passes a record on to the handler; waits while the handler is full.
     */
    protected void handleRecord(EventRecord record) throws InterruptedException {
        realtimeRecordHandler.handle(record);
    }

    /**
     * Keeps the first error and ends the read loops. An error after a stop is only logged.
     */
    protected void handleReaderError(Throwable e) {
        if (!running) {
            DPLogger.getLogger().warn("[{}] error after stop: {}", name, e.getMessage());
            return;
        }
        DPLogger.getLogger().error(String.format("[%s] %s reader error", name, getReadMode().getReadModeName()), e);
        synchronized (errorLock) {
            if (readerError == null) {
                readerError = e;
            }
        }
        running = false;
    }

    protected abstract void doStart();

    protected abstract void doStop();

    protected abstract RealtimeReadMode getReadMode();
}
