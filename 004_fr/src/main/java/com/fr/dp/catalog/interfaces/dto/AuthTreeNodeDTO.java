/*
 * Builds a catalog tree annotated with edit rights, either from domain PackageNode objects or from
 * an existing TreeNodeDTO tree. It asks a caller-supplied function about each package id. Entity
 * nodes are always marked editable, and only package nodes consult the function. After building,
 * getEntityIds gathers ids from the whole tree and filter prunes entity leaves in place. Both walk
 * the mutable list returned by getChildren.
 */
package com.fr.dp.catalog.interfaces.dto;

import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.NodeType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * tree 节点/实体
 *
 */
public class AuthTreeNodeDTO extends AuthNodeDTO {

    private final List<AuthNodeDTO> children = new ArrayList<>();

    public AuthTreeNodeDTO(INode node, boolean hasAuth) {
        setId(node.getId());
        setName(node.getName());
        setType(node.getNodeType().name());
        setDescribe(node.getDescribe());
        setPublishState(node.getPublishState().name());
        setCheckState(node.getCheckState().name());
        setEditable(hasAuth);
    }

    public AuthTreeNodeDTO(NodeDTO node, boolean hasAuth) {
        setId(node.getId());
        setName(node.getName());
        setType(node.getType());
        setDescribe(node.getDescribe());
        setPublishState(node.getPublishState());
        setCheckState(node.getCheckState());
        setEditable(hasAuth);
    }

    /**
     * Recurses depth first, adding package children before entity children; entities become
     * childless AuthTreeNodeDTO instances with type ENTITY. The function's Boolean result is
     * unboxed, so it must not return null.
     */
    public static AuthTreeNodeDTO of(PackageNode packageNode, Function<String, Boolean> checkAuthFunction) {
        AuthTreeNodeDTO treeNodeDTO = new AuthTreeNodeDTO(packageNode, checkAuthFunction.apply(packageNode.getId()));

        packageNode.getPackageNodes().forEach(e -> treeNodeDTO.addChild(of(e, checkAuthFunction)));
        packageNode.getEntityNodes().forEach(e -> treeNodeDTO.addChild(new AuthTreeNodeDTO(e, true)));
        return treeNodeDTO;
    }

    /**
     * Chooses by the type string, not the class. ENTITY children become flat AuthNodeDTO leaves,
     * and every other child is cast to TreeNodeDTO, so non-entity children must be TreeNodeDTO
     * instances.
     */
    public static AuthTreeNodeDTO of(TreeNodeDTO treeNodeDTO, Function<String, Boolean> checkAuthFunction) {
        AuthTreeNodeDTO authTreeNodeDTO = new AuthTreeNodeDTO(treeNodeDTO, checkAuthFunction.apply(treeNodeDTO.getId()));

        for (NodeDTO child : treeNodeDTO.getChildren()) {
            if (child.getType().equals(NodeType.ENTITY.name())) {
                authTreeNodeDTO.addChild(AuthNodeDTO.getAuthNode(child, true));
            } else {
                authTreeNodeDTO.addChild(of((TreeNodeDTO) child, checkAuthFunction));
            }
        }
        return authTreeNodeDTO;
    }

    /**
     * The result holds the id of this node and of every descendant, package or entity alike; for
     * example, package p1 holding entity e1 gives {p1, e1}.
     */
    public Set<String> getEntityIds() {
        HashSet<String> entityIds = new HashSet<>();
        getEntityIds(this, entityIds);
        return entityIds;
    }

    public void filter(@NotNull Set<String> ids) {
        filter(this, ids);
    }

    private void getEntityIds(AuthNodeDTO node, Set<String> entityIds) {
        if (node instanceof AuthTreeNodeDTO) {
            for (AuthNodeDTO child : ((AuthTreeNodeDTO) node).getChildren()) {
                getEntityIds(child, entityIds);
            }
        }
        entityIds.add(node.getId());
    }

    /**
     * Recurses into every package child and keeps it even when it ends up empty. Entity children,
     * flat or built as AuthTreeNodeDTO by of(PackageNode, ...), are dropped when their id is not
     * in ids.
     */
    private void filter(AuthTreeNodeDTO treeNode, Set<String> ids) {
        // This is the live child list, so removals take effect on the node itself.
        List<AuthNodeDTO> children = treeNode.getChildren();
        // Matches are collected and removed after the loop, because removing from an ArrayList
        // during a for-each over it throws ConcurrentModificationException.
        List<AuthNodeDTO> removeList = new ArrayList<>();
        for (AuthNodeDTO child : children) {
            if (child instanceof AuthTreeNodeDTO && !NodeType.ENTITY.name().equals(child.getType())) {
                filter((AuthTreeNodeDTO) child, ids);
            } else {
                if (!ids.contains(child.getId())) {
                    removeList.add(child);
                }
            }
        }
        children.removeAll(removeList);
    }

    public void addChild(AuthNodeDTO child) {
        children.add(child);
    }

    public List<AuthNodeDTO> getChildren() {
        return children;
    }
}
