/*
 * Worker role that keeps its own RoleInfo through BaseRole, plus the master's RoleInfo and a
 * client for calling that master. Both are fixed at construction, and start0 is empty.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleWorker;
import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Worker extends BaseRole implements RoleWorker {

    private static final Logger LOGGER = LoggerFactory.getLogger(Worker.class);

    private final RoleInfo master;
    private Worker2MasterClient masterClient;

    public Worker(RoleInfo self, RoleInfo master, Worker2MasterClient masterClient) {
        super(self);
        this.master = master;
        this.masterClient = masterClient;
    }

    @Override
    public RoleInfo getMasterInfo() {
        return master;
    }

    @Override
    protected void start0() {

    }

    /*
    * worker 能且只能有1个master
    * */
    @Override
    public Worker2MasterClient getMasterClient() {
        // A worker built with a null client fails the not-null precondition here instead of
        // returning null, so callers never receive a null client.
        return Preconditions.checkNotNull(masterClient);
    }

}
