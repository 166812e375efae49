/*
 * Defines a data flow output node that publishes parameters. It holds a list of parameter output
 * entities. On build it turns each entity into a map for a parameter output configuration, and on
 * check it validates each one. It also hands out executors for the parameter and source-field
 * previews. The entity list is read by build, by check and by the executors created with this
 * node, so it must be set before any of them run; build and paramCheck stream or iterate it
 * directly.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.writer.ParamOutputBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.ParamOutputEntity;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ParamOutputPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ParamPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.ParamSourceFieldsPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ParamWriteNode extends OutputNode {

    /**
     * Parameters to publish; each entry carries a name plus a row and a column position, all three
     * validated by paramCheck.
     */
    private List<ParamOutputEntity> outputParamEntities;

    public List<ParamOutputEntity> getOutputParamEntities() {
        return outputParamEntities;
    }

    public void setOutputParamEntities(List<ParamOutputEntity> outputParamEntities) {
        this.outputParamEntities = outputParamEntities;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // Each entity is flattened to a map by JsonUtil before it becomes the output's parameter
        // list, and the component id is recorded as the executor id of the new output node.
        builder.addNode(new ParamOutputBuilder()
                .newOutput(id)
                .oExecutorId(componentId)
                .oParamList(outputParamEntities.stream().map(JsonUtil::objectToMap).collect(Collectors.toList()))
                .build());
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Only the parameter preview and the source-field preview are served here; any other
        // preview type throws UnsupportedOperationException instead of going to the parent class.
        // The casts are unchecked, so callers must ask for the generic types each executor really
        // produces.
        switch (type) {
            case PARAM_PREVIEW:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new ParamPreviewExecutor(this);
            case SOURCE_FIELDS:
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new ParamSourceFieldsPreviewExecutor();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String componentName) {
        return new ParamOutputPreviewExecutor(this, nodeList, lines, params, componentName);
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        // Failures are collected first and then written to the build log under this node's name in
        // a single call.
        List<ValidityResult> results = new ArrayList<>();
        paramCheck(results);
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    /**
     * Appends failures for each entity to the caller's list without clearing it, so anything
     * already in the list is kept; one entity can add several failures, for example a bad name
     * plus a zero row.
     */
    public void paramCheck(List<ValidityResult> results) {
        for (ParamOutputEntity outputParamEntity : outputParamEntities) {
            if (!DevCheckUtils.check(outputParamEntity.getParamName())) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_ParamName")));
            }
            // Zero is rejected on each axis by itself. A value of -1 passes on one axis, but the
            // check below rejects an entity whose row and column are both -1. For example, row -1
            // with column 3 passes, while row -1 with column -1 fails.
            if (outputParamEntity.getRow() == 0) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Row_Check")));
            }
            if (outputParamEntity.getColumn() == 0) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Column_Check")));
            }
            if (outputParamEntity.getColumn() == -1 && outputParamEntity.getRow() == -1) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Column_And_Row")));
            }
        }
    }
}
