package com.fr.dp.service.work.interfaces.dto;

import java.util.List;
import java.util.Map;

/**
 * Preview of a non-relational data source (a dataset): its type, what names the data, and the request parameters.
 */
public class NRdbmsPreviewDTO {

    private String dsType;

    private Map<String, Object> previewParams;

    private List<Map<String, String>> params;

    public String getDsType() {
        return dsType;
    }

    public void setDsType(String dsType) {
        this.dsType = dsType;
    }

    public Map<String, Object> getPreviewParams() {
        return previewParams;
    }

    public void setPreviewParams(Map<String, Object> previewParams) {
        this.previewParams = previewParams;
    }

    public List<Map<String, String>> getParams() {
        return params;
    }

    public void setParams(List<Map<String, String>> params) {
        this.params = params;
    }
}
