package com.solberix.impl.procedure;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.SourceEntity;
import com.solberix.api.model.DataModel;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.procedure.TagProcedure;

/**
 * The last stage of an in-memory query: the data of the criteria's source entity, as it is. Only
 * source entities hold their data; any other entity is rejected.
 */
public class SourceProcedure implements TagProcedure<BaseCriteria, DataModel> {

    @Override
    public DataModel process(BaseCriteria criteria) {
        Entity entity = criteria.getEntity();
        if (entity instanceof SourceEntity) {
            return ((SourceEntity) entity).getDataModel();
        }
        throw new UnsupportedEngineException("not a source entity: " + (entity == null ? null : entity.getClass().getName()));
    }
}
