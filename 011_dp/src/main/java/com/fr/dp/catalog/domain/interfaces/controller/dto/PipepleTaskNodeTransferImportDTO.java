package com.fr.dp.catalog.domain.interfaces.controller.dto;

import com.fr.dp.catalog.interfaces.dto.NodeTransferImportDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * Import request of a pipeline task file: whether to overwrite a task of the same name, and the
 * connections to use, under the keys "source" and "target".
 */
public class PipepleTaskNodeTransferImportDTO extends NodeTransferImportDTO {

    private boolean overwrite;

    private Map<String, String> connectionMap = new HashMap<>();

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public Map<String, String> getConnectionMap() {
        return connectionMap;
    }

    public void setConnectionMap(Map<String, String> connectionMap) {
        this.connectionMap = connectionMap;
    }
}
