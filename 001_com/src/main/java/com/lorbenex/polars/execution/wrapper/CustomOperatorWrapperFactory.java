/*
 * Abstract operator factory that passes its query node and sources to OperatorFactoryBase and
 * leaves the wrapper name and the creation of a CustomOperatorFactoryWrapper to package-private
 * subclass methods.
 */
package com.lorbenex.polars.execution.wrapper;

import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;

public abstract class CustomOperatorWrapperFactory extends OperatorFactoryBase {
    public CustomOperatorWrapperFactory(QueryNode queryNode, OperatorFactory[] sources) {
        super(queryNode, sources);
    }

    abstract String getWrapperName();

    abstract CustomOperatorFactoryWrapper create();


}
