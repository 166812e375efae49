/*
 * Runs and supervises one local worker process for gRPC callers and reports its end to the master.
 * startWorker builds either an in-thread debug process or a separate local process, depending on
 * the server mode. The process hands its connection info to a callback, which creates the node
 * manager client and fills in the worker's role info. There are three ways to stop it: a graceful
 * stop with a timeout, a stop that escalates and then reports to the master, and a forced destroy.
 * Each can take a dump first and then calls clean, which drops the process, role info and client
 * together. The handlers and the start and stop methods are synchronized on this instance, so
 * starts and stops run one at a time.
 */
package com.lorbenex.polars.server.monitor;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.api.proto.ServerStatusProto;
import com.lorbenex.polars.api.proto.StatusResponse;
import com.lorbenex.polars.cluster.node.MasterServerClient;
import com.lorbenex.polars.cluster.node.MonitorWorkerManager;
import com.lorbenex.polars.cluster.node.monitor.WorkerLifeStatus;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.node.NodeManagerClient;
import com.lorbenex.polars.process.AbstractLocalServerProcess;
import com.lorbenex.polars.process.LocalWorkerProcess;
import com.lorbenex.polars.process.ThreadFakeWorkerProcess4Debug;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.Int64Value;
import com.lorbenex.polars.server.DumpGenerator;
import com.lorbenex.polars.server.transform.Proto2Server;
import com.lorbenex.polars.server.transform.Server2Proto;
import com.lorbenex.polars.transport.ConnectionInfo;

import io.grpc.stub.StreamObserver;

import java.net.UnknownHostException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalWorkerMonitorServiceImpl extends LocalWorkerMonitorServiceGrpc.LocalWorkerMonitorServiceImplBase implements MonitorWorkerManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LocalWorkerMonitorServiceImpl.class.getName());
    private Config config;
    private AbstractLocalServerProcess executorService;
    private Properties processProperties;
    private RoleInfo workerInfo;
    private NodeManagerClient workerNodeManagerClient;
    private MasterServerClient masterClient;
    private DumpGenerator dumpGenerator;
    /**
     * Starts true and is set false only after a stop or destroy completes. With no process held,
     * getWorkerLife uses it to tell a worker that was never started (not dead) from one that was
     * stopped (dead). It is volatile because getWorkerLife reads it without the lock.
     */
    private volatile boolean isWorkerAlive = true;
    /**
     * Passed to dumpGenerator.dump before each stop or destroy.
     */
    private final long genWorkerDumpWaitMs;

    public LocalWorkerMonitorServiceImpl(Config config, Properties processProperties, MasterServerClient masterClient) {
        // With no dump generator, checkWhetherGenDump does nothing, so the 10 second dump wait is
        // never used.
        this(config, processProperties, masterClient, null, 10_000L);
    }

    public LocalWorkerMonitorServiceImpl(Config config, Properties processProperties, MasterServerClient masterClient, DumpGenerator dumpGenerator, long genWorkerDumpWaitMs) {
        this.config = config;
        this.processProperties = processProperties;
        this.masterClient = masterClient;
        this.dumpGenerator = dumpGenerator;
        this.genWorkerDumpWaitMs = genWorkerDumpWaitMs;
    }


    /**
     * If a worker is already held, startWorker only logs a warning and the existing role info is
     * returned. Any failure becomes a gRPC error through ProtoThrowableUtils instead of escaping
     * the handler.
     */
    @Override
    public synchronized void startWorker(Empty request, StreamObserver<NodeRoleInfoProto> responseObserver) {
        try {
            startWorker();
            responseObserver.onNext(Server2Proto.transformRoleInfo(this.workerInfo));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * The forced-kill path, with no shutdown request and no report to the master; with no process
     * held it only answers "worker not started".
     */
    @Override
    public synchronized void destroyWorker(Empty request, StreamObserver<InfoResponse> responseObserver) {
        if (this.executorService != null) {
            this.destroyWorker();
            responseObserver.onNext(InfoResponse.newBuilder().setInfo("destroy worker success").build());
        } else {
            responseObserver.onNext(InfoResponse.newBuilder().setInfo("worker not started").build());
        }
        responseObserver.onCompleted();
    }

    /**
     * The request value is the wait in milliseconds. False means the worker was still alive after
     * the wait and all state was kept, so the caller can retry or destroy it.
     */
    @Override
    public synchronized void stopWorker(Int64Value request, StreamObserver<BoolValue> responseObserver) {
        if (this.executorService != null) {
            responseObserver.onNext(BoolValue.of(this.stopWorker(request.getValue())));
        } else {
            //do not need stop
            responseObserver.onNext(BoolValue.of(true));
        }
        responseObserver.onCompleted();
    }

    @Override
    public synchronized void ensureWorkerStopAndReportMaster(Int64Value request, StreamObserver<InfoResponse> responseObserver) {
        if (this.executorService != null) {
            this.ensureWorkerStopAndReportMaster(request.getValue());
            responseObserver.onNext(InfoResponse.newBuilder().setInfo("stop worker success").build());
        } else {
            responseObserver.onNext(InfoResponse.newBuilder().setInfo("worker not started").build());
        }
        responseObserver.onCompleted();
    }

    /**
     * Answers with an empty proto instead of an error when no worker is held, so clients must
     * check for default fields.
     */
    @Override
    public synchronized void getWorkerInfo(Empty request, StreamObserver<NodeRoleInfoProto> responseObserver) {
        responseObserver.onNext(this.workerInfo == null ? NodeRoleInfoProto.newBuilder().build() : Server2Proto.transformRoleInfo(this.workerInfo));
        responseObserver.onCompleted();
    }

    /**
     * Only two statuses come back: LEISURE when a process is held and alive, and TERMINATED
     * otherwise, which includes a worker that was never started.
     */
    @Override
    public synchronized void getWorkerStatus(Empty request, StreamObserver<StatusResponse> responseObserver) {
        responseObserver.onNext((this.executorService != null && this.executorService.isAlive()) ? StatusResponse.newBuilder().setStatus(ServerStatusProto.LEISURE).build() : StatusResponse.newBuilder().setStatus(ServerStatusProto.TERMINATED).build());
        responseObserver.onCompleted();
    }

    @Override
    public synchronized void startWorker() throws Throwable {
        LOGGER.info("Monitor start worker now !");
        if (this.executorService != null) {
            LOGGER.warn("worker already started!");
        } else {
            AbstractLocalServerProcess process = null;
            try {
                // The process calls this with the worker's connection info. The code after
                // process.start() reads workerInfo and workerNodeManagerClient, so both must be
                // set by the time start returns; otherwise getNodeId throws and the failure path
                // below runs.
                Consumer<ConnectionInfo> connectionChangeInfoConsumer = connectionInfo -> {
                    workerNodeManagerClient = new NodeManagerClient(connectionInfo.getConfig(), connectionInfo.getPort(), masterClient.getWorkerHeartbeatInterval());
                    try {
                        workerInfo = Proto2Server.transformRoleInfo(workerNodeManagerClient.getNodeRoleInfo());
                    } catch (UnknownHostException e) {
                        // The wrap is needed because Consumer cannot throw the checked
                        // UnknownHostException.
                        throw new IllegalStateException(e);
                    }
                };
                // Only DEBUG and LOCAL are handled; any other mode fails before a process is
                // created.
                switch (config.getServerMode()) {
                    case DEBUG:
                        process = new ThreadFakeWorkerProcess4Debug(config, processProperties, connectionChangeInfoConsumer);
                        break;
                    case LOCAL:
                        process = new LocalWorkerProcess(config, processProperties, connectionChangeInfoConsumer);
                        break;
                    default:
                        throw new UnsupportedOperationException("unsupported server mode: " + config.getServerMode());
                }
                process.start();
                LOGGER.info("Monitor start worker :[{}] successfully !", this.workerInfo.getNodeId());
                // Assigned only after start and the log call succeed, so on failure the field
                // stays null and a later startWorker can try again.
                this.executorService = process;
                if (this.dumpGenerator != null) {
                    this.dumpGenerator.addDumpPid(this.workerNodeManagerClient.getPid());
                }
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
                if (process != null)
                    process.destroyForcibly();
                this.executorService = null;
                if (this.workerNodeManagerClient != null) {
                    this.workerNodeManagerClient.close();
                    this.workerNodeManagerClient = null;
                }
                throw t;
            }
        }
    }

    @Override
    public void ensureWorkerStopAndReportMaster() {
        ensureWorkerStopAndReportMaster(TimeUnit.SECONDS.toMillis(10));
    }

    /**
     * Escalates in steps: ask the worker over its node manager to shut down, destroy the process,
     * wait up to the given milliseconds, then force-kill it. A worker that is already dead right
     * after destroy is unregistered with the master. A force-killed one is reported as a crash.
     * One that exits during the wait is only logged.
     */
    public synchronized void ensureWorkerStopAndReportMaster(long waitWorkerStopMillisecond) {
        if (this.executorService != null) {
            this.checkWhetherGenDump();
            LOGGER.info("Monitor stop worker :[{}] now !", this.workerInfo.getNodeId());
            //请求worker shutdown自身
            LOGGER.info("shutdown worker firstly");
            try {
                // A failed shutdown request is logged and skipped, so destroy still runs.
                this.workerNodeManagerClient.shutDownNode(0);
            } catch (Exception e) {
                LOGGER.warn("shutdown worker failed!", e);
            }
            this.executorService.destroy();
            if (this.executorService.isAlive()) {
                try {
                    LOGGER.info("worker is still alive, wait {} millisecond", waitWorkerStopMillisecond);
                    // An interrupt ends the wait early and falls through to the second liveness
                    // check, which then decides between force-kill and success.
                    this.executorService.waitFor(waitWorkerStopMillisecond);
                } catch (InterruptedException ignore) {
                }
                if (this.executorService.isAlive()) {
                    LOGGER.info("worker is still alive, destroy it now");
                    this.executorService.destroyForcibly();
                    // monitor 强制关闭超时的 worker 后就直接汇报 master crash 了
                    this.masterClient.workerCrash(this.workerInfo.getIdentity());
                } else {
                    LOGGER.info("worker shutDown successfully");
                }
            } else {
                // worker 已经停止，直接向 master 汇报 unregister
                this.masterClient.unregisterWorker(this.workerInfo.getIdentity());
            }
            //清楚相关工作
            this.clean();
            // Set after clean, so with no process held isDead now reports true instead of
            // unknown-but-alive.
            this.isWorkerAlive = false;
        }
    }

    /**
     * Unlike ensureWorkerStopAndReportMaster, this never destroys the process and never contacts
     * the master. Example: with a 5000 ms wait and the process still alive afterwards, it returns
     * false and leaves the process, role info and client in place, so a later stop, ensure or
     * destroy can still act on them.
     */
    public synchronized boolean stopWorker(long waitWorkerStopMillisecond) {
        if (this.executorService != null) {
            this.checkWhetherGenDump();
            LOGGER.info("Monitor stop worker :[{}] now !", this.workerInfo.getNodeId());
            //请求worker shutdown自身
            try {
                this.workerNodeManagerClient.shutDownNode(0);
            } catch (Exception e) {
                LOGGER.warn("shutdown worker failed!", e);
            }
            try {
                this.executorService.waitFor(waitWorkerStopMillisecond);
            } catch (InterruptedException ignore) {
            }
            if (this.executorService.isAlive()) {
                LOGGER.info("worker is still alive, stop worker timeout");
                return false;
            }
            LOGGER.info("Monitor stop worker :[{}] success !", this.workerInfo.getNodeId());
            //清楚相关工作
            this.clean();
            this.isWorkerAlive = false;
            return true;
        } else {
            LOGGER.warn("worker is not alive, do not need stop it !");
            return true;
        }
    }

    public synchronized void destroyWorker() {
        if (this.executorService != null) {
            this.checkWhetherGenDump();
            LOGGER.info("Monitor destroy worker :[{}] now !", this.workerInfo.getNodeId());
            this.executorService.destroyForcibly();
            //清楚相关工作
            this.clean();
            this.isWorkerAlive = false;
        } else {
            LOGGER.warn("worker is not alive, do not need destroy it !");
        }
    }

    @Override
    public WorkerLifeStatus getWorkerLife() {
        return new WorkerLifeStatus() {
            @Override
            public boolean isDead() {
                // Copied to a local so the null check and the isAlive call use the same reference,
                // because these reads take no lock and clean may null the field meanwhile.
                AbstractLocalServerProcess process = LocalWorkerMonitorServiceImpl.this.executorService;
                if (process != null) {
                    return !process.isAlive();
                } else {
                    return !LocalWorkerMonitorServiceImpl.this.isWorkerAlive;
                }
            }

            @Override
            public boolean isAlive() {
                AbstractLocalServerProcess process = LocalWorkerMonitorServiceImpl.this.executorService;
                if (process != null) {
                    return process.isAlive();
                } else {
                    return false;
                }
            }

            @Override
            public boolean unknown() {
                return LocalWorkerMonitorServiceImpl.this.executorService == null;
            }
        };
    }

    @Override
    public SnapRoleIdentity getWorker() {
        return this.workerInfo.getIdentity();
    }

    /**
     * Callers reach this only after the process is ended or killed. All three fields are reset
     * together, so a non-null executorService in the handlers means a process, its role info and
     * its client are all present.
     */
    private void clean() {
        this.executorService = null;
        this.workerInfo = null;
        this.workerNodeManagerClient.close();
        this.workerNodeManagerClient = null;
    }


    /**
     * Runs before the worker is stopped, so the dump covers the pid registered in startWorker
     * while it is still running. Errors are logged and swallowed so a failed dump never blocks
     * stopping.
     */
    private void checkWhetherGenDump() {
        try {
            if (this.dumpGenerator != null) {
                this.dumpGenerator.dump(this.genWorkerDumpWaitMs);
            }
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }


}
