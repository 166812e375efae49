/*
 * Stand-in for com.lorbenex.naming.SRDManager, the vendor's client of an outside naming/registry server
 * (the server is not rebuilt). Its services use a registry of the platform instead: in cluster mode it lies in
 * the cluster's shared memory store, so every member discovers the instances any member registered; alone,
 * instances registered in this JVM are the ones discovered. An instance is healthy while it was registered or updated within
 * the last HEALTHY_MILLIS; discovery answers copies, so later changes of a caller's instance reach the
 * registry only through updateInstance.
 */
package com.lorbenex.naming;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.lock.ClusterLock;
import com.lorbenex.naming.bean.FineInstance;
import com.lorbenex.naming.discovery.api.DiscoveryService;
import com.lorbenex.naming.exception.SRDException;
import com.lorbenex.naming.register.api.RegisterService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

public class SRDManager {

    /**
     * Three missed 30-second renewals make an instance unhealthy.
     */
    private static final long HEALTHY_MILLIS = TimeUnit.SECONDS.toMillis(90);

    private static final Registry REGISTRY = new Registry();

    private SRDManager() {
    }

    public static DiscoveryService createDiscoveryService() throws SRDException {
        return REGISTRY;
    }

    public static RegisterService createRegisterService() throws SRDException {
        return REGISTRY;
    }

    private static class Entry implements Serializable {
        private final FineInstance instance;
        private final long renewed;

        private Entry(FineInstance instance, long renewed) {
            this.instance = instance;
            this.renewed = renewed;
        }
    }

    private static class Registry implements DiscoveryService, RegisterService {

        /**
         * domain + "@@" + service name -> ip:port -> entry
         */
        private final Map<String, Map<String, Entry>> services = new ConcurrentHashMap<>();

        @Override
        public void register(FineInstance instance) throws SRDException {
            String key = serviceKey(instance.getServiceName(), instance.getServiceDomain());
            ClusterLock lock = lock();
            try {
                Map<String, Entry> instances = instances(key);
                instances.put(address(instance), new Entry(copy(instance, true), System.currentTimeMillis()));
                save(key, instances);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void updateInstance(FineInstance instance) throws SRDException {
            String key = serviceKey(instance.getServiceName(), instance.getServiceDomain());
            ClusterLock lock = lock();
            try {
                Map<String, Entry> instances = instances(key);
                if (instances.computeIfPresent(address(instance),
                        (k, v) -> new Entry(copy(instance, true), System.currentTimeMillis())) == null) {
                    throw new SRDException("instance " + address(instance) + " of service " + instance.getServiceName() + " is not registered");
                }
                save(key, instances);
            } finally {
                lock.unlock();
            }
        }

        /**
         * The service's instances: a copy of the cluster's shared entry in cluster mode, else this JVM's map.
         */
        private Map<String, Entry> instances(String key) {
            if (!ClusterBridge.isClusterMode()) {
                return services.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
            }
            Map<String, Entry> shared = ClusterBridge.getSharedMemoryStore().get(SRDManager.class.getName() + ":" + key);
            return shared == null ? new HashMap<>() : new HashMap<>(shared);
        }

        private void save(String key, Map<String, Entry> instances) {
            if (ClusterBridge.isClusterMode()) {
                ClusterBridge.getSharedMemoryStore().put(SRDManager.class.getName() + ":" + key, instances);
            }
        }

        private static ClusterLock lock() {
            ClusterLock lock = ClusterBridge.getLockFactory().get(SRDManager.class);
            lock.lock();
            return lock;
        }

        @Override
        public FineInstance selectOneHealthyInstance(String serviceName, String domain) throws SRDException {
            List<FineInstance> healthy = new ArrayList<>();
            for (FineInstance instance : getAllInstances(serviceName, domain)) {
                if (instance.isHealthy()) {
                    healthy.add(instance);
                }
            }
            return healthy.isEmpty() ? null : healthy.get(ThreadLocalRandom.current().nextInt(healthy.size()));
        }

        @Override
        public List<FineInstance> getAllInstances(String serviceName, String domain) throws SRDException {
            List<FineInstance> result = new ArrayList<>();
            Map<String, Entry> instances = instances(serviceKey(serviceName, domain));
            if (!instances.isEmpty()) {
                long now = System.currentTimeMillis();
                for (Entry entry : instances.values()) {
                    result.add(copy(entry.instance, now - entry.renewed <= HEALTHY_MILLIS));
                }
            }
            return result;
        }

        private static String serviceKey(String serviceName, String domain) throws SRDException {
            if (serviceName == null || serviceName.isEmpty()) {
                throw new SRDException("service name is empty");
            }
            return domain + "@@" + serviceName;
        }

        private static String address(FineInstance instance) {
            return instance.getIp() + ":" + instance.getPort();
        }

        private static FineInstance copy(FineInstance instance, boolean healthy) {
            return new FineInstance.Builder()
                    .serviceDomain(instance.getServiceDomain())
                    .serviceName(instance.getServiceName())
                    .ip(instance.getIp())
                    .port(instance.getPort())
                    .metaData(new HashMap<>(instance.getMetaData()))
                    .healthy(healthy)
                    .build();
        }
    }
}
