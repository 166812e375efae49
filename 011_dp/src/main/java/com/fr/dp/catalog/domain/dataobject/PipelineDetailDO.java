/*
 * Holds one pipeline catalog entry as a plain object: its id, parent id (pid), nextNodeId, name,
 * creator, creation time and NodeType, plus a recycle-bin record. getId, getPid and getName fulfil
 * the CatalogDO contract. The eight-argument constructor builds on the seven-argument one, and
 * isValid derives validity from the recycle-bin record alone.
 */
package com.fr.dp.catalog.domain.dataobject;

import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.config.domain.repositories.dao.CatalogDO;
import com.fr.dp.recyclebin.domain.dataobject.RecycleBinDO;
import com.fr.dp.recyclebin.util.RecycleBinUtil;

public class PipelineDetailDO implements CatalogDO {
    private String id;
    private String pid;
    /**
     * Only stored and returned here; nothing in this class relates it to id or pid.
     */
    private String nextNodeId;
    private String name;
    private String creatorId;
    /**
     * Primitive, so an object built with the no-argument constructor reports 0 until setCreateTime
     * is called.
     */
    private long createTime;
    private NodeType type;
    /**
     * Left null by the no-argument and seven-argument constructors; only the eight-argument
     * constructor or setRecycleBinDO fill it, and isValid reads it.
     */
    private RecycleBinDO recycleBinDO;

    /**
     * Leaves every reference field null and createTime 0, so the setters are the only way to
     * populate it.
     */
    public PipelineDetailDO() {

    }

    public PipelineDetailDO(String id, String pid, String nextNodeId, String name, String creatorId, long createTime, NodeType type) {
        this.id = id;
        this.name = name;
        this.nextNodeId = nextNodeId;
        this.pid = pid;
        this.creatorId = creatorId;
        this.createTime = createTime;
        this.type = type;
    }

    public PipelineDetailDO(String id, String pid, String nextNodeId, String name, String creatorId, long createTime, NodeType type, RecycleBinDO recycleBinDO) {
        // Delegating keeps the field assignments in one place; this overload only adds the
        // recycle-bin record.
        this(id, pid, nextNodeId, name, creatorId, createTime, type);
        this.recycleBinDO = recycleBinDO;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPid() {
        return pid;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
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
     * Valid exactly when RecycleBinUtil does not report the recycle-bin record as in the bin; no
     * other field affects the result.
     */
    public boolean isValid() {
        return !RecycleBinUtil.isInRecycleBin(getRecycleBinDO());
    }

}
