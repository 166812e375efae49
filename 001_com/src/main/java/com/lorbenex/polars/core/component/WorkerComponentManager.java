/*
 * Component manager for the worker role. Unlike the master, it builds its own UBS component and
 * returns the statement execution, table space and memory table space services held by
 * BaseComponentManager.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.component.ubs.UbsComponent;
import com.lorbenex.polars.core.component.ubs.UbsService;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManagerService;
import com.lorbenex.polars.core.ts.mem.MemoryTableSpaceService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 *  worker
 */
public class WorkerComponentManager extends BaseComponentManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerComponentManager.class);

    public WorkerComponentManager(PolarsCenter polarsCenter) {
        super(polarsCenter);
    }

    @Override
    protected void initUbsComponent() {
        // The component is started and added before its UbsService is read, and getUbsService
        // returns whatever this step left in the field.
        UbsComponent ubsComponent = UbsComponent.create();
        this.startComponent(ubsComponent, polarsCenter);
        this.addComponent(ubsComponent, polarsCenter);
        this.ubsService = ubsComponent.getService(UbsService.class);
    }

    @Override
    public UbsService getUbsService() {
        return ubsService;
    }

    @Override
    public StatementExecuteService getStatementExecuteService() {
        return statementExecuteService;
    }

    @Override
    public TableSpaceManagerService getTableSpaceManagerService() {
        return tableSpaceManagerService;
    }

    @Override
    public MemoryTableSpaceService getMemoryTableSpaceCenter() {
        return memoryTableSpaceService;
    }
}
