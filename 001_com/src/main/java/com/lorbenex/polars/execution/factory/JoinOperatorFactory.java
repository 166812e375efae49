/*
 * Abstract base for join factories that adds nothing to OperatorFactoryBase; its constructor only
 * forwards the node and sources.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;

public abstract class JoinOperatorFactory
        extends OperatorFactoryBase {
    public JoinOperatorFactory(QueryNode queryNode, OperatorFactory[] sources) {
        super(queryNode, sources);
    }
}
