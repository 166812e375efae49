/*
 * Saves and deletes users' stashed fill-in data for a task instance through the stash controller.
 * When a record for the same user and instance already exists, it is reused instead of adding
 * another.
 */
package com.fr.decision.workflow.service;

import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.workflow.bean.entity.WorkflowStashEntity;
import com.fr.decision.workflow.util.WorkflowContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.Date;
import java.util.List;

/**
 * 任务实例中用户暂存的填报数据
 */
public class WorkflowStashService {

    private static final WorkflowStashService INSTANCE = new WorkflowStashService();

    private WorkflowStashService() {
    }

    public static WorkflowStashService getInstance() {
        return INSTANCE;
    }

    /**
     * 保存用户在该任务实例中的暂存数据, 替换之前的
     */
    public void taskStash(String userId, String stash, String taskImplId) throws Exception {
        // Matches on both userId and taskImplId, so the same user keeps separate stashes in
        // different instances.
        List<WorkflowStashEntity> existing = WorkflowContext.getInstance().getStashController().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userId", userId))
                .addRestriction(RestrictionFactory.eq("taskImplId", taskImplId)));
        if (existing.isEmpty()) {
            WorkflowStashEntity entity = new WorkflowStashEntity();
            // A new record gets a fresh UUID. The time is set on both paths, so it always shows
            // the last save.
            entity.setId(UUIDUtil.generate());
            entity.setUserId(userId);
            entity.setTaskImplId(taskImplId);
            entity.setStash(stash);
            entity.setTime(new Date());
            WorkflowContext.getInstance().getStashController().add(entity);
        } else {
            // If several records match, only the first one returned is updated.
            WorkflowStashEntity entity = existing.get(0);
            entity.setStash(stash);
            entity.setTime(new Date());
            WorkflowContext.getInstance().getStashController().update(entity);
        }
    }

    /**
     * 删除该任务实例的所有暂存数据
     */
    public void delete(String taskImplId) throws Exception {
        // Each remove is its own controller call, so unless the thread is already in a
        // transaction, a failure part-way leaves the earlier records deleted.
        for (WorkflowStashEntity entity : WorkflowContext.getInstance().getStashController().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("taskImplId", taskImplId)))) {
            WorkflowContext.getInstance().getStashController().remove(entity.getId());
        }
    }
}
