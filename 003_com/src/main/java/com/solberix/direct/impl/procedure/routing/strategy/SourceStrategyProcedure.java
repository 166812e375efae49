package com.solberix.direct.impl.procedure.routing.strategy;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.procedure.Procedures;
import com.solberix.procedure.routing.AbstractStrategyProcedure;

public class SourceStrategyProcedure extends AbstractStrategyProcedure<BaseCriteria, DataModel> {
    public SourceStrategyProcedure() {
        // Pairs the always-matching MemoryStrategy with the source procedure.
        super(new MemoryStrategy(), Procedures.source());
    }
}
