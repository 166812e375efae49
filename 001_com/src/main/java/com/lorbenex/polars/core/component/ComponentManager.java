/*
 * Contract for looking up components and their shared services, with a static factory that picks
 * the manager implementation for the node's role.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.XCloseable;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.TableSpaceManagerComponent;
import com.lorbenex.polars.core.component.ubs.UbsService;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManagerService;
import com.lorbenex.polars.core.ts.mem.MemoryTableSpaceService;

import java.util.Collection;
import java.util.Optional;

public interface ComponentManager extends XCloseable {

    /**
     * Reads the role type from the cluster manager, so that manager must already be available from
     * PolarsCenter; standalone, master and worker nodes each get their own manager class.
     */
    static ComponentManager create(PolarsCenter polarsCenter) {
        switch (polarsCenter.getClusterManager().getRoleType()) {
            case STAND_ALON:
                return new StandaloneComponentManager(polarsCenter);
            case MASTER:
                return new MasterComponentManager(polarsCenter);
            case WORKER:
                return new WorkerComponentManager(polarsCenter);
            default:
                // Any other role type is rejected with UnsupportedOperationException.
                throw new UnsupportedOperationException();
        }
    }

    /**
     * 不会返回null
     */
    <K extends FunctionCore> Component<K> getComponent(ComponentType<K> name);

    Collection<Component<?>> getComponents();

    Optional<TableSpaceManagerComponent> getTableSpaceComponent();

    StatementExecuteService getStatementExecuteService();

    TableSpaceManagerService getTableSpaceManagerService();

    UbsService getUbsService();

    /**
     * Returns the memory table space service, although its name ends in Center.
     */
    MemoryTableSpaceService getMemoryTableSpaceCenter();
}
