/*
 * Carries one SAP function's parameter description: a list of input fields, and a map from a name
 * to that name's list of output fields. Both are set from outside and returned without copying.
 */
package com.fr.dp.datasource.connection.bean;

import java.util.List;
import java.util.Map;

public class SapErpFunctionBean {
    private List<SapErpField> sapInputParams;
    private Map<String, List<SapErpField>> sapOutputParamsMap;

    public List<SapErpField> getSapInputParams() {
        return sapInputParams;
    }

    public void setSapInputParams(List<SapErpField> sapInputParams) {
        this.sapInputParams = sapInputParams;
    }

    public Map<String, List<SapErpField>> getSapOutputParamsMap() {
        return sapOutputParamsMap;
    }

    public void setSapOutputParamsMap(Map<String, List<SapErpField>> sapOutputParamsMap) {
        this.sapOutputParamsMap = sapOutputParamsMap;
    }
}
