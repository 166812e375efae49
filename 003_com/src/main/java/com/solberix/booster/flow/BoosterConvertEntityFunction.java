/*
 * Rewrites criteria whose entity is a join. The projection is first updated for the join, then the
 * entity is replaced by one transformed with the relation matcher. Any other entity is returned
 * unchanged, as the same instance.
 */
package com.solberix.booster.flow;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.BICriteriaBuilder;
import com.solberix.api.criteriahandler.CriteriaHandleManager;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.spider.compute.join.relation.matcher.RelationMatcherFactory;
import com.solberix.spider.direct.procedure.join.SpiderJoinProjectionUpdateHandler;
import com.solberix.spider.impl.JoinEntityHelper;

import java.util.function.Function;

public class BoosterConvertEntityFunction implements Function<BICriteria, BICriteria> {
    @Override
    public BICriteria apply(BICriteria biCriteria) {
        Entity entity = biCriteria.getBaseCriteria().getEntity();
        if (entity instanceof JoinEntity) {
            BICriteria convertBICriteria = CriteriaHandleManager.INSTANCE.update(biCriteria, new SpiderJoinProjectionUpdateHandler(entity));
            // The transform reads the original join entity, not the entity in the updated
            // criteria, and its result goes into a new base criteria built from the updated one.
            Entity dsJoinEntity = JoinEntityHelper.transformJoinEntity((JoinEntity) entity, RelationMatcherFactory.matcher());
            return new BICriteriaBuilder(convertBICriteria).setBaseCriteria(new BaseCriteriaBuilder(convertBICriteria.getBaseCriteria()).setEntity(dsJoinEntity).build()).build();
        }
        return biCriteria;
    }
}
