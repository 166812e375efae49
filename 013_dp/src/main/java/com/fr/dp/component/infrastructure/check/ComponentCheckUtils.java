/*
 * Turns validation results into build-log entries. One method records a failed sub-node under a
 * component name, another writes the failure message onto a log directly, and a third attaches a
 * component log to a work log only when there is something to report. Messages are joined with
 * newlines, leaving no trailing newline.
 */
package com.fr.dp.component.infrastructure.check;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.validaty.ValidityResult;

import java.util.LinkedHashSet;
import java.util.List;

public class ComponentCheckUtils {
    public static void buildErrorLogOfComponent(List<ValidityResult> results, String componentName, BuildLog buildLog) {
        if (CollectionUtils.isNotEmpty(results)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < results.size(); i++) {
                // The separator goes only between messages, so messages A and B give "A\nB".
                if (i != results.size() - 1) {
                    stringBuilder.append(results.get(i).getMessage()).append("\n");
                } else {
                    stringBuilder.append(results.get(i).getMessage());
                }
            }
            // Nothing is logged for a null or empty list, since the guard above skips it.
            buildLog.subNodeFail(componentName, stringBuilder.toString());
        }
    }

    public static void currentLogError(List<ValidityResult> results, BuildLog buildLog) {
        if (CollectionUtils.isNotEmpty(results)) {
            // The LinkedHashSet drops results equal under ValidityResult's equals while keeping
            // first-seen order, unlike buildErrorLogOfComponent, which keeps duplicates.
            LinkedHashSet<ValidityResult> resultSet = new LinkedHashSet<>(results);
            StringBuilder stringBuilder = new StringBuilder();
            for (ValidityResult validityResult : resultSet) {
                stringBuilder.append(validityResult.getMessage()).append("\n");
            }
            String errorMessage = stringBuilder.toString();
            // Removes the separator the loop appended after the last message.
            if (errorMessage.endsWith("\n")) {
                buildLog.setMessage(errorMessage.substring(0, errorMessage.length() - 1));
            } else {
                buildLog.setMessage(errorMessage);
            }
            buildLog.setSuccess(false);
        }
    }

    public static void addComponentBuildLogToWork(BuildLog componentLog, BuildLog workBuildLog) {
        // A log is attached if it failed or if it holds any sub-entries, even when it succeeded
        // itself.
        if (!componentLog.isSuccess() || !componentLog.getSubBuildMap().isEmpty()) {
            workBuildLog.subNodeMark(componentLog);
        }
    }
}
