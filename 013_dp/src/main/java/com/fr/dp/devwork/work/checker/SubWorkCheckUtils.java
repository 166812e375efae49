/*
 * Follows task-reference components from workbook to workbook, failing when a workbook reappears
 * on its own call path or the nesting gets too deep. The public entry starts at depth one with the
 * current work id and turns the two private exceptions into localised failures. The recursion
 * loads each referenced workbook by id and version and descends into its nodes.
 */
package com.fr.dp.devwork.work.checker;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.builder.utils.BuilderUtil;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.component.api.TaskReferenceComponent;
import com.fr.dp.validaty.ValidityResult;
import com.fr.stable.StringUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class SubWorkCheckUtils {
    /**
     * 允许的最大组件嵌套深度
     */
    private static final int MAX_DEPTH = 5;

    /**
     * 校验引用组件是否多次调用同一个流程，是否超过允许的最大深度
     *
     * @param components 当前流程的组件
     * @param workId      当前流程id
     * @param workVersion 流程版本
     * @return 校验结果
     */
    public static ValidityResult checkLoopAndDepth(List<ICoordinateComponent> components, String workId,
                                                   String workVersion) {
        try {
            // The seeded set is never added to, only copied. Exceptions other than the two below
            // are not caught here.
            checkLoopAndDepth(components, 1, Collections.singleton(workId), workVersion, null);
        } catch (DuplicatedSubWorkException duplicatedSubWorkException) {
            return ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Invoke_Task_Loop_Error",
                    duplicatedSubWorkException.getMessage()));
        } catch (SubWorkDepthExceedException subWorkDepthExceedException) {
            return ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Invoke_Task_Depth_Exceed_Error",
                    subWorkDepthExceedException.getMessage(), String.valueOf(MAX_DEPTH)));
        }
        return ValidityResult.of(true);
    }

    /**
     * 完成引用任务节点的循环依赖校验，以及流程嵌套深度校验
     *
     * @param components     组件树
     * @param depth          当前嵌套深度，从1开始
     * @param invokeIds      已引用的组件流程id
     * @param workVersion    流程版本
     * @param firstComponentName 第一层组件名称
     */
    private static void checkLoopAndDepth(List<ICoordinateComponent> components, int depth,
                                          Set<String> invokeIds,
                                          String workVersion,
                                          String firstComponentName) throws DuplicatedSubWorkException, SubWorkDepthExceedException {

        List<TaskReferenceComponent> taskReferenceComponents = components.stream()
                .filter(component -> component.getComponent() instanceof TaskReferenceComponent)
                .map(component -> (TaskReferenceComponent) component.getComponent()).collect(Collectors.toList());
        // Each reference is recursed into before the next, so the first loop or overflow anywhere
        // ends the walk. The top-level reference's name is carried down, so a deep error is
        // reported against the node in the current flow.
        for (TaskReferenceComponent taskReferenceComponent : taskReferenceComponents) {
            //记录第一层组件的名字，用来完成国际化报错
            String firstTaskReferenceComponentName =
                    firstComponentName == null ? taskReferenceComponent.getName() : firstComponentName;
            //未指定引用作业的节点跳过检查
            if (StringUtils.isEmpty(taskReferenceComponent.getTargetWorkId())) {
                continue;
            }
            DPWorkBook subWork;
            //获取引用作业失败时跳过该节点
            try {
                subWork = BuilderUtil.getWorkBookById(taskReferenceComponent.getTargetWorkId(), workVersion);
            } catch (Exception ignore) {
                continue;
            }
            // The loop test comes first, so a cycle at the depth limit is reported as a loop.
            if (invokeIds.contains(subWork.getId())) {
                throw new DuplicatedSubWorkException(firstTaskReferenceComponentName);
            }
            // Depth one is the current flow, so a resolvable reference at depth five throws: at
            // most four workbooks can nest beneath it. Empty or unloadable references never reach
            // this.
            if (depth >= MAX_DEPTH) {
                throw new SubWorkDepthExceedException(firstTaskReferenceComponentName);
            }
            // A copy per branch keeps the ids to the current path: one flow may reference the same
            // workbook twice, but a call back into an ancestor fails.
            Set<String> newIds = new HashSet<>(invokeIds);
            newIds.add(subWork.getId());

            checkLoopAndDepth(subWork.getNodes(), depth + 1, newIds, workVersion, firstTaskReferenceComponentName);
        }
    }

    /**
     * Unchecked, so it unwinds the recursion to the public entry, whose localised message takes
     * the first-level component name.
     */
    static class DuplicatedSubWorkException extends RuntimeException {

        private static final long serialVersionUID = 5171175857586956370L;

        public DuplicatedSubWorkException(String msg) {
            super(msg);
        }
    }

    static class SubWorkDepthExceedException extends RuntimeException {

        private static final long serialVersionUID = 4863433168235340004L;

        public SubWorkDepthExceedException(String msg) {
            super(msg);
        }
    }
}
