/*
 * Builds the node trees that authority calculation walks, each node holding an id, its parent id,
 * a value and a lazily built map from id to node over its own subtree. addChild links child and
 * parent both ways and clears the cached map of this node and every ancestor. The next
 * getAllNodeMapWithCache call then rebuilds the map by a breadth-first walk.
 */
package com.fr.decision.authority.base;

import com.fr.decision.authority.base.constant.AuthorityValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限计算用的实体树节点; 计算后 value 为 ACCEPT 的节点有权限
 */
public class AuthorityTreeNode {

    private final String id;
    private String pid;
    private AuthorityValue value;
    private final List<AuthorityTreeNode> children = new ArrayList<>();
    /**
     * Used to walk upward when clearing cached maps after a structural change.
     */
    private AuthorityTreeNode parent;

    /**
     * 以本节点为根的所有节点, 树结构变化时失效
     */
    private Map<String, AuthorityTreeNode> nodeMapCache;

    public AuthorityTreeNode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public AuthorityValue getValue() {
        return value;
    }

    public void setValue(AuthorityValue value) {
        this.value = value;
    }

    public List<AuthorityTreeNode> getChildren() {
        // Read-only view, so children are added only through addChild, which keeps the caches
        // consistent.
        return Collections.unmodifiableList(children);
    }

    /**
     * 挂上子节点, 子节点的 pid 设为本节点 id
     */
    public void addChild(AuthorityTreeNode child) {
        // Only pid and parent are overwritten; an entry in a previous parent's child list stays
        // where it was.
        child.pid = id;
        child.parent = this;
        children.add(child);
        for (AuthorityTreeNode node = this; node != null; node = node.parent) {
            node.nodeMapCache = null;
        }
    }

    /**
     * @return id 到节点的映射, 包含本节点和所有子孙
     */
    public Map<String, AuthorityTreeNode> getAllNodeMapWithCache() {
        Map<String, AuthorityTreeNode> cache = nodeMapCache;
        if (cache == null) {
            cache = new HashMap<>();
            LinkedList<AuthorityTreeNode> queue = new LinkedList<>();
            queue.add(this);
            while (!queue.isEmpty()) {
                AuthorityTreeNode node = queue.poll();
                // The first node reached with a given id wins and only then are its children
                // queued, so a later node with the same id is neither added nor expanded; for root
                // A with children B and another B, the second B and its subtree are skipped.
                if (cache.putIfAbsent(node.id, node) == null) {
                    queue.addAll(node.children);
                }
            }
            nodeMapCache = cache;
        }
        // Returns the cached HashMap itself, so edits by the caller show up in later calls;
        // setValue does not clear it, since values are not part of the structure.
        return cache;
    }

    public Set<String> getAllNodeIdSet() {
        // The view belongs to the current cache; after addChild replaces the cache, a previously
        // returned set does not show the new nodes.
        return getAllNodeMapWithCache().keySet();
    }

    @Override
    public String toString() {
        return "AuthorityTreeNode{id=" + id + ", pid=" + pid + ", value=" + value + "}";
    }
}
