package com.fr.dp.service.instance.interfaces.dto;

import java.util.List;

/**
 * Search of APIs or apps in data service management: the common criteria plus the publish
 * states to keep.
 */
public class DataServiceManageSearchDTO extends DataServiceBaseSearchDTO {

    private List<String> status;

    public List<String> getStatus() {
        return status;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }
}
