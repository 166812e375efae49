/*
 * Holds a container's collector and its memory meters, and passes registration, update, lookup and
 * collect calls straight on to the collector. Subclasses install the collector with setCollector
 * and define report. Every delegating method dereferences the collector, so it must be set before
 * any of them is called. collectMemory reads all registered meters afresh on each call.
 */
package com.fr.dp.integration.core.statistics.container.communicator;

import com.fr.dp.integration.common.statistics.VMInfo;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.Collector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongSupplier;

/**
 * Gathers the statistics of a container (job or task group) through its collector, and reports
 * them upward.
 */
public abstract class AbsContainerCommunicator<C extends Communication> {

    protected final Configuration configuration;

    protected final Long jobId;

    /**
     * Null until a subclass calls setCollector; the delegating methods below depend on it being
     * set first.
     */
    private Collector<? extends Communication> collector;

    /**
     * A copy-on-write list lets meters be added while collectMemory is iterating on another
     * thread, without a ConcurrentModificationException.
     */
    private final List<LongSupplier> memoryMeters = new CopyOnWriteArrayList<>();

    protected AbsContainerCommunicator(Configuration configuration) {
        this.configuration = configuration;
        // Read once at construction, so later changes to the configuration do not change jobId.
        this.jobId = configuration.getLong("core.container.job.id");
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public Long getJobId() {
        return jobId;
    }

    public Collector<? extends Communication> getCollector() {
        return collector;
    }

    protected void setCollector(Collector<? extends Communication> collector) {
        this.collector = collector;
    }

    public void registerCommunication(List<Configuration> configurationList) {
        collector.registerCommunication(configurationList);
    }

    public void registerCommunication(Configuration configuration) {
        // Wraps the single configuration in a one-element list, so the collector gets the same
        // input as the list form.
        registerCommunication(Collections.singletonList(configuration));
    }

    /**
     * The merge of all registered communications.
     */
    @SuppressWarnings("unchecked")
    public C collect() {
        // Unchecked cast, because the collector's type is a wildcard: a subclass must pair C with
        // a collector that returns that type, or the caller gets a ClassCastException.
        return (C) collector.collect();
    }

    public Communication getCommunication(String key) {
        return collector.getCommunication(key);
    }

    public void updateCommunication(int key, Communication communication) {
        // The int id becomes its decimal string, e.g. 3 becomes "3", the key form the collector's
        // map is addressed by.
        collector.updateCommunication(String.valueOf(key), communication);
    }

    public void updateCommunication(String key, Communication communication) {
        collector.updateCommunication(key, communication);
    }

    public Map<String, Communication> getCommunicationMap() {
        return collector.getCommunicationMap();
    }

    /**
     * Adds a meter of memory the container holds (channels, buffers...).
     */
    public void registerMemoryMeter(LongSupplier memoryMeter) {
        memoryMeters.add(memoryMeter);
    }

    /**
     * Bytes held now by the container, as its meters report.
     */
    public long collectMemory() {
        // With no meters the sum is 0; e.g. meters reading 1024 and 2048 give 3072.
        long memory = 0L;
        for (LongSupplier meter : memoryMeters) {
            memory += meter.getAsLong();
        }
        return memory;
    }

    public abstract void report(Communication communication);

    /**
     * Logs the changes of the JVM's memory and garbage collection since the last report.
     */
    protected void reportVmInfo() {
        VMInfo vmInfo = VMInfo.getVmInfo();
        // When getVmInfo returns null, nothing is logged.
        if (vmInfo != null) {
            DPLogger.getLogger().info(vmInfo.getDelta());
        }
    }
}
