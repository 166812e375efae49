/*
 * Flat catalog record for one tree node: its id, parent id, the id of the node that follows it
 * among its siblings, name, creation timestamp and node type, plus an optional recycle-bin record.
 * Whether the node is valid is derived from that recycle-bin record.
 */
package com.fr.dp.service.catalog.domain.dataobject;

import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.config.domain.repositories.dao.CatalogDO;
import com.fr.dp.recyclebin.domain.dataobject.RecycleBinDO;
import com.fr.dp.recyclebin.util.RecycleBinUtil;

public class DataServiceCatalogDO implements CatalogDO {

    private String id;
    private String pid;
    private String nextNodeId;
    private String name;
    private long createTime;
    private NodeType type;
    /**
     * Neither constructor sets this, so it stays null until setRecycleBinDO is called.
     */
    private RecycleBinDO recycleBinDO;

    public DataServiceCatalogDO() {
    }

    /**
     * Leaves the recycle-bin record unset.
     */
    public DataServiceCatalogDO(String id, String pid, String nextNodeId, String name, long createTime, NodeType type) {
        this.id = id;
        this.name = name;
        this.pid = pid;
        this.nextNodeId = nextNodeId;
        this.createTime = createTime;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getName() {
        return name;
    }

    public NodeType getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setType(NodeType type) {
        this.type = type;
    }

    public String getNextNodeId() {
        return nextNodeId;
    }

    public void setNextNodeId(String nextNodeId) {
        this.nextNodeId = nextNodeId;
    }

    public RecycleBinDO getRecycleBinDO() {
        return recycleBinDO;
    }

    public void setRecycleBinDO(RecycleBinDO recycleBinDO) {
        this.recycleBinDO = recycleBinDO;
    }

    /**
     * Negates RecycleBinUtil.isInRecycleBin on the recycle-bin record, so a node counts as valid
     * exactly when that utility reports it as not in the recycle bin.
     */
    public boolean isValid() {
        return !RecycleBinUtil.isInRecycleBin(getRecycleBinDO());
    }
}
