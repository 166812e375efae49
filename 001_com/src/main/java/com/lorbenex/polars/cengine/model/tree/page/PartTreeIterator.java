/*
 * Walks a PartTree in post-order: each subtree's nodes come before its root, and children come
 * left to right. A stack of TreeNode cursors holds the path from the root to the next node to
 * return, and generateStack descends through unvisited children until it reaches a node with none
 * left.
 */
package com.lorbenex.polars.cengine.model.tree.page;

import com.lorbenex.polars.cengine.model.tree.Tree;
import com.lorbenex.polars.cengine.model.tree.dmtree.PartTree;

import java.util.Iterator;
import java.util.Stack;

public class PartTreeIterator implements Iterator<PartTree> {

    private final Stack<TreeNode> stack = new Stack<>();

    public PartTreeIterator(PartTree rootTree) {
        stack.push(new TreeNode(rootTree));
        generateStack();
    }

    /**
     * Cursor over one tree's children, where index counts those already pushed; a null tree
     * behaves as if it had no children.
     */
    static class TreeNode implements Iterator<Tree> {
        private final PartTree tree;
        private final int nodeSize;
        private int index;

        public TreeNode(PartTree tree) {
            this.tree = tree;
            this.nodeSize = tree == null ? 0 : tree.getSize();
            this.index = 0;
        }

        @Override
        public boolean hasNext() {
            return index < nodeSize;
        }

        @Override
        public PartTree next() {
            return tree.getNode(index++);
        }

        public PartTree getTree() {
            return tree;
        }
    }

    private void generateStack() {
        // Example: root R with leaf children A and B returns A, then B, then R.
        if (hasNext() && stack.peek().hasNext()) {
            stack.push(new TreeNode(stack.peek().next()));
            generateStack();
        }
    }

    @Override
    public boolean hasNext() {
        // The stack empties only once the root itself has been returned.
        return !stack.empty();
    }

    @Override
    public PartTree next() {
        TreeNode node = stack.pop();
        generateStack();
        return node.getTree();
    }
}
