/*
 * Contract shared by catalog nodes. It covers identity and sibling links, descriptive and state
 * fields, paths derived from the parent chain, copying, and queries over the publish-version
 * history. It extends Serializable, so an implementation's non-transient fields take part in Java
 * serialization.
 */
package com.fr.dp.catalog.domain.entities;

import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodeRelation;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;

import java.io.Serializable;
import java.util.List;

public interface INode extends Serializable {

    String getId();

    String getPid();

    String getPreNodeId();

    String getNextNodeId();

    NodeRelation getNodeRelation();

    String getName();

    String getDescribe();

    CheckState getCheckState();

    PublishState getPublishState();

    NodeType getNodeType();

    DPTime getCreateTime();

    DPUser getUser();

    List<String> getCatalogPath();

    List<String> getParentPath();

    INode copyNode();

    /**
     * In EntityNode, an existing copy is returned itself unless force is true.
     */
    INode copyNode(boolean force);

    String getEnvPath();

    String getEnvPathWithRoot();

    boolean isPublished();

    List<PublishInfo> getVersions();

    Integer getNextPublishVersion();

    Integer getLastPublishVersion();

    PublishInfo getLastPublishInfo();

    List<PublishInfo> getExportVersions();
}
