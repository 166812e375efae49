/*
 * Validates one workbook before execution, recording every outcome in a BuildLog keyed by the
 * workbook's id and name. check runs basic flow checks first: disabled-node neighbourhoods,
 * sub-work loops and depth, an empty flow, and duplicate lines. It stops there if any marked the
 * log failed; otherwise DevCheckUtils checks the components, and any entry they add to the
 * sub-build map fails the work. The log is the state every step writes to.
 */
package com.fr.dp.devwork.work.checker;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.version.WorkVersionUtil;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.validaty.ValidityResult;
import com.fr.locale.InterProviderFactory;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WorkExecutorChecker {

    private BuildLog workBuildLog;
    private List<ICoordinateComponent> components;
    private List<IComponentLine> lines;

    public WorkExecutorChecker(DPWorkBook workBook, List<ICoordinateComponent> components, List<IComponentLine> lines) {
        this.workBuildLog = BuildLog.Builder.aBuildLog(workBook.getId())
                .withNodeName(workBook.getName())
                .build();
        this.components = components;
        this.lines = lines;
    }

    public BuildCheckResult<BuildLog> check() {
        // An exception from the basic check is not caught here and leaves check.
        this.workBuildLog = workBasicCheck();
        if (!workBuildLog.isSuccess()) {
            return BuildCheckResult.of(workBuildLog, false);
        }

        try {
            DevCheckUtils.checkComponents(workBuildLog, components);
            if (!workBuildLog.getSubBuildMap().isEmpty()) {
                workBuildLog.setSuccess(false);
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("checker component failed ... %s", workBuildLog.getNodeName()), e);
            workBuildLog.markFail("executor build failed with error: " + e.getMessage());
        }
        return BuildCheckResult.of(workBuildLog, workBuildLog.isSuccess());
    }

    private BuildLog workBasicCheck() {
        // Both checks run before the success test, so each may record a message. Failing either
        // skips the emptiness and line checks.
        checkDisabledComponents();

        checkSubWorks();
        if (!workBuildLog.isSuccess()) {
            return workBuildLog;
        }
        if (components.isEmpty()) {
            workBuildLog.markFail(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Executor_Empty_Work"));
            return workBuildLog;
        }

        List<ValidityResult> results = DevCheckUtils.checkDuplicateLines(
                components.stream().collect(Collectors.toMap(ICoordinateComponent::getId, ICoordinateComponent::getName))
                , lines);

        if (CollectionUtils.isNotEmpty(results)) {
            StringBuilder stringBuilder = new StringBuilder();

            // Messages are joined by newlines with none trailing, so three messages a, b, c give
            // a, newline, b, newline, c.
            for (int i = 0; i < results.size(); i++) {
                if (i != results.size() - 1) {
                    stringBuilder.append(results.get(i).getMessage()).append("\n");
                } else {
                    stringBuilder.append(results.get(i).getMessage());
                }
            }

            workBuildLog.markFail(stringBuilder.toString());
        }

        return workBuildLog;
    }

    /**
     * Overridable. The log id is split and its version part locates the referenced workbooks,
     * while the unsplit id seeds the loop check.
     */
    protected void checkSubWorks() {
        try {
            Pair<String, String> workIdWithVersion = WorkVersionUtil.splitWorkVersion(workBuildLog.getId());
            ValidityResult result = SubWorkCheckUtils.checkLoopAndDepth(components, workBuildLog.getId(),
                    workIdWithVersion.getRight());
            if (!result.isValid()) {
                workBuildLog.markFail(result.getMessage());
            }
        } catch (Exception e) {
            workBuildLog.markFail(e.getMessage());
        }
    }

    /**
     * Only the result handling is inside the try; an exception from the check itself, including
     * from getComponentMap, propagates.
     */
    private void checkDisabledComponents() {
        ValidityResult validityResult =
                DisableSingleNodeCheckUtils.checkDisableSingleNode(components, lines, getComponentMap());
        try {
            if (!validityResult.isValid()) {
                workBuildLog.markFail(validityResult.getMessage());
            }
        } catch (Exception e) {
            workBuildLog.markFail(e.getMessage());
        }
    }

    private Map<String, ICoordinateComponent> getComponentMap() {
        return components.stream()
                .collect(Collectors.toMap(
                        ICoordinateComponent::getId,
                        component -> component
                ));
    }

}
