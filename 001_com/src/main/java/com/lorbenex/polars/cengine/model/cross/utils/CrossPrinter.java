/*
 * Prints a cross to standard output as a grid. The y tree is walked breadth-first, and for each y
 * node the x tree is walked breadth-first too. Each (x, y) node pair becomes one tab-separated
 * cell, and each y node gets one line. A cell shows both node values, then the summaries the cross
 * holds for that pair.
 */
package com.lorbenex.polars.cengine.model.cross.utils;

import com.lorbenex.polars.cengine.model.cross.Cross;
import com.lorbenex.polars.cengine.model.tree.Tree;

import java.util.ArrayList;
import java.util.List;

public class CrossPrinter {

    private static final String split = "->";

    public static void print(Cross cross) {
        System.out.println("==========Cross==========");

        List<Tree> yTrees = new ArrayList<>();
        yTrees.add(cross.getYTree());
        while (yTrees.size() > 0) {

            Tree yTree = yTrees.get(0);
            List<Tree> xTrees = new ArrayList<>();
            xTrees.add(cross.getXTree());

            while (xTrees.size() > 0) {
                Tree xTree = xTrees.get(0);
                printNode(xTree, yTree, cross);
                System.out.print("\t");
                // The lists act as FIFO queues: children go on the tail and the head is removed
                // only after use. So an x root with children A and B prints root, A, B.
                for (int i = 0; i < xTree.getSize(); i++) {
                    xTrees.add(xTree.getNode(i));
                }
                xTrees.remove(0);
            }
            for (int i = 0; i < yTree.getSize(); i++) {
                yTrees.add(yTree.getNode(i));
            }
            System.out.println();
            yTrees.remove(0);

        }
    }

    private static void printNode(Tree xTree, Tree yTree, Cross cross) {
        // The summary count comes from the x node, and each summary index is looked up for the
        // pair. With two summaries a cell reads "(x, y)-> (s0, s1)".
        int summarySize = xTree.getSummarySize();
        StringBuilder builder = new StringBuilder("(" + xTree.getValue() + ", ").append(yTree.getValue()).append(")")
                .append(split)
                .append(" (");
        for (int i = 0; i < summarySize; i++) {
            Object summary = cross.getSummaryObject(i, xTree, yTree).getObject();
            builder.append(summary);
            builder = i < summarySize - 1 ? builder.append(", ") : builder.append(")");
        }
        System.out.print(builder);
    }
}
