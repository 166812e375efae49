/*
 * Base class for catalog nodes. It keeps a node's own data in a NodeDetail and its sibling links
 * in a NodeRelation, and every setter here replaces detail with a new NodeDetail that copies all
 * other fields through the getters. An in-memory parent link, when set, overrides the stored pid.
 * The catalog path is built by walking up the parent links until a node with no parent is reached.
 * Publish-version queries all read the list from getVersions, and getLastPublishInfo sorts that
 * returned list in place.
 */
package com.fr.dp.catalog.domain.entities;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodeDetail;
import com.fr.dp.catalog.domain.valueobject.NodeRelation;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.catalog.util.NodeUtil;
import com.fr.dp.util.ListUtil;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractNode implements INode {
    /**
     * Holds the id, pid, name, description, user, states and versions; none of these are edited in
     * place here, only replaced as a whole.
     */
    @JsonIgnore
    protected NodeDetail detail;

    /**
     * The previous and next sibling ids; the constructor always starts the previous id empty and
     * takes only the next id.
     */
    @JsonIgnore
    protected NodeRelation relation;

    /**
     * This field is transient and ignored by JSON, so a deserialized node has no parent until
     * setParentNode runs, and getPid then falls back to the stored pid.
     */
    @JsonIgnore
    protected transient PackageNode parentNode;

    /**
     * Set to true on nodes produced by copyNode; copyNode hands such a node back itself unless it
     * is forced.
     */
    protected boolean ectype = false;

    public AbstractNode(DPTime createTime, String id, String pid, String nextNodeId, String name, String describe, DPUser user,
                        CheckState checkState, PublishState publishState, List<PublishInfo> versions) {
        this.detail = new NodeDetail(createTime, id, pid, nextNodeId, name, describe, user, checkState, publishState, versions);
        this.relation = NodeRelation.of("", nextNodeId);
    }

    @Override
    public String getName() {
        return detail.getName();
    }

    @Override
    public String getDescribe() {
        return detail.getDescribe();
    }


    /**
     * The new detail is built through getPid and getNextNodeId, so a set parent's id and the
     * relation's next id are written into the stored detail as well.
     */
    protected void setName(String name) {
        this.detail = new NodeDetail(getCreateTime(), getId(), getPid(), getNextNodeId(), name, getDescribe(), getUser(), getCheckState(), getPublishState(),
                getVersions());
    }

    protected void updateNameAndDescribe(String name, String describe) {
        this.detail = new NodeDetail(getCreateTime(), getId(), getPid(), getNextNodeId(), name, describe, getUser(), getCheckState(), getPublishState(),
                getVersions());
    }

    @Override
    public String getId() {
        return detail.getId();
    }

    @Override
    public String getPid() {
        // A set parent takes priority over the pid stored in detail.
        if (parentNode != null) {
            return parentNode.getId();
        }
        return detail.getPid();
    }

    @Override
    public String getPreNodeId() {
        return relation.getPreNodeId();
    }


    @Override
    public String getNextNodeId() {
        return relation.getNextNodeId();
    }

    @Override
    public NodeRelation getNodeRelation() {
        return relation;
    }

    @Override
    public DPTime getCreateTime() {
        return detail.getCreateTime();
    }

    @Override
    public CheckState getCheckState() {
        return detail.getCheckState();
    }

    @Override
    public PublishState getPublishState() {
        return detail.getPublishState();
    }

    @JsonIgnore
    public PackageNode getParentNode() {
        return parentNode;
    }

    /**
     * parentNode must be non-null because its id is read first; copying that id into detail keeps
     * the pid once the transient link is gone.
     */
    public void setParentNode(PackageNode parentNode) {
        this.detail = new NodeDetail(getCreateTime(), getId(), parentNode.getId(), getNextNodeId(), getName(), getDescribe(), getUser(), getCheckState(),
                getPublishState(), getVersions());
        this.parentNode = parentNode;
    }


    public NodeRelation getRelation() {
        return relation;
    }


    /**
     * Keeps detail's next-node id equal to the relation's; relation must be non-null.
     */
    public void setRelation(NodeRelation relation) {
        this.detail = new NodeDetail(getCreateTime(), getId(), getPid(), relation.getNextNodeId(), getName(), getDescribe(), getUser(), getCheckState
                (), getPublishState(),
                getVersions());
        this.relation = relation;
    }

    @JsonIgnore
    @Override
    public List<String> getCatalogPath() {
        // A node with no parent contributes no name, so paths leave out the root's name. For root
        // > A > E, A yields [A] and E yields [A, E], each as a new list the caller may modify.
        if (parentNode == null) {
            return new ArrayList<>();
        }

        List<String> path = parentNode.getCatalogPath();
        path.add(getName());
        return path;
    }

    @JsonIgnore
    @Override
    public List<String> getParentPath() {
        // Relies on getCatalogPath returning a new list, so removing from it changes no other
        // state; [A, E] becomes [A].
        List<String> catalogPath = getCatalogPath();
        // the node's own name is always the last path element
        if (!catalogPath.isEmpty()) {
            catalogPath.remove(catalogPath.size() - 1);
        }
        return catalogPath;
    }

    @JsonIgnore
    @Override
    public String getEnvPath() {
        return NodeUtil.getConcatPath(getCatalogPath());
    }

    @JsonIgnore
    @Override
    public String getEnvPathWithRoot() {
        return NodeUtil.getNodePath(getCatalogPath());
    }

    @Override
    public DPUser getUser() {
        return detail.getUser();
    }

    public String creatorId() {
        // Null when the node has no user.
        return getUser() == null ? null : getUser().getUserId();
    }


    @Override
    public boolean isPublished() {
        // Any publish state other than development counts as published.
        return !getPublishState().isDevelopment();
    }

    @Override
    public List<PublishInfo> getVersions() {
        return detail.getVersions();
    }


    @Override
    public Integer getNextPublishVersion() {
        // Versions 1, 3 and 2 give 4, and an empty or null list gives 1. Because of this check the
        // orElse(0) branch is not reached.
        if (getVersions() == null || getVersions().size() == 0) {
            return Integer.valueOf(1);
        }

        return getVersions().stream().map(PublishInfo::getVersion).max(Integer::compareTo).orElse(0) + 1;
    }


    @Override
    public Integer getLastPublishVersion() {
        PublishInfo publishInfo = getLastPublishInfo();
        return publishInfo == null ? null : publishInfo.getVersion();
    }


    @Override
    public PublishInfo getLastPublishInfo() {
        // Returns null while the node is in development, even if versions exist.
        if (getPublishState().isDevelopment() || ListUtil.isEmpty(getVersions())) {
            return null;
        }

        // Sorts the returned list by version, highest first, so the list must be mutable. For
        // example [2, 5, 3] becomes [5, 3, 2] and version 5 is returned.
        getVersions().sort((o1, o2) -> Integer.compare(o2.getVersion(), o1.getVersion()));
        return getVersions().get(0);
    }


    @Override
    public List<PublishInfo> getExportVersions() {
        List<PublishInfo> versions = getVersions();
        // A null or empty list is returned unchanged.
        if (ListUtil.isEmpty(versions)) {
            return versions;
        }

        //跨环境导入导出只保留一个版本的发布历史，并重新从1开始编号
        PublishInfo publishInfo = versions.get(0);
        // Takes whichever entry is first in the list's current order. With versions 5 then 4, the
        // result is a single entry numbered 1 that carries version 5's user, time and description.
        return Arrays.asList(new PublishInfo(1, publishInfo.getUserName(), publishInfo.getPublishTime(), publishInfo.getDescribe()));
    }

}
