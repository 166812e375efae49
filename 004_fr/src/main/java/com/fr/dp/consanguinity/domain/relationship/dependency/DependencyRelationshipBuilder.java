/*
 * Computes, for each work, the set of tasks it depends on, from event-scheduled plans in the
 * decision database. It loads all EVENT schedules, maps each plan id to its rule's dependent
 * tasks, loads the works of those plans in batches, and gives each plan's dependent tasks to every
 * work of that plan. One session is opened for the whole computation, shared by both queries and
 * closed at the end, and any failure is rethrown as INIT_WORK_DEPENDENCE_RELATION.
 */
package com.fr.dp.consanguinity.domain.relationship.dependency;

import com.solberix.utils.CollectionUtils;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.config.infrastructure.utils.DatabaseSplitUtils;
import com.fr.dp.consanguinity.domain.entities.DataDevRelationshipBean;
import com.fr.dp.consanguinity.domain.relationship.RelationshipBuilder;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.plan.domain.dataobject.PlanSchedulePersistEntity;
import com.fr.dp.plan.domain.dataobject.PlanWorkPersistEntity;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.entity.PlanWorkEntity;
import com.fr.dp.plan.domain.valueobject.ScheduleType;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.dp.schedule.event.EventScheduleRule;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.InRestriction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 数据修改产生血缘关系的依赖关系计算
 *
 */
public class DependencyRelationshipBuilder implements RelationshipBuilder {
    @Override
    public DataDevRelationshipBean buildRelationship() {
        // 首先查询计划中所有带依赖的事件
        DBContext dbContext = DecisionDBEnv.getDBContext();
        // Declared outside the try so the finally block can close it when a query fails.
        DBSession session = null;
        try {
            session = dbContext.openSession();
            // In the map built next, a plan with several EVENT schedules keeps only the first
            // schedule's dependent tasks, through the toMap merge function.
            List<PlanScheduleEntity> allPlanSchedules = getAllEventPlanSchedules(session);
            // planId -> dependentTaskIds
            Map<String, Set<String>> planToDependentWorkIds = allPlanSchedules.stream()
                                                                              .collect(Collectors.toMap(
                                                                                  schedule -> schedule.getPlanDetail().getId(),
                                                                                  schedule -> {
                                                                                      // The query already filters on EVENT, but the rule's
                                                                                      // type is checked again before the cast; other types
                                                                                      // map to an empty set.
                                                                                      ScheduleRule scheduleRule = schedule.getScheduleRule();
                                                                                      if (ScheduleType.EVENT == scheduleRule.getType()) {
                                                                                          return ((EventScheduleRule) scheduleRule).getDependentTasks();
                                                                                      }
                                                                                      return new HashSet<>();
                                                                                  },
                                                                                  (oldValue, newValue) -> oldValue));
            // Works are fetched only for plans that have an event schedule; the same session is
            // reused, so it must stay open until this returns.
            List<PlanWorkEntity> planWorks = getPlanWorkEntities(session, planToDependentWorkIds.keySet());
            // Groups works by plan id, so plan P with works W1 and W2 gives P -> {W1, W2}.
            Map<String, Set<String>> planToTargetWorkIds = planWorks.stream()
                                                                    .collect(Collectors.groupingBy(
                                                                        planWork -> planWork.getPlanId(),
                                                                        Collectors.mapping(
                                                                            planWork -> planWork.getWorkDetail().getId(), Collectors.toSet())));
            Map<String, Set<String>> dependenceRelation = new HashMap<>();

            // workId -> dependenceWorkIds
            planToTargetWorkIds.entrySet()
                               .forEach(entry -> {
                                   String planId = entry.getKey();
                                   Set<String> targetWorkIdWithPlan = entry.getValue();
                                   Set<String> dependentWorkIdsWithPlan = planToDependentWorkIds.get(planId);
                                   // Plans with no dependent tasks add nothing, so their works get
                                   // no entry at all.
                                   if (CollectionUtils.isNotEmpty(dependentWorkIdsWithPlan)) {
                                       // computeIfAbsent merges across plans: with P1 -> {W1}
                                       // depending on {A, B} and P2 -> {W1} depending on {C}, W1
                                       // ends with {A, B, C}.
                                       targetWorkIdWithPlan.forEach(t -> dependenceRelation.computeIfAbsent(t, k -> new HashSet<>()).addAll(dependentWorkIdsWithPlan));
                                   }
                               });
            return new DataDevRelationshipBean(dependenceRelation);
        } catch (Exception e) {
            // Every exception, including a FineDPException from a batch query, is wrapped again
            // under INIT_WORK_DEPENDENCE_RELATION.
            throw FineDPException.asException(PlanErrorCode.INIT_WORK_DEPENDENCE_RELATION, e);
        } finally {
            // Closes only a session that was opened and is still open.
            if (session != null && session.isOpen()) {
                session.closeSession();
            }
        }
    }

    /**
     * Selects all persisted schedules whose scheduleType column equals EVENT and converts each to
     * a domain entity.
     */
    private List<PlanScheduleEntity> getAllEventPlanSchedules(DBSession session) throws Exception {
        QueryCondition queryCondition = QueryFactory.create()
                                                    .addRestriction(RestrictionFactory
                                                                        .eq("scheduleType", ScheduleType.EVENT.name()));
        List<PlanSchedulePersistEntity> planSchedulePersistEntities = session.createQuerySelect(PlanSchedulePersistEntity.class, queryCondition, new DataColumn[0])
                                                                             .listPS();
        return planSchedulePersistEntities.stream()
                                          .map(p -> PlanScheduleEntity.of(p))
                                          .collect(Collectors.toList());
    }

    /**
     * Queries plan works with IN restrictions on planId, batched by DatabaseSplitUtils so large
     * plan sets stay within the parameter limit; an empty set issues no query.
     */
    private List<PlanWorkEntity> getPlanWorkEntities(DBSession session, Set<String> planIds) {
        return DatabaseSplitUtils.batchQueryInCondition(splitPlanIds -> {
            QueryCondition queryCondition = QueryFactory.create()
                                                        .addRestriction(new InRestriction("planId", splitPlanIds));
            try {
                return (List<PlanWorkPersistEntity>) session.createQuerySelect(PlanWorkPersistEntity.class, queryCondition, new DataColumn[0])
                              .listPS();
            } catch (Exception e) {
                // A failure in one batch aborts the whole lookup with
                // GET_WORK_PLAN_RELATION_BY_PLAN_IDS_ERROR.
                throw FineDPException.asException(PlanErrorCode.GET_WORK_PLAN_RELATION_BY_PLAN_IDS_ERROR, e);
            }
        }, planIds)
                                 .stream()
                                 .map(p -> PlanWorkEntity.of(p))
                                 .collect(Collectors.toList());
    }
}
