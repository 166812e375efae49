package com.fr.dp.integration.core.statistics.container.collector;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.communication.TableCommunication;
import com.fr.dp.util.Configuration;

import java.util.List;

/**
 * Collects the statistics of one realtime pipeline task: one communication per source table, by
 * table full name, and the task's own communication, which its reader and writer mark failed.
 */
public class RealtimeTaskCollector extends AbsCollector {

    private final Communication globalCommunication;

    public RealtimeTaskCollector(Long jobId, Communication globalCommunication) {
        super(jobId);
        this.globalCommunication = globalCommunication;
    }

    /**
     * Adds an entry for every source table the task configurations map, keeping existing ones.
     */
    @Override
    public void registerCommunication(List<Configuration> configurationList) {
        for (Configuration configuration : configurationList) {
            List<Configuration> connections = configuration.getListConfiguration("writer.parameter.connection");
            if (connections == null) {
                continue;
            }
            for (Configuration connection : connections) {
                List<Configuration> sourceMapConfigs = connection.getListConfiguration("sourceMapConfigs");
                if (sourceMapConfigs == null) {
                    continue;
                }
                for (Configuration sourceMapConfig : sourceMapConfigs) {
                    String tableFullName = DBTable.ofDBTable(sourceMapConfig.getString("sourceDatabase"),
                            sourceMapConfig.getString("sourceSchema"), sourceMapConfig.getString("sourceTable")).getFullName();
                    communicationMap.computeIfAbsent(tableFullName, Communication::new);
                }
            }
        }
    }

    /**
     * The table counters, summed and per table, with the state, error and properties (the source
     * offset) of the task itself.
     */
    @Override
    public Communication collect() {
        TableCommunication communication = new TableCommunication(String.valueOf(jobId));
        for (Communication tableCommunication : communicationMap.values()) {
            communication.mergeCounter(tableCommunication);
        }
        communication.setState(globalCommunication.getState());
        communication.setThrowable(globalCommunication.getThrowable());
        communication.getExtProperties().putAll(globalCommunication.getExtProperties());
        communication.setTimestamp(System.currentTimeMillis());
        return communication;
    }
}
