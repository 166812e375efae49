/*
 * Pairs a BaseEditMemEngineStrategy with a BaseEditMemEngineProcedure through the
 * AbstractStrategyProcedure constructor, giving a routing entry that takes a BaseCriteria and
 * yields a DataModel.
 */
package com.solberix.direct.impl.procedure.routing;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.procedure.BaseEditMemEngineProcedure;
import com.solberix.direct.impl.procedure.routing.strategy.BaseEditMemEngineStrategy;
import com.solberix.procedure.routing.AbstractStrategyProcedure;

public class BaseEditMemEngineStrategyProcedure extends AbstractStrategyProcedure<BaseCriteria, DataModel> {
    public BaseEditMemEngineStrategyProcedure() {
        super(new BaseEditMemEngineStrategy(), new BaseEditMemEngineProcedure());
    }
}
