/*
 * Default PolarsCenter. Options, runtime and cluster info manager come from the factory; the
 * center creates its own GalaxyCommander and module manager and registers these five parts in the
 * inherited closer. The common service and component managers are attached later through setters
 * that start each one and register it for closing. start0 starts the cluster info manager, the
 * runtime and the GalaxyCommander in that order. The DB manager is only stored; the center neither
 * starts nor closes it.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.PolarsRuntime;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.galaxy.GalaxyCommander;
import com.lorbenex.polars.core.module.ModuleManager;
import com.lorbenex.polars.core.module.SimpleModuleManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 系统启动后包含的主要组件
 * ClusterInfoManager-----查看集群身份信息
 * */
public class SimplePolarsCenter extends BaseCloseable implements PolarsCenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimplePolarsCenter.class);

    private final PolarsRuntime polarsRuntime;

    private final PolarsOptions polarsOptions;
    private final ClusterInfoManager clusterInfoManager;
    /**
     * The module manager is created with the center under the field name SimpleModuleManager; it
     * is registered for closing but start0 does not start it.
     */
    private final ModuleManager SimpleModuleManager = new SimpleModuleManager();
    private CommonServiceManager commonServiceManager;
    private ComponentManager componentManager;
    /**
     * Null until setDBManager is called, and its lifecycle stays outside this center.
     */
    private DBManagerService dbManagerClient;

    private final GalaxyCommander galaxyCommander;

    private SimplePolarsCenter(PolarsOptions polarsOptions, PolarsRuntime polarsRuntime, ClusterInfoManager clusterInfoManager) {
        this.polarsOptions = polarsOptions;
        this.polarsRuntime = polarsRuntime;
        this.clusterInfoManager = clusterInfoManager;
        // GalaxyCommander receives a partly built center: commonServiceManager, componentManager
        // and dbManagerClient are still null at this point.
        galaxyCommander = new GalaxyCommander(this);
        // Registering these parts lets the center's closer release them when the center is closed.
        closer.register(galaxyCommander);
        closer.register(polarsRuntime);
        closer.register(clusterInfoManager);
        closer.register(SimpleModuleManager);
    }

    public static SimplePolarsCenter create(PolarsOptions polarsOptions, PolarsRuntime polarsRuntime, ClusterInfoManager clusterInfoManager) {
        return new SimplePolarsCenter(polarsOptions, polarsRuntime, clusterInfoManager);
    }

    @Override
    public PolarsOptions getOptions() {
        return polarsOptions;
    }


    @Override
    protected void start0() {
        // The cluster info manager starts first, then the runtime, then the GalaxyCommander; the
        // module manager is not started here.
        clusterInfoManager.start();
        polarsRuntime.start();

        galaxyCommander.start();
    }

    @Override
    public PolarsRuntime getRuntime() {
        return polarsRuntime;
    }

    @Override
    public ClusterInfoManager getClusterManager() {
        return clusterInfoManager;
    }

    @Override
    public CommonServiceManager getCommonServiceManager() {
        return this.commonServiceManager;
    }

    public void setCommonServiceManager(CommonServiceManager commonServiceManager) {
        this.commonServiceManager = commonServiceManager;
        // The manager is started at once and then registered for closing; calling this a second
        // time replaces the field but leaves the earlier manager running and registered.
        this.commonServiceManager.start();
        closer.register(this.commonServiceManager);
    }


    @Override
    public ComponentManager getComponentManager() {
        return componentManager;
    }

    public void setComponentManager(ComponentManager componentManager) {
        this.componentManager = componentManager;
        // Same pattern as setCommonServiceManager; PolarsCenterFactory.init calls it only after
        // the common services are started.
        this.componentManager.start();
        closer.register(this.componentManager);
    }

    @Override
    public DBManagerService getDBManager() {
        return this.dbManagerClient;
    }

    @Override
    public PolarsCenter setDBManager(DBManagerService dbManagerClient) {
        this.dbManagerClient = dbManagerClient;
        return this;
    }

    public GalaxyCommander getGalaxyCommander() {
        return galaxyCommander;
    }

    @Override
    public ModuleManager getModuleManager() {
        return SimpleModuleManager;
    }

}
