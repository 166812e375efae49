package com.fr.dp.service.catalog.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.NodeTransferImportDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * Import request of a data service API file: whether to overwrite an API of the same name, and
 * the request path to publish it under.
 */
public class DataServiceTransferImportDTO extends NodeTransferImportDTO {

    private boolean overwrite;

    private String apiPath;

    private Map<String, String> connectionMap = new HashMap<>();

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public String getApiPath() {
        return apiPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public Map<String, String> getConnectionMap() {
        return connectionMap;
    }

    public void setConnectionMap(Map<String, String> connectionMap) {
        this.connectionMap = connectionMap;
    }
}
