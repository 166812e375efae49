/*
 * Wraps one cluster Role and answers questions about the current node by testing that role's
 * runtime type, while the role's own info supplies the role type and node info. The options
 * factory builds a Master, Worker or Standalone role from the configured role type, and
 * create(Role) accepts any role directly. The role is registered with the inherited closer, so
 * closing this manager also closes the role, and start0 starts it.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.cluster.role.Role;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.RoleMaster;
import com.lorbenex.polars.cluster.role.RoleType;
import com.lorbenex.polars.cluster.role.RoleWorker;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseClusterInfoManager extends BaseCloseable implements ClusterInfoManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseClusterInfoManager.class);

    private final Role role;

    private BaseClusterInfoManager(Role role) {
        this.role = role;
        closer.register(this.role);
    }

    public static BaseClusterInfoManager create(PolarsOptions options) {
        // Options must report finished configuration before a role is chosen; otherwise the
        // argument check fails.
        Preconditions.checkArgument(options.isEndConfiguration());
        RoleType roleType = options.getRoleType();
        switch (roleType) {
            case MASTER:
                return BaseClusterInfoManager.create(new Master(options.getSelfRole()));
            case WORKER:
                // Both Optional values are read with get(), so a worker without a configured
                // master or client supplier fails here with NoSuchElementException.
                return BaseClusterInfoManager.create(new Worker(options.getSelfRole(), options.getMaster().get(), options.getWorker2MasterClientSupplier().get()));
            case STAND_ALON:
                return BaseClusterInfoManager.create(new Standalone(options.getSelfRole()));
            default:
                throw new UnsupportedOperationException("UnSupport role type: " + roleType);
        }
    }

    public static BaseClusterInfoManager create(Role role) {
        return new BaseClusterInfoManager(role);
    }

    @Override
    public RoleType getRoleType() {
        return role.getSelfInfo().getRoleType();
    }

    @Override
    public boolean isCluster() {
        // True for every role that is not a Standalone, including any custom role passed to
        // create(Role).
        return !(role instanceof Standalone);
    }

    @Override
    public boolean isMaster() {
        return role instanceof RoleMaster;
    }

    @Override
    public boolean isWorker() {
        return role instanceof RoleWorker;
    }

    @Override
    public RoleInfo getNodeInfo() {
        return role.getSelfInfo();
    }

    @Override
    protected void start0() {
        role.start();
    }

    @Override
    public Optional<RoleWorker> getSelfWorker() {
        // The cast is guarded by the instanceof test, so a non-worker role yields an empty
        // Optional instead of a ClassCastException.
        if (role instanceof RoleWorker) {
            return Optional.of((RoleWorker) role);
        }
        return Optional.empty();
    }

    @Override
    public Optional<RoleMaster> getRoleMaster() {
        if (role instanceof RoleMaster) {
            return Optional.of((RoleMaster) role);
        }
        return Optional.empty();
    }
}
