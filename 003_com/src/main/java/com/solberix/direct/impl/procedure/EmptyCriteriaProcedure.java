/*
 * A pipeline stage that cuts the incoming criteria down to its entity, passes that to the next
 * stage and returns the next stage's result through castResult.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.model.DataModel;
import com.solberix.impl.procedure.DataModelProcedure;
import com.solberix.procedure.tag.Tag;

/**
 * 过滤掉其他entity信息，仅仅保留table
 */
public class EmptyCriteriaProcedure extends DataModelProcedure {

    public EmptyCriteriaProcedure(Tag tag) {
        super(null, tag);
    }

    @Override
    public DataModel process(BaseCriteria baseCriteria) {
        return castResult(next.process(nextCriteria(baseCriteria)));
    }

    @Override
    public BaseCriteria nextCriteria(BaseCriteria criteria) {
        // Starts from an empty builder, so every setting except the entity is dropped.
        return new BaseCriteriaBuilder().setEntity(criteria.getEntity()).build();
    }
}
