/*
 * Holds several work ids and a single WorkAttributeDTO, so the same attributes can be applied to
 * each listed work.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import java.util.List;

/**
 * Work attributes to save for several works at once.
 */
public class BatchWorkAttributeDTO {

    private List<String> ids;

    /**
     * One shared settings object that applies to every id.
     */
    private WorkAttributeDTO workAttributeDTO;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public WorkAttributeDTO getWorkAttributeDTO() {
        return workAttributeDTO;
    }

    public void setWorkAttributeDTO(WorkAttributeDTO workAttributeDTO) {
        this.workAttributeDTO = workAttributeDTO;
    }
}
