/*
 * Connects exported services to the communication layer when the module starts. start reads a JSON
 * list of Service entries from the service config resource, or uses getDefault when that resource
 * is absent, and passes each entry to discovery. An entry whose registry equals the nacos key
 * registers Connection serialization and an SRD-backed load balancer for its domain. Any other
 * entry has its listed classes instantiated and published through an in-VM server, whose client
 * becomes the domain's load balancer. Failures surface as unchecked exceptions, so one bad entry
 * stops the entries after it from being processed.
 */
package com.fr.service.discovery;

import com.lorbenex.naming.SRDManager;
import com.fr.comm.CommPublisher;
import com.fr.comm.CommRepo;
import com.fr.comm.common.http.HTTPCommClient;
import com.fr.comm.common.internal.InternalCommClient;
import com.fr.comm.common.internal.InternalCommServer;
import com.fr.comm.loadbalancer.srd.SRDLoadBalancer;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.module.Activator;
import com.fr.service.discovery.serialize.SerializeHelper;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ServiceDiscoveryActivator extends Activator {
    @Override
    public void start() {
        if (ResourceIOUtils.exist(Constants.SERVICE_CONFIG)) {
            try (InputStream inputStream = ResourceIOUtils.read(Constants.SERVICE_CONFIG)) {
                final List<Service> services = new ObjectMapper().readValue(inputStream, new TypeReference<List<Service>>() {
                });
                discovery(services);
            } catch (IOException e) {
                // A missing resource is handled in the else branch, so an I/O or JSON parse
                // failure here is rethrown unchecked and stops module start.
                throw new RuntimeException(e);
            }
        } else {
            discovery(getDefault());
        }
    }

    private void discovery(List<Service> services) {
        for (Service service : services) {
            discovery(service);
        }
    }

    /**
     * 服务发现
     *
     * @param service 对外暴露服务
     */
    public void discovery(Service service) {
        try {
            String discoveryDomain = service.getDomain();
            //生效规则
            if (service.getRegistry().equals(Constants.NACOS)) {
                FineLoggerFactory.getLogger().info("{} use nacos discovery", discoveryDomain);
                SerializeHelper.registerConnSerialize();
                // Loads and initialises the HTTP client class before the load balancer is
                // registered; the returned Class object is not used.
                Class.forName(HTTPCommClient.class.getName());
                CommRepo.registerLoadBalancer(discoveryDomain, new SRDLoadBalancer(discoveryDomain, SRDManager.createDiscoveryService()));
            } else {
                internalCall(discoveryDomain, service.getService());
            }
        } catch (Exception e) {
            // Wraps the checked reflection failures from internalCall and any runtime failure in
            // one unchecked type.
            throw new ServiceDiscoveryException(e);
        }
    }

    /**
     * 如果没有配置,就执行默认的配置,只支持本地内部调用
     */
    public List<Service> getDefault() {
        List<Service> services = new ArrayList<>();
        // The single default entry pairs the direct exporter domain with one implementation class
        // name.
        services.add(new Service(Constants.DIRECT_EXPORTER, "com.fr.io.exporter.excel.direct.worker.WorkbookDataExporterImpl"));
        return services;
    }

    /**
     * 同VM内部调用
     *
     * @param services 内部调用服务
     */
    public void internalCall(String discoveryDomain, String[] services) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        FineLoggerFactory.getLogger().info("{} discovery internal call", discoveryDomain);
        // Each call builds a new server and client pair, and the client is bound to this server,
        // so every domain gets its own in-VM channel.
        InternalCommServer internalCommServer = new InternalCommServer();
        InternalCommClient internalCommClient = new InternalCommClient(internalCommServer);
        CommPublisher internalPublish = CommPublisher.create().addServer(internalCommServer);
        for (String service : services) {
            // Each name must be a loadable class with an accessible no-argument constructor.
            // Otherwise the reflective exception propagates and nothing is published or registered
            // for this domain.
            internalPublish.addService(Class.forName(service).newInstance());
        }
        // Publishing waits until every service has been added, and the client is registered only
        // after publishing.
        internalPublish.publish();
        CommRepo.registerLoadBalancer(discoveryDomain, internalCommClient);
    }

    /**
     * Nothing that start registers is undone here.
     */
    @Override
    public void stop() {

    }
}
