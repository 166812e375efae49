package com.fr.dp.service.catalog.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.BaseCheckResult;

/**
 * Result of checking the request path of an imported data service API; FAILED when an existing
 * API already uses the path.
 */
public class DataServicePathCheckResult extends BaseCheckResult {

    private String path;

    @Override
    public String getType() {
        return "path";
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
