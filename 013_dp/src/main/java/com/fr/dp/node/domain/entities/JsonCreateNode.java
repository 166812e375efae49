/*
 * Defines a transform that builds one output field holding JSON composed from key/value
 * configuration, where each value is a field reference, an array or a nested object. build passes
 * the output field name and the configuration as they are to the JSON-create builder, and the
 * preview factories pick a row or field preview. check walks the configuration tree recursively,
 * alternating between key-list and value checks, and collects every problem before writing them to
 * the build log. Nesting depth is capped at three and arrays at one per tree.
 */
package com.fr.dp.node.domain.entities;

import com.solberix.utils.CollectionUtils;
import com.solberix.utils.StringUtils;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.etl.common.json.AbstractJson;
import com.fr.dp.etl.common.json.ArrayJsonObject;
import com.fr.dp.etl.common.json.FieldJsonObject;
import com.fr.dp.etl.common.json.JsonObjectType;
import com.fr.dp.etl.common.json.KeyValueBean;
import com.fr.dp.etl.common.json.KeyValueJsonObject;
import com.fr.dp.executor.preview.PreviewCacheExecutor;
import com.fr.dp.executor.preview.PreviewType;
import com.fr.dp.integration.configuration.ConfigurationBuilder;
import com.fr.dp.integration.configuration.transformer.JsonCreateBuilder;
import com.fr.dp.monitor.log.build.BuildLog;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.IDataFlowLine;
import com.fr.dp.node.infrastructure.check.NodeCheckUtils;
import com.fr.dp.node.infrastructure.executor.DataFlowPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.JsonCreateFieldsPreviewExecutor;
import com.fr.dp.node.infrastructure.executor.JsonCreatePreviewExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class JsonCreateNode extends TransformerNode {
    /**
     * Name of the generated output column; check requires it to be set.
     */
    private String fieldName;
    /**
     * Top-level key/value pairs of the JSON; check requires at least one entry.
     */
    private List<KeyValueBean> jsonConfig;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public List<KeyValueBean> getJsonConfig() {
        return jsonConfig;
    }

    public void setJsonConfig(List<KeyValueBean> jsonConfig) {
        this.jsonConfig = jsonConfig;
    }

    @Override
    public void build(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, ConfigurationBuilder builder) {
        builder.addNode(
                new JsonCreateBuilder().newJsonCreate(id)
                        .rFieldName(fieldName)
                        .rJsonConfig(jsonConfig)
                        .build()
        );
    }

    @Override
    public DataFlowPreviewExecutor createPreviewExecutor(List<DataFlowNode> nodeList, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex, String previewUuid) {
        // Unlike the typed factory below, the row preview does not receive the preview index.
        return new JsonCreatePreviewExecutor(this, nodeList, lines, params, previewUuid);
    }

    @Override
    public <PARAM, RESULT, BEAN> PreviewCacheExecutor<PARAM, RESULT, BEAN> createPreviewExecutor(PreviewType type, List<DataFlowNode> nodes, List<IDataFlowLine> lines, List<DPParam> params, int previewIndex) {
        // Only PREVIEW_FIELDS gets a node-specific executor; other types go to the superclass
        // through an unchecked cast.
        switch (type){
            case PREVIEW_FIELDS: {
                return (PreviewCacheExecutor<PARAM, RESULT, BEAN>) new JsonCreateFieldsPreviewExecutor(this);
            }
            default: {
                return super.createPreviewExecutor(type, nodes, lines, params, previewIndex);
            }
        }
    }

    /**
     * Deepest nesting accepted: values at depth 0 through 3 pass, depth 4 or more is reported.
     */
    private static final int JSON_CREATE_MAX_LEVEL = 3;

    /**
     * Arrays allowed across the whole tree, counted in total rather than per branch.
     */
    private static final int JSON_CREATE_ARRAY_MAX_NUMBER = 1;

    @Override
    public void check(String componentId, List<DataFlowNode> nodes, List<IDataFlowLine> lines, BuildLog nodeBuildLog) {
        List<ValidityResult> results = new ArrayList<ValidityResult>();
        DevCheckUtils.idCheck(getId(), results);
        if (!DevCheckUtils.check(getFieldName())) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("Dec-FDL_DataDev_Json_Create_Output_Field_Not_Null")));
        }
        // Recursion starts at depth 0 with a fresh array counter that every branch of the tree
        // shares.
        jsonCreateKeyValuesCheck(getJsonConfig(), results, 0, new AtomicInteger(0));
        NodeCheckUtils.buildErrorLogOfSubNode(results, getName(), nodeBuildLog);
    }

    private void jsonCreateKeyValuesCheck(List<KeyValueBean> children, List<ValidityResult> results, int deep, AtomicInteger arrayDeep) {
        // A null or empty key list is an error at any level, so nested objects need children too.
        if (CollectionUtils.isEmpty(children)) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Json_Create_Object_Not_Empty")));
            return;
        }
        for (KeyValueBean child : children) {
            // A missing key is reported but its value is still checked; a null value is reported
            // and skipped.
            if (!DevCheckUtils.check(child.getKey())) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Json_Create_Key_Name_Not_Null")));
            }
            if (child.getValue() == null) {
                results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Json_Create_Field_Not_Null")));
                continue;
            }
            jsonCreateCheck(child.getValue(), results, deep, arrayDeep);
        }
    }

    public void jsonCreateCheck(AbstractJson abstractJson, List<ValidityResult> results, int deep, AtomicInteger arrayDeep) {
        // Exceeding the depth adds an error but does not stop the walk, so each deeper level adds
        // another. Example: a field reached through four objects, starting with the top-level
        // value, sits at depth 4 and is reported.
        if (deep > JSON_CREATE_MAX_LEVEL) {
            results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Json_Create_Level", String.valueOf(JSON_CREATE_MAX_LEVEL))));
        }
        switch (abstractJson.getType()) {
            case FIELD:
                FieldJsonObject fieldJsonObject = (FieldJsonObject) abstractJson;
                if (StringUtils.isEmpty(fieldJsonObject.getFieldName())) {
                    results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Json_Create_Field_Not_Null")));
                }
                if (Objects.isNull(fieldJsonObject.getFormat())) {
                    results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Json_Create_Field_Format_Not_Null")));
                }
                break;
            case ARRAY:
                ArrayJsonObject arrayJsonObject = (ArrayJsonObject) abstractJson;
                // Children must be present with at most one entry; an empty list passes this test.
                if (arrayJsonObject.getChildren() == null || arrayJsonObject.getChildren().size() > 1) {
                    results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Json_Create_Array_Value_Only_One")));
                }
                AbstractJson jsonObject = arrayJsonObject.getJsonObject();
                // The element comes from getJsonObject, not the children list; a missing or array
                // element ends this branch before counting, so nested arrays are neither counted
                // nor descended.
                if (jsonObject == null || jsonObject.getType() == JsonObjectType.ARRAY) {
                    results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Json_Create_Array_Value_Not_Array")));
                    break;
                }
                // The shared counter persists across branches, so any second array in the tree
                // raises it to 2 and is reported. Example: two sibling keys each holding an array
                // give one error, on the second.
                if (arrayDeep.incrementAndGet() > JSON_CREATE_ARRAY_MAX_NUMBER) {
                    results.add(ValidityResult.ofFalse(DevCheckUtils.getLocal("FDL_DataDev_Json_Create_Array_Number", String.valueOf(JSON_CREATE_ARRAY_MAX_NUMBER))));
                }
                // The array element is checked one level deeper, the same as an object's children.
                jsonCreateCheck(jsonObject, results, deep + 1, arrayDeep);
                break;
            case OBJECT:
                KeyValueJsonObject keyValueJsonObject = (KeyValueJsonObject) abstractJson;
                jsonCreateKeyValuesCheck(keyValueJsonObject.getChildren(), results, deep + 1, arrayDeep);
                break;
            // Other value types carry no checks.
            default:
                break;
        }
    }

    @Override
    public boolean forceSparkCompute() {
        return true;
    }
}
