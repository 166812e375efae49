/*
 * Picks the module factories a node loads and runs them. The class list comes from a config
 * property: either an explicit comma-separated list, or the word default, which selects the role's
 * entry in ROLE_DEFAULT_MODULE_FACTORIES. load takes each class through the ModuleManager, loading
 * the factory, preparing an instance named after the module and starting it. It then lets every
 * started module add its gRPC services to one shared ServerBuilder.
 */
package com.lorbenex.polars.server.module;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.conf.ConfigurationManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServer;
import com.lorbenex.polars.server.ClusterServerConfig;

import io.grpc.ServerBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModuleDriver {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModuleDriver.class);

    /**
     * A mutable static map: MASTER and WORKER get DBModuleFactory, MONITOR gets an empty array,
     * and any other role type has no entry.
     */
    public static Map<RoleType, String[]> ROLE_DEFAULT_MODULE_FACTORIES = new HashMap<>();

    static {
        ROLE_DEFAULT_MODULE_FACTORIES.put(RoleType.MASTER,
                new String[]{DBModuleFactory.class.getName()});
        ROLE_DEFAULT_MODULE_FACTORIES.put(RoleType.WORKER,
                new String[]{DBModuleFactory.class.getName()});
        ROLE_DEFAULT_MODULE_FACTORIES.put(RoleType.MONITOR,
                new String[]{});
    }

    private final ModuleManager moduleManager;
    private final ConfigurationManager configurationManager;

    private final RoleInfo roleInfo;

    private ModuleDriver(ModuleManager moduleManager, ConfigurationManager configurationManager, RoleInfo roleInfo) {
        this.moduleManager = moduleManager;
        this.configurationManager = configurationManager;
        this.roleInfo = roleInfo;
    }

    public static ModuleDriver create(ConfigurationManager configurationManager, RoleInfo roleInfo) {
        return new ModuleDriver(
                ModuleManager.create(configurationManager, RoleIdentity.create(roleInfo.getIdentity())),
                configurationManager,
                roleInfo);
    }


    private ServerBuilder<?> start(ClusterServerConfig localConfig) {
        // Must come before load, because loading and preparing pass this local env to each
        // factory's refreshConfig.
        moduleManager.setLocalEnvProperties(localConfig);

        String[] moduleClasses = getDefaultModules(localConfig);
        ServerBuilder<?> serverBuilder = ClusterServer.createServerBuilder(moduleManager.getConfiguration());

        load(moduleClasses, serverBuilder);
        return serverBuilder;
    }

    public void load(String[] moduleClasses, ServerBuilder<?> serverBuilder) {
        List<String> names = new ArrayList<>();
        // Each class is handled on its own: a failure while loading, preparing or starting is
        // logged and that class is skipped while the rest continue. A factory loaded before the
        // failure stays registered.
        for (int i = 0; i < moduleClasses.length; i++) {
            try {
                String name = moduleManager.loadModuleFactory(moduleClasses[i]);
                moduleManager.prepareModule(name);
                moduleManager.startModule(name);
                names.add(name);
            } catch (Throwable throwable) {
                LOGGER.error("start module:[{}] got error", moduleClasses[i], throwable);
            }
        }

        // This loop has no catch, so an injectService that throws, such as BaseModule's default,
        // ends load. A module whose start0 failed is still here, because BaseModule records that
        // failure instead of throwing it.
        for (int i = 0; i < names.size(); i++) {
            Optional<Module> optionalModule = moduleManager.getModule(names.get(i));
            if (optionalModule.isPresent()) {
                Module module = optionalModule.get();
                module.injectService(serverBuilder);
            }
        }
    }

    private String[] getDefaultModules(ClusterServerConfig config) {
        String property = config.getProperty("polars.cluster.server.node.startup.main.module_factories");

        // A missing property fails here instead of later at split.
        Preconditions.checkNotNull(property);

        configurationManager.getConfiguration("polars.cluster.server.node.startup.main.module_factories",
                roleInfo.getNodeName());

        // The comparison ignores case, so DEFAULT also matches; a role with no map entry yields
        // null.
        if ("default".equalsIgnoreCase(property)) {
            return ROLE_DEFAULT_MODULE_FACTORIES.get(roleInfo.getRoleType());
        }
        // split does no trimming, so "a.B, c.D" keeps the leading space in the second class name.
        return property.split(",");
    }

}
