/*
 * Command-line driver that takes one configuration file and builds a graph from files and a
 * database that the configuration describes. It then runs a simulator with a prune-then-simplify
 * strategy and prints the node count before and the step count after. The prune strategy gets its
 * ids from a separate file named in the same configuration. The customN builders make small fixed
 * graphs in memory the same way fileDemo assembles its graph: child lists, their transpose, one
 * SimpleNode per index, and edges derived from the lists.
 */
package com.lorbenex.polars.consanguinity;

import com.lorbenex.polars.block.planner.rule.CoreRules;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.stream.IntStream;

public class Demo {
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            throw new IllegalArgumentException("need configure file");
        }
        // The rule goes into the shared CoreRules registry before any graph or plan is built, so
        // it is in place for everything run afterwards.
        CoreRules.addRule(new RemoveJoinChildRule());
        RunSetup setup = new RunSetup(new File(args[0]));
        Graph graph = GraphUtils.fileDemo(setup);

        System.out.println("graph size: " + graph.nodeSize());


        Strategy strategy = new SequenceStrategy(pruneDemo(setup), new SimplifyStrategy());
        SimpleSimulator simulator = new SimpleSimulator(strategy);
        Weight result = simulator.run(graph);
        System.out.println("after optimize, steps result: " + result.numberOfSteps());
    }

    /**
     * Reads the remain-table file as one decimal integer per line, and a blank or non-numeric line
     * makes parseInt throw. The buffer holds 100000 ids, so the file must have no more lines than
     * that. copyOf trims the buffer to the c lines actually read.
     */
    private static Strategy pruneDemo(RunSetup setup) throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader(setup.getRemainTable()))) {
            int[] ids = new int[100000];
            int c = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                ids[c++] = Integer.parseInt(line);
            }
            return new PruneStrategy(Arrays.copyOf(ids, c));
        }
    }

    /**
     * Ten-node DAG as child lists: for example, row 5 {6, 7} gives edges 5->6 and 5->7, and node 9
     * has no children.
     */
    private static Graph custom1() {
        int[][] graph = new int[10][];
        graph[0] = new int[] {3};
        graph[1] = new int[] {4};
        graph[2] = new int[] {5};
        graph[3] = new int[] {6};
        graph[4] = new int[] {6};
        graph[5] = new int[] {6, 7};
        graph[6] = new int[] {7, 8};
        graph[7] = new int[] {9};
        graph[8] = new int[] {9};
        graph[9] = new int[] {};
        int[][] transG = GraphUtils.trans(graph);
        Node[] nodes = IntStream.range(0, graph.length).mapToObj(SimpleNode::new).toArray(Node[]::new);
        return new SimpleGraph(graph, transG, nodes, GraphUtils.toEdges(graph));
    }

    private static Graph custom2() {
        int[][] graph = new int[10][];
        graph[0] = new int[] {2, 3, 9};
        graph[1] = new int[] {2, 3, 9};
        graph[2] = new int[] {6, 7};
        graph[3] = new int[] {6, 7};
        graph[4] = new int[] {5, 9};
        graph[5] = new int[] {6};
        graph[6] = new int[] {7, 8};
        graph[7] = new int[] {8};
        graph[8] = new int[] {9};
        graph[9] = new int[] {};
        int[][] transG = GraphUtils.trans(graph);
        Node[] nodes = IntStream.range(0, graph.length).mapToObj(SimpleNode::new).toArray(Node[]::new);
        return new SimpleGraph(graph, transG, nodes, GraphUtils.toEdges(graph));
    }

    private static Graph custom3() {
        int[][] graph = new int[6][];
        graph[0] = new int[] {2};
        graph[1] = new int[] {2};
        graph[2] = new int[] {3, 4};
        graph[3] = new int[] {5};
        graph[4] = new int[] {5};
        graph[5] = new int[] {};
        int[][] transG = GraphUtils.trans(graph);
        Node[] nodes = IntStream.range(0, graph.length).mapToObj(SimpleNode::new).toArray(Node[]::new);
        return new SimpleGraph(graph, transG, nodes, GraphUtils.toEdges(graph));
    }
}
