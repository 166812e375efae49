/*
 * Defines a transform that reads JSON from chosen input fields and extracts new columns, one per
 * named JSON path. build converts each path entry to configuration and passes it with the field
 * names, node name and pass-through flag to the JSON-parse builder. The preview factories pick a
 * row preview or a path-field preview. check reports missing input fields, missing paths and
 * entries lacking a name or path, then writes all results to the build log.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.StringUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.JsonParseBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.domain.valueobject.JsonPathInfo;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.JsonParsePreviewExecutor;
import com.fr.dp.node.infrastructure.executor.JsonPathPreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class JsonParseNode extends TransformerNode {
    private static final long serialVersionUID = 4260436367287966399L;
    /**
     * Input columns holding the JSON; check requires it non-null and non-empty.
     */
    private List<String> fieldNames;
    /**
     * Extraction rules, each with a name and a path; build and check both need the list non-null.
     */
    private List<JsonPathInfo> jsonPathInfos;

    private Map<String, String> customJson;
    /**
     * Passed straight to the builder as its pass-unselected-fields setting.
     */
    private boolean passUnselectedFields;

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    public List<JsonPathInfo> getJsonPathInfos() {
        return jsonPathInfos;
    }

    public boolean isPassUnselectedFields() {
        return passUnselectedFields;
    }

    public void setJsonPathInfos(List<JsonPathInfo> jsonPathInfos) {
        this.jsonPathInfos = jsonPathInfos;
    }

    public void setPassUnselectedFields(boolean passUnselectedFields) {
        this.passUnselectedFields = passUnselectedFields;
    }

    public Map<String, String> getCustomJson() {
        return customJson;
    }

    public void setCustomJson(Map<String, String> customJson) {
        this.customJson = customJson;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        // The node name is sent as the task name, and each path entry converts itself through
        // toConfiguration.
        builder.addNode(
                new JsonParseBuilder().newJsonParse(id)
                        .rFieldName(fieldNames)
                        .rTaskName(name)
                        .rJsonPathInfos(jsonPathInfos.stream().map(JsonPathInfo::toConfiguration).collect(Collectors.toList()))
                        .rPassUnselectedFields(passUnselectedFields)
                        .build()
        );
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String previewUuid) {
        // The row preview does not receive the preview index.
        return new JsonParsePreviewExecutor(this, nodeList, lines, params, previewUuid);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Only JSON_PATH_FIELDS gets a node-specific executor; other types go to the superclass
        // through an unchecked cast.
        switch (type){
            case JSON_PATH_FIELDS: {
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new JsonPathPreviewExecutor(this);
            }
            default: {
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
            }
        }
    }

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<ValidityResult>();
        DevCheckUtils.idCheck(getId(), results);
        // Each kind of problem adds at most one entry; getFieldNames and getJsonPathInfos must be
        // non-null or these checks throw.
        if (getFieldNames().isEmpty()) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Json_Field_Empty")));
        }
        if (getJsonPathInfos().isEmpty()) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Json_Path_Group_Empty")));
        }
        // anyMatch gives one error however many entries lack a name; e.g. three unnamed paths add
        // one result. An empty list passes both entry checks, having been reported just above.
        if (getJsonPathInfos().stream().anyMatch(p -> StringUtils.isEmpty(p.getName()))) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Json_Parsed_Field_Empty")));
        }
        if (getJsonPathInfos().stream().anyMatch(p -> StringUtils.isEmpty(p.getPath()))) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-Plugin_Prep_Executor_Check_Json_Path_Empty")));
        }
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }
}
