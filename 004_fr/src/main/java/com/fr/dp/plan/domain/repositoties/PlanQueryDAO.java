/*
 * Answers plan read queries by combining two query DAOs, one for plan-work links and one for plan
 * schedules. Lookups by id sets go through DatabaseSplitUtils.batchQueryInCondition, which calls
 * the given lambda with subsets of the ids. Lookups by work first turn the work id into plan ids
 * through the links, then load those plans' schedules. Count queries tally links within each batch
 * and merge the batches into one map.
 */
package com.fr.dp.plan.domain.repositoties;

import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.config.infrastructure.utils.DatabaseSplitUtils;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.entity.PlanWorkEntity;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class PlanQueryDAO implements DPDAO {
    @Autowired
    private PlanWorkQueryDAO planWorkQueryDAO;
    @Autowired
    private PlanScheduleQueryDAO planScheduleQueryDAO;

    /**
     * Returns every plan link whose work id is in the set.
     */
    public List<PlanWorkEntity> getPlanWorkEntitiesByWorkIds(Set<String> workIds) {
        return DatabaseSplitUtils.batchQueryInCondition(splitWorkIds -> planWorkQueryDAO.getByWorkIds(splitWorkIds), workIds);
    }

    /**
     * 根据workId获取plan
     */
    public List<PlanScheduleEntity> getPlanScheduleByWorkIdWithScheduleType(String workId, String type) {
        // Plan ids are put in a HashSet before the schedule lookup, so a plan linked twice to the
        // work is fetched once.
        List<String> planIds = getPlanIdsByWork(workId);
        return getPlanSchedulesByPlanIdsAndScheduleType(new HashSet<>(planIds), type);
    }

    public List<PlanScheduleEntity> getPlanScheduleByWorkId(String workId) {
        List<String> planIds = getPlanIdsByWork(workId);
        return getPlanSchedulesByPlanIds(new HashSet<>(planIds));
    }

    public List<PlanScheduleEntity> getPlanSchedulesByPlanIds(Set<String> planIds) {
        return getPlanSchedulePersistEntitiesByPlanIds(planIds);
    }

    private List<String> getPlanIdsByWork(String workId) {
        return planWorkQueryDAO.getByWorkId(workId).stream().map(p -> p.getPlanId()).collect(Collectors.toList());
    }


    public List<PlanScheduleEntity> getPlanSchedulesByPlanIdsAndScheduleType(Set<String> planIds, String type) {
        // Compares the rule type's enum name exactly, so the type string must match the constant's
        // name, case included.
        return getPlanSchedulesByPlanIds(planIds).stream()
                .filter(p -> p.getScheduleRule().getType().name().equals(type))
                .collect(Collectors.toList());
    }

    /**
     * Despite its name, this returns domain entities as they come back from the schedule query
     * DAO.
     */
    private List<PlanScheduleEntity> getPlanSchedulePersistEntitiesByPlanIds(Set<String> planIds) {
        return DatabaseSplitUtils.batchQueryInCondition(splitPlanIds -> planScheduleQueryDAO.getByPlanIds(splitPlanIds), planIds);
    }

    public List<PlanScheduleEntity> getAllPlanSchedules() {
        return planScheduleQueryDAO.getAllPlanSchedules();
    }


    public List<PlanScheduleEntity> getPlanSchedulesByScheduleType(String scheduleType) {
        return planScheduleQueryDAO.getPlanSchedulesByScheduleType(scheduleType);
    }


    public List<PlanWorkEntity> getPlanWorksByPlanIds(Set<String> planIds) {
        return DatabaseSplitUtils.batchQueryInCondition(splitPlanIds -> planWorkQueryDAO.getByPlanIds(splitPlanIds), planIds);
    }

    public PlanScheduleEntity getPlanScheduleByPlanId(String planId) {
        return planScheduleQueryDAO.getByPlanId(planId);
    }


    public List<WorkDetail> getWorkByPlanId(String planId) {
        return planWorkQueryDAO.getByPlanId(planId)
                .stream()
                .map(PlanWorkEntity::getWorkDetail)
                .collect(Collectors.toList());
    }


    public PlanScheduleEntity getPlanScheduleByScheduleId(String scheduleId) {
        return planScheduleQueryDAO.getByScheduleId(scheduleId);
    }

    /**
     * Plans with no links are missing from the map rather than mapped to zero; for example, p1
     * with 3 links and p2 with none gives {p1=3}.
     */
    public Map<String, Integer> getPlanToWorkCount(Collection<String> planIds) {
        return DatabaseSplitUtils.batchQueryInCondition(splitPlanIds -> {
            List<PlanWorkEntity> entities = planWorkQueryDAO.getByPlanIds(splitPlanIds);
            // Counts are made per batch, and the final toMap throws IllegalStateException if one
            // plan id comes back from two batches.
            return entities.stream()
                    .collect(Collectors.groupingBy(e -> e.getPlanId(), Collectors.counting()))
                    .entrySet()
                    .stream()
                    .map(e -> Pair.of(e.getKey(), e.getValue().intValue()))
                    .collect(Collectors.toList());
        }, planIds).stream()
                .collect(Collectors.toMap(p -> p.getLeft(), p -> p.getRight()));
    }

    /**
     * Same counting as getPlanToWorkCount, but keyed by the work id from each link's WorkDetail;
     * works with no plans are left out.
     */
    public Map<String, Integer> getWorkToPlanCount(List<String> workIds) {
        return DatabaseSplitUtils.batchQueryInCondition(splitWorkIds -> {
            List<PlanWorkEntity> entities = planWorkQueryDAO.getByWorkIds(splitWorkIds);
            return entities.stream()
                    .collect(Collectors.groupingBy(e -> e.getWorkDetail().getId(), Collectors.counting()))
                    .entrySet()
                    .stream()
                    .map(e -> Pair.of(e.getKey(), e.getValue().intValue()))
                    .collect(Collectors.toList());
        }, workIds).stream()
                .collect(Collectors.toMap(p -> p.getLeft(), p -> p.getRight()));
    }

    public List<PlanDetail> getAllPlanDetails() {
        return planScheduleQueryDAO.getAllPlanDetails();
    }

    /**
     * 获取所有的plan work配置
     */
    public List<PlanWorkEntity> getAllPlanWorks() {
        // Loads every link with no filter.
        return planWorkQueryDAO.getAll();
    }

}
