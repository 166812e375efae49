/*
 * Publishes this worker's RPC server and service to the service registry and keeps the published
 * metadata current. register() creates the register service and publishes the server with its
 * path, port, auth key, node id and daemon settings. generateInstance builds the FineInstance list
 * from what is published, and register() adds runtime statistics to it and registers each
 * instance. After a successful register, a daemon thread calls refresh() every 30 seconds to
 * rewrite the statistics and update each instance. When an update fails, refresh() tells the
 * WorkerHealthCheckListeners that the node is offline.
 */
package com.fr.dp.scheduler.distributed.cluster.rpc;

import com.lorbenex.naming.SRDManager;
import com.lorbenex.naming.bean.FineInstance;
import com.lorbenex.naming.exception.SRDException;
import com.lorbenex.naming.register.api.RegisterService;
import com.fr.comm.CommPublisher;
import com.fr.comm.info.CommAttribute;
import com.fr.comm.info.CommProperties;
import com.fr.comm.info.CommPublishInfo;
import com.fr.comm.info.CommServerInfo;
import com.fr.comm.info.CommServiceInfo;
import com.fr.dp.config.domain.entities.DPResourceConfig;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.cluster.rpc.server.HTTPCommServerHolder;
import com.fr.dp.scheduler.distributed.cluster.rpc.service.RpcServiceWrapper;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.spi.health.WorkerHealthCheckListener;
import com.fr.dp.scheduler.distributed.spi.health.WorkerStatisticProvider;
import com.fr.dp.scheduler.distributed.worker.system.WorkerSystemInfoProvider;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Repository;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 集群Rpc注册
 */
@Repository
@Conditional(ClusterLoadCondition.class)
public class RpcComponentsRegister {

    private static final String FDL_WORKER_EXTERNAL_IP = "FDL_WORKER_EXTERNAL_IP";

    private static final ScheduleLogger LOG = ScheduleLogger.withComponent(RpcComponentsRegister.class.getSimpleName());

    private static final OperatingSystemMXBean MX_BEAN = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);

    @Autowired
    private RpcServiceWrapper rpcServiceWrapper;

    @Autowired
    private HTTPCommServerHolder commServer;

    @Autowired
    private WorkerSystemInfoProvider systemInfoProvider;

    /**
     * Optional beans; when none exist the empty list stays, so the loops over them do nothing.
     */
    @Autowired(required = false)
    private List<WorkerHealthCheckListener> healthListeners = new ArrayList<>();

    @Autowired(required = false)
    private List<WorkerStatisticProvider> statisticProviders = new ArrayList<>();

    /**
     * Set only after every instance has registered, so a failed register() can be retried, and
     * refresh() does nothing until then.
     */
    private final AtomicBoolean registerFlag = new AtomicBoolean(false);

    /**
     * Filled by generateInstance during publish and later read by refresh() on the update thread.
     */
    private final List<FineInstance> instances = new ArrayList<>();

    private volatile RegisterService registerService;

    public synchronized void register() {
        // The check runs inside the synchronized method, so repeated or concurrent calls register
        // only once.
        if (registerFlag.get()) {
            return;
        }
        try {
            registerService = SRDManager.createRegisterService();
        } catch (SRDException e) {
            throw FineDPException.asException(ScheduleErrorCode.WORKER_NODE_REGISTER_ERROR, "create register service error", e);
        }
        // Cleared so that a retried register() does not register the instances of an earlier
        // attempt a second time.
        instances.clear();
        // generateInstance is the publish callback that turns each published server and service
        // into a FineInstance.
        CommPublisher.create("fdl")
                .addServer(commServer.getServer(),
                        CommAttribute.create("path", systemInfoProvider.rpcPath()),
                        CommAttribute.port(systemInfoProvider.rpcPort()),
                        CommAttribute.create("authKey", systemInfoProvider.rpcAuthKey()),
                        CommAttribute.create("workerNodeId", systemInfoProvider.workerNodeId()),
                        CommAttribute.create("daemonPath", systemInfoProvider.daemonPath()),
                        CommAttribute.create("daemonPort", systemInfoProvider.daemonPort()),
                        CommAttribute.create("daemonAuthKey", systemInfoProvider.daemonAuthKey())
                )
                .addService(rpcServiceWrapper)
                .publish(this::generateInstance);
        // Statistics are added before the first registration, so the registry sees them from the
        // start.
        updateSystemStatisticInfo();
        try {
            for (FineInstance ins : instances) {
                registerService.register(ins);
            }
        } catch (SRDException e) {
            throw FineDPException.asException(ScheduleErrorCode.WORKER_NODE_REGISTER_ERROR, e);
        }
        registerFlag.set(true);
        // Started only after a successful register, and at most once because of the flag check.
        Thread thread = new Thread(new SystemStatisticInfoUpdateRunnable());
        thread.setName(String.format("SCHD-RpcComponentsRegister-SystemStatisticInfoUpdate-%s", Integer.toHexString(hashCode())));
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Not synchronized; it relies on registerFlag being set only after instances is complete.
     */
    public void refresh() {
        if (!registerFlag.get()) {
            return;
        }
        updateSystemStatisticInfo();
        try {
            for (FineInstance ins : instances) {
                // The first failing update ends the loop, so the remaining instances are skipped
                // this round; listeners learn the node is offline, and the next round tries all
                // instances again.
                registerService.updateInstance(ins);
            }
        } catch (SRDException e) {
            LOG.error(e, "update service instance error");
            triggerOfflineEvent();
        }
    }

    private void triggerOfflineEvent() {
        for (WorkerHealthCheckListener listener : healthListeners) {
            try {
                listener.onOffline();
            } catch (Throwable e) {
                LOG.error(e, "onOffline call error");
            }
        }
    }

    private void generateInstance(CommPublishInfo info) {
        for (CommServerInfo sInfo : info.getInfoList()) {
            CommProperties p = sInfo.getServerProperties();
            // The host property can hold several addresses; findIP reduces it to one, unless an
            // external IP is configured.
            String ip = findIP(p.getAsString("host", ""));
            String port = p.getAsString("port", "");
            Map<String, String> metadata = parseMetadata(p);
            for (CommServiceInfo s : sInfo.getServices()) {
                instances.add(new FineInstance.Builder()
                        .serviceDomain(info.getDomain())
                        .serviceName(s.getName())
                        .ip(ip)
                        .port(port)
                        .metaData(metadata)
                        .build());
            }
        }
    }

    private static String findIP(String ips) {
        String envIp = System.getenv(FDL_WORKER_EXTERNAL_IP);
        if (StringUtils.isEmpty(envIp)) {
            envIp = System.getProperty(FDL_WORKER_EXTERNAL_IP);
        }
        if (StringUtils.isNotEmpty(envIp)) {
            return envIp;
        }
        return StringUtils.isNotEmpty(ips) ? ips.split(",")[0].trim() : "";
    }

    /**
     * Keeps every non-null server property except host and port (matched case-insensitively) as a
     * string, since the address already goes into ip and port.
     */
    private static Map<String, String> parseMetadata(CommProperties p) {
        Map<String, String> map = new HashMap<>();
        p.toMap().forEach((k, v) -> {
            if (!"host".equalsIgnoreCase(k)
                    && !"port".equalsIgnoreCase(k)
                    && v != null) {
                map.put(k, v.toString());
            }
        });
        return map;
    }

    /**
     * Built-in figures go in first, so a statistic provider that returns the same key overrides
     * them; a provider that returns null is skipped, and lastUpdate holds the current epoch
     * millis.
     */
    private void updateSystemStatisticInfo() {
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put(RpcConstants.METADATA_LAST_UPDATE, String.valueOf(System.currentTimeMillis()));
        infoMap.put("freeMemory", String.valueOf(Runtime.getRuntime().freeMemory()));
        infoMap.put("maxMemory", String.valueOf(Runtime.getRuntime().maxMemory()));
        infoMap.put("totalMemory", String.valueOf(Runtime.getRuntime().totalMemory()));
        infoMap.put("availableProcessors", String.valueOf(Runtime.getRuntime().availableProcessors()));
        infoMap.put("dpMemoryLimit", String.valueOf(DPResourceConfig.getInstance().getDpMemoryLimit()));
        infoMap.put("dpConcurrentLimit", String.valueOf(DPResourceConfig.getInstance().getDpConcurrentLimit()));
        infoMap.put("systemCpuLoad", String.valueOf(MX_BEAN.getSystemCpuLoad()));
        for (WorkerStatisticProvider p : statisticProviders) {
            Optional.ofNullable(p.provideStatisticInfo())
                    .ifPresent(infoMap::putAll);
        }
        for (FineInstance ins : instances) {
            // The same figures are merged into the metadata of every instance through
            // getMetaData().
            ins.getMetaData().putAll(infoMap);
        }
    }

    /**
     * Sleeps 30 seconds between refresh() calls; an interrupt only ends the current sleep early,
     * and errors from refresh are logged, so the loop keeps going.
     */
    class SystemStatisticInfoUpdateRunnable implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    try {
                        TimeUnit.SECONDS.sleep(30);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    try {
                        refresh();
                    } catch (Throwable e) {
                        LOG.error(e, "error occurred when call refresh");
                    }
                }
            } finally {
                LOG.info("interrupted");
            }
        }
    }
}
