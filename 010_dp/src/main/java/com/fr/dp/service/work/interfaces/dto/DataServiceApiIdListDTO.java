package com.fr.dp.service.work.interfaces.dto;

import java.util.List;

/**
 * Request body listing data service API ids.
 */
public class DataServiceApiIdListDTO {

    private List<String> apiIdList;

    public List<String> getApiIdList() {
        return apiIdList;
    }

    public void setApiIdList(List<String> apiIdList) {
        this.apiIdList = apiIdList;
    }
}
