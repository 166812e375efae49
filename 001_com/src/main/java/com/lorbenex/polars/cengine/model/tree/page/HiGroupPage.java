/*
 * Cuts one page of leaves out of a DataModelTree and copies it into a PartTree. A depth-first walk
 * numbers leaves in visit order and keeps those whose number falls in [left, right), together with
 * every ancestor on their path. The counters visited and count are never reset between page()
 * calls.
 */
package com.lorbenex.polars.cengine.model.tree.page;

import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;
import com.lorbenex.polars.cengine.model.tree.dmtree.PartTree;
import com.lorbenex.polars.cengine.model.tree.dmtree.SimplePageTree;

/**
 * 分页SimplePageTree
 */
public class HiGroupPage {

    private final DataModelTree root;
    private final PartTree result;
    private final IdGenerator idGenerator;

    private final int left;
    private final int right;
    private final int pageSize;

    private int count;
    private int visited;

    public HiGroupPage(DataModelTree root, GroupPageInfo pageInfo, IdGenerator idGenerator) {
        this.root = root;
        this.pageSize = pageInfo.getPageSize();
        // Example: page 3 with size 10 gives left 20 and right 30, so zero-based leaves 20 to 29
        // are kept.
        this.left = (pageInfo.getPageIndex() - 1) * pageInfo.getPageSize();
        this.right = left + pageInfo.getPageSize();
        this.result = new PartTree(null, root, 0, 0, idGenerator.nextId());
        this.idGenerator = idGenerator;
    }

    public SimplePageTree page() {
        SimplePageTree empty = new SimplePageTree(new PartTree(null, root, 0, 0, idGenerator.nextId()));
        // A page size of 0 makes the range empty, so an empty tree is returned without walking.
        if (left == right) {
            return empty;
        }
        dfs(root, this.result);
        // The walk adds the copy of root as the single child of result, and that child is
        // unwrapped; if no leaf matched, result has no child.
        return this.result.getSize() == 0 ? empty : new SimplePageTree(this.result.getNode(0));
    }

    private boolean dfs(DataModelTree root, PartTree parent) {
        int size = root.getSize();
        boolean isVisited = false;
        //只有底层才需要visited
        if (size == 0) {
            // Only leaves take a position; inner nodes are kept only through a kept descendant.
            isVisited = isInPage(visited++);
        }
        if (isVisited) {
            count++;
        }
        // An id is used for every copy, including copies dropped later, so kept ids can have gaps.
        PartTree current = new PartTree(root.getValue(), root, root.getColumn(), root.getPos(), idGenerator.nextId());
        for (int i = 0; i < size; i++) {
            boolean childVisited = dfs(root.getNode(i), current);
            if (childVisited) {
                isVisited = true;
                if (count > pageSize) {
                    break;
                }
            }
        }
        // A node is attached after its subtree is built, so kept siblings stay in their original
        // left-to-right order.
        if (isVisited) {
            parent.addChild(current);
        }
        return isVisited;
    }

    private boolean isInPage(int i) {
        return i >= left && i < right;
    }

}
