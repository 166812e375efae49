/*
 * A fallback routing entry: BaseDirectSqlStrategy matches everything, so any criteria given to
 * this entry goes to BaseSqlQueryProcedure.
 */
package com.solberix.direct.impl.procedure.routing.strategy;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.procedure.routing.AbstractStrategyProcedure;

public class DirectSourceStrategyProcedure extends AbstractStrategyProcedure<BaseCriteria, DataModel> {
    public DirectSourceStrategyProcedure() {
        super(new BaseDirectSqlStrategy(), new BaseSqlQueryProcedure());
    }
}
