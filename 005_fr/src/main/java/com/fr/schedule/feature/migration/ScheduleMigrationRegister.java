package com.fr.schedule.feature.migration;

import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.stable.StringUtils;
import com.fr.stable.db.DBProvider;
import com.fr.stable.query.QueryFactory;

/**
 * Brings stored tasks up to the current layout at start: a task saved without its output run
 * types (the column task searches filter on) gets them from its output actions.
 */
public final class ScheduleMigrationRegister {

    private ScheduleMigrationRegister() {
    }

    /**
     * @param dbProvider the platform database the schedule context was started on
     */
    public static void register(DBProvider dbProvider) throws Exception {
        if (dbProvider == null) {
            return;
        }
        for (ScheduleTask task : ScheduleContext.getInstance().getScheduleTaskController().find(QueryFactory.create())) {
            if (StringUtils.isNotEmpty(task.getOutputStr()) || task.getScheduleOutput() == null
                    || task.getScheduleOutput().getOutputActionList() == null
                    || task.getScheduleOutput().getOutputActionList().isEmpty()) {
                continue;
            }
            StringBuilder outputStr = new StringBuilder();
            for (BaseOutputAction action : task.getScheduleOutput().getOutputActionList()) {
                outputStr.append(action.runType().toInteger()).append(",");
            }
            task.setOutputStr(outputStr.toString());
            ScheduleContext.getInstance().getScheduleTaskController().updateTaskOnly(task);
            FineLoggerFactory.getLogger().info("Filled output types of schedule task {}", task.getTaskName());
        }
    }
}
