/*
 * Console and string dumps of Tree structures for debugging and tests. The print methods walk the
 * tree breadth-first with an ArrayList as a queue. Each dequeued node prints its value and child
 * count, then its children's values, and the children are appended for later lines. toStringStable
 * instead recurses depth-first and returns an indented text form with each node's summaries, which
 * printTreePretty prints. The Cross variants print, for every node of one axis tree, the cross
 * summaries against the root of the other axis tree.
 */
package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.cengine.model.cross.Cross;
import com.lorbenex.polars.cengine.model.tree.Tree;

import java.util.ArrayList;

public class TreeOperator {
    /**
     * Debug、Test时，输出树形结构内容至控制台
     *
     * @param tree 树形结构
     */
    public static void printTree(Tree tree) {
        System.out.println();
        System.out.println("==========Tree==========");
        // Queue of nodes still to print: index 0 is the next node, and removing it after printing
        // keeps the order breadth-first, one output line per node.
        ArrayList<Tree> treeNode = new ArrayList<Tree>();
        treeNode.add(tree);

        while (treeNode.size() > 0) {
            Tree tempNode = treeNode.get(0);
            // Nodes with children get a ":" and a tab before the child list; leaves show only
            // their value and a size of 0.
            if (tempNode.getSize() > 0) {
                System.out.print(tempNode.getValue() + "[" + tempNode.getSize() + "]:\t");
            } else {
                System.out.print(tempNode.getValue() + "[" + tempNode.getSize() + "]");
            }
            for (int i = 0; i < tempNode.getSize(); i++) {
                treeNode.add(tempNode.getNode(i));
                System.out.print(tempNode.getNode(i).getValue() + "\t");
            }
            System.out.println();
            // Removal comes after the children are appended, so the queue never empties before the
            // whole tree has been visited.
            treeNode.remove(0);
        }
    }

    /**
     * 打印一棵树，按深度缩进
     *
     * @param tree 树
     * @param deep 初始深度
     */
    public static void printTreePretty(Tree tree, int deep) {
        System.out.println(toStringStable(tree, deep));

    }

    public static void printTreePretty(Tree tree) {
        System.out.println(toStringStable(tree, 0));

    }

    public static String toStringStable(Tree tree) {
        return toStringStable(tree, 0);
    }

    /**
     * 打印一棵树，适合测试场景
     *
     * @param tree
     * @param deep
     * @return
     */
    public static String toStringStable(Tree tree, int deep) {
        StringBuilder builder = new StringBuilder();
        // Indents two spaces per depth level.
        for (int i = 0; i < deep; i++) {
            builder.append("  ");
        }
        // Writes one line per node in pre-order: the value, " - ", then each summary followed by a
        // space. At deep 0, a root with summary 1.0 and one child with 2.0 gives "root - 1.0 \n
        // child - 2.0 \n", using the values' string forms.
        builder.append(tree.getValue())
                .append(" - ");
        for (int i = 0; i < tree.getSummarySize(); i++) {
            double summary = tree.getSummary(i);
            builder.append(summary).append(" ");
        }
        builder.append('\n');
        for (int i = 0; i < tree.getSize(); i++) {
            Tree childNode = tree.getNode(i);
            // Children get deep + 1, so their lines sit two spaces further right.
            builder.append(toStringStable(childNode, deep + 1));
        }
        return builder.toString();
    }

    /**
     * Debug、Test时，输出树形结构及结点上的指标内容至控制台
     *
     * @param tree 树形结构
     */
    public static void printTreeWithSummary(Tree tree) {
        System.out.println();
        System.out.println("==========Tree==========");
        ArrayList<Tree> treeNode = new ArrayList<Tree>();
        treeNode.add(tree);
        while (treeNode.size() > 0) {
            Tree tempNode = treeNode.get(0);
            if (tempNode.getSize() > 0) {
                System.out.print(tempNode.getValue() + "[" + tempNode.getSize() + "]:\t]" + getSummary(tempNode));
            } else {
                System.out.print(tempNode.getValue() + "[" + tempNode.getSize() + "]" + getSummary(tempNode));
            }
            for (int i = 0; i < tempNode.getSize(); i++) {
                treeNode.add(tempNode.getNode(i));
                System.out.print(tempNode.getNode(i).getValue() + "\t");
            }
            System.out.println();
            treeNode.remove(0);
        }
    }

    /**
     * Debug、Test时，输出树形结构及结点上的指标内容至控制台
     *
     * @param xTree X维度的树
     * @param cross
     */
    public static void printXTreeWithSummary(Tree xTree, Cross cross) {
        System.out.println();
        System.out.println("==========Tree==========");
        ArrayList<Tree> treeNode = new ArrayList<Tree>();
        treeNode.add(xTree);
        while (treeNode.size() > 0) {
            Tree tempNode = treeNode.get(0);
            if (tempNode.getSize() > 0) {
                // Each x node is paired with the root of the y tree taken from the Cross.
                System.out.print(tempNode.getValue() + "[" + tempNode.getSize() + "]:\t]" + getCrossSummary(tempNode, cross.getYTree(), cross));
            } else {
                System.out.print(tempNode.getValue() + "[" + tempNode.getSize() + "]" + getCrossSummary(tempNode, cross.getYTree(), cross));
            }
            for (int i = 0; i < tempNode.getSize(); i++) {
                treeNode.add(tempNode.getNode(i));
                System.out.print(tempNode.getNode(i).getValue() + "\t");
            }
            System.out.println();
            treeNode.remove(0);
        }
    }

    /**
     * Debug、Test时，输出树形结构及结点上的指标内容至控制台
     *
     * @param yTree Y维度的树
     * @param cross
     */
    public static void printYTreeWithSummary(Tree yTree, Cross cross) {
        System.out.println();
        System.out.println("==========Tree==========");
        ArrayList<Tree> treeNode = new ArrayList<Tree>();
        treeNode.add(yTree);
        while (treeNode.size() > 0) {
            Tree tempNode = treeNode.get(0);
            if (tempNode.getSize() > 0) {
                // Mirrors printXTreeWithSummary: each y node is paired with the root of the x
                // tree.
                System.out.print(tempNode.getValue() + "[" + tempNode.getSize() + "]:\t]" + getCrossSummary(cross.getXTree(), tempNode, cross));
            } else {
                System.out.print(tempNode.getValue() + "[" + tempNode.getSize() + "]" + getCrossSummary(cross.getXTree(), tempNode, cross));
            }
            for (int i = 0; i < tempNode.getSize(); i++) {
                treeNode.add(tempNode.getNode(i));
                System.out.print(tempNode.getNode(i).getValue() + "\t");
            }
            System.out.println();
            treeNode.remove(0);
        }
    }

    /**
     * 获取结点上的指标内容
     *
     * @param tempNode 待显示的树结点
     * @return 指标内容
     */
    private static String getSummary(Tree tempNode) {
        // Formats summaries as "{ ", then the values joined by ", ", then "}". Summaries 1.0 and
        // 2.0 give "{ 1.0, 2.0}", and no summaries give "{ }".
        StringBuilder builder = new StringBuilder("{ ");
        for (int i = 0; i < tempNode.getSummarySize(); i++) {
            builder.append(tempNode.getSummary(i));
            if (i != tempNode.getSummarySize() - 1) {
                builder.append(", ");
            }
        }
        builder.append("}");
        return builder.toString();
    }

    private static String getCrossSummary(Tree xTree, Tree yTree, Cross cross) {
        StringBuilder builder = new StringBuilder("{ ");
        // The summary count is taken from xTree, and each value comes from cross.getSummary for
        // the x and y node pair.
        for (int i = 0; i < xTree.getSummarySize(); i++) {
            builder.append(cross.getSummary(i, xTree, yTree));
            if (i != xTree.getSummarySize() - 1) {
                builder.append(", ");
            }
        }
        builder.append("}");
        return builder.toString();
    }
}
