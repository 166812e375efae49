/*
 * Runs an ordinary task after the base job has started its run log. When the task's formula
 * condition is false, the run is logged as skipped and nothing is delivered. Otherwise the result
 * files are read once, and each output action that has a registered handler delivers them. Each
 * such action gets its own success or failure node under the same fire mark. A failing action is
 * logged and the remaining actions still run.
 */
package com.fr.schedule.feature.job;

import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.TaskCondition;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.type.LogType;
import com.fr.schedule.feature.log.TaskLogUtil;
import com.fr.schedule.feature.output.OutputActionHandler;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Runs an ordinary task: when its condition holds, each output action delivers the task's result
 * files through the handler of its kind.
 */
public class DefaultScheduleJob extends AbstractScheduleJob {

    @Override
    protected void executeTask(JobExecutionContext context, ScheduleTask task, String fireMark) throws Exception {
        if (!conditionHolds(task)) {
            TaskLogUtil.preHandle(fireMark, LogType.LOG_SKIP, "formulaCondition", new LinkedHashMap<String, Object>());
            return;
        }
        // With no output or no action list there is nothing to deliver, and no result node is
        // written.
        if (task.getScheduleOutput() == null || task.getScheduleOutput().getOutputActionList() == null) {
            return;
        }
        // The file list is read once and the same list goes to every handler.
        List<String> files = new ArrayList<String>(ScheduleUtils.getResultFile(task.getTaskName(), null));
        for (BaseOutputAction action : task.getScheduleOutput().getOutputActionList()) {
            String nodeName = TaskLogUtil.concatResultNodeName(action.runType(), action);
            OutputActionHandler handler = OutputActionHandler.fromActionName(action.getActionName());
            // An action whose name has no registered handler is skipped without a result node.
            if (handler == null) {
                continue;
            }
            try {
                handler.doAction(action, task, files);
                TaskLogUtil.updateResultNode(fireMark, null, LogType.LOG_SUCCESS, nodeName, new LinkedHashMap<String, Object>());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                LinkedHashMap<String, Object> info = new LinkedHashMap<String, Object>();
                info.put("errorMessage", e.getMessage());
                TaskLogUtil.updateResultNode(fireMark, null, LogType.LOG_FAILED, nodeName, info);
            }
        }
    }

    /**
     * A formula condition (type 1) holds when its formula evaluates to true; other conditions
     * always hold.
     */
    private static boolean conditionHolds(ScheduleTask task) throws Exception {
        TaskCondition condition = task.getTaskCondition();
        // A missing condition, a non-formula condition or a blank formula lets the run proceed.
        if (condition == null || condition.getType() != TaskCondition.TYPE_FORMULA || StringUtils.isBlank(condition.getDescription())) {
            return true;
        }
        Object result = Calculator.createCalculator().evalValue(condition.getDescription());
        // A result that is not a Boolean is parsed from its text. "TRUE" gives true, while 1 or
        // "yes" give false.
        return result instanceof Boolean ? (Boolean) result : Boolean.parseBoolean(String.valueOf(result));
    }
}
