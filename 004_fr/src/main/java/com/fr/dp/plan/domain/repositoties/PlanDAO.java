/*
 * Writes plan configuration (a plan's schedule row and its plan-to-work relation rows) and passes
 * every read through to PlanQueryDAO. Each write runs its changes inside
 * DPConfigAccessAdaptor.runDMLAction, using the base DAOs taken from the supplied context. Writes
 * that carry a PlanDetail first take two GlobalLock keys, one for the plan id and one for the
 * prefixed plan name, and release both in a finally block. Deleting a plan or one of its work
 * links takes only the plan-id key. Before a schedule row is stored, plan names are checked so
 * that no two plans share a name.
 */
package com.fr.dp.plan.domain.repositoties;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.plan.domain.dataobject.PlanSchedulePersistEntity;
import com.fr.dp.plan.domain.dataobject.PlanWorkPersistEntity;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.entity.PlanWorkEntity;
import com.fr.dp.plan.domain.entity.SchedulePlan;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.dp.plan.domain.entity.WorkPlan;
import com.fr.dp.plan.error.PlanErrorCode;
import com.fr.dp.schedule.interfaces.ScheduleRule;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.DependsOn;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
@DependsOn(value = {"cacheServiceManager"})
public class PlanDAO implements DPDAO {

    // Prefix for the name lock key, so a plan named "A" locks "plan_name_prefix" + "A" and cannot
    // clash with a plan-id key.
    private static final String PLAN_NAME_PREFIX = "plan_name_prefix";
    // Shared lock service; the keys are plan ids and prefixed plan names, and callers must unlock
    // exactly the keys they locked.
    @Autowired
    private GlobalLock lock;
    // Every read method below delegates to this object without a lock.
    @Autowired
    private PlanQueryDAO planQueryDAO;

    // Stores the plan's schedule and then syncs its work links to exactly the works in the plan:
    // links still present are updated, new ones are added, and dropped ones are deleted.
    public void putSchedulePlan(SchedulePlan plan) {
        // Called before the try, so a failed lock throws without reaching the finally, and keys
        // this call never held are not unlocked.
        lockPlan(plan.getPlanDetail());
        try {
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                PlanDetail planDetail = plan.getPlanDetail();
                PlanScheduleBaseDAO planScheduleBaseDAO = daoContext.getDAO(PlanScheduleBaseDAO.class);

                //更新 planId -> planSchedulePersistEntity 数据
                putPlanSchedule(planScheduleBaseDAO, new PlanScheduleEntity(plan.getPlanDetail(), plan.getScheduleRule()));

                //更新 work - plan 关系
                List<WorkDetail> works = plan.getWorks();
                PlanWorkBaseDAO planWorkBaseDAO = daoContext.getDAO(PlanWorkBaseDAO.class);
                List<PlanWorkPersistEntity> planWorkEntities = planWorkBaseDAO.getByPlanId(planDetail.getId());
                // Collectors.toMap throws IllegalStateException if two stored rows share a work
                // id, so at most one link per work and plan is expected.
                Map<String, PlanWorkPersistEntity> workIdToEntities = planWorkEntities.stream().collect(Collectors.toMap(e -> e.getWorkId(), e -> e));
                List<String> oldWorkId = planWorkEntities.stream().map(e -> e.getWorkId()).collect(Collectors.toList());
                Set<String> oldWorkIdSet = new HashSet<>(oldWorkId);
                works.forEach(work -> {
                    String workId = work.getId();
                    // The work type is stored as its enum name.
                    PlanWorkPersistEntity planWorkPersistEntity = new PlanWorkPersistEntity(planDetail.getId(), workId, work.getType().name());
                    //新增/更新
                    if (oldWorkIdSet.contains(workId)) {
                        // Reuses the stored row's primary key, so the update overwrites that row
                        // instead of making a second one.
                        planWorkPersistEntity.setId(workIdToEntities.get(workId).getId());
                        planWorkBaseDAO.doUpdate(planWorkPersistEntity);
                    } else {
                        planWorkBaseDAO.doAdd(planWorkPersistEntity);
                    }
                });
                //删除
                oldWorkId.removeAll(works.stream().map(WorkDetail::getId).collect(Collectors.toList()));
                oldWorkId.forEach(t -> planWorkBaseDAO.deleteByKey(planDetail.getId(), t));
                return true;
            });
        } finally {
            // Uses the same PlanDetail that was locked, so the name key matches the one taken in
            // lockPlan.
            unlockPlan(plan.getPlanDetail());
        }
    }


    public List<PlanWorkEntity> getPlanWorkEntitiesByWorkIds(Set<String> workIds) {
        return planQueryDAO.getPlanWorkEntitiesByWorkIds(workIds);
    }

    // Locks only the plan id and not the name key, then removes the schedule row and every work
    // link for the plan.
    public void deletePlan(String planId) {
        lock.lock(planId);
        try {
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                PlanScheduleBaseDAO planScheduleBaseDAO = daoContext.getDAO(PlanScheduleBaseDAO.class);
                PlanWorkBaseDAO planWorkBaseDAO = daoContext.getDAO(PlanWorkBaseDAO.class);
                doDeletePlan(planId, planScheduleBaseDAO, planWorkBaseDAO);
                return true;
            });
        } finally {
            lock.unlock(planId);
        }
    }

    private void doDeletePlan(String planId, PlanScheduleBaseDAO planScheduleBaseDAO, PlanWorkBaseDAO planWorkBaseDAO) {
        // The schedule row is removed first, then the links; each base DAO wraps its own failure
        // in a FineDPException.
        planScheduleBaseDAO.deleteByPlanId(planId);
        planWorkBaseDAO.deleteByPlanId(planId);
    }

    /**
     * 根据workId获取plan
     */
    public List<PlanScheduleEntity> getPlanScheduleByWorkIdWithScheduleType(String workId, String type) {
        return planQueryDAO.getPlanScheduleByWorkIdWithScheduleType(workId, type);
    }

    public List<PlanScheduleEntity> getPlanScheduleByWorkId(String workId) {
        return planQueryDAO.getPlanScheduleByWorkId(workId);
    }

    public List<PlanScheduleEntity> getPlanSchedulesByPlanIds(Set<String> planIds) {
        return planQueryDAO.getPlanSchedulesByPlanIds(planIds);
    }

    public List<PlanScheduleEntity> getAllPlanSchedules() {
        return planQueryDAO.getAllPlanSchedules();
    }

    public List<PlanScheduleEntity> getPlanSchedulesByScheduleType(String scheduleType) {
        return planQueryDAO.getPlanSchedulesByScheduleType(scheduleType);
    }

    public List<PlanWorkEntity> getPlanWorksByPlanIds(Set<String> planIds) {
        return planQueryDAO.getPlanWorksByPlanIds(planIds);
    }

    public List<PlanScheduleEntity> getPlanSchedulesByPlanIdsAndScheduleType(Set<String> planIds, String type) {
        return planQueryDAO.getPlanSchedulesByPlanIdsAndScheduleType(planIds, type);
    }


    // Goes straight to the base DAO's update, so the same-name check in putPlanSchedule is
    // skipped; the stored row's id and add time are kept.
    public void updatePlanSchedule(PlanScheduleEntity entity) {
        lockPlan(entity.getPlanDetail());
        try {
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                PlanScheduleBaseDAO dao = daoContext.getDAO(PlanScheduleBaseDAO.class);
                dao.update(PlanSchedulePersistEntity.of(entity.getPlanDetail(), entity.getScheduleRule(), entity.getAddTime()));
                return true;
            });
        } finally {
            unlockPlan(entity.getPlanDetail());
        }

    }

    // Upserts one schedule row after checking that its name is not already used by a different
    // plan id.
    private void putPlanSchedule(PlanScheduleBaseDAO planScheduleBaseDAO, PlanScheduleEntity planScheduleEntity) {
        PlanDetail detail = planScheduleEntity.getPlanDetail();
        String planName = planScheduleEntity.getPlanDetail().getName();
        try {
            List<PlanDetail> planDetails = planScheduleBaseDAO.getAllPlanDetails();
            // The merge function keeps the first id when stored plans already share a name, so the
            // check below compares against that one.
            Map<String, String> planNameIds = planDetails.stream().collect(Collectors.toMap(e -> e.getName(), e -> e.getId(), (oldValue, newValue) -> oldValue));
            // Example: stored {"Daily" -> p1}; saving p2 named "Daily" throws, while saving p1 as
            // "Daily" passes as an update of itself.
            if (planNameIds.containsKey(planName) && !detail.getId().equals(planNameIds.get(planName))) {
                throw FineDPException.asException(PlanErrorCode.EXIST_PLAN_WITH_SAME_NAME_ERROR);
            }
            PlanSchedulePersistEntity newEntity =
                    PlanSchedulePersistEntity.of(detail, planScheduleEntity.getScheduleRule(), planScheduleEntity.getAddTime());
            planScheduleBaseDAO.put(newEntity);
        } catch (FineDPException e) {
            // Rethrown unchanged so the specific error code, such as the same-name error, is not
            // rewrapped.
            throw e;
        } catch (Exception e) {
            // Any other failure is reported under the relation-put error code.
            throw FineDPException.asException(PlanErrorCode.PUT_WORK_PLAN_RELATION_ERROR, e);
        }
    }

    // Stores the schedule and adds or updates one work link; other links of the plan are left as
    // they are, unlike putSchedulePlan.
    public void putWorkPlan(WorkPlan plan) {
        lockPlan(plan.getPlanDetail());
        try {
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                PlanScheduleBaseDAO planScheduleBaseDAO = daoContext.getDAO(PlanScheduleBaseDAO.class);
                PlanWorkBaseDAO planWorkBaseDAO = daoContext.getDAO(PlanWorkBaseDAO.class);
                doPutWorkPlan(plan, planScheduleBaseDAO, planWorkBaseDAO);
                return true;
            });
        } finally {
            unlockPlan(plan.getPlanDetail());
        }

    }

    private void doPutWorkPlan(WorkPlan plan, PlanScheduleBaseDAO planScheduleBaseDAO, PlanWorkBaseDAO planWorkBaseDAO) {
        PlanDetail planDetail = plan.getPlanDetail();
        ScheduleRule scheduleRule = plan.getScheduleRule();
        putPlanSchedule(planScheduleBaseDAO, new PlanScheduleEntity(planDetail, scheduleRule));
        // The link is written after the schedule passes its name check, so a rejected name leaves
        // no new link.
        planWorkBaseDAO.put(ofPlanWorkPersistEntity(planDetail, plan.getWorkDetail()));
    }

    public PlanScheduleEntity getPlanScheduleByPlanId(String planId) {
        return planQueryDAO.getPlanScheduleByPlanId(planId);
    }

    public List<WorkDetail> getWorkByPlanId(String planId) {
        return planQueryDAO.getWorkByPlanId(planId);
    }

    public PlanScheduleEntity getPlanScheduleByScheduleId(String scheduleId) {
        return planQueryDAO.getPlanScheduleByScheduleId(scheduleId);
    }

    public Map<String, Integer> getPlanToWorkCount(Collection<String> planIds) {
        return planQueryDAO.getPlanToWorkCount(planIds);
    }

    public Map<String, Integer> getWorkToPlanCount(List<String> workIds) {
        return planQueryDAO.getWorkToPlanCount(workIds);
    }

    // Removes a single plan-work link under the plan-id lock only; the schedule row stays.
    public void deleteWorkIdInSchedulePlan(String planId, String workId) {
        lock.lock(planId);
        try {
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                PlanWorkBaseDAO planWorkBaseDAO = daoContext.getDAO(PlanWorkBaseDAO.class);
                planWorkBaseDAO.deleteByKey(planId, workId);
                return true;
            });
        } finally {
            lock.unlock(planId);
        }
    }

    public List<PlanDetail> getAllPlanDetails() {
        return planQueryDAO.getAllPlanDetails();
    }

    // Public form of the name-checked upsert, run under both plan locks.
    public void putPlanSchedule(PlanScheduleEntity planScheduleEntity) {
        lockPlan(planScheduleEntity.getPlanDetail());
        try {
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                putPlanSchedule(daoContext.getDAO(PlanScheduleBaseDAO.class), planScheduleEntity);
                return true;
            });
        } finally {
            unlockPlan(planScheduleEntity.getPlanDetail());
        }
    }

    /**
     * 获取日程表ID依赖指定[日历ID]的方案
     */
    public List<PlanScheduleEntity> getPlansDependencyOnCalendar(String calId) {
        // A read with no lock: it finds schedule rows whose stored schedule text matches the
        // calendar id and converts each to a domain entity.
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PlanScheduleBaseDAO planScheduleBaseDAO = daoContext.getDAO(PlanScheduleBaseDAO.class);
            List<PlanSchedulePersistEntity> scheduleEntities = planScheduleBaseDAO.getPlanIdsDependencyOnCalendar(calId);
            return scheduleEntities.stream()
                    .map(PlanScheduleEntity::of)
                    .collect(Collectors.toList());
        });
    }

    /**
     * 获取所有的plan work配置
     */
    public List<PlanWorkEntity> getAllPlanWorks() {
        return planQueryDAO.getAllPlanWorks();
    }

    // Builds a link row keyed by plan id and work id, with the work type as its enum name.
    private PlanWorkPersistEntity ofPlanWorkPersistEntity(PlanDetail planDetail, WorkDetail work) {
        PlanWorkPersistEntity planWorkPersistEntity = new PlanWorkPersistEntity(planDetail.getId(), work.getId(), work.getType().name());
        return planWorkPersistEntity;
    }

    // Takes the id key first, then the name key; tryLock returns false instead of waiting, which
    // becomes a lock error.
    private void lockPlan(PlanDetail planDetail) {
        boolean planIdLocked = lock.tryLock(planDetail.getId());
        if (!planIdLocked) {
            throw FineDPException.asException(PlanErrorCode.UPDATE_TIME_SCHEDULE_PLAN_LOCK_ERROR);
        }
        boolean planNameLocked = lock.tryLock(PLAN_NAME_PREFIX + planDetail.getName());
        if (!planNameLocked) {
            // Releases the id key already held, so a failed name lock does not leave the plan
            // locked.
            lock.unlock(planDetail.getId());
            throw FineDPException.asException(PlanErrorCode.UPDATE_TIME_SCHEDULE_PLAN_LOCK_ERROR);
        }
    }

    // Must receive the same name that was locked; if the name changed in between, the name key
    // taken earlier would stay held.
    private void unlockPlan(PlanDetail planDetail) {
        lock.unlock(planDetail.getId());
        lock.unlock(PLAN_NAME_PREFIX + planDetail.getName());
    }
}
