/*
 * Concrete catalog node of entity type. It is built from JSON through the annotated constructor,
 * or from code through shorter constructors that fill in defaults. copyNode makes copies flagged
 * as copies, and update merges a NodeUpdateDTO into a new NodeDetail, keeping current values for
 * the fields the DTO leaves null. toString renders the entity as a file-style name.
 */
package com.fr.dp.catalog.domain.entities;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodeDetail;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.interfaces.dto.NodePropertyUpdater;
import com.fr.dp.catalog.interfaces.dto.NodeUpdateDTO;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 实体
 *
 */
public class EntityNode extends AbstractNode {
    //实体发布历史版本记录数量上限
    public static final int MAX_VERSION_SIZE = 15;

    /**
     * The publish state is read from the JSON key publicState.
     */
    @JsonCreator
    public EntityNode(@JsonProperty("createTime") DPTime createTime,
                      @JsonProperty("id") String id,
                      @JsonProperty("pid") String pid,
                      @JsonProperty("nextNodeId") String nextNodeId,
                      @JsonProperty("name") String name,
                      @JsonProperty("describe") String describe,
                      @JsonProperty("user") DPUser user,
                      @JsonProperty("checkState") CheckState checkState,
                      @JsonProperty("publicState") PublishState publishState,
                      @JsonProperty("versions") List<PublishInfo> versions) {
        super(createTime, id, pid, nextNodeId, name, describe, user, checkState, publishState, versions);
    }

    public EntityNode(DPTime createTime, String id, String pid, String nextNodeId, String name, String describe, DPUser user,
                      CheckState checkState, PublishState publishState) {
        // Starts with an empty, mutable version list.
        this(createTime, id, pid, nextNodeId, name, describe, user, checkState, publishState, new ArrayList<>());
    }

    public EntityNode(DPTime createTime, String id, String pid, String nextNodeId, String name, DPUser user) {
        // Defaults to an empty description, an unknown check state and the development publish
        // state.
        this(createTime, id, pid, nextNodeId, name, "", user, CheckState.UNKNOWN, PublishState.DEVELOPMENT);
    }

    @Override
    public NodeType getNodeType() {
        return NodeType.ENTITY;
    }

    @Override
    public EntityNode copyNode() {
        return copyNode(false);
    }

    @Override
    public EntityNode copyNode(boolean force) {
        // A node that is already a copy is returned as it is unless force is set, so repeated
        // copyNode calls do not stack copies.
        if (!force && ectype) {

            return this;
        }
        // The copy gets no parent link, so its getPid reads the stored pid and its catalog path is
        // empty. Its previous-node id also starts empty again, because the constructor rebuilds
        // the relation from the next id only.
        EntityNode node = new EntityNode(detail.getCreateTime(), detail.getId(), detail.getPid(), this.getNextNodeId(), detail.getName(), detail
                .getDescribe(), detail
                .getUser(), detail.getCheckState(), detail.getPublishState(), detail.getVersions());
        node.ectype = true;
        return node;
    }

    public void update(NodeUpdateDTO nodeUpdateDTO) {
        // Each null field in the DTO keeps the node's current value; the name, id, pid, next id
        // and user are never changed here.
        String describe = nodeUpdateDTO.getDescribe() != null ? nodeUpdateDTO.getDescribe() : getDescribe();
        CheckState checkState = nodeUpdateDTO.getCheckState() != null ? nodeUpdateDTO.getCheckState() : getCheckState();
        DPTime createTime = nodeUpdateDTO.getCreateTime() != null ? nodeUpdateDTO.getCreateTime() : getCreateTime();
        PublishState publishState = nodeUpdateDTO.getPublishState() != null ? nodeUpdateDTO.getPublishState() : getPublishState();

        NodePropertyUpdater<List<PublishInfo>> nodeVersionUpdater = nodeUpdateDTO.getNodeVersionUpdater();
        // Versions always come from the DTO's updater, which must be non-null; it receives this
        // node while the old detail is still in place.
        List<PublishInfo> versions = nodeVersionUpdater.update(this);
        this.detail = new NodeDetail(createTime, getId(), getPid(), getNextNodeId(), getName(), describe, getUser(), checkState, publishState, versions);
    }

    @Override
    public String toString() {
        // A node named orders gives "/orders.entity" where the file separator is a slash.
        return File.separator + detail.getName() + ".entity";
    }

}
