/*
 * Stand-in for com.lorbenex.naming.SRDManager, the vendor's client of an outside naming/registry server
 * (the server is not rebuilt). Its services use an in-process registry instead: instances registered in
 * this JVM are the ones discovered. An instance is healthy while it was registered or updated within
 * the last HEALTHY_MILLIS; discovery answers copies, so later changes of a caller's instance reach the
 * registry only through updateInstance.
 */
package com.lorbenex.naming;

import com.lorbenex.naming.bean.FineInstance;
import com.lorbenex.naming.discovery.api.DiscoveryService;
import com.lorbenex.naming.exception.SRDException;
import com.lorbenex.naming.register.api.RegisterService;

import java.util.ArrayList;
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

    private static class Entry {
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
            services.computeIfAbsent(serviceKey(instance.getServiceName(), instance.getServiceDomain()), k -> new ConcurrentHashMap<>())
                    .put(address(instance), new Entry(copy(instance, true), System.currentTimeMillis()));
        }

        @Override
        public void updateInstance(FineInstance instance) throws SRDException {
            Map<String, Entry> instances = services.get(serviceKey(instance.getServiceName(), instance.getServiceDomain()));
            if (instances == null || instances.computeIfPresent(address(instance),
                    (k, v) -> new Entry(copy(instance, true), System.currentTimeMillis())) == null) {
                throw new SRDException("instance " + address(instance) + " of service " + instance.getServiceName() + " is not registered");
            }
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
            Map<String, Entry> instances = services.get(serviceKey(serviceName, domain));
            if (instances != null) {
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
                    .metaData(instance.getMetaData())
                    .healthy(healthy)
                    .build();
        }
    }
}
