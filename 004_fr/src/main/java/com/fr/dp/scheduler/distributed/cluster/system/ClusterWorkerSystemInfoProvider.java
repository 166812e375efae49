/*
 * Supplies the node id, RPC and daemon ports, paths and auth keys that a distributed scheduler
 * worker advertises in cluster mode. Each accessor computes its value once with computeIfAbsent on
 * one shared concurrent map and returns the cached value after that. The daemon port and daemon
 * key are read by reflection from a handler class inside the operation plugin. A listener
 * registered in the constructor evicts those two entries when that plugin reports AfterRun, so the
 * next call reads them again. The RPC port comes from several sources tried in order, with 8080 as
 * the fallback.
 */
package com.fr.dp.scheduler.distributed.cluster.system;

import com.fr.cluster.ClusterBridge;
import com.fr.dp.scheduler.distributed.common.log.ScheduleLogger;
import com.fr.dp.scheduler.distributed.worker.system.WorkerSystemInfoProvider;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.invoke.Reflect;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.observer.PluginEventType;
import com.fr.state.SateVariableManager;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.core.env.Environment;
import com.fr.third.springframework.stereotype.Repository;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.Query;

@Repository
@Conditional(ClusterLoadCondition.class)
public class ClusterWorkerSystemInfoProvider implements WorkerSystemInfoProvider {
    /**
     * Resolved once when the class loads, so later changes to the override variable are not seen
     * by this class.
     */
    private static final String OPERATION_PLUGIN_ID = getOperationPluginId();
    private static final String ENV_EXTERNAL_HTTP_PORT = "EXTERNAL_HTTP_PORT";
    @Autowired
    private Environment env;
    private static final ScheduleLogger LOG = ScheduleLogger.withComponent(ClusterWorkerSystemInfoProvider.class.getSimpleName());
    /**
     * Cache of computed values keyed by accessor name. Entries are removed only by the plugin
     * listener, so every other value stays fixed for the object's life, including empty or zero
     * fallbacks.
     */
    private final Map<String, Object> infoMap = new ConcurrentHashMap<>();

    public ClusterWorkerSystemInfoProvider() {
        // Registers with the global dispatcher at construction, so each instance that is built
        // adds its own listener, and that listener clears only its own map.
        EventDispatcher.listen(PluginEventType.AfterRun, new PluginAfterRunListener());
    }

    @Override
    public String workerNodeId() {
        return String.valueOf(infoMap.computeIfAbsent("workerNodeId", key -> {
            String nodeId = ClusterBridge.getView().getCurrentId();
            LOG.info("worker node id assigned {}", nodeId);
            return nodeId;
        }));
    }

    @Override
    public String rpcAuthKey() {
        // A random UUID created on the first call; it stays the same for this instance but differs
        // between instances and between processes.
        return String.valueOf(infoMap.computeIfAbsent("rpcAuthKey", key -> UUID.randomUUID().toString()));
    }

    @Override
    public String daemonAuthKey() {
        return String.valueOf(infoMap.computeIfAbsent("daemonAuthKey", key -> {
            PluginContext ctx = PluginManager.getContext(OPERATION_PLUGIN_ID);
            if (ctx != null) {
                try {
                    String keyStr = Reflect.on(ctx.classForName("com.fr.plugin.system.operation.crash.client.handler.FineOperationHandler"))
                            .call("getHandler")
                            .call("getFdlSignKey")
                            .get();
                    // A null or empty key from the plugin yields an empty string, which is cached
                    // like a real key until the plugin runs again.
                    if (!StringUtils.isNotEmpty(keyStr)) {
                        return "";
                    }
                    // The key is sent Base64-encoded over its UTF-8 bytes; for example, "abc"
                    // becomes "YWJj".
                    return Base64.getEncoder().encodeToString(keyStr.getBytes(StandardCharsets.UTF_8));
                } catch (Throwable e) {
                    LOG.error(e, "get daemon auth key error");
                    return "";
                }
            }
            return "";
        }));
    }

    @Override
    public int rpcPort() {
        // Sources are tried in this order: the EXTERNAL_HTTP_PORT setting, the JMX ProtocolHandler
        // port, then the Spring server.port property. The value is 8080 when none of them gives a
        // positive integer. The map stores the number boxed, hence the cast.
        return (int) infoMap.computeIfAbsent("rpcPort", key -> getHttpPort(8080,
                this::getPortFromCustomEnv,
                this::getTomcatPort,
                this::getSpringBootPort));
    }

    @Override
    public String rpcPath() {
        return String.valueOf(infoMap.computeIfAbsent("rpcPath", key -> SateVariableManager.get("fineServletURL") + "/scheduler/fdl/worker/rpc"));
    }

    @Override
    public int daemonPort() {
        return (int) infoMap.computeIfAbsent("daemonPort", key -> {
            PluginContext ctx = PluginManager.getContext(OPERATION_PLUGIN_ID);
            if (ctx != null) {
                try {
                    String portStr = Reflect.on(ctx.classForName("com.fr.plugin.system.operation.crash.client.handler.FineOperationHandler"))
                            .call("getHandler")
                            .call("getFineOperationPort")
                            .get();
                    // A null or non-numeric port string throws NumberFormatException, which the
                    // catch below turns into 0.
                    return Integer.parseInt(portStr);
                } catch (Throwable e) {
                    LOG.error(e, "get daemon port error");
                }
            }
            // 0 means no daemon port is known; it stays cached until the plugin listener evicts
            // it.
            return 0;
        });
    }

    @Override
    public String daemonPath() {
        return String.valueOf(infoMap.computeIfAbsent("daemonPath", key -> "/fdl/worker/daemon/kill"));
    }

    /**
     * The environment variable takes precedence; the system property of the same name is read only
     * when the variable is unset or empty.
     */
    private Optional<String> getPortFromCustomEnv() {
        String envPort = System.getenv(ENV_EXTERNAL_HTTP_PORT);
        if (StringUtils.isEmpty(envPort)) {
            envPort = System.getProperty(ENV_EXTERNAL_HTTP_PORT);
        }
        return StringUtils.isNotEmpty(envPort) ? Optional.of(envPort) : Optional.empty();
    }

    private Optional<String> getTomcatPort() {
        try {
            MBeanServer beanServer = ManagementFactory.getPlatformMBeanServer();
            // Matches ProtocolHandler MBeans in any domain whose name attribute begins with a
            // double quote followed by http-.
            Set<ObjectName> objectNames =
                    beanServer.queryNames(new ObjectName("*:type=ProtocolHandler,*"),
                            Query.match(Query.attr("name"), Query.value("\"http-*")));
            // Only the first match is used. With no match, next() throws, and the catch turns that
            // into an empty result.
            return Optional.ofNullable(objectNames.iterator().next().getKeyProperty("port"));
        } catch (Throwable e) {
            return Optional.empty();
        }
    }

    private Optional<String> getSpringBootPort() {
        return Optional.ofNullable(env.getProperty("server.port"));
    }

    @SafeVarargs
    private final int getHttpPort(int defaultPort, Supplier<Optional<String>>... suppliers) {
        for (Supplier<Optional<String>> sup : suppliers) {
            Optional<String> opt = sup.get();
            if (opt.isPresent()) {
                try {
                    int n = Integer.parseInt(opt.get());
                    if (n <= 0) {
                        continue;
                    }
                    return n;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return defaultPort;
    }

    // 插件 id 可通过环境变量覆盖
    private static String getOperationPluginId() {
        String pluginId = System.getenv("OPERATION_PLUGIN_ID_OVERRIDE_FOR_FDL");
        return StringUtils.isNotEmpty(pluginId) ? pluginId : "com.fr.plugin.operation.v11";
    }

    /**
     * An inner class, so it can reach this instance's infoMap; AfterRun events from any other
     * plugin are ignored.
     */
    class PluginAfterRunListener extends Listener<PluginContext> {
        @Override
        public void on(Event event, PluginContext pluginContext) {
            if (OPERATION_PLUGIN_ID.equals(pluginContext.getMarker().getPluginID())) {
                // Only the plugin-derived entries are dropped, so the next daemonPort or
                // daemonAuthKey call reflects again into the freshly run plugin.
                infoMap.remove("daemonPort");
                infoMap.remove("daemonAuthKey");
            }
        }
    }
}
