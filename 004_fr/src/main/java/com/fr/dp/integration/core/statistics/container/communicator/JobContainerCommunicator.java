/*
 * Sets up job-level statistics by installing a JobCollector for the job id held by the superclass.
 * Its report ignores the passed communication and only calls reportVmInfo().
 */
package com.fr.dp.integration.core.statistics.container.communicator;

import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.communication.TableCommunication;
import com.fr.dp.integration.core.statistics.container.collector.JobCollector;
import com.fr.dp.util.Configuration;

/**
 * 汇总各个taskGroup的Communication到jobCommunication
 *
 */
public class JobContainerCommunicator extends AbsContainerCommunicator<TableCommunication> {

    public JobContainerCommunicator(Configuration configuration) {
        super(configuration);
        // jobId is read here, so super(configuration) must already have set it, otherwise the
        // collector gets that field's unset value.
        super.setCollector(new JobCollector(jobId));
    }

    @Override
    public void report( Communication jobCommunication) {
        reportVmInfo();
    }
}
