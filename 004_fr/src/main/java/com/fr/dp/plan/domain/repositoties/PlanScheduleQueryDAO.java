/*
 * Loads plan schedule rows through PlanScheduleBaseDAO and turns each into a PlanScheduleEntity,
 * removing event-rule dependencies on catalog entities that no longer exist. Every public lookup
 * builds a QueryCondition and passes it to getByCondition, so this pruning applies to all results,
 * including the plan details taken from them. Each call reads the full set of catalog entity ids
 * from the catalog node service before the query runs.
 */
package com.fr.dp.plan.domain.repositoties;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.plan.domain.dataobject.PlanSchedulePersistEntity;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.schedule.event.EventScheduleRule;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.dp.util.CollectionUtil;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 面向计划调度的实体查询：
 * 获取后，从事件调度规则的依赖作业中去除已不存在的作业
 */
@Repository
public class PlanScheduleQueryDAO implements DPDAO {

    /**
     * Source of the set of existing catalog entity ids used to prune dependent tasks; the
     * qualifier picks the bean registered as dataDevCatalogNodeService.
     */
    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    /**
     * Matches any row whose planId is in the given set, so several plans can yield several
     * entities.
     */
    public List<PlanScheduleEntity> getByPlanIds(Set<String> planIds) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(new InRestriction("planId", planIds));
        return getByCondition(condition);
    }

    public List<PlanScheduleEntity> getAllPlanSchedules() {
        // A condition with no restriction, so every stored schedule is returned.
        QueryCondition condition = QueryFactory.create();
        return getByCondition(condition);
    }

    public List<PlanScheduleEntity> getPlanSchedulesByScheduleType(String scheduleType) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("scheduleType", scheduleType));
        return getByCondition(condition);
    }

    /**
     * Returns the first entity in the result list, or null when nothing matches; if two rows
     * shared a planId, only the first would be returned.
     */
    public PlanScheduleEntity getByPlanId(String planId) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("planId", planId));
        final List<PlanScheduleEntity> entities = this.getByCondition(condition);
        return CollectionUtil.isEmpty(entities) ? null : entities.get(0);
    }

    /**
     * Same first-or-null rule as getByPlanId, keyed by scheduleId.
     */
    public PlanScheduleEntity getByScheduleId(String scheduleId) {
        QueryCondition condition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("scheduleId", scheduleId));
        final List<PlanScheduleEntity> entities = this.getByCondition(condition);
        return CollectionUtil.isEmpty(entities) ? null : entities.get(0);
    }

    public List<PlanDetail> getAllPlanDetails() {
        // Each detail comes from an already pruned entity, so event dependencies on removed
        // entities are gone here too.
        return this.getAllPlanSchedules().stream().map(PlanScheduleEntity::getPlanDetail).collect(Collectors.toList());
    }

    /**
     * 对实体封装：从事件调度规则的依赖作业中去除已删除的作业
     */
    private List<PlanScheduleEntity> getByCondition(QueryCondition condition) {
        // Read before the query, so one snapshot of ids filters every row in this call.
        final Set<String> allEntityIds = this.catalogNodeService.getAllEntityIds();
        // The base DAO comes from the context that runQueryAction hands in rather than being
        // injected, and its inherited find runs the condition.
        final List<PlanSchedulePersistEntity> planScheduleEntities = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            final PlanScheduleBaseDAO planScheduleBaseDAO = daoContext.getDAO(PlanScheduleBaseDAO.class);
            return planScheduleBaseDAO.find(condition);
        });
        return planScheduleEntities.stream().map(e -> {
            PlanScheduleEntity planScheduleEntity = PlanScheduleEntity.of(e);
            ScheduleRule scheduleRule = planScheduleEntity.getScheduleRule();
            // Only event rules carry dependent tasks; entities with other rule types pass through
            // unchanged.
            if (scheduleRule instanceof EventScheduleRule) {
                EventScheduleRule eventScheduleRule = (EventScheduleRule) scheduleRule;
                // Replaces the dependency set on the rule held by this entity, keeping only ids
                // still in the catalog: dependencies {t1, t2, t3} with catalog ids {t1, t3} become
                // {t1, t3}. The result is collected into a Set, so duplicates collapse.
                eventScheduleRule.setDependentTasks(eventScheduleRule.getDependentTasks().stream()
                        .filter(task -> allEntityIds.contains(task)).collect(Collectors.toSet()));
            }
            return planScheduleEntity;
        }).collect(Collectors.toList());
    }
}
