package com.fr.dp.integration.core.statistics.container.communicator;

import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.util.Configuration;

/**
 * The communicator of the full sync of one table of a realtime pipeline: besides the job's own
 * statistics, it hands each report to the pipeline's full sync communicator under the table's
 * identifier.
 */
public class JobFullSyncCommunicator extends JobContainerCommunicator {

    private final AbsContainerCommunicator<?> fullSyncCommunicator;

    private final String identifier;

    public JobFullSyncCommunicator(Configuration configuration, AbsContainerCommunicator<?> fullSyncCommunicator, String identifier) {
        super(configuration);
        this.fullSyncCommunicator = fullSyncCommunicator;
        this.identifier = identifier;
    }

    @Override
    public void report(Communication communication) {
        Communication tableCommunication = communication.clone();
        tableCommunication.setId(identifier);
        fullSyncCommunicator.getCommunicationMap().put(identifier, tableCommunication);
    }
}
