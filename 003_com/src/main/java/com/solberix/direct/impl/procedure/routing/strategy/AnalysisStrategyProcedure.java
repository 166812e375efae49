/*
 * A routing entry that pairs AnalysisStrategy with AnalysisProcedure, so criteria over a
 * ComplexEntity are tied to the analysis procedure.
 */
package com.solberix.direct.impl.procedure.routing.strategy;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.procedure.AnalysisProcedure;
import com.solberix.procedure.routing.AbstractStrategyProcedure;

public class AnalysisStrategyProcedure extends AbstractStrategyProcedure<BaseCriteria, DataModel> {
    public AnalysisStrategyProcedure() {
        super(new AnalysisStrategy(), new AnalysisProcedure());
    }
}
