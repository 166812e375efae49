/*
 * Component manager for nodes that run neither master nor worker services: its start0 starts
 * nothing, and each of the four service getters throws UnsupportedOperationException naming the
 * node's role type, read from the PolarsCenter cluster manager.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.component.ubs.UbsService;
import com.lorbenex.polars.core.tablespace.manager.TableSpaceManagerService;
import com.lorbenex.polars.core.ts.mem.MemoryTableSpaceService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * 空，master/worker 禁用
 * */
public class EmptyComponentManager extends BaseComponentManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(EmptyComponentManager.class);
    public EmptyComponentManager(PolarsCenter polarsCenter) {
        super(polarsCenter);
    }

    @Override
    protected void start0() {

    }

    @Override
    public StatementExecuteService getStatementExecuteService() {
        // The role is read when the getter is called, so the message shows the role at call time,
        // not the role when this manager was built.
        throw new UnsupportedOperationException("Current role:[" + polarsCenter.getClusterManager().getRoleType() + "]");
    }

    @Override
    public TableSpaceManagerService getTableSpaceManagerService() {
        throw new UnsupportedOperationException("Current role:[" + polarsCenter.getClusterManager().getRoleType() + "]");
    }

    @Override
    public UbsService getUbsService() {
        throw new UnsupportedOperationException("Current role:[" + polarsCenter.getClusterManager().getRoleType() + "]");
    }

    @Override
    public MemoryTableSpaceService getMemoryTableSpaceCenter() {
        throw new UnsupportedOperationException("Current role:[" + polarsCenter.getClusterManager().getRoleType() + "]");
    }
}
