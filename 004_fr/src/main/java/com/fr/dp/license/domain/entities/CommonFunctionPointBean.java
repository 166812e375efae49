/*
 * Holds the common module's function points as datasource entries keyed by string.
 */
package com.fr.dp.license.domain.entities;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Desc: 公共模块功能点
 */
public class CommonFunctionPointBean {

    /**
     * LinkedHashMap keeps entries in insertion order for callers that iterate it; the setter may
     * swap in any map or null.
     */
    private Map<String, DatasourceFunctionBean> datasource = new LinkedHashMap<>();


    public Map<String, DatasourceFunctionBean> getDatasource() {
        return datasource;
    }

    public void setDatasource(Map<String, DatasourceFunctionBean> datasource) {
        this.datasource = datasource;
    }
}
