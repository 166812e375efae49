/*
 * Defines the contract for a per-job store of Communication statistics keyed by strings. Entries
 * are first registered from a list of configurations. They can then be read back by int or string
 * key or replaced by key, and collect() merges them into one result.
 */
package com.fr.dp.integration.core.statistics.container;

import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     job的Communication（jobCommunication）包含taskGroup的Communication(taskGroupCommunication)
 *     taskGroupCommunication是taskCommunication的merge
 *     taskCommunication是task（step）一次同步过程中的统计信息
 *     job，taskGroup，task的Communication的key能够一一关联上
 * </pre>
 */
public interface Collector<C extends Communication> {
    /**
     * job id
     */
    Long getJobId();

    /**
     * Creates one entry per configuration. Each implementation decides which configuration value
     * becomes the key.
     */
    void registerCommunication(List<Configuration> configurationList);

    /**
     * get communication
     */
    C getCommunication(int key);

    C getCommunication(String key);

    /**
     * collect communication statistics
     */
    C collect();

    /**
     * Replaces the entry stored under the key. Whether unknown keys are rejected or ignored is
     * left to the implementation.
     */
    void updateCommunication(String key, Communication communication);

    /**
     * 返回communicationMap
     */
    Map<String, Communication> getCommunicationMap();
}
