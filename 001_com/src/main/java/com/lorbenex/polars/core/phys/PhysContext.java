/*
 * Physical-planning context that adds the execution type and a common table expression registry to
 * PrimaryContext; by default the registry keeps nothing, hands back the given factory and never
 * finds one.
 */
package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.execution.CommonTableExpressionOperatorFactory;
import com.lorbenex.polars.execution.ExecType;
import com.lorbenex.polars.execution.PrimaryContext;

import java.util.Optional;

public interface PhysContext extends PrimaryContext {
	ExecType getType();
	
	default CommonTableExpressionOperatorFactory registerCTE(String queryId, CommonTableExpressionOperatorFactory cte) {
		return cte;
	}

	default Optional<CommonTableExpressionOperatorFactory> getCTE(String queryId) {
		return Optional.empty();
	}
}
