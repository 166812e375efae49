/*
 * Context that gives planning code a DBManagerService; an implementation without a transaction
 * throws UnsupportedOperationException naming its class, and by default transformer registration
 * is ignored and lookup returns empty.
 */
package com.lorbenex.polars.execution;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.Optional;

public interface PrimaryContext {

    DBManagerService getDBManager();

    default Transaction getTxn() {
        throw new UnsupportedOperationException("Class:" + this.getClass().getName());
    }

    default void registerTransformer(TableIdentity tableIdentity, PlanNode node) {
        //do nothing
    }

    default Optional<PlanNode> getTransformer(TableIdentity tableIdentity) {
        return Optional.empty();
    }
}
