package com.lorbenex.polars.model;

import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.core.TableSpaceManagerComponent;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.storage.cluster.ClusterStorageServer;

import java.util.Objects;
import java.util.Optional;

/**
 * Per-statement state the executor fills before running a statement: the default tablespace, the
 * transaction and the node it runs on.
 */
public class StatementContext {
    private String defaultTablespace;
    private TxnContext txnContext = TxnContext.NO_TRANSACTION;
    private PolarsCenter polarsCenter;

    /**
     * A fresh context with no tablespace, no transaction and no node yet.
     */
    public static StatementContext DEFAULT() {
        return new StatementContext();
    }

    public String getDefaultTablespace() {
        return defaultTablespace;
    }

    public void setDefaultTablespace(String defaultTablespace) {
        this.defaultTablespace = defaultTablespace;
    }

    public TxnContext getTxnContext() {
        return txnContext;
    }

    public void setTxnContext(TxnContext txnContext) {
        this.txnContext = Objects.requireNonNull(txnContext, "txnContext is null");
    }

    public PolarsCenter getPolarsCenter() {
        return polarsCenter;
    }

    public void setPolarsCenter(PolarsCenter polarsCenter) {
        this.polarsCenter = polarsCenter;
    }

    private PolarsCenter requirePolarsCenter() {
        if (polarsCenter == null) {
            throw new IllegalStateException("The statement context is not bound to a node");
        }
        return polarsCenter;
    }

    /**
     * The role of the node executing the statement.
     */
    public RoleInfo getCurrentRoleInfo() {
        return requirePolarsCenter().getClusterManager().getNodeInfo();
    }

    /**
     * The cluster storage server of this node; present on a master only.
     */
    public Optional<ClusterStorageServer> getClusterStorageServer() {
        return requirePolarsCenter().getComponentManager().getTableSpaceComponent()
                .flatMap(TableSpaceManagerComponent::getClusterStorageServer);
    }
}
