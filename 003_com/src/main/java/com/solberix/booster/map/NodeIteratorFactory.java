/*
 * Builds the iterator over a parent node's children at one dimension position. There are three
 * variants: from the first group, from an offset that is included, and from just past an offset.
 * Each variant returns an empty iterator when the parent has no expander. Otherwise it reads the
 * column service for that position, builds a DimensionIterator over the parent's rows, and wraps
 * it in a StreamNodeIterator bound to the parent.
 */
package com.solberix.booster.map;

import com.solberix.api.model.ColReadService;
import com.solberix.booster.context.DimensionContainer;
import com.solberix.booster.node.Node;

public class NodeIteratorFactory {

    public static NodeIterator createBasicEmpty() {
        return new EmptyNodeIterator();
    }

    public static NodeIterator createBasic(Node parent, DimensionContainer dimensionContainer, int index, boolean isAsc) {
        // A parent without an expander gets no children, whatever its rows.
        if (parent.getExpander() == null) {
            return new EmptyNodeIterator();
        } else {
            ColReadService childService = dimensionContainer.getService(index);
            DimensionIterator dimensionIterator = DimensionIteratorFactory.build(childService, parent.getGVI(), isAsc);
            return new StreamNodeIterator(parent, dimensionIterator);
        }
    }

    /**
     * The group equal to the offset, if present, comes first.
     */
    public static NodeIterator createBasicIncludeOffset(Node parent, DimensionContainer dimensionContainer, int index, boolean isAsc, Object offset) {
        if (parent.getExpander() == null) {
            return new EmptyNodeIterator();
        } else {
            ColReadService childService = dimensionContainer.getService(index);
            DimensionIterator dimensionIterator = DimensionIteratorFactory.includeBuild(childService, parent.getGVI(), offset, isAsc);
            return new StreamNodeIterator(parent, dimensionIterator);
        }
    }

    /**
     * The first child is the first group strictly after the offset in the chosen direction.
     */
    public static NodeIterator createBasicExcludeOffset(Node parent, DimensionContainer dimensionContainer, int index, boolean isAsc, Object offset) {
        if (parent.getExpander() == null) {
            return new EmptyNodeIterator();
        } else {
            ColReadService childService = dimensionContainer.getService(index);
            DimensionIterator dimensionIterator = DimensionIteratorFactory.excludeBuild(childService, parent.getGVI(), offset, isAsc);
            return new StreamNodeIterator(parent, dimensionIterator);
        }
    }
}
