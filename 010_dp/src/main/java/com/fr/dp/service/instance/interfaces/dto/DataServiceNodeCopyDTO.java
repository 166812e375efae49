package com.fr.dp.service.instance.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.NodeCopyDTO;

/**
 * Copies a published API: the catalog copy plus the request path of the new API.
 */
public class DataServiceNodeCopyDTO extends NodeCopyDTO {

    private static final long serialVersionUID = -4116370919626802134L;

    private String requestPath;

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }
}
