/*
 * Specializes JobContainer to run a single full-sync job within a realtime pipeline. Statistics go
 * through a JobFullSyncCommunicator that wraps the communicator passed in. Any step error is
 * rethrown unchanged, no error-record checker is created, jobSubmit answers false, and the channel
 * count is fixed at one. When the job finishes, it destroys itself and unregisters its container
 * communicator from JobCommunicationCenter.
 */
package com.fr.dp.integration.core.job;

import com.fr.dp.integration.core.statistics.JobCommunicationCenter;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.integration.core.statistics.container.communicator.JobContainerCommunicator;
import com.fr.dp.integration.core.statistics.container.communicator.JobFullSyncCommunicator;
import com.fr.dp.integration.core.util.ErrorRecordChecker;
import com.fr.dp.util.Configuration;

public class RealTimeFullSyncJobContainer extends JobContainer {

    private final AbsContainerCommunicator communicator;

    public RealTimeFullSyncJobContainer(Configuration configuration, String identifier, AbsContainerCommunicator communicator) {
        super(configuration, identifier);
        this.communicator = communicator;
    }

    @Override
    protected void init() throws Exception {
        super.init();
    }

    protected void doFinally(boolean hasException) {
        destroy();
        // containerCommunicator is the field inherited from JobContainer, not the communicator
        // passed to the constructor.
        JobCommunicationCenter.get().unRegister(containerCommunicator);
    }

    protected void dealStepError(String stepId, Exception ex) throws Exception {
        throw ex;
    }

    protected JobContainerCommunicator createCommunicator() {
        return new JobFullSyncCommunicator(configuration, communicator, identifier);
    }

    protected boolean jobSubmit() {
        return false;
    }

    protected ErrorRecordChecker createErrorLimit() {
        return null;
    }

    protected void adjustChannelNumber() {
        setNeedChannelNumber(1);
    }
}
