/*
 * Gives a realtime pipeline job a collector that keys task group communications by task group id,
 * replaces each one on every update and, on collect, merges them all into a new
 * TableCommunication. The totals go through mergeFrom, and the per-table counters and properties
 * are combined by table name. Task group communicators push their reports in through
 * updateCommunication. report here only logs JVM memory and garbage collection changes and passes
 * nothing on.
 */
package com.fr.dp.integration.core.statistics.container.communicator;

import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.communication.TableCommunication;
import com.fr.dp.integration.core.statistics.container.collector.AbsCollector;
import com.fr.dp.integration.enums.State;
import com.fr.dp.util.Configuration;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The communicator of a realtime pipeline job: keeps what each task group last reported and
 * collects it into one table communication.
 */
public class RealTimeJobCommunicator extends AbsContainerCommunicator<TableCommunication> {

    public RealTimeJobCommunicator(Configuration configuration) {
        super(configuration);
        // Installed in the constructor, so the inherited delegating methods have a collector from
        // the start; jobId is already set by the super constructor.
        super.setCollector(new RealTimeJobCollector(jobId));
    }

    @Override
    public void report(Communication communication) {
        // The communication argument is not used.
        reportVmInfo();
    }

    /**
     * Task group statistics by task group id.
     */
    private static class RealTimeJobCollector extends AbsCollector {

        RealTimeJobCollector(Long jobId) {
            super(jobId);
        }

        @Override
        public void registerCommunication(List<Configuration> configurationList) {
            for (Configuration configuration : configurationList) {
                // A missing task group id falls back to 0, so every configuration without one
                // shares the key "0".
                String taskGroupId = String.valueOf(configuration.getInt("core.container.taskGroup.id", 0));
                // putIfAbsent keeps anything a task group has already reported; a new empty
                // TableCommunication only fills a gap.
                communicationMap.putIfAbsent(taskGroupId, new TableCommunication(taskGroupId));
            }
        }

        @Override
        public void updateCommunication(String key, Communication communication) {
            // Replaces rather than merges: each report is a task group's whole state, so only the
            // latest one counts.
            communicationMap.put(key, communication);
        }

        /**
         * The totals, the per-table counters and properties, and the most severe state of all
         * task groups.
         */
        @Override
        public Communication collect() {
            TableCommunication result = new TableCommunication(String.valueOf(jobId));
            // With no task groups registered, the result stays SUCCEEDED and carries no counters.
            result.setState(State.SUCCEEDED);
            for (Communication communication : communicationMap.values()) {
                result.mergeFrom(communication);
                // Only TableCommunication reports carry per-table data; a plain Communication
                // contributes through mergeFrom alone.
                if (communication instanceof TableCommunication) {
                    TableCommunication tableCommunication = (TableCommunication) communication;
                    for (Map.Entry<String, Map<String, Number>> entry : tableCommunication.getCounterWithTable().entrySet()) {
                        Map<String, Number> counters = result.getCounterWithTable()
                                .computeIfAbsent(entry.getKey(), key -> new ConcurrentHashMap<>());
                        // Counters of the same table from different task groups are added as
                        // longs, e.g. 5 and 7 records give 12; fractional values are truncated by
                        // longValue.
                        entry.getValue().forEach((name, value) ->
                                counters.merge(name, value, (a, b) -> a.longValue() + b.longValue()));
                    }
                    for (Map.Entry<String, Map<String, Object>> entry : tableCommunication.getExtPropertyWithTable().entrySet()) {
                        // Properties are not summed: for a key present in several task groups,
                        // whichever is visited last wins, and the map's iteration order decides
                        // which one that is.
                        result.getExtPropertyWithTable()
                                .computeIfAbsent(entry.getKey(), key -> new ConcurrentHashMap<>())
                                .putAll(entry.getValue());
                    }
                }
            }
            return result;
        }
    }
}
