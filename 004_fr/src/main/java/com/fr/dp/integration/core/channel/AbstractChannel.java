/*
 * Counts what passes through a channel into the current Communication: pushes count as read
 * records and bytes, pulls as write-received ones. On the push side it also throttles in fixed
 * windows. Bytes and records add up until flowControlInterval has passed; the pushing thread then
 * sleeps for the time the limit requires for that window minus the time already spent, and a new
 * window starts. With the no-argument constructor both speed limits stay at -1, so only a
 * bandwidth monitor can slow the flow.
 */
package com.fr.dp.integration.core.channel;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.integration.core.resource.bindwidth.BandWidthMonitor;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.util.Configuration;

import java.util.Collection;

/**
 * Base of the channels records go through from a reading step to the next steps. It counts what
 * passes, and on the pushing side holds the flow to the configured speed: bytes and records per
 * second ("core.transport.channel.speed.byte" / ".record", -1 for none), and the share of the
 * bandwidth limit when a bandwidth monitor is on.
 */
public abstract class AbstractChannel<T> {

    protected Configuration configuration;

    protected Communication currentCommunication = new Communication();

    protected BandWidthMonitor bandWidthMonitor;

    /**
     * Both limits at -1 mean no limit until the configuring constructor replaces this monitor.
     */
    private FlowMonitor flowMonitor = new FlowMonitor(-1L, -1L, 1000L);

    private long flowControlInterval = 1000L;

    /**
     * The first window starts when the channel is constructed, not at the first push.
     */
    private long flowWindowStart = System.currentTimeMillis();

    private long flowWindowBytes;

    private long flowWindowRecords;

    public AbstractChannel() {
    }

    public AbstractChannel(final Configuration configuration) {
        this.configuration = configuration;
        this.flowControlInterval = configuration.getLong("core.transport.channel.flowControlInterval", 1000L);
        this.flowMonitor = new FlowMonitor(
                configuration.getLong("core.transport.channel.speed.byte", -1L),
                configuration.getLong("core.transport.channel.speed.record", -1L),
                flowControlInterval);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Communication getCurrentCommunication() {
        return currentCommunication;
    }

    public void setCommunication(Communication communication) {
        this.currentCommunication = communication;
    }

    public void setBandWidthMonitor(BandWidthMonitor bandWidthMonitor) {
        this.bandWidthMonitor = bandWidthMonitor;
    }

    public abstract void pullAll(Collection<T> records);

    protected void statPush(long recordSize, long byteSize) {
        // Flow control runs after the counters are raised, so a push is counted even while its
        // thread is then held back.
        currentCommunication.increaseCounter("readSucceedRecords", recordSize);
        currentCommunication.increaseCounter("readSucceedBytes", byteSize);
        controlFlow(recordSize, byteSize);
    }

    protected void statPull(long recordSize, long byteSize) {
        currentCommunication.increaseCounter("writeReceivedRecords", recordSize);
        currentCommunication.increaseCounter("writeReceivedBytes", byteSize);
    }

    protected long getByteSize(final Collection<? extends Record> records) {
        long size = 0L;
        for (Record record : records) {
            size += record.getByteSize();
        }
        return size;
    }

    /**
     * Once per interval, sleeps the pushing thread for as long as the window's bytes or records
     * exceed what the speed limits allow in it.
     */
    private void controlFlow(long recordSize, long byteSize) {
        long byteLimit = flowMonitor.getByteSpeed();
        // The bandwidth share applies only while the monitor is open and at least one reader is
        // running; if a byte speed is also set, the smaller of the two limits wins.
        if (bandWidthMonitor != null && bandWidthMonitor.isOpenMonitor() && bandWidthMonitor.getRunningReader() != null
                && bandWidthMonitor.getRunningReader().get() > 0) {
            long bandWidthLimit = bandWidthMonitor.getBandWidthLimit();
            if (bandWidthLimit > 0) {
                byteLimit = byteLimit > 0 ? Math.min(byteLimit, bandWidthLimit) : bandWidthLimit;
            }
        }
        long recordLimit = flowMonitor.getRecordSpeed();
        // With no positive limit the method returns before taking the lock, and the window
        // counters do not grow.
        if (byteLimit <= 0 && recordLimit <= 0) {
            return;
        }
        // Synchronized on the channel, so all pushing threads share one window and only one of
        // them sleeps at a time while holding the lock.
        synchronized (this) {
            flowWindowBytes += byteSize;
            flowWindowRecords += recordSize;
            long elapsed = System.currentTimeMillis() - flowWindowStart;
            if (elapsed < flowControlInterval) {
                return;
            }
            long sleepMs = 0L;
            if (byteLimit > 0) {
                // Example: byteLimit 1,000,000 bytes per second and 3,000,000 bytes in a 1200 ms
                // window give 3000 - 1200 = 1800 ms of sleep; a window already under its limit
                // gives a negative value, which stays at 0.
                sleepMs = Math.max(sleepMs, flowWindowBytes * 1000L / byteLimit - elapsed);
            }
            if (recordLimit > 0) {
                sleepMs = Math.max(sleepMs, flowWindowRecords * 1000L / recordLimit - elapsed);
            }
            if (sleepMs > 0) {
                try {
                    Thread.sleep(sleepMs);
                } catch (InterruptedException e) {
                    // An interrupt cuts the sleep short and keeps the interrupt flag set; the
                    // window is still reset below.
                    Thread.currentThread().interrupt();
                }
            }
            // The window is reset after the sleep, so the sleep does not count as time elapsed in
            // the next window.
            flowWindowStart = System.currentTimeMillis();
            flowWindowBytes = 0L;
            flowWindowRecords = 0L;
        }
    }
}
