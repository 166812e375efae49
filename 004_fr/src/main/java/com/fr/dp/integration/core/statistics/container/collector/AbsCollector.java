/*
 * Provides shared key-to-Communication storage and merging for job and task-group collectors,
 * leaving registration to subclasses. The map is a ConcurrentHashMap shared by every method.
 * Entries registered by a subclass are read, replaced or merged through it.
 */
package com.fr.dp.integration.core.statistics.container.collector;

import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.Collector;
import com.fr.dp.integration.enums.State;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbsCollector implements Collector<Communication> {

    /**
     * Concurrent map, so reads, replacements and the iteration in collect() may happen from
     * different threads without external locking.
     */
    protected Map<String, Communication> communicationMap = new ConcurrentHashMap<>();

    protected Long jobId;

    public AbsCollector(Long jobId) {
        this.jobId = jobId;
    }

    @Override
    public Long getJobId() {
        return jobId;
    }

    @Override
    public Communication getCommunication(int key) {
        // Converts to a decimal string, so getCommunication(3) and getCommunication("3") hit the
        // same entry.
        return getCommunication(String.valueOf(key));
    }

    @Override
    public Communication getCommunication(String key) {
        return communicationMap.get(key);
    }

    @Override
    public Communication collect() {
        // A fresh SUCCEEDED base is used, so stored entries are never mutated. With an empty map
        // the result is just this base.
        Communication communication = new Communication.Builder().setState(State.SUCCEEDED).build();
        // Each stored Communication is merged into the base, including a job-scope entry if one
        // was registered.
        communicationMap.values().forEach(communication::mergeFrom);
        return communication;
    }

    @Override
    public void updateCommunication(String key, Communication communication) {

    }

    /**
     * 返回communicationMap
     */
    @Override
    public Map<String, Communication> getCommunicationMap() {
        return communicationMap;
    }
}
