/*
 * Builds StepLogInfo and LoopStepLogInfo entries for pipeline steps and, for errors, hands them to
 * a LogChangeListener. Every StepLogInfo here comes from the five-argument getStepLogInfo, which
 * looks up the step's display name and prefixes the debug text with it.
 */
package com.fr.dp.monitor.log;

import com.fr.dp.bind.BindService;
import com.fr.dp.monitor.LogChangeListener;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.monitor.log.message.LoopStepLogInfo;
import com.fr.dp.monitor.log.message.StepLogInfo;
import com.fr.dp.monitor.log.message.TypeLogInfo;

import java.util.ArrayList;
import java.util.List;

public class StepLogHelper {
    /**
     * 输入step运行完成时抛出的异常，生成并保存该step抛出的异常相应的日志信息
     *
     * @param step  正执行的step
     * @param e     step的执行过程抛出的异常
     * @param logChangeListener logAppender
     */
    public static void infoStepErrorToCollector(String step, Throwable e,
                                                 LogChangeListener logChangeListener) {
        // A null listener means the error is dropped without building a log entry.
        if(logChangeListener != null)  {
            logChangeListener.log(getStepErrorLogInfo(step, e));
        }
    }

    public static StepLogInfo getStepErrorLogInfo(String step, Throwable e) {
        // The debug text is a newline plus the exception message, the alert is e.toString(), and
        // the type is fixed to stepError.
        return getStepLogInfo(step, LogLevel.ERROR, "\n" + e.getMessage(), e.toString(), "stepError");
    }

    public static StepLogInfo getStepLogInfo(String step, LogLevel target, String debug, String type) {
        // Passes a null alert.
        return getStepLogInfo(step, target, debug, null, type);
    }

    public static StepLogInfo getStepLogInfo(String step, LogLevel target, String debug, String alert, String type) {
        String stepName = BindService.STEP_NAME.get(step);
        // Display name Load and debug text done give the message [Load]:done.
        return new StepLogInfo(step, stepName, target.getName(),
                String.format("[%s]:%s", stepName, debug), alert, type);
    }
  
    public static LoopStepLogInfo getLoopStepLogInfo(String stepId, LogLevel logLevel,
                                                     String logType, int loopTimes, StepLogInfo stepLogInfo) {
        LoopStepLogInfo loopStepLogInfo = new LoopStepLogInfo(stepId, logType, logLevel.getName());
        List<TypeLogInfo> stepLogInfos = new ArrayList<>();
        stepLogInfos.add(stepLogInfo);
        // The single entry is filed under loopTimes in the loop map of a new LoopStepLogInfo.
        loopStepLogInfo.getLoopStepLogs().put(loopTimes, stepLogInfos);
        return loopStepLogInfo;
    }
}
