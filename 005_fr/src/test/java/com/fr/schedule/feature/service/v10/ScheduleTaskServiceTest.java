package com.fr.schedule.feature.service.v10;

import com.fr.decision.PlatformModules;
import com.fr.schedule.base.bean.ScheduleOutput;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.ScheduleTaskInfoBean;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.triggers.TriggerGroup;
import com.fr.schedule.base.type.TaskState;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Work schedule trigger check (/fdl/dev/work/schedule/trigger/check): a cron that can no longer
 * fire is listed as never firing, and a cron that does not parse is reported as a parse error.
 * Platform scheduled-report tasks: a task is created, listed, run once and deleted, and is gone
 * (its delete runs inside the task transaction, with the label index and the operation record on
 * the same database).
 */
class ScheduleTaskServiceTest {

    private static Map<String, Object> check(String... crons) throws Exception {
        TriggerGroup group = new TriggerGroup();
        group.setCronExpressions(Arrays.asList(crons));
        return ScheduleTaskService.getInstance().checkTrigger(group);
    }

    @Test
    void neverFiringAndUnparsableCrons() throws Exception {
        Map<String, Object> ok = check("0 0 1 * * ?", "0 0 0 1 1 ? 2001");
        assertEquals(false, ok.get("parseError"));
        assertEquals(List.of("0 0 0 1 1 ? 2001"), ok.get("neverFire"));

        Map<String, Object> bad = check("0 0 1 * * ?", "every day");
        assertEquals(true, bad.get("parseError"));
        assertEquals(Collections.emptyList(), bad.get("neverFire"));
    }

    @Test
    void taskIsCreatedListedRunOnceAndDeleted() throws Exception {
        String adminId = PlatformModules.start();
        ScheduleTaskService service = ScheduleTaskService.getInstance();
        ScheduleTask task = new ScheduleTask();
        task.setTaskName("sched_task");
        task.setTemplatePath("sched/none.cpt");
        task.setTaskType(0);
        task.setTaskCondition(new TaskCondition());
        ScheduleOutput output = new ScheduleOutput();
        output.setBaseName("sched_task");
        task.setScheduleOutput(output);

        service.addTask(adminId, task);
        List<?> items = (List<?>) service.getScheduleTaskInfo(adminId, 1, 20, "sched_", 1).get("items");
        assertEquals(1, items.size());
        String taskId = ((ScheduleTaskInfoBean) items.get(0)).getTaskId();
        assertEquals(TaskState.STATE_COMPLETED, service.onceStartTask(adminId, taskId));

        service.deleteTasks(adminId, new String[]{taskId});
        assertFalse(service.checkTaskExists("sched_task"));
        assertTrue(((List<?>) service.getScheduleTaskInfo(adminId, 1, 20, "sched_", 1).get("items")).isEmpty());
    }
}
