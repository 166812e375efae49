/*
 * Physical-planning context that passes type, database manager and transaction through to a
 * wrapped ExecutionContext. It also keeps its own map of common table expression factories keyed
 * by query id, so a factory registered once can be found by later lookups on the same context.
 */
package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.CommonTableExpressionOperatorFactory;
import com.lorbenex.polars.execution.ExecType;
import com.lorbenex.polars.execution.ExecutionContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class PhysContextImpl implements PhysContext {
	private final ExecutionContext context;

	private final Map<String, CommonTableExpressionOperatorFactory> cteMap = new HashMap<>();

	public PhysContextImpl(ExecutionContext context) {
		this.context = context;
	}

	@Override
	public ExecType getType() {
		return context.getType();
	}

	@Override
	public DBManagerService getDBManager() {
		return context.getDBManager();
	}

	@Override
	public Transaction getTxn() {
		return context.getTxn();
	}

	@Override
	public CommonTableExpressionOperatorFactory registerCTE(String queryId, CommonTableExpressionOperatorFactory cte) {
		// Each query id may be registered only once; a second registration throws instead of
		// replacing the first factory.
		if (cteMap.containsKey(queryId)) {
			throw new IllegalArgumentException("common table expression is existed, " + queryId);
		}
		cteMap.put(queryId, cte);
		return cte;
	}

	@Override
	public Optional<CommonTableExpressionOperatorFactory> getCTE(String queryId) {
		// An unknown id, like an id mapped to null, gives an empty Optional.
		return Optional.ofNullable(cteMap.getOrDefault(queryId, null));
	}
}
