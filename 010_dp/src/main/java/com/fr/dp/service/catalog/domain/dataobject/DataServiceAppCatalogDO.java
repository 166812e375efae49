/*
 * Catalog record for data service app nodes; it adds no state of its own to the shared catalog
 * record it extends.
 */
package com.fr.dp.service.catalog.domain.dataobject;

import com.fr.dp.catalog.domain.valueobject.NodeType;

public class DataServiceAppCatalogDO extends DataServiceCatalogDO {


    public DataServiceAppCatalogDO(String id, String pid, String nextNodeId, String name, long createTime, NodeType type) {
        super(id, pid, nextNodeId, name, createTime, type);
    }

    public DataServiceAppCatalogDO() {
    }
}
