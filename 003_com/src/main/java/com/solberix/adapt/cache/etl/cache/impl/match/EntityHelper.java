/*
 * Type checks on query entities, used by the cache matchers and extractors. isSimpleAnalysisTable
 * follows a chain of analysis entities whose only operator is a table selection, moving on each
 * time to the entity that selection reads. It returns true when the chain reaches a direct data
 * source entity and false for anything else.
 */
package com.solberix.adapt.cache.etl.cache.impl.match;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.CacheEntity;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.impl.criterion.entity.AbstractAnalysisEntity;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.spider.direct.struct.DSEntity;

import java.util.List;

public class EntityHelper {
    private static boolean onlySelectField(List<ETLOperator> etlOperators) {
        // Requires exactly one operator, and that operator's type must be SELECT_TABLE by
        // identity; a null or longer list fails.
        return etlOperators != null && etlOperators.size() == 1 && etlOperators.get(0).getETLType() == DefaultETLType.SELECT_TABLE;
    }

    public static boolean isSimpleAnalysisTable(Entity entity) {
        if (isAnalysisEntity(entity)) {
            List<ETLOperator> etlOperators = ((AbstractAnalysisEntity) entity).getEtlOperators();
            if (onlySelectField(etlOperators)) {
                BaseCriteria baseCriteria = ((ETLSelectTableOperator) etlOperators.get(0)).getBaseCriteria();
                // The recursion allows a chain of any depth: analysis A selecting analysis B,
                // which selects a DSEntity, gives true. If B had a filter after its selection, the
                // result would be false.
                return isSimpleAnalysisTable(baseCriteria.getEntity());
            }
        } else if (isDSEntity(entity)) {
            return true;
        }
        return false;
    }

    public static boolean isAnalysisEntity(Entity entity) {
        return entity instanceof AbstractAnalysisEntity;
    }

    public static boolean isJoinEntity(Entity entity) {
        // A MultipleEntity counts as a join here just as a JoinEntity does.
        return entity instanceof JoinEntity || entity instanceof MultipleEntity;
    }

    public static boolean isDSEntity(Entity entity) {
        return entity instanceof DSEntity;
    }

    public static boolean isPolarsCache(Entity entity) {
        return entity instanceof CacheEntity;
    }
}
