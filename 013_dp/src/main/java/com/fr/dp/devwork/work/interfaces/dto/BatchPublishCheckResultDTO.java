/*
 * Carries the outcome of a batch publish check: a list of sub-work nodes together with a list of
 * operation responses, set either through the two-argument constructor or through the setters.
 * Both lists are stored as the references given, and both stay null when the no-argument
 * constructor is used and no setter is called.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.controller.OperateResponse;

import java.util.List;

public class BatchPublishCheckResultDTO {
    private List<AuthNodeDTO> subWorks;
    private List<OperateResponse> operateResponses;


    public BatchPublishCheckResultDTO() {
    }

    public BatchPublishCheckResultDTO(List<AuthNodeDTO> subWorks, List<OperateResponse> operateResponses) {
        this.subWorks = subWorks;
        this.operateResponses = operateResponses;
    }

    public List<AuthNodeDTO> getSubWorks() {
        return subWorks;
    }

    public void setSubWorks(List<AuthNodeDTO> subWorks) {
        this.subWorks = subWorks;
    }

    public List<OperateResponse> getOperateResponses() {
        return operateResponses;
    }

    public void setOperateResponses(List<OperateResponse> operateResponses) {
        this.operateResponses = operateResponses;
    }
}
