/*
 * Tree form of NodeDTO that converts a domain PackageNode hierarchy into nested DTOs, with package
 * children first and then entities. Every node made by of gets its own empty ArrayList, so entity
 * nodes are TreeNodeDTO instances with no children rather than with null lists. AuthTreeNodeDTO.of
 * later tells entities apart by the ENTITY type string, not by class.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.CheckState;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.domain.valueobject.PublishState;

import java.util.ArrayList;
import java.util.List;

public class TreeNodeDTO extends NodeDTO {

    protected List<NodeDTO> children;

    /**
     * Leaves children null until setChildren is called.
     */
    public TreeNodeDTO() {
    }

    public TreeNodeDTO(NodeDTO nodeDTO, List<NodeDTO> children) {
        this(nodeDTO.getId(), nodeDTO.getName(), nodeDTO.getType(), nodeDTO.getDescribe(), nodeDTO.getCheckState(), nodeDTO.getPublishState(), children);
    }

    public TreeNodeDTO(String id, String name, String type, String describe, String checkState, String publishState, List<NodeDTO> children) {
        super(id, name, type, describe, checkState, publishState);
        this.children = children;
    }

    /**
     * Needs a non-null list, which the of methods always provide.
     */
    private void addChild(NodeDTO nodeDTO) {
        children.add(nodeDTO);
    }

    /**
     * Package nodes always get check state UNKNOWN and publish state DEVELOPMENT here, whatever
     * the domain package holds.
     */
    public static TreeNodeDTO of(PackageNode packageNode) {
        TreeNodeDTO treeNodeDTO = new TreeNodeDTO(packageNode.getId(), packageNode.getName(), NodeType.PACKAGE.name(),
                packageNode.getDescribe(), CheckState.UNKNOWN.name(), PublishState.DEVELOPMENT.name(), new ArrayList<>());
        packageNode.getPackageNodes().forEach(e -> treeNodeDTO.addChild(of(e)));
        packageNode.getEntityNodes().forEach(e -> treeNodeDTO.addChild(of(e)));
        return treeNodeDTO;
    }

    public static TreeNodeDTO of(EntityNode entityNode) {
        return new TreeNodeDTO(entityNode.getId(), entityNode.getName(), NodeType.ENTITY.name(), entityNode.getDescribe(),
                entityNode.getCheckState().name(), entityNode.getPublishState().name(), new ArrayList<>());
    }

    public List<NodeDTO> getChildren() {
        return children;
    }

    public void setChildren(List<NodeDTO> children) {
        this.children = children;
    }
}
