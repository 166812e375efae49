/*
 * Finds workers recorded by an earlier run that still answer with the same identity, then keeps a
 * file of the currently running workers up to date. create reads the persisted role list once.
 * Each execute call either re-checks that list by asking every recorded worker over gRPC for its
 * node role, or saves the master's current running workers to the file. The monitor starts in the
 * check stage and leaves it when no recorded worker matches or when the callback returns false.
 * Nothing in this class sets it back to true. File access goes through WorkerPersist, which guards
 * reads and writes with one lock.
 */
package com.lorbenex.polars.server.plugin;

import cluster.WorkerApiGrpc;

import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.channel.ChannelManager;
import com.lorbenex.polars.cluster.WorkerInfoView;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.component.SimpleRoleInfo;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import io.grpc.ManagedChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpiredWorkerMonitor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExpiredWorkerMonitor.class);
    private final ChannelManager channelManager;
    private final WorkerInfoView workerInfoView;
    private final WorkerPersist persist;
    private final Function<List<RoleInfo>, Boolean> errorCallback;
    /**
     * Volatile because the monitor thread writes it and other threads read it through
     * isInCheckExpireStage; it stays true until a check finds no match or the callback returns
     * false.
     */
    private volatile boolean inCheckExpireStage = true;
    /**
     * Fixed at creation from the file and never reloaded, so every check pass probes the same
     * roles.
     */
    private final List<RoleInfo> lastAllRoles;
    /**
     * Null until the first update pass, then replaced on each pass.
     */
    private List<RoleInfo> currentRunningWorkers;

    protected ExpiredWorkerMonitor(ChannelManager channelManager, WorkerInfoView workerInfoView, WorkerPersist persist, Function<List<RoleInfo>, Boolean> errorCallback, List<RoleInfo> lastAllRoles) {
        this.channelManager = channelManager;
        this.workerInfoView = workerInfoView;
        this.persist = persist;
        this.errorCallback = errorCallback;
        this.lastAllRoles = lastAllRoles;
    }

    public static ExpiredWorkerMonitor create(File persistFile, ChannelManager channelManager, WorkerInfoView workerInfoView, Function<List<RoleInfo>, Boolean> errorCallback) {
        WorkerPersist workerPersist = new WorkerPersist(persistFile);
        // A missing or unreadable file yields an empty list, so the first execute leaves the check
        // stage at once.
        List<RoleInfo> last = workerPersist.read();
        return new ExpiredWorkerMonitor(channelManager, workerInfoView, workerPersist, errorCallback, last);
    }

    public void execute() {
        LOGGER.info("expired worker monitor execute once,time :[{}]", new Date());
        //检查过期
        if (inCheckExpireStage) {
            startExpiredWorker(lastAllRoles);
        } else {
        	//更新当前节点
        	startUpdateCurrentWorker();
        }
    }

    /**
     * 启动更新当前节点信息
     */
    protected void startUpdateCurrentWorker() {
        // Exceptions here, including the IllegalStateException that save throws, are only logged,
        // so the next pass simply tries again.
        try {
            currentRunningWorkers = getRunningRoleInfos();
            persist.save(currentRunningWorkers);
        } catch (Exception e) {
            LOGGER.warn("persist current got unexpected error,continue", e);
        }
    }

    public List<RoleInfo> getCurrentRunningWorkers() {
        return currentRunningWorkers;
    }

    public List<RoleInfo> getLastAllRoles() {
        return lastAllRoles;
    }

    public boolean isInCheckExpireStage() {
        return inCheckExpireStage;
    }


    @NotNull
    protected List<RoleInfo> getRunningRoleInfos() {
        // Running identities whose role info is no longer present are skipped, so the list can be
        // shorter than the running set.
        Set<SnapRoleIdentity> allRunning = workerInfoView.getAllRunning();
        List<RoleInfo> roleInfos = new ArrayList<>();
        allRunning.stream().forEach(new Consumer<SnapRoleIdentity>() {
            @Override
            public void accept(SnapRoleIdentity snapRoleIdentity) {
                Optional<RoleInfo> roleInfo = workerInfoView.getRoleInfo(snapRoleIdentity);
                roleInfo.ifPresent(roleInfos::add);
            }
        });
        return roleInfos;
    }

    private void startExpiredWorker(List<RoleInfo> read) {
        // Example: if two recorded roles are probed and neither matches, expired is empty and the
        // stage flips to false. If one matches, the callback decides, and a true result means the
        // same list is probed again next pass.
        List<RoleInfo> expired = checkExpired(read);
        if (expired.isEmpty()) {
            LOGGER.info("expired worker monitor.there is no expired worker");
            inCheckExpireStage = false;
        } else {
            LOGGER.info("expired worker monitor.expired nodes:{}", expired);
            inCheckExpireStage = errorCallback.apply(expired);
        }
    }

    /**
     * Keeps the input order and returns a new list; an empty input gives an empty result.
     */
    private List<RoleInfo> checkExpired(List<RoleInfo> errorNodes) {
        List<RoleInfo> aliveNodes = new ArrayList<>();
        for (int i = 0; i < errorNodes.size(); i++) {
            RoleInfo roleInfo = errorNodes.get(i);
            if (checkIllegal(roleInfo)) {
                aliveNodes.add(roleInfo);
            }
        }
        return aliveNodes;
    }

    /**
     * Returns true only when the node answers and both its uuid and version equal the recorded
     * identity; a different role or any call failure gives false.
     */
    protected boolean checkIllegal(RoleInfo roleInfo) {
        // Opens a fresh uncached channel for each probe, and the finally block shuts it down
        // whether the call succeeds or throws.
        ManagedChannel defaultChannel = channelManager.getDefaultChannelNoCache(roleInfo.getClusterAddressSet().getConnectWorkerMetaAddress().get());
        try {
            WorkerApiGrpc.WorkerApiBlockingStub stub = WorkerApiGrpc.newBlockingStub(defaultChannel);
            NodeRoleInfoProto nodeRole = stub.getNodeRole(Empty.newBuilder().build());
            if (Objects.equals(roleInfo.getIdentity().getUuid(), nodeRole.getSnapRoleId().getId()) && Objects.equals(roleInfo.getIdentity().getVersion(), nodeRole.getSnapRoleId().getVersion())) {
                return true;
            }
            //the role not same
            return false;
        } catch (Exception e) {
            LOGGER.info("[display]because echo the node:[{}] got error,this node considered unavailable", roleInfo, e);
            return false;
        } finally {
            defaultChannel.shutdownNow();
        }
    }


    /**
     * Stores the role list as a varint count followed by each role's NodeRoleInfoProto bytes
     * written as an array, all wrapped by PersistUtils; read and save share one lock.
     */
    public static class WorkerPersist {
        private final File path;
        private final Lock lock = new ReentrantLock();


        public WorkerPersist(File path) {
            // The parent directory must already exist; FileOutputStream creates the file itself on
            // the first save.
            Preconditions.checkArgument(path.getParentFile().exists(), "the parent dir:[%s] not exist", path.toString());
            this.path = path;
        }

        public List<RoleInfo> read() {
            try {
                // No file means nothing was saved yet, and that reads as an empty list, just like
                // any read error.
                if (path.exists()) {
                    lock.lock();
                    try (ExtendedDataInputStream inputStream = new ExtendedDataInputStream(Files.newInputStream(path.toPath()))) {
                        return PersistUtils.deserialize(inputStream, new PersistUtils.DeserializerV2<List<RoleInfo>>() {
                            @Override
                            public List<RoleInfo> deserialize(ExtendedDataInputStream inputStream) throws IOException {
                                List<RoleInfo> r = new ArrayList<>();
                                // The count written by serialize tells how many arrays follow, for
                                // example 3 and then three byte arrays.
                                int size = inputStream.readVInt();
                                for (int i = 0; i < size; i++) {
                                    //make the sure 've got bytes from data,
                                    byte[] bytes = inputStream.readArray();
                                    SimpleRoleInfo simpleRoleInfo = Proto2Server.transformRoleInfo(NodeRoleInfoProto.parseFrom(bytes));
                                    r.add(simpleRoleInfo);
                                }
                                return r;
                            }
                        });
                    } finally {
                        lock.unlock();
                    }
                }
            } catch (Exception e) {
                LOGGER.warn("read file:[{}] workers got error", path, e);
            }
            // Returns an immutable empty list, so callers must not add to the result.
            return ImmutableList.of();
        }

        public void save(List<RoleInfo> roleInfos) {
            lock.lock();
            // Because append is false the file is truncated, so each save replaces the previous
            // list instead of adding to it.
            try (ExtendedDataOutputStream extendedDataOutputStream = new ExtendedDataOutputStream(new FileOutputStream(path, false))) {
                PersistUtils.serialize(extendedDataOutputStream, outputStream -> serialize(roleInfos, outputStream));
            } catch (Exception e) {
                // Wrapped as an unchecked exception so the catch in startUpdateCurrentWorker logs
                // it.
                throw new IllegalStateException(e);
            } finally {
                lock.unlock();
            }
        }


        /**
         * Must mirror read: the count first, then one array per role in list order.
         */
        protected void serialize(List<RoleInfo> roleInfos, ExtendedDataOutputStream dout) throws IOException {
            dout.writeVInt(roleInfos.size());
            for (int i = 0; i < roleInfos.size(); i++) {
                dout.writeArray(Proto2Server.transformRoleInfo(roleInfos.get(i)).toByteArray());
            }
        }
    }
}
