package com.fr.dp.integration.core.statistics.container.communicator;

import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.communication.TableCommunication;
import com.fr.dp.integration.core.statistics.container.Collector;
import com.fr.dp.util.Configuration;

/**
 * The communicator of a realtime task group: collects its table statistics with the collector
 * given and reports them to the job's communicator under the task group id.
 */
public class RealTimeTaskGroupCommunicator extends AbsContainerCommunicator<TableCommunication> {

    private final AbsContainerCommunicator<?> parentCommunicator;

    private final int taskGroupId;

    public RealTimeTaskGroupCommunicator(Configuration configuration, AbsContainerCommunicator<?> parentCommunicator,
                                         Collector<? extends Communication> collector) {
        super(configuration);
        this.parentCommunicator = parentCommunicator;
        this.taskGroupId = configuration.getInt("core.container.taskGroup.id", 0);
        super.setCollector(collector);
    }

    @Override
    public void report(Communication communication) {
        parentCommunicator.updateCommunication(taskGroupId, communication);
    }
}
