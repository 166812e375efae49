/*
 * Persisted catalog record for one data-development node, which is either a package or an entity,
 * holding its parent id, a next-node id, its name, times, creator, description, check and publish
 * states and published versions. The repository builds these records through the two static
 * factories, reads them back to build the catalog tree, and edits them by cloning a stored record,
 * changing a few fields on the copy, and writing the copy back. isValid consults the attached
 * recycle-bin record.
 */
package com.fr.dp.devwork.catalog.domain.dataobject;

import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.config.domain.repositories.dao.BaseDO;
import com.fr.dp.config.domain.repositories.dao.CatalogDO;
import com.fr.dp.recyclebin.domain.dataobject.RecycleBinDO;
import com.fr.dp.recyclebin.util.RecycleBinUtil;

import java.util.ArrayList;
import java.util.List;

public class DataDevDetailDO implements BaseDO, CatalogDO {

    private String id;
    private String pid;
    private String nextNodeId;
    private String name;
    private long createTime;
    private long publishTime;
    private String creatorId;
    private String describe;
    private NodeType type;
    /**
     * These defaults only matter for the no-arg constructor, since the public constructor passes
     * the same two values explicitly.
     */
    private CheckState checkState = CheckState.UNKNOWN;

    private PublishState publishState = PublishState.DEVELOPMENT;
    /**
     * May be null: package records and the public constructor leave it null, and clone keeps a
     * null as null.
     */
    private List<PublishInfo> versions;
    /**
     * No constructor, factory or clone sets this, so it is only present after setRecycleBinDO.
     */
    private RecycleBinDO recycleBinDO;

    public DataDevDetailDO() {
    }

    /**
     * Fills the remaining fields with an empty description, UNKNOWN check state, DEVELOPMENT
     * publish state and null versions.
     */
    public DataDevDetailDO(String id, String pid, String nextNodeId, String name, long createTime, String creatorId, NodeType type) {
        this(id, pid, nextNodeId, name, createTime, creatorId, "", type, CheckState.UNKNOWN, PublishState.DEVELOPMENT, null);
    }

    private DataDevDetailDO(String id, String pid, String nextNodeId, String name, long createTime, String creatorId, String describe, NodeType type, CheckState checkState, PublishState publishState, List<PublishInfo> versions) {
        this.id = id;
        this.pid = pid;
        this.nextNodeId = nextNodeId;
        this.name = name;
        this.createTime = createTime;
        this.creatorId = creatorId;
        this.describe = describe;
        this.type = type;
        this.checkState = checkState;
        this.publishState = publishState;
        this.versions = versions;
    }

    @Override
    public String id() {
        return getId();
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

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    public PublishState getPublishState() {
        return publishState;
    }

    public void setPublishState(PublishState publishState) {
        this.publishState = publishState;
    }

    /**
     * Stays 0 unless set explicitly, because no constructor or factory assigns it.
     */
    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getNextNodeId() {
        return nextNodeId;
    }

    public void setNextNodeId(String nextNodeId) {
        this.nextNodeId = nextNodeId;
    }

    public List<PublishInfo> getVersions() {
        return versions;
    }

    public void setVersions(List<PublishInfo> versions) {
        this.versions = versions;
    }

    public RecycleBinDO getRecycleBinDO() {
        return recycleBinDO;
    }

    public void setRecycleBinDO(RecycleBinDO recycleBinDO) {
        this.recycleBinDO = recycleBinDO;
    }

    /**
     * Copies every field except recycleBinDO, which stays null on the copy. The versions list is
     * copied into a new ArrayList, so adding to or removing from the copy's list leaves the
     * original's list alone, but the PublishInfo elements themselves are shared.
     */
    @Override
    public DataDevDetailDO clone() {
        DataDevDetailDO clone = new DataDevDetailDO();
        clone.setId(id);
        clone.setPid(pid);
        clone.setNextNodeId(nextNodeId);
        clone.setName(name);
        clone.setCreateTime(createTime);
        clone.setPublishTime(publishTime);
        clone.setCreatorId(creatorId);
        clone.setDescribe(describe);
        clone.setType(type);
        clone.setCheckState(checkState);
        clone.setPublishState(publishState);
        clone.setVersions(versions == null ? null : new ArrayList<>(versions));
        return clone;
    }

    /**
     * Package records always carry package defaults, so any description, states or versions on an
     * earlier record are dropped when a package is rebuilt through here.
     */
    public static DataDevDetailDO createPackage(String id, String pid, String nextNodeId, String name, long createTime, String creatorId) {
        return new DataDevDetailDO(id, pid, nextNodeId, name, createTime, creatorId, NodeType.PACKAGE);
    }

    /**
     * Takes every value from the entity node except the parent, which is replaced by toPid. The
     * node's versions list is stored by reference, not copied.
     */
    public static DataDevDetailDO createEntity(EntityNode entityNode, String toPid) {
        return new DataDevDetailDO(entityNode.getId(), toPid, entityNode.getNextNodeId(), entityNode.getName(), entityNode.getCreateTime().getTimestamp(),
                entityNode.creatorId(), entityNode.getDescribe(), NodeType.ENTITY, entityNode.getCheckState(), entityNode.getPublishState(), entityNode.getVersions());
    }

    /**
     * True unless RecycleBinUtil reports the attached recycle-bin record as being in the recycle
     * bin.
     */
    public boolean isValid() {
        return !RecycleBinUtil.isInRecycleBin(getRecycleBinDO());
    }

}
