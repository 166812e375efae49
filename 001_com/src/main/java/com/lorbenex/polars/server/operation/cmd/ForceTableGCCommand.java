/*
 * Runs one cluster guardian pass on demand and returns true via ByteUtils; it takes no parameters.
 */
package com.lorbenex.polars.server.operation.cmd;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.gc.ClusterGuardian;
import com.lorbenex.polars.io.ByteUtils;

import java.util.Properties;

public class ForceTableGCCommand extends CommandBase{
    public static final String COMMAND_NAME = "forceTableGCCommand";

    public ForceTableGCCommand(DBManagerService dbManager) {
        super(dbManager);
    }

    @Override
    public String getName() {
        return COMMAND_NAME;
    }

    @Override
    public String[] requireParameters() {
        return new String[0];
    }

    @Override
    protected byte[] run(Properties properties) {
        // A node that is not part of a cluster rejects the command with
        // UnsupportedOperationException before any work.
        if (!dbManager.getPolarsCenter().getClusterManager().isCluster()) {
            throw new UnsupportedOperationException();
        }
        ClusterGuardian clusterGuardian = new ClusterGuardian(dbManager);
        // A new guardian is built per request and run on the calling thread, so the reply follows
        // only after the pass returns.
        clusterGuardian.run();
        return ByteUtils.toBytes(true);
    }

}
