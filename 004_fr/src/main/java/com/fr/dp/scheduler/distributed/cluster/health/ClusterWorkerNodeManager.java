/*
 * Tracks the scheduler's worker nodes through a service discovery client and keeps two maps keyed
 * by the "workerNodeId" metadata value: one of healthy instances and one of all instances. The
 * constructor starts a background thread that retries creating the discovery service every 5
 * seconds, and once it exists starts a polling thread that rebuilds both maps every 10 seconds;
 * onEvent runs the same refresh on a pushed list. Each refresh compares the old and new healthy
 * sets and tells registered listeners which nodes went down and then which came up, or sends a
 * check of every healthy id when nothing changed. Queries throw until the discovery service
 * exists, and kill requests go over HTTP to a daemon address built from instance metadata.
 */
package com.fr.dp.scheduler.distributed.cluster.health;

import com.lorbenex.naming.SRDManager;
import com.lorbenex.naming.bean.FineInstance;
import com.lorbenex.naming.discovery.api.DiscoveryService;
import com.lorbenex.naming.discovery.api.ServiceListener;
import com.lorbenex.naming.exception.SRDException;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.executor.DefaultHttpRequestExecutor;
import com.fr.dp.http.request.DefaultHttpRequest;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.spi.health.HealthCheckListener;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.guava.base.Preconditions;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpMethod;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Repository
@Conditional(ClusterLoadCondition.class)
public class ClusterWorkerNodeManager implements WorkerNodeManager, ServiceListener {
    private static final ScheduleLogger LOG = ScheduleLogger.withComponent(ClusterWorkerNodeManager.class.getSimpleName());

    private final String listenerId = UUID.randomUUID().toString();
    /**
     * Only these keys, plus ip and port, are compared to decide whether a node present in both the
     * old and new healthy maps has changed; edits to any other metadata fire no listener event.
     */
    private final String[] METADATA_KEYS = {"path", "authKey", "daemonPath", "daemonPort", "daemonAuthKey"};
    /**
     * A copy-on-write set lets dispatch iterate while listeners register or unregister
     * concurrently, and adding the same listener twice keeps one entry.
     */
    private final Set<HealthCheckListener> healthCheckListeners = new CopyOnWriteArraySet<>();
    /**
     * Healthy instances by node id; a refresh replaces the whole map rather than editing it, so a
     * reader holding the old reference sees a consistent snapshot.
     */
    private volatile Map<String, FineInstance> instanceMap = new ConcurrentHashMap<>();
    /**
     * Every reported instance, healthy or not, by node id; the id lookups below use this map, so
     * unhealthy nodes still resolve.
     */
    private volatile Map<String, FineInstance> instanceAllMap = new ConcurrentHashMap<>();
    /**
     * Stays null until the init thread succeeds, and checkDiscoveryService rejects every query
     * before then.
     */
    private volatile DiscoveryService discoveryService;
    /**
     * Keyed by each balancer's name(); if two balancers share a name, the later one in the list
     * replaces the earlier.
     */
    private final Map<String, WorkerLoadBalancer> loadBalancerMap = new ConcurrentHashMap<String, WorkerLoadBalancer>();

    public ClusterWorkerNodeManager(@Autowired(required = false) List<WorkerLoadBalancer> loadBalancers) {
        // Returns at once because discovery is created on a background thread, so calls made right
        // after construction can still fail with WORKER_NODE_REGISTER_ERROR.
        initDiscoveryService();
        if (loadBalancers != null) {
            for (WorkerLoadBalancer lb : loadBalancers) {
                loadBalancerMap.put(lb.name(), lb);
            }
        }
    }

    @Override
    public String selectWorker(String loadBalancer) {
        WorkerLoadBalancer lb = loadBalancerMap.get(loadBalancer);
        if (lb == null) {
            // An unregistered balancer name falls back to the discovery service's own choice of a
            // healthy instance.
            return selectWorker();
        }
        checkDiscoveryService();
        // The balancer gets a read-only view of the healthy map current at this call, so a later
        // refresh swaps in a new map without changing what it sees.
        return lb.selectWorker(Collections.unmodifiableMap(instanceMap));
    }

    @Override
    public String selectWorker() {
        checkDiscoveryService();
        try {
            // Asks the discovery service directly rather than the cached map, so the result can
            // differ from getHealthyWorkers until the next refresh.
            FineInstance ins = discoveryService.selectOneHealthyInstance("scheduler.worker.rpc", "fdl");
            if (ins == null) {
                throw FineDPException.asException(ScheduleErrorCode.WORKER_NODE_NOT_FOUND);
            }
            // A missing or empty node id in the chosen instance's metadata is an error instead of
            // a null return.
            String workerNodeId = ins.getMetaData().get("workerNodeId");
            if (StringUtils.isNotEmpty(workerNodeId)) {
                return workerNodeId;
            }
            throw FineDPException.asException(ScheduleErrorCode.WORKER_NODE_MANAGER_ERROR, "node id not found in worker instance");
        } catch (SRDException e) {
            throw FineDPException.asException(ScheduleErrorCode.WORKER_NODE_MANAGER_ERROR, "discovery service call error", e);
        }
    }

    @Override
    public Set<String> getHealthyWorkers() {
        checkDiscoveryService();
        // Copies the ids so callers are unaffected when a refresh replaces the map.
        return new HashSet<>(instanceMap.keySet());
    }

    @Override
    public Set<String> getAllWorkers() {
        checkDiscoveryService();
        return new HashSet<>(instanceAllMap.keySet());
    }

    @Override
    @NotNull
    public String getNodeConnection(String workerNodeId) {
        checkDiscoveryService();
        FineInstance ins = instanceAllMap.get(workerNodeId);
        if (ins == null) {
            throw FineDPException.asException(ScheduleErrorCode.WORKER_NODE_NOT_FOUND, "worker node not found with id " + workerNodeId);
        }
        return generateUrl(ins);
    }

    @Override
    @Nullable
    public String getNodeAddressInfo(String workerNodeId) {
        checkDiscoveryService();
        FineInstance ins = instanceAllMap.get(workerNodeId);
        if (ins == null) {
            return null;
        }
        // Returns "ip:port", or null for an id the last refresh did not report.
        return ins.getIp() + ":" + ins.getPort();
    }

    @Override
    public KillResult killIfUnresponsive(String workerNodeId) {
        checkDiscoveryService();
        FineInstance ins = instanceAllMap.get(workerNodeId);
        if (ins == null) {
            return KillResult.NOT_FOUND;
        }

        String daemonPort = ins.getMetaData().getOrDefault("daemonPort", "");
        // A node with no usable daemon port gets the same NOT_FOUND result as an unknown node.
        if (!validPortNumber(daemonPort)) {
            return KillResult.NOT_FOUND;
        }

        String killUrl = ins.getMetaData().getOrDefault("daemonSchema", "http") + "://" + ins.getIp() + ":" + daemonPort + ins.getMetaData().getOrDefault("daemonPath", "/");
        try {
            LOG.error("sending kill request to worker {} ({})", ins.getIp(), workerNodeId);
            KillResult r = sendKillRequest(killUrl, ins.getMetaData().getOrDefault("daemonAuthKey", ""));
            LOG.error("sended kill request to worker {} ({})", ins.getIp(), workerNodeId);
            return r;
        } catch (Throwable e) {
            throw FineDPException.asException(ScheduleErrorCode.WORKER_NODE_KILL_ERROR, "send kill request error", e);
        }
    }

    @Override
    public void registerListener(HealthCheckListener listener) {
        healthCheckListeners.add(listener);
    }

    @Override
    public void unregisterListener(HealthCheckListener listener) {
        healthCheckListeners.remove(listener);
    }

    public String listenerId() {
        return listenerId;
    }

    public void onEvent(List<FineInstance> list) {
        refreshInstances(list);
    }

    @Override
    public String getNodeProperty(String workerNodeId, String key) {
        checkDiscoveryService();
        FineInstance ins = instanceAllMap.get(workerNodeId);
        if (ins == null) {
            throw FineDPException.asException(ScheduleErrorCode.WORKER_NODE_NOT_FOUND, "worker node not found with id " + workerNodeId);
        }
        // An absent key throws IllegalArgumentException, while a key present with a null value
        // returns null.
        Preconditions.checkArgument(ins.getMetaData().containsKey(key), String.format("worker node %s has no property %s", workerNodeId, key));
        return ins.getMetaData().get(key);
    }

    private void checkDiscoveryService() {
        if (discoveryService == null) {
            throw FineDPException.asException(ScheduleErrorCode.WORKER_NODE_REGISTER_ERROR, "discoveryService not started");
        }
    }

    private void initDiscoveryService() {
        // Retries until creation succeeds; an interrupt during the 5-second sleep ends the thread
        // with no discovery service, and every query then keeps failing.
        Thread initThread = new Thread(() -> {
            while (true) {
                try {
                    discoveryService = SRDManager.createDiscoveryService();
                    // Polling starts only after the discovery service field is set, because the
                    // polling loop reads it.
                    startPollingThread();
                    return;
                } catch (SRDException e) {
                    LOG.error(e, "createDiscoveryService error, retrying");
                    try {
                        TimeUnit.SECONDS.sleep(5L);
                    } catch (InterruptedException ignore) {
                        return;
                    }
                }
            }
        });
        initThread.setName(String.format("SCHD-ClusterWorkerNodeManager-Init-%s", Integer.toHexString(hashCode())));
        // Daemon threads do not keep the JVM alive at shutdown.
        initThread.setDaemon(true);
        initThread.start();
    }

    private String generateUrl(FineInstance instance) {
        // format: schema://ip:port{path}/{authKey}
        return instance.getMetaData().getOrDefault("schema", "http") + "://" + instance.getIp() + ":" + instance.getPort()
                + instance.getMetaData().getOrDefault("path", "") + "/" + instance.getMetaData().getOrDefault("authKey", "empty_key");
    }

    /**
     * Synchronized so that the polling thread and pushed events cannot interleave their diffs and
     * map swaps.
     */
    private synchronized void refreshInstances(List<FineInstance> list) {
        Map<String, FineInstance> newMapAll = new ConcurrentHashMap<>();
        list.forEach(ins -> loadInstance(ins, newMapAll));
        // Instances without a node id all collapse under the empty key and are dropped here, so
        // they appear in neither map.
        newMapAll.remove("");

        Map<String, FineInstance> newMap = new ConcurrentHashMap<>();
        list.stream().filter(FineInstance::isHealthy).forEach(ins -> loadInstance(ins, newMap));
        newMap.remove("");

        // down
        Set<String> oldIdSet = new HashSet<>(instanceMap.keySet());
        // Down means healthy before and not healthy or absent now.
        oldIdSet.removeAll(newMap.keySet());
        int downNum = oldIdSet.size();

        // up
        Set<String> newIdSet = new HashSet<>(newMap.keySet());
        // Up means healthy now and not healthy before.
        newIdSet.removeAll(instanceMap.keySet());
        int upNum = newIdSet.size();

        // changed instances (present in both old and new, but updated)
        AtomicInteger changeNum = new AtomicInteger(0);
        newMap.forEach((k, v) -> {
            FineInstance existIns = instanceMap.get(k);
            // A changed node is added to both sets, so listeners see it go down and then up.
            // Example: node A moves from port 8080 to 8081, which gives down {A}, up {A}, with
            // changeNum 1 and upNum and downNum 0.
            if (existIns != null && isInstanceDifferent(v, existIns)) {
                oldIdSet.add(k);
                newIdSet.add(k);
                changeNum.addAndGet(1);
            }
        });

        // The maps are replaced before dispatch, so listeners that query this manager during a
        // callback see the new state.
        instanceMap = newMap;
        instanceAllMap = newMapAll;
        // Every down event is dispatched before any up event.
        oldIdSet.forEach(this::dispatchNodeDown);
        newIdSet.forEach(this::dispatchNodeUp);

        // Listeners get a check of the full healthy id set only on a refresh with no up, down or
        // changed node.
        if (oldIdSet.isEmpty() && newIdSet.isEmpty()) {
            // no change, dispatch all node check
            dispatchNodeCheck(newMap.keySet());
        }

        LOG.debug("refreshInstances: got {}/{} (healthy/all) instances, {} up, {} down, {} change, detail:\n{}", newMap.size(), list.size(), upNum, downNum, changeNum.get(), printInstances(list));
    }

    private void loadInstance(FineInstance ins, Map<String, FineInstance> map) {
        String workerNodeId = ins.getMetaData().getOrDefault("workerNodeId", "");
        // When several instances share an id, the one with the larger lastUpdate is kept, and on a
        // tie the later one in the list wins; for example, 100 beats 90, and a second 100 replaces
        // the first.
        map.compute(workerNodeId, (k, v) -> {
            if (v != null) {
                // pick latest
                return getLastUpdate(ins) >= getLastUpdate(v) ? ins : v;
            }
            return ins;
        });
    }

    private void dispatchNodeUp(String workerNodeId) {
        // Each listener call is isolated, so one failing listener is logged and the rest are still
        // notified.
        healthCheckListeners.forEach(lis -> {
            try {
                lis.onWorkerUp(workerNodeId);
            } catch (Throwable e) {
                LOG.error(e, "call health check listener ({}) error on node up", lis);
            }
        });
    }

    private void dispatchNodeDown(String workerNodeId) {
        healthCheckListeners.forEach(lis -> {
            try {
                lis.onWorkerDown(workerNodeId);
            } catch (Throwable e) {
                LOG.error(e, "call health check listener ({}) error on node down", lis);
            }
        });
    }

    private void dispatchNodeCheck(Set<String> idSet) {
        healthCheckListeners.forEach(lis -> {
            try {
                // Each listener gets its own copy of the id set.
                lis.onCheck(new HashSet<>(idSet));
            } catch (Throwable e) {
                LOG.error(e, "call health check listener ({}) error on check", lis);
            }
        });
    }

    private KillResult parseKillResult(String text) {
        try {
            // The body must exactly match a KillResult constant name, otherwise this throws a
            // RuntimeException.
            return KillResult.valueOf(text);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException("KillResult parse error", e);
        }
    }

    private boolean validPortNumber(String portNum) {
        // Empty, non-numeric, zero and negative values are rejected.
        if (StringUtils.isEmpty(portNum)) {
            return false;
        }
        try {
            int port = Integer.parseInt(portNum);
            return port > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isInstanceDifferent(FineInstance ins1, FineInstance ins2) {
        // Host and port are compared as the concatenation of ip and port.
        if (!StringUtils.equals(ins1.getIp() + ins1.getPort(), ins2.getIp() + ins2.getPort())) {
            return true;
        }
        return Arrays.stream(METADATA_KEYS).anyMatch(k -> {
            String v1 = ins1.getMetaData().get(k);
            String v2 = ins2.getMetaData().get(k);
            return !StringUtils.equals(v1, v2);
        });
    }

    // polling instances

    private void startPollingThread() {
        Thread pollingThread = new Thread(() -> {
            try {
                while (true) {
                    try {
                        // Fetches healthy and unhealthy instances, because refreshInstances
                        // filters by health itself.
                        refreshInstances(discoveryService.getAllInstances("scheduler.worker.rpc", "fdl"));
                    } catch (SRDException e) {
                        // Discovery errors are logged at debug level as transient, while any other
                        // error is logged at error level; in both cases the loop continues.
                        LOG.debug("nacos temporarily not available: {}", e.getMessage());
                    } catch (Throwable e) {
                        LOG.error(e, "poll worker instance error");
                    }
                    try {
                        TimeUnit.SECONDS.sleep(10L);
                    } catch (InterruptedException ignore) { }
                }
            } finally {
                LOG.info("interrupted");
            }
        });
        pollingThread.setName(String.format("SCHD-ClusterWorkerNodeManager-Polling-%s", Integer.toHexString(hashCode())));
        pollingThread.setDaemon(true);
        pollingThread.start();
    }

    private KillResult sendKillRequest(String url, String key) {
        HttpHeaders headers = new HttpHeaders();
        // The daemon auth key travels in the fdlSignKey header and is empty when the metadata
        // lacks it.
        headers.add("fdlSignKey", key);
        HttpResponse<String> resp;
        try {
            resp = new DefaultHttpRequestExecutor().execute(new DefaultHttpRequest().setUrl(url).setMethod(HttpMethod.POST).setHeaders(headers));
        } catch (Throwable e) {
            throw FineDPException.asException(ScheduleErrorCode.RPC_ERROR, "http request error for url: " + url, e);
        }
        // Only a 2xx status leads to parsing the body; any other status becomes an RPC_ERROR
        // carrying the code.
        if (HttpStatus.valueOf(resp.getStatusCode()).is2xxSuccessful()) {
            return parseKillResult(resp.getBody());
        } else {
            throw FineDPException.asException(ScheduleErrorCode.RPC_ERROR, "http response " + resp.getStatusCode() + " for url: " + url);
        }
    }

    private long getLastUpdate(FineInstance ins) {
        // A missing or unparsable lastUpdate counts as 0, so that instance loses to any duplicate
        // with a positive timestamp.
        String value = ins.getMetaData().getOrDefault("lastUpdate", "0");
        try {
            return Long.parseLong(value);
        } catch (Throwable e) {
            return 0L;
        }
    }

    private String printInstances(List<FineInstance> list) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each entry is tagged with its list position for the debug log.
            stringList.add(String.format("[Instance %d] ", i) + list.get(i).toString());
        }
        return String.join("\n", stringList);
    }
}
