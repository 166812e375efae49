/*
 * Provides BuilderAction lambdas for ExecutorBuilder to run. One turns a preview request into a
 * PreviewExecutor for a single node. The other wraps WorkSnapshotBuilder to produce a
 * WorkSnapshot. The preview path first resolves the component from the request's node and derives
 * parameters from the request's param entity and the node's JSON. It then renders the component
 * with those parameters and builds the executor from the preview options. The snapshot action
 * turns any failure into a ComponentBuildException, which ExecutorBuilder.build catches, logs and
 * rethrows as a build error.
 */
package com.fr.dp.devwork.work.builder;

import com.fr.dp.devwork.param.util.DevParamRenderUtil;
import com.fr.dp.devwork.preview.PreviewEntityRequest;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.builder.exception.ComponentBuildException;
import com.fr.dp.devwork.work.builder.snapshot.WorkSnapshotBuilder;
import com.fr.dp.devwork.work.component.CoordinateComponent;
import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.component.api.IComponentLine;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.executor.preview.PreviewExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.log.DPLogger;
import com.fr.dp.param.DPParam;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;

import java.util.List;

/**
 * 获取预览用执行器、快照等的构造逻辑
 */
public class PresentBuildActions {

    /**
     * 获取预览用的执行器构造逻辑
     *
     * @return 执行器构建逻辑 {@link com.fr.dp.executor.api.DPExecutor}
     */
    public static ExecutorBuilder.BuilderAction<PreviewEntityRequest, List<DPParam>, PreviewExecutor> previewExecutorAction() {
        // The params argument that ExecutorBuilder passes is ignored. Preview parameters are
        // derived from the request itself.
        return (requestEntity, previewParams) -> createPreviewExecutor(requestEntity);
    }

    private static PreviewExecutor createPreviewExecutor(PreviewEntityRequest entity) {
        // The component is reassigned after rendering, so the executor is created from the
        // rendered copy, not this one.
        Component component = CoordinateComponent.of(entity.getNode()).getComponent();
        //预览的时候，要处理预览相关任务特有的参数，
        //这里的逻辑和正常任务不同，传入的是绑定的参数，渲染后把模板、参数表达式等独立开来，更方便预览
        List<DPParam> dpParams = DevParamRenderUtil.getDPParams(entity.getParamEntity(), JsonUtil.toJsonString(entity.getNode()));

        //根据预定义参数和参数绑定，对sql、脚本中带有的 ${} 表达式进行渲染
        component = component.previewRender(dpParams);
        //预览运行需要预览的类型，筛选节点得来
        Object compatiblePreviewType = entity.getPreviewOptions().get("previewType");
        // The option may hold either the enum itself or its name. A name must exactly match a
        // PreviewType constant, or valueOf throws IllegalArgumentException.
        PreviewType previewType = compatiblePreviewType instanceof PreviewType ? (PreviewType) compatiblePreviewType : PreviewType.valueOf((String) compatiblePreviewType);
        //预览执行器需要对应不同的组件类型
        PreviewExecutor previewExecutor = component.createPreviewExecutor(
                (String) entity.getPreviewOptions().get("chosenNodeId"), //预览的节点，任务执行到该节点的时候开始预览
                previewType, //预览执行器的类型，有控件预览、字段预览等多种类型
                (Integer) entity.getPreviewOptions().getOrDefault("previewIndex", -1), //如果是字段预览，就要记录 previewIndex
                dpParams//为了记录原始表达式，需要用原始参数去反写
        );

        // The type resolved above is also set directly on the returned executor.
        previewExecutor.setPreviewType(previewType);

        DPLogger.getLogger().info("[DP] Trigger preview action, component is [{}], preview type is [{}].",
                component.getName(), previewType);
        return previewExecutor;
    }

    /**
     * 获取快照的构造逻辑
     * @param executorId 工作任务的执行Id
     * @param nodes 组件节点
     * @param lines 组件间联系
     * @param configuration 根据配置可以获取一些信息
     * @return 工作快照 {@link WorkSnapshot}
     */
    public static ExecutorBuilder.BuilderAction<DPWorkBook, List<DPParam>, WorkSnapshot> snapshotBuildAction(
            String executorId, List<ICoordinateComponent> nodes, List<IComponentLine> lines,
            Configuration configuration) {
        // The params argument is ignored. executorId, nodes, lines and configuration are captured
        // once, so every call builds from the same nodes and the same shared configuration.
        return (workBook, params) -> {
            try {
                return new WorkSnapshotBuilder(workBook, executorId, nodes, lines, configuration).build();
            } catch (Exception ex) {
                // Wrapping every Exception, runtime ones included, together with the workbook lets
                // ExecutorBuilder.build log the failure through its LogAction.
                throw new ComponentBuildException(workBook, ex);
            }
        };
    }
}
