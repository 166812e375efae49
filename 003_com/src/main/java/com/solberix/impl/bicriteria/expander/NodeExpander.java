/*
 * Decides which tree nodes are expanded from two sources: a per-depth list of flags and a map of
 * registered child expanders keyed by the child's formatted value. When the flag for the next
 * depth is set, children expand by default, but a registered child whose own map is empty
 * collapses. When that flag is unset, only registered children expand. Child expanders come from
 * the map or are created on demand one depth lower, so a tree built through addChild is walked one
 * level per call.
 */
package com.solberix.impl.bicriteria.expander;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.exception.EngineException;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DataTransformUtils;
import com.fr.stable.AssistUtils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public class NodeExpander implements Expander {

    private List<Boolean> headerExpander;
    private int depth;
    private final Map<String, NodeExpander> childExpanderMap = new HashMap<>();

    public NodeExpander() {
    }

    public NodeExpander(List<Boolean> headerExpander, int depth) {
        this.headerExpander = headerExpander;
        this.depth = depth;
        checkHeaderExpander();
    }

    /**
     * Runs only from the two-argument constructor, rejecting a null or empty flag list and a depth
     * greater than the list size. The no-argument constructor skips it and leaves headerExpander
     * null.
     */
    private void checkHeaderExpander() {
        if (CollectionUtils.isEmpty(headerExpander) || depth > headerExpander.size()) {
            throw new EngineException("wrong HeaderExpander");
        }
    }

    public void addChild(String uniqueKey, NodeExpander childExpander) {
        this.childExpanderMap.put(uniqueKey, childExpander);
    }

    @Override
    public boolean isChildExpand(Object childValue) {
        // Children are matched by their DataTransformUtils-formatted string, so keys given to
        // addChild must use the same format. A null child looks up the null key.
        String value = getValue(childValue);
        if (isHeaderExpand(depth + 1)) {
            if (childExpanderMap.containsKey(value)) {
                NodeExpander nodeExpander = childExpanderMap.get(value);
                return !nodeExpander.childExpanderMap.isEmpty();
            }
            return true;
        }
        return childExpanderMap.containsKey(value);
    }

    @Nullable
    private String getValue(Object childValue) {
        String value = null;
        if (childValue != null) {
            value = DataTransformUtils.formatData(childValue);
        }
        return value;
    }

    @Override
    public Expander getChildExpander(Object childValue) {
        String value = getValue(childValue);
        // Example: flags [true, true, false] at depth 0 read flag 1, which is set. An unregistered
        // child gets a fresh expander at depth 1, and a registered child with an empty map gets
        // null. With flag 1 unset, only the map entry, or null, is returned.
        if (isHeaderExpand(depth + 1)) {
            if (childExpanderMap.containsKey(value)) {
                NodeExpander nodeExpander = childExpanderMap.get(value);
                return nodeExpander.childExpanderMap.isEmpty() ? null : nodeExpander;
            }
            return new NodeExpander(headerExpander, depth + 1);
        }
        return childExpanderMap.get(value);
    }

    @Override
    public boolean isExpand(int depth) {
        return headerExpander.get(depth);
    }

    public int getRowExpandDepth() {
        // Recurses through registered children and returns the largest depth held by any leaf of
        // that tree. A node with no registered children returns its own depth.
        if (CollectionUtils.isNotEmptyMap(childExpanderMap)) {
            return childExpanderMap.values().stream()
                    .map(NodeExpander::getRowExpandDepth)
                    .max(Comparator.comparing(Function.identity()))
                    .orElse(0);
        }
        return depth;
    }

    private boolean isHeaderExpand(int depth) {
        return headerExpander.get(depth);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NodeExpander && AssistUtils.equals(depth, ((NodeExpander) obj).depth) && AssistUtils.equals(headerExpander, ((NodeExpander) obj).headerExpander) && AssistUtils.equals(childExpanderMap, ((NodeExpander) obj).childExpanderMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(depth, headerExpander, childExpanderMap);
    }
}
