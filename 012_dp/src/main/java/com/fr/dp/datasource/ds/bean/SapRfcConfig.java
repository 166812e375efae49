/*
 * Describes an RFC call against SAP: the function to call, its input fields, and how output fields
 * are grouped into named datasets. render makes a per-execution copy in which each input field's
 * value has had parameters substituted. The stored configuration keeps its original placeholders.
 */
package com.fr.dp.datasource.ds.bean;

import com.fr.dp.param.DPParam;
import com.fr.dp.param.ParamRenderUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SapRfcConfig implements SapErpConfig {
    public static final String TYPE = "RFC";
    private final String type = TYPE;
    private String sapFunctionName;
    private List<SapFieldBean> sapInputParams;
    private Map<String, List<SapFieldBean>> sapOutputParamsMap;
    private String sapOutputDatasetName;
    private List<SapFieldBean> sapOutputParams;


    public SapRfcConfig() {
    }

    public SapRfcConfig(String sapFunctionName, List<SapFieldBean> sapInputParams, Map<String, List<SapFieldBean>> sapOutputParamsMap, String sapOutputDatasetName, List<SapFieldBean> sapOutputParams) {
        this.sapFunctionName = sapFunctionName;
        this.sapInputParams = sapInputParams;
        this.sapOutputParamsMap = sapOutputParamsMap;
        this.sapOutputDatasetName = sapOutputDatasetName;
        this.sapOutputParams = sapOutputParams;
    }

    @Override
    public SapErpConfig render(List<DPParam> params) {
        SapRfcConfig rendered = new SapRfcConfig();
        //克隆所有属性，再对value进行填充
        rendered.sapFunctionName = this.sapFunctionName;
        // Input fields are cloned because their values are overwritten below. Without the clone,
        // rendering would replace the template's placeholders, and a second render would see
        // values that were already substituted.
        rendered.sapInputParams = this.sapInputParams.stream().map(SapFieldBean::clone).collect(Collectors.toList());
        // Rendering does not change the output structures, so the copy shares the same map and
        // list references with this config.
        rendered.sapOutputParamsMap = this.sapOutputParamsMap;
        rendered.sapOutputDatasetName = this.sapOutputDatasetName;
        rendered.sapOutputParams = this.sapOutputParams;

        for (SapFieldBean sapInputParam : rendered.getSapInputParams()) {
            // Null values are skipped and stay null. Any other value is turned into a string
            // first, so an Integer 5 comes back as whatever renderParam returns for "5".
            if (sapInputParam.getValue() != null) {
                sapInputParam.setValue(ParamRenderUtil.renderParam(String.valueOf(sapInputParam.getValue()), params));
            }
        }

        return rendered;
    }

    public String getSapFunctionName() {
        return sapFunctionName;
    }

    public void setSapFunctionName(String sapFunctionName) {
        this.sapFunctionName = sapFunctionName;
    }

    public List<SapFieldBean> getSapInputParams() {
        return sapInputParams;
    }

    public void setSapInputParams(List<SapFieldBean> sapInputParams) {
        this.sapInputParams = sapInputParams;
    }


    public Map<String, List<SapFieldBean>> getSapOutputParamsMap() {
        return sapOutputParamsMap;
    }

    public void setSapOutputParamsMap(Map<String, List<SapFieldBean>> sapOutputParamsMap) {
        this.sapOutputParamsMap = sapOutputParamsMap;
    }

    public String getSapOutputDatasetName() {
        return sapOutputDatasetName;
    }

    public void setSapOutputDatasetName(String sapOutputDatasetName) {
        this.sapOutputDatasetName = sapOutputDatasetName;
    }

    public List<SapFieldBean> getSapOutputParams() {
        return sapOutputParams;
    }

    public void setSapOutputParams(List<SapFieldBean> sapOutputParams) {
        this.sapOutputParams = sapOutputParams;
    }

    public String getType() {
        return type;
    }
}
