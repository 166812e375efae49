/*
 * Accepts a query whose entity is either a single Spider table or a join whose every member is a
 * single Spider table. Any other entity kind is rejected.
 */
package com.solberix.booster.flow.strategy;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.spider.api.SpiderEntity;

public class EntityRule implements Rule<BICriteria> {
    @Override
    public boolean match(BICriteria biCriteria) {
        Entity entity = biCriteria.getBaseCriteria().getEntity();
        if (isSingleTable(entity)) {
            return true;
        }

        // A join qualifies only if each joined entity is itself a SpiderEntity; nested joins fail.
        if (entity instanceof JoinEntity) {
            return isLegalJoinEntity((JoinEntity) entity);
        }
        return false;
    }

    @Override
    public boolean breakWhileTrue() {
        return false;
    }

    /**
     * A join with no entities passes, because allMatch on an empty stream is true.
     */
    private boolean isLegalJoinEntity(JoinEntity joinEntity) {
        return joinEntity.getEntities().stream()
                .allMatch(this::isSingleTable);
    }

    private boolean isSingleTable(Entity entity) {
        return entity instanceof SpiderEntity;
    }
}
