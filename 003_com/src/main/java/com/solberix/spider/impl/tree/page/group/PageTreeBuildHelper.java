package com.solberix.spider.impl.tree.page.group;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.GroupPageInfo;
import com.solberix.api.bicriteria.page.PageMarker;
import com.solberix.api.model.Tree;

/**
 * Cuts one page out of a grouped tree. The rows of the tree are its visible nodes without visible
 * children, in depth-first order: a node shows its children when it is the root or when its
 * parent's expander expands it. The page holds pageSize rows starting at the offset the page
 * marker gives for the next page, with all ancestors of those rows. The returned page info marks
 * the offset after the page, and is at its end when no rows follow.
 */
public class PageTreeBuildHelper {

    private final GroupPageInfo pageInfo;
    private final Expander expander;

    private int start;
    private int end;
    private int visited;

    public PageTreeBuildHelper(GroupPageInfo pageInfo, Expander expander) {
        this.pageInfo = pageInfo;
        this.expander = expander;
    }

    public DefaultPageInfoTree<GroupPageNode> buildPage(Tree tree) {
        GroupPageInfo next = pageInfo.clone();
        PageMarker marker = next.getMarker();
        start = Math.max(0, marker.getNext()[0]);
        end = pageInfo.getPageSize() <= 0 ? start : (int) Math.min((long) start + pageInfo.getPageSize(), Integer.MAX_VALUE);
        visited = 0;
        GroupPageNode root = GroupPageNode.copyOf(tree);
        for (int i = 0; i < tree.getSize() && visited < end; i++) {
            Tree child = tree.getNode(i);
            visit(child, childExpander(expander, child), root);
        }
        int taken = Math.max(0, Math.min(visited, end) - start);
        marker.markNext(start + taken);
        if (!(visited >= end && hasRowAfter(tree, expander, end))) {
            next.setEnd(true);
        }
        return DefaultPageInfoTree.create(root, next);
    }

    /**
     * Adds the node's part in the page under the parent, if it has one. Returns whether it did.
     */
    private boolean visit(Tree node, Expander nodeExpander, GroupPageNode parent) {
        if (nodeExpander == null || node.getSize() == 0) {
            boolean inPage = visited >= start;
            visited++;
            if (inPage) {
                parent.addChild(GroupPageNode.copyOf(node));
            }
            return inPage;
        }
        if (visited < start) {
            int rows = countRows(node, nodeExpander, start - visited);
            if (visited + rows <= start) {
                // The whole subtree lies before the page.
                visited += rows;
                return false;
            }
        }
        GroupPageNode copy = GroupPageNode.copyOf(node);
        boolean added = false;
        for (int i = 0; i < node.getSize() && visited < end; i++) {
            Tree child = node.getNode(i);
            added |= visit(child, childExpander(nodeExpander, child), copy);
        }
        if (added) {
            parent.addChild(copy);
        }
        return added;
    }

    private static Expander childExpander(Expander expander, Tree child) {
        if (expander == null || !expander.isChildExpand(child.getValue())) {
            return null;
        }
        return expander.getChildExpander(child.getValue());
    }

    /**
     * Rows of the subtree; counting stops once it passes limit.
     */
    private static int countRows(Tree node, Expander nodeExpander, int limit) {
        if (nodeExpander == null || node.getSize() == 0) {
            return 1;
        }
        int count = 0;
        for (int i = 0; i < node.getSize() && count <= limit; i++) {
            Tree child = node.getNode(i);
            count += countRows(child, childExpander(nodeExpander, child), limit - count);
        }
        return count;
    }

    /**
     * Whether the tree has more rows than offset.
     */
    private static boolean hasRowAfter(Tree tree, Expander expander, int offset) {
        int rows = 0;
        for (int i = 0; i < tree.getSize(); i++) {
            Tree child = tree.getNode(i);
            rows += countRows(child, childExpander(expander, child), offset - rows);
            if (rows > offset) {
                return true;
            }
        }
        return false;
    }
}
