package com.fr.dp.service.catalog.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.NodeTransferImportDTO;

/**
 * Import request of a data service API file: whether to overwrite an API of the same name, and
 * the request path to publish it under.
 */
public class DataServiceTransferImportDTO extends NodeTransferImportDTO {

    private boolean overwrite;

    private String apiPath;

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
}
