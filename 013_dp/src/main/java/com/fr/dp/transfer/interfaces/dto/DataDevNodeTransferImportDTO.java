package com.fr.dp.transfer.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.NodeTransferImportDTO;

import java.util.HashMap;
import java.util.Map;

/**
 * Import request of a data development work file: whether to overwrite an existing work, and
 * which local connection replaces each connection named in the file.
 */
public class DataDevNodeTransferImportDTO extends NodeTransferImportDTO {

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
