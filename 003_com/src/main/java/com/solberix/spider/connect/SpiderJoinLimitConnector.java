/*
 * Handles join entities whose left child is a SpiderLimitEntity; the parent builds all sections,
 * then SourceLimitSelector trims them to that entity's limit.
 */
package com.solberix.spider.connect;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.spider.api.SpiderLimitEntity;
import com.solberix.spider.direct.struct.DSJoinEntity;

public class SpiderJoinLimitConnector extends SpiderJoinConnector {
    @Override
    public boolean test(Entity entity) {
        // Mirrors the parent's test with the limit check inverted, so each join entity matches
        // exactly one of the two.
        return entity instanceof DSJoinEntity && getRoot(entity) instanceof SpiderLimitEntity;
    }

    @Override
    public Executable getExecutable(BaseCriteria baseCriteria) {
        Executable executable = super.getExecutable(baseCriteria);

        return new SourceLimitSelector()
                .apply(executable, ((SpiderLimitEntity) getRoot(baseCriteria.getEntity())).getLimit());
    }
}
