package com.fr.dp.catalog.domain.interfaces.controller.dto;

import com.fr.dp.catalog.interfaces.dto.NodeTransferDTO;

/**
 * Exported pipeline task file: the common node fields plus the whole task as JSON text.
 */
public class PipelineTaskNodeTransferDTO extends NodeTransferDTO {

    private String task;

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }
}
