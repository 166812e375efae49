/*
 * Prepares plan records before they are deleted or added during a transfer, keeping a
 * bidirectional cache of plan names to plan ids in step with them. A delete drops the plan's name
 * from the cache. An add whose id is already cached gets a new random id, the first free suffixed
 * name and a new schedule rule id, and the new pair goes into the cache. The cache is held by
 * reference, so callers see these changes, and updateSources swaps in another map.
 */
package com.fr.dp.transfer.plan.strategy;

import com.fr.dp.log.DPLogger;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.interfaces.dto.ScheduleRuleDTO;
import com.fr.third.guava.collect.HashBiMap;

import java.util.UUID;

public class DefaultPlanDMLBeforeHandler implements PlanDMLBeforeHandler {
    private HashBiMap<String, String> planNameIdCache;

    /**
     * 构造函数
     *
     * @param planNameIdCache 哈希双向映射表key planName, value planId
     */
    public DefaultPlanDMLBeforeHandler(HashBiMap<String, String> planNameIdCache) {
        this.planNameIdCache = planNameIdCache;
    }

    /**
     * 删除任务，直接在缓存中移除任务
     */
    @Override
    public void processWithDelete(PlanDetail planDetail) {
        planNameIdCache.remove(planDetail.getName());
    }

    /**
     * 新增任务，若id已存在于缓存中，则重新生成id和名称
     */
    @Override
    public void processWithAdd(PlanDetail planDetail, ScheduleRuleDTO scheduleRule) {
        // Only an id collision triggers renaming; an add with an unseen id changes nothing and is
        // not put into the cache.
        if (planNameIdCache.containsValue(planDetail.getId())) {
            modifyPlanDetail(planDetail);
            modifyScheduleId(scheduleRule);
        }
    }

    /**
     * 更新哈希双向映射表
     *
     * @param planNameIdCache 需要更新源缓存
     */
    public void updateSources(HashBiMap<String, String> planNameIdCache) {
        this.planNameIdCache = planNameIdCache;
    }

    /**
     * 方案对象的修改
     *
     * @param planDetail 方案对象
     */
    private void modifyPlanDetail(PlanDetail planDetail) {
        String newPlanId = UUID.randomUUID().toString();
        planDetail.setId(newPlanId);
        String planName = planDetail.getName();
        int suffix = 1;
        String newPlanName;
        // Suffixes start at 1 even when the bare name is free: with "Load" and "Load_1" cached,
        // "Load" becomes "Load_2".
        while (true) {
            newPlanName = planName + "_" + suffix;
            if (!planNameIdCache.containsKey(newPlanName)) {
                planDetail.setName(newPlanName);
                planNameIdCache.put(newPlanName, newPlanId);
                DPLogger.getLogger().info(String.format("origin plan name:%s, modified plan name:%s", planName, newPlanName));
                return;
            }
            suffix++;
        }
    }

    /**
     * 调度对象的修改
     *
     * @param scheduleRule 调度对象
     */
    private void modifyScheduleId(ScheduleRuleDTO scheduleRule) {
        scheduleRule.setId(UUID.randomUUID().toString());
    }

}
