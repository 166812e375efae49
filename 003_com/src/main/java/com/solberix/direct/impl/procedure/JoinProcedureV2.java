/*
 * A pipeline stage that rewrites the criteria's joins with JoinTransformer.handleJoin and passes
 * the rewritten criteria to the next stage.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.DataModel;
import com.solberix.impl.procedure.DataModelProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.etl.helper.JoinTransformer;

public class JoinProcedureV2 extends DataModelProcedure {
    /**
     * Package-private, so code outside this package creates it through ProcedureFactory.join.
     */
    JoinProcedureV2() {
        super(null, Tags.JOIN);
    }

    @Override
    public DataModel process(BaseCriteria baseCriteria) {
        BaseCriteria handleJoin = JoinTransformer.handleJoin(baseCriteria);
        return castResult(next.process(handleJoin));
    }
}
