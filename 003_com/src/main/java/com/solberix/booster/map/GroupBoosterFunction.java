/*
 * Builds one page of a grouped result as a tree of nodes, one level per dimension. The tree is
 * walked depth-first and children are pulled lazily from each node's iterator until the page row
 * limit is reached. The root's rows are the filter index, ANDed with the targets' filter when
 * targets exist. Each child gets its iterator as soon as it is linked to its parent; the page-node
 * flag and the page offset then decide whether its children start at, or after, the previous
 * page's values. After the walk, checkIsEnd records whether more pages remain and the subclass
 * computes summaries.
 */
package com.solberix.booster.map;

import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.DimensionContainer;
import com.solberix.booster.context.DimensionScope;
import com.solberix.booster.context.GroupBoosterMapPageInfo;
import com.solberix.booster.context.PageContext;
import com.solberix.booster.context.PageLimit;
import com.solberix.booster.node.Node;
import com.solberix.utils.CompareUtils;

import java.util.function.Function;

public abstract class GroupBoosterFunction implements Function<PageContext, Node> {

    @Override
    public Node apply(PageContext context) {
        // Counts the finished rows placed on this page.
        int row = 0;
        Node root = Node.Default.ROOT();
        root.setGVI(getRootGVI(context));
        if (context.getDimensionContainer() != null) {
            root.setExpander(context.getExpander());
            root.setChildIterator(createChildIterator(root, context));
            Node parent = root;
            // Status is told of every descent and asked on every climb; a row is counted only when
            // back() returns true.
            Status status = new Status();
            int pageRowSize = context.getPageLimit().limit();
            while (row < pageRowSize) {
                NodeIterator iterator = parent.getChildIterator();
                // Descend: the child is linked and given its own iterator, then becomes the parent
                // for the next step.
                if (iterator.hasNext()) {
                    Node child = iterator.next();
                    child.setParent(parent);
                    child.setChildIterator(createChildIterator(child, context));
                    parent.addChild(child);
                    parent = child;
                    status.addChild();
                } else {
                    // Page nodes repeat the previous page's offset path and do not count as new
                    // rows.
                    if (status.back() && !parent.isPageNode()) {
                        row++;
                    }
                    // Column -1 marks the root, so an exhausted root ends the walk even if the
                    // limit was not reached.
                    if (parent.getCol() == -1) {
                        break;
                    }
                    parent = parent.getParent();
                }
            }
        }
        root.setPageInfo(new GroupBoosterMapPageInfo(checkIsEnd(root)));
        calculateSummary(root, context);
        return root;
    }

    /**
     * Follows the last child at each level; if any iterator on that rightmost path still has
     * children, data remains past this page. For example, if the root iterator still has a next
     * group, the result is false even when every deeper level is exhausted.
     */
    private boolean checkIsEnd(Node root) {
        Node current = root;
        while (current.getSize() > 0) {
            if (current.getChildIterator().hasNext()) {
                return false;
            } else {
                current = current.getLast();
            }
        }
        return true;
    }

    private GroupValueIndex getRootGVI(PageContext context) {
        if (context.getTargetContainer() == null) {
            return context.getFilterGVI();
        } else {
            return GVIFactory.and(context.getFilterGVI(), context.getTargetContainer().getTargetsFilterGVI());
        }
    }

    /**
     * With no offset, as on a first page, no node is a page node. With an offset, the root always
     * is one. A lower node is one only if its parent is and its value equals the offset value for
     * its column. Nodes at columns at or past the offset length keep the flag they already have.
     */
    private void setPageNode(Node node, PageLimit pageLimit) {
        if (pageLimit.offsetSize() == 0) {
            node.setPageNode(false);
            return;
        }
        if (node.getCol() == -1) {
            node.setPageNode(true);
        } else if (node.getParent().isPageNode() && node.getCol() < pageLimit.offsetSize()) {
            node.setPageNode(CompareUtils.compare(node.getValue(), pageLimit.getOffset(node.getCol())) == 0);
        }
    }

    /**
     * Must be called after setParent, because setPageNode reads the parent; the page flag is set
     * before it decides which iterator to build.
     */
    private NodeIterator createChildIterator(Node node, PageContext context) {
        PageLimit pageLimit = context.getPageLimit();
        DimensionContainer dimensionContainer = context.getDimensionContainer();
        DimensionScope dimensionScope = context.getDimensionScope();
        setPageNode(node, pageLimit);
        int childCol = node.getChildCol();
        // The node sits on the last dimension, so it has no child level.
        if (childCol == dimensionContainer.size()) {
            return NodeIteratorFactory.createBasicEmpty();
        } else {
            if (!node.isPageNode()) {
                return NodeIteratorFactory.createBasic(node, dimensionContainer, childCol, dimensionScope.isDefaultAsc(childCol));
            } else {
                // The offset path: at the last offset column the children start after the offset
                // value, because that row was already shown; at earlier columns they include it,
                // because its subtree still has rows. With offset (A, 5), the root's children
                // start at A and include it, and A's children start after 5.
                if (childCol == pageLimit.offsetSize() - 1) {
                    return NodeIteratorFactory.createBasicExcludeOffset(node, dimensionContainer, childCol, dimensionScope.isDefaultAsc(childCol), pageLimit.getOffset(childCol));
                } else {
                    return NodeIteratorFactory.createBasicIncludeOffset(node, dimensionContainer, childCol, dimensionScope.isDefaultAsc(childCol), pageLimit.getOffset(childCol));
                }
            }
        }
    }

    protected abstract void calculateSummary(Node root, PageContext context);

}
