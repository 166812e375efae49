/*
 * Walks every node of a Tree depth-first in pre-order, with each parent returned before its
 * children. The first next() returns the root, and each later call moves current forward.
 * fatherStack holds (parent, index of the child being visited) for every ancestor, which lets
 * backtracking find the next sibling. For a root A with children B and C, where B has child D, the
 * order is A, B, D, C, and then next() returns false with current set to null.
 */
package com.solberix.utils;

import com.solberix.api.model.Tree;
import com.solberix.base.tuple.Pair;

import java.util.Stack;

//返回全节点的策略
public class TreeFullNodeIterator {

    //深度优先遍历
    private final Tree root;
    private final Stack<Pair<Tree, Integer>> fatherStack = new Stack<>();
    private Tree current;
    private boolean init = false;

    public TreeFullNodeIterator(Tree root) {
        this.root = root;
    }

    public Tree getCurrentNode() {
        return current;
    }

    public boolean next() {
        if (!init) {
            //第一次遍历
            current = root;
            init = true;
            return true;
        }
        return doNext();
    }

    private boolean doNext() {
        if (current.getSize() > 0) {
            //有子节点，走向子节点
            fatherStack.push(new Pair<>(current, 0));
            current = current.getNode(0);
            return true;
        }
        while (!fatherStack.isEmpty()) {
            //无子节点，尝试回溯
            Pair<Tree, Integer> lastBackPath = fatherStack.pop();
            // A parent with index i has an unvisited sibling only if size > i + 1; otherwise the
            // loop keeps popping toward the root.
            if (lastBackPath.getFirst().getSize() > lastBackPath.getSecond() + 1) {
                //放入下一个兄弟节点对应的父节点
                fatherStack.push(new Pair<>(lastBackPath.getFirst(), lastBackPath.getSecond() + 1));
                current = lastBackPath.getFirst().getNode(lastBackPath.getSecond() + 1);
                return true;
            }
        }
        current = null;
        return false;
    }

}
