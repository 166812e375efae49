/*
 * Small integer graphs over nodes 0 to n-1, stored as arrays of adjacency lists and walked
 * breadth-first. EdgeHelper creates the lists lazily and treats a null slot as a node without
 * edges. IntTrees turns a parent array into an undirected forest. bfs returns a traveller that
 * hands out one node per next call, queueing that node's unseen neighbours, and returns -1 once
 * every node reachable from the roots has been returned.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.base.Preconditions;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.Arrays;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

public class Graph {

    private static class EdgeHelper {
        /**
         * Adds a directed edge.
         *
         * @param edges adjacency lists indexed by node
         * @param u     from
         * @param v     to
         */
        public static void addDirectedEdge(IntList[] edges, int u, int v) {
            // Only the upper bound of u is checked here; v is stored as given.
            Preconditions.checkArgument(u < edges.length);
            if (edges[u] == null) {
                // A list is created on a node's first edge with capacity one, so nodes without
                // edges keep a null slot.
                edges[u] = new IntArrayList(1);
            }
            edges[u].add(v);
        }

        public static void addEdge(IntList[] edges, int u, int v) {
            addDirectedEdge(edges, u, v);
            addDirectedEdge(edges, v, u);
        }

        public static IntStream visitEdges(@Nullable IntList edges) {
            // A null list yields an empty stream, which matches the null slots left for nodes
            // without edges.
            return Arrays.stream(edges == null ? new int[0] : edges.toIntArray());
        }
    }

    public interface IntGraphTraveller {

        /**
         * -1 when finish
         */
        int next();
    }

    public static class IntGraph {

        protected final int nodes;
        // adjacency lists indexed 0...nodes-1
        protected final IntList[] edges;

        public IntGraph(int nodes, IntList[] edges) {
            this.nodes = nodes;
            Preconditions.checkArgument(edges != null && edges.length == nodes);
            this.edges = edges;
        }

        public IntGraphTraveller bfs(int[] roots) {
            return new IntGraphBfsTraveller(this, roots);
        }
    }

    /**
     * Directed graph.
     */
    public static class IntDirectedGraph extends IntGraph {
        public IntDirectedGraph(int nodes, IntList[] edges) {
            super(nodes, edges);
        }
    }

    public static class IntTrees extends IntGraph {
        private static IntList[] getEdges(int[] parents) {
            IntList[] edges = new IntList[parents.length];
            for (int i = 0; i < parents.length; i++) {
                // Parents outside 0..n-1, or equal to the node itself, mark a root and add no
                // edge. For parents {-1, 0, 0}, nodes 1 and 2 each get an edge to 0 and back.
                if (parents[i] >= 0 && parents[i] < parents.length && parents[i] != i) {
                    EdgeHelper.addEdge(edges, i, parents[i]);
                }
            }
            return edges;
        }

        public IntTrees(int[] parents) {
            super(parents.length, getEdges(parents));
        }
    }

    public static class IntGraphBfsTraveller implements IntGraphTraveller {
        private final IntGraph graph;
        private final boolean[] visited;
        private final IntList queue = new IntArrayList();
        /**
         * Index of the next node to hand out; queue entries before it have already been returned.
         */
        private int queueCursor = 0;

        IntGraphBfsTraveller(IntGraph graph, int[] roots) {
            this.graph = graph;
            this.visited = new boolean[graph.nodes];
            for (int root : roots) {
                // A repeated root fails this state check, so each root may be given only once.
                Preconditions.checkState(!visited[root]);
                queue.add(root);
                visited[root] = true;
            }
        }

        @Override
        public int next() {
            if (queueCursor < queue.size()) {
                int u = queue.getInt(queueCursor);
                queueCursor++;
                // Neighbours are marked visited when queued rather than when returned, so each
                // node enters the queue only once; distinct also drops repeated edges to the same
                // node within one list.
                EdgeHelper.visitEdges(graph.edges[u])
                        .filter(v -> !visited[v])
                        .distinct()
                        .forEach(v -> {
                            queue.add(v);
                            visited[v] = true;
                        });
                return u;
            }
            // Nodes that cannot be reached from the roots are never returned.
            return -1;
        }
    }



}
