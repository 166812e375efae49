/*
 * Supplies the DEPENDENCE kind of lineage between works. A work's parents and children are looked
 * up on every call through the event schedule plan service, and the two setters store nothing, so
 * the relation always comes from the current event plans.
 */
package com.fr.dp.consanguinity.domain.relationship.dependency;

import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandler;
import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.third.springframework.context.annotation.Lazy;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;
import java.util.Set;

/**
 * @description : 返回任务依赖关系的血缘关系, 关系为 任务 -> 其事件计划所依赖的任务
 **/
@Component
@Lazy
public class DependenceConsanguinityHandler implements ConsanguinityHandler {

    @Override
    public ConsanguinityType handlerConsanguinityType() {
        return ConsanguinityType.DEPENDENCE;
    }

    /**
     * 事件计划中上游任务组的任务
     */
    @Override
    public Set<String> getWorkParentIds(String workId) {
        // The service is fetched from DPServiceFactory on each call instead of being held in a
        // field, and the returned set is handed back as it is, with nothing cached here.
        return DPServiceFactory.getService(EventSchedulePlanService.class).getUpstreamTaskId(workId);
    }

    /**
     * 事件计划中下游任务组的任务
     */
    @Override
    public Set<String> getWorkChildrenIds(String workId) {
        return DPServiceFactory.getService(EventSchedulePlanService.class).getDownstreamTaskId(workId);
    }

    /**
     * The relation is read from the event plans' task groups and lines; nothing is kept here.
     */
    @Override
    public void setConsanguinityRelation(String workId, Set<String> relation) {
    }

    /**
     * This is the bulk form of the setter above and does nothing for the same reason.
     */
    @Override
    public void setConsanguinityRelations(Map<String, Set<String>> relations) {
    }
}
