/*
 * Supplies the check functions handed to ExecutorBuilder: one validates a workbook through
 * WorkExecutorChecker, the other accepts any preview request.
 */
package com.fr.dp.devwork.work.checker;

import com.fr.dp.devwork.preview.PreviewEntityRequest;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.builder.ExecutorBuilder;
import com.fr.dp.devwork.work.builder.exception.ComponentBuildException;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;

public class PresentCheckActions {

    public static ExecutorBuilder.CheckFunction<BuildLog, DPWorkBook> workExecutorCheck(
            List<ICoordinateComponent> components,
            List<IComponentLine> lines
    ) {
        // A new checker is built on each call, and any exception from it is rethrown as
        // ComponentBuildException carrying the workbook.
        return workBook -> {
            try {
                return new WorkExecutorChecker(workBook, components, lines).check();
            } catch (Exception ex) {
                throw new ComponentBuildException(workBook, ex);
            }
        };
    }

    /**
     * no impl
     */
    public static ExecutorBuilder.CheckFunction<ValidityResult, PreviewEntityRequest> previewExecutorCheck() {
        // Always succeeds, pairing a valid ValidityResult with a true flag whatever the request.
        return executor -> BuildCheckResult.of(ValidityResult.of(true),true);
    }
}
