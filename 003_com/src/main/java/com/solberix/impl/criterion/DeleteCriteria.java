package com.solberix.impl.criterion;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.Entity;

import java.util.Collections;
import java.util.List;

/**
 * Which rows of a table to delete: the rows of the entity that meet all the conditions. It has
 * no projections, having conditions, orders, groups or limit.
 */
public class DeleteCriteria extends BaseCriteriaImpl {

    private static final long serialVersionUID = 1L;

    public DeleteCriteria(List<Condition> conditions, Entity entity) {
        super(Collections.emptyList(), conditions == null ? Collections.emptyList() : conditions,
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), null, entity, null,
                entity == null ? null : entity.getTableName());
    }
}
