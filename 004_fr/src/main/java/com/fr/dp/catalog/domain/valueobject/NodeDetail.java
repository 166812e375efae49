/*
 * Immutable snapshot of a catalog node: creation time, id, parent id, next-node id, name,
 * description, owner, check and publish state, and published versions. Three getters fill in
 * defaults for missing values: UNKNOWN check state, DEVELOPMENT publish state and an empty version
 * list, so callers never get null from them.
 */
package com.fr.dp.catalog.domain.valueobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class NodeDetail implements Serializable {
    private static final long serialVersionUID = -4223652516588990688L;
    private final DPTime createTime;
    private final String id;
    private final String pid;
    private final String nextNodeId;
    private final String name;
    private final String describe;
    private final DPUser user;
    private final CheckState checkState;
    private final PublishState publishState;
    private final List<PublishInfo> versions;

    public NodeDetail(DPTime createTime, String id, String pid, String nextNodeId, String name, String describe,
        DPUser user, CheckState checkState, PublishState publishState, List<PublishInfo> versions) {
        this.createTime = createTime;
        this.id = id;
        this.pid = pid;
        this.nextNodeId = nextNodeId;
        this.name = name;
        this.describe = describe;
        this.user = user;
        this.checkState = checkState;
        this.publishState = publishState;
        this.versions = versions;
    }

    public DPTime getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DPUser getUser() {
        return user;
    }

    public String getPid() {
        return pid;
    }

    public CheckState getCheckState() {
        return Optional.ofNullable(checkState).orElse(CheckState.UNKNOWN);
    }

    public PublishState getPublishState() {
        return Optional.ofNullable(publishState).orElse(PublishState.DEVELOPMENT);
    }

    public String getDescribe() {
        return describe;
    }

    public String getNextNodeId() {
        return nextNodeId;
    }

    public List<PublishInfo> getVersions() {
        // A missing list yields a fresh ArrayList on each call, so anything added to it is not
        // kept. A stored list is returned as held, so changes to it show through.
        return versions == null ? new ArrayList<>() : versions;
    }

    @Override
    public String toString() {
        // describe, publishState and versions are left out of this text.
        return "NodeDetail{" +
                "createTime=" + createTime +
                ", id='" + id + '\'' +
                ", pid='" + pid + '\'' +
                ", nextNodeId='" + nextNodeId + '\'' +
                ", name='" + name + '\'' +
                ", user=" + user + '\'' +
                ", checkState=" + checkState +
                '}';
    }
}
