/*
 * Visits only the leaf nodes of a tree, left to right. The pair (currentParent, currentIndex)
 * identifies the current leaf. The stack holds the (ancestor, child index) pairs above that
 * parent, from the top of the tree downward. The first next() descends along first children to the
 * first leaf, and later calls move to the next sibling, descending or backtracking as needed. A
 * root with no children yields no leaves, unless adaptEmptyRoot is set: then one next() returns
 * true and the root itself is reported as the current node.
 */
package com.solberix.utils;

import com.solberix.api.model.Tree;
import com.solberix.base.tuple.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.stream.Collectors;

/**
 *
 * 仅迭代叶子节点的迭代器
 *
 */

public class TreeLeafNodeIterator {

    private final Tree root;
    private final boolean adaptEmptyRoot;

    private final Stack<Pair<Tree, Integer>> stack = new Stack<>();
    private boolean init = false;
    private boolean emptyRoot = false;
    private Tree currentParent;
    /**
     * Together with currentParent this locates the current leaf; currentParent is null before the
     * start, after the end, and for an empty root.
     */
    private int currentIndex;

    public TreeLeafNodeIterator(Tree root, boolean adaptEmptyRoot) {
        this.root = root;
        this.adaptEmptyRoot = adaptEmptyRoot;
    }


    public static TreeLeafNodeIterator create(Tree root) {
        return new TreeLeafNodeIterator(root, false);
    }

    public static TreeLeafNodeIterator adaptEmptyRoot(Tree root) {
        return new TreeLeafNodeIterator(root, true);
    }

    private boolean initFirstNode() {
        init = true;
        if (root.getSize() == 0) {
            //空根节点
            emptyRoot = true;
            // currentParent stays null, so later next() calls return false after this single
            // result.
            return adaptEmptyRoot;
        }
        pushFirstLeafPath(root);
        return true;
    }

    /**
     * The root passed in must have children; the path's last pair is popped so that it becomes
     * (currentParent, currentIndex) rather than a stack entry.
     */
    private void pushFirstLeafPath(Tree root) {
        getFirstLeafNodePath(root).forEach(stack::push);
        Pair<Tree, Integer> last = stack.pop();
        currentParent = last.getFirst();
        currentIndex = last.getSecond();
    }

    private List<Pair<Tree, Integer>> getFirstLeafNodePath(Tree root) {
        List<Pair<Tree, Integer>> result = new ArrayList<>();
        Tree target = root;
        while (target.getSize() > 0) {
            result.add(new Pair<>(target, 0));
            target = target.getNode(0);
        }
        return result;
    }

    public boolean next() {
        if (!init) {
            //第一次访问
            return initFirstNode();
        }
        if (currentParent == null) {
            //末尾节点
            return false;
        }
        return doNext();
    }

    private boolean doNext() {
        // For a root R with children A (a leaf) and B (with children C and D), successive calls
        // give A, then C (after pushing (R,1)), then D. The next call pops (R,1), finds no sibling
        // after B, sees an empty stack and returns false.
        if (currentParent.getSize() > currentIndex + 1) {
            // 同级别有下个子节点
            currentIndex += 1;
            Tree target = currentParent.getNode(currentIndex);
            if (isLeafNode(target)) {
                return true;
            }
            //同级下个节点为非叶子节点，压栈一条路径，直到下个叶子节点
            stack.push(new Pair<>(currentParent, currentIndex));
            pushFirstLeafPath(target);
            return true;
        } else if (stack.size() == 0) {
            //已经末尾节点
            currentParent = null;
            currentIndex = 0;
            return false;
        } else {
            //无下个叶子节点，尝试回溯父级
            Pair<Tree, Integer> last = stack.pop();
            currentParent = last.getFirst();
            currentIndex = last.getSecond();
            return doNext();
        }
    }

    private boolean isLeafNode(Tree tree) {
        return currentParent.getNode(currentIndex).getSize() == 0;
    }

    public Tree getCurrentNode() {
        if (emptyRoot && adaptEmptyRoot) {
            return root;
        }
        return currentParent == null ? null : currentParent.getNode(currentIndex);
    }

    /**
     * Returns the path from just below the root down to the current leaf. Each stack pair maps to
     * the child it points at, and Stack streams from bottom to top. In the example above, the path
     * for D is [B, D], and the root itself is never included.
     */
    public List<Tree> getCurrentFullNode() {
        if (emptyRoot && adaptEmptyRoot) {
            return CollectionUtils.list(new Tree[]{root});
        }
        if (currentParent == null) {
            return Collections.emptyList();
        }
        List<Tree> list = stack.stream()
                .map(pair -> pair.getFirst().getNode(pair.getSecond()))
                .collect(Collectors.toList());
        return CollectionUtils.merge(list, CollectionUtils.list(new Tree[]{currentParent.getNode(currentIndex)}));
    }
}
