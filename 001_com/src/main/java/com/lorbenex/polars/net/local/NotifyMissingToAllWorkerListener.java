/*
 * Status listener for the master. When a client goes Missing, it tells every running worker about
 * it through the status gRPC service and ignores all other transitions. Workers are found through
 * WorkerInfoView, and each worker's channel comes from ChannelManager.
 */
package com.lorbenex.polars.net.local;

import com.lorbenex.polars.channel.ChannelInfo;
import com.lorbenex.polars.channel.ChannelManager;
import com.lorbenex.polars.cluster.WorkerInfoView;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.net.Status;
import com.lorbenex.polars.net.StatusChangeListener;
import com.lorbenex.polars.net.StatusIdentity;
import com.lorbenex.polars.net.client.StatusClient;

import io.grpc.ManagedChannel;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotifyMissingToAllWorkerListener implements StatusChangeListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(NotifyMissingToAllWorkerListener.class);

    private final WorkerInfoView workerInfos;
    private final ChannelManager channelManager;

    public NotifyMissingToAllWorkerListener(WorkerInfoView workerInfos, ChannelManager channelManager) {
        this.workerInfos = workerInfos;
        this.channelManager = channelManager;
    }

    @Override
    public void statusChange(StatusIdentity identity, Status from, Status to) {
        if (to.equals(Status.Missing)) {
            for (SnapRoleIdentity snapRoleIdentity : workerInfos.getAllRunning()) {
                workerInfos.getRoleInfo(snapRoleIdentity).ifPresent(roleInfo -> {
                    try {
                        // A worker with no role info or no connect meta address is skipped
                        // silently.
                        Optional<ClusterAddress> connectWorkerMetaAddress = roleInfo.getClusterAddressSet().getConnectWorkerMetaAddress();
                        connectWorkerMetaAddress.ifPresent(workerAddr -> {
                            ChannelInfo channelInfo = ChannelInfo.builder().setAddress(workerAddr).build();
                            ManagedChannel workerChannel = channelManager.getChannelIfNullCreateAndStore(channelInfo);
                            // This is a blocking call, so the workers are notified one at a time
                            // on the thread that reported the change.
                            StatusClient.create(workerChannel).statusChange(identity, from, to);
                        });
                    } catch (Throwable t) {
                        LOGGER.error("notify worker :{} failed with id :{} status change from {} to {}", snapRoleIdentity.getUuid(), identity, from, to, t);
                    }
                });
            }
        }
    }
}
