/*
 * Contract for the central registry a running node exposes: options, cluster identity, runtime,
 * common services, component manager, DB manager and module manager, with a closeable lifecycle
 * from XCloseable.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.XCloseable;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.PolarsRuntime;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.module.ModuleManager;

/*
 * 系统启动后包含的主要组件
 * ClusterInfoManager-----查看集群身份信息
 * */
public interface PolarsCenter extends XCloseable {

    PolarsOptions getOptions();

    ClusterInfoManager getClusterManager();

    PolarsRuntime getRuntime();

    CommonServiceManager getCommonServiceManager();

    ComponentManager getComponentManager();

    /*DBManager*/
    DBManagerService getDBManager();

    /**
     * Declared to return a PolarsCenter; SimplePolarsCenter returns itself, so calls can be
     * chained.
     */
    PolarsCenter setDBManager(DBManagerService dbManagerService);

    ModuleManager getModuleManager();
}
