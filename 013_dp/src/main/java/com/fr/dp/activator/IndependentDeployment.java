/*
 * In independent deployment, pauses every schedule task whose job is in the normal state;
 * elsewhere start returns at once. A failure while fetching the tasks is logged. A failure on a
 * single task is logged and does not stop the others.
 */
package com.fr.dp.activator;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.util.DeployUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.schedule.webservice.utils.ScheduleControllerFactory;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.query.QueryFactory;

import java.util.List;

public class IndependentDeployment {
    public static void start() {
        if (!DeployUtil.isIndependence()) {
            return;
        }

        try {
            checkSchedule();
        } catch (final Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private static void checkSchedule() throws Exception {
        // Acts as the first admin in the list; an empty list throws here and start logs it.
        String adminId = UserService.getInstance().getAdminUserIdList().get(0);
        // Searches with an empty query, so every task visible to that admin is returned.
        List<ScheduleTask> allTasks = ScheduleControllerFactory.getInstance().getScheduleTaskController(adminId).
                searchTask(adminId, QueryFactory.create()).getList();
        allTasks.forEach(
                task -> {
                    String taskName = task.getTaskName();
                    String templatePath = task.getTemplatePath();
                    try {
                        TaskState taskState = ScheduleUtils.getJobState(taskName, templatePath);
                        // Only normal-state jobs are changed. The scheduler job is paused first,
                        // then the stored task is marked paused and saved.
                        if (taskState == TaskState.STATE_NORMAL) {
                            ScheduleJobManager.getInstance().pauseJob(taskName, templatePath);
                            task.setTaskState(TaskState.STATE_PAUSED);
                            ScheduleContext.getInstance().getScheduleTaskController().updateTaskOnly(task);
                        }
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
        );
    }
}
