/*
 * Splits a DataModelTree into pages of leaves and returns, for each page, a pruned copy that holds
 * only the branches leading to that page's leaves. next() sets the half-open leaf window for the
 * current page and runs dfs. dfs numbers leaves through the shared visited counter, which carries
 * over from one page to the next. It also records in lastPosition where it stopped at each depth,
 * so the following page descends straight to that point instead of rescanning from the first leaf.
 */
package com.lorbenex.polars.cengine.crosstree.stream;

import com.lorbenex.polars.cengine.model.tree.dmtree.DataModelTree;
import com.lorbenex.polars.cengine.model.tree.dmtree.PartTree;
import com.lorbenex.polars.cengine.model.tree.dmtree.SimplePageTree;
import com.lorbenex.polars.cengine.model.tree.page.IdGenerator;

import java.util.Iterator;

public class DataModelTreePager implements Iterator<SimplePageTree> {
    private final DataModelTree root;
    private final int totalSize;
    private final IdGenerator idGenerator;
    private int left;
    private int right;
    private final int pageSize;
    private int count;
    /**
     * Leaves numbered so far across all pages; it is never reset, so each page continues the
     * numbering where the previous traversal stopped.
     */
    private int visited;
    /**
     * Child index per depth where the last traversal stopped; it has one slot more than the
     * dimension count because depth 0 is the root itself.
     */
    private final int[] lastPosition;
    private int pageIndex;
    /**
     * True while dfs is still descending along lastPosition to the resume point rather than
     * scanning children from index 0.
     */
    boolean locating = true;

    public DataModelTreePager(DataModelTree root, int pageSize, int totalSize, IdGenerator idGenerator) {
        this.root = root;
        this.pageSize = pageSize;
        this.totalSize = totalSize;
        this.idGenerator = idGenerator;
        this.lastPosition = new int[root.getDimensionSize() + 1];
    }

    @Override
    public boolean hasNext() {
        // The first page is always produced, so even a tree with no leaves yields one page.
        return pageIndex == 0 || visited < this.totalSize;
    }

    @Override
    public SimplePageTree next() {
        left = pageIndex * pageSize;
        right = left + pageSize;
        SimplePageTree emptyTree = new SimplePageTree(new PartTree(null, root, 0, 0, idGenerator.nextId()));
        // A pageSize of zero gives an empty window, so an empty tree is returned without any
        // traversal.
        if (left == right) {
            pageIndex++;
            return emptyTree;
        }
        // 第一个分页直接进行dfs
        locating = pageIndex != 0;
        // Synthetic holder: dfs attaches the copy of root under it, and the copy is unwrapped
        // below with getNode(0).
        PartTree result = new PartTree(null, root, 0, 0, idGenerator.nextId());
        count = 0;
        dfs(root, result, 0);
        pageIndex++;
        if (result.getSize() == 0) {
            return emptyTree;
        }
        return new SimplePageTree(result.getNode(0));
    }

    private boolean dfs(DataModelTree root, PartTree parent, int depth) {
        int size = root.getSize();
        boolean inPage = false;
        // A node with no children is a leaf, the unit that pages count.
        if (size == 0) {
            //其余分页需要先对字段进行定位
            if (locating) {
                // The first leaf reached while locating is the one where the previous traversal
                // stopped and was already numbered, so it is skipped without incrementing visited.
                locating = false;
                return false;
            }
            inPage = isInPage(visited++);
        }
        if (inPage) {
            count++;
        }
        PartTree current = new PartTree(root.getValue(), root, root.getColumn(), root.getPos(), idGenerator.nextId());
        // 定位
        int i = locating ? lastPosition[depth] : 0;
        for (; i < size; i++) {
            DataModelTree child = root.getNode(i);
            // count is shared by every level, so once it reaches pageSize this loop and every
            // ancestor loop stop.
            if (dfs(child, current, depth + 1)) {
                inPage = true;
                if (count >= pageSize) {
                    break;
                }
            }
        }
        // Stores the break index, or the last child when the loop ran out; a leaf stores 0.
        // Example: a parent with 4 children that breaks at child 2 stores 2, so the next page
        // re-enters child 2 and continues from that child's own stored position.
        lastPosition[depth] = Math.max(0, i == size ? size - 1 : i);
        if (inPage) {
            parent.addChild(current);
        }
        return inPage;
    }

    private boolean isInPage(int pos) {
        // Example: pageSize 3 on the second page gives left 3 and right 6, so the leaves numbered
        // 3, 4 and 5 are in the page.
        return pos >= left && pos < right;
    }
}
