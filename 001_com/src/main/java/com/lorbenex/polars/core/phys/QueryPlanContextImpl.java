/*
 * Planning-time context that holds the database manager and transaction given at construction. It
 * also keeps a map of transformer plan nodes keyed by table identity, which registerTransformer
 * fills and getTransformer reads.
 */
package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class QueryPlanContextImpl implements QueryPlanContext {

	private final DBManagerService manager;

	private final Transaction txn;

	private final Map<TableIdentity, PlanNode> transformerMap = new HashMap<>();

	public QueryPlanContextImpl(DBManagerService manager, Transaction txn) {
		this.manager = manager;
		this.txn = txn;
	}

	@Override
	public DBManagerService getDBManager() {
		return manager;
	}

	@Override
	public Transaction getTxn() {
		return txn;
	}

	@Override
	public void registerTransformer(TableIdentity identity, PlanNode node) {
		// A later registration for the same identity replaces the earlier node.
		transformerMap.put(identity, node);
	}

	@Override
	public Optional<PlanNode> getTransformer(TableIdentity identity) {
		// Registered nodes must be non-null, because Optional.of throws on a null value found
		// under a present key.
		return transformerMap.containsKey(identity) ? Optional.of(transformerMap.get(identity)) : Optional.empty();
	}


}
