/*
 * Holds the two lists that the pipeline catalog listing returns: task rows that carry connection,
 * type and status data, and plain package rows, each stored and returned as passed in.
 */
package com.fr.dp.catalog.application.dto;

import com.fr.dp.catalog.interfaces.dto.NodeDTO;

import java.util.List;

public class PipelineNodeListDTO {
    private final List<PipelineTaskNodeDTO> entityList;

    private final List<NodeDTO> packageList;

    public PipelineNodeListDTO(List<PipelineTaskNodeDTO> entityList, List<NodeDTO> packageList) {
        this.entityList = entityList;
        this.packageList = packageList;
    }

    public List<PipelineTaskNodeDTO> getEntityList() {
        return entityList;
    }

    public List<NodeDTO> getPackageList() {
        return packageList;
    }
}
