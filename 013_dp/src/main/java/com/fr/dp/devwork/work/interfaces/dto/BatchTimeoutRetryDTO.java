package com.fr.dp.devwork.work.interfaces.dto;

import java.util.List;

/**
 * Timeout and retry settings to save for several works at once.
 */
public class BatchTimeoutRetryDTO {

    private List<String> ids;

    private TimeoutRetryDTO retryDTO;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public TimeoutRetryDTO getRetryDTO() {
        return retryDTO;
    }

    public void setRetryDTO(TimeoutRetryDTO retryDTO) {
        this.retryDTO = retryDTO;
    }
}
