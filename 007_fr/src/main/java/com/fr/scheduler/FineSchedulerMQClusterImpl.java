/*
 * Gives a scheduler cluster its message-queue role and transport. The node role comes from the
 * schedulerType system property, with "Scheduler" or "Worker" selecting each role. Job info is
 * published to, and consumed from, a queue service named "tasks".
 */
package com.fr.scheduler;

import com.fr.log.FineLoggerFactory;
import com.fr.mq.MessageQueueHubManager;
import com.fr.mq.impl.DefaultMessage;
import com.fr.scheduler.cluster.mq.FineSchedulerMQClusterProvider;
import com.fr.scheduler.cluster.mq.FineSchedulerPublisher;
import com.fr.scheduler.cluster.mq.FineSchedulerSubscriber;
import com.fr.scheduler.job.mq.MQJobInfo;
import com.fr.stable.StringUtils;

public class FineSchedulerMQClusterImpl extends FineSchedulerClusterImpl implements FineSchedulerMQClusterProvider {
    @Override
    public boolean isSchedulerNode() {
        boolean isScheduler = StringUtils.equals("Scheduler", System.getProperty("schedulerType"));
        FineLoggerFactory.getLogger().info("is scheduler: {}", isScheduler);
        return isScheduler;
    }

    @Override
    public boolean isWorkerNode() {
        boolean isWorker = StringUtils.equals("Worker", System.getProperty("schedulerType"));
        FineLoggerFactory.getLogger().error("is worker: {}", isWorker);
        return isWorker;
    }

    @Override
    public FineSchedulerPublisher getPublisher() {
        // Each publish looks up the "tasks" queue service again and wraps the job info in a
        // DefaultMessage.
        return info -> MessageQueueHubManager.applyForQueueService("tasks").applyQueueProducer().publish(new DefaultMessage<MQJobInfo>(info));
    }

    @Override
    public FineSchedulerSubscriber getSubscriber() {
        // The cast relies on every message on "tasks" carrying an MQJobInfo, which is what the
        // publisher above sends.
        return listener -> MessageQueueHubManager.applyForQueueService("tasks").applyQueueConsumer().setListener(message -> listener.onJob((MQJobInfo) (message.getData())));
    }
}
