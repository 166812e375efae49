/*
 * Helpers that turn stored data into the arrays SimpleGraph needs: child lists read from a binary
 * file, their transpose as parent lists, an edge map keyed by encoded node pairs, and a node
 * array. fileDemo ties these together. It starts a database manager for the configured home, reads
 * the graph and transposes it, then builds nodes from the table-info file through the manager. The
 * manager is closed when fileDemo returns. A null row marks an absent node and stays null through
 * trans, toEdges and toNodes.
 */
package com.lorbenex.polars.consanguinity;

import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.io.FileInputStream;
import java.nio.file.Paths;

public class GraphUtils {
    /**
     * Keeps the position of each null row as null. Otherwise it uses the node that id2Node holds
     * for that index, falling back to nodes[i].
     */
    static Node[] toNodes(int[][] dag, Node[] nodes, Int2ObjectOpenHashMap<Node> id2Node) {
        Node[] newNodes = new Node[dag.length];
        for (int i = 0; i < dag.length; i++) {
            newNodes[i] = dag[i] == null ? null : id2Node.getOrDefault(i, nodes[i]);
        }
        return newNodes;
    }

    /**
     * One entry per parent-child pair, keyed by IntIntPair.encode(parent, child) and described as
     * "parent->child", so row 2 {5} gives "2->5". A repeated child replaces the earlier entry with
     * the same key.
     */
    static Long2ObjectMap<Edge> toEdges(int[][] dag) {
        Long2ObjectMap<Edge> edges = new Long2ObjectOpenHashMap<>();
        for (int s = 0; s < dag.length; s++) {
            if (dag[s] != null) {
                for (int e = 0; e < dag[s].length; e++) {
                    edges.put(IntIntPair.encode(s, dag[s][e]), new SimpleEdge(s + "->" + dag[s][e]));
                }
            }
        }
        return edges;
    }

    public static Graph fileDemo(RunSetup setup)  {
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(setup.getPolarsHome()));
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            int[][] graph = getGraph(setup);
            int[][] transG = trans(graph);
            Node[] nodes = NodeUtils.toNodes(manager, setup.getTableInfo(), graph);
            return new SimpleGraph(graph, transG, nodes, toEdges(graph));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * File layout: a 4-byte row count, then for each row a 4-byte length in bytes followed by that
     * many bytes of big-endian ints. A length of 8 therefore gives two children.
     */
    private static int[][] getGraph(RunSetup setup) throws Exception {
        try (FileInputStream stream = new FileInputStream(setup.getGraph())) {
            byte[] toI = new byte[4];
            stream.read(toI);
            int row = toInt(toI);
            int[][] graph = new int[row][];
            for (int i = 0; i < row; i++) {
                stream.read(toI);
                int col = toInt(toI);
                byte[] bytes = new byte[col];
                stream.read(bytes);
                graph[i] = toInts(bytes);
            }
            return graph;
        }
    }

    /**
     * Big-endian: bytes {0, 0, 1, 2} give 1 << 8 | 2 = 258. Masking with 0xff stops a negative
     * byte from sign-extending over the higher bits.
     */
    private static int toInt(byte[] b) {
        int result =0;
        for (byte value : b) {
            result <<= 8;
            result |= (value & 0xff);
        }
        return result;
    }

    /**
     * Each group of 4 bytes becomes one int through toInt.
     */
    private static int[] toInts(byte[] bytes) {
        int[] data = new int[bytes.length / 4];
        for (int i = 0; i < bytes.length; i += 4) {
            data[i / 4] = toInt(new byte[]{bytes[i], bytes[i + 1], bytes[i + 2], bytes[i + 3]});
        }
        return data;
    }

    /**
     * Builds parent lists from child lists: graph {{1}, {}} gives {{}, {0}}. Every child index
     * must be a valid row.
     */
    static int[][] trans(int[][] graph) {
        IntArrayList[] trans = new IntArrayList[graph.length];
        for (int i = 0; i < graph.length; i++)
            trans[i] = new IntArrayList();
        for (int parent = 0; parent < graph.length; parent++) {
            if (graph[parent] == null) {
                trans[parent] = null;
            } else {
                for (int c : graph[parent]) {
                    trans[c].add(parent);
                }
            }
        }
        int[][] transGraph = new int[graph.length][];
        for (int i = 0; i < trans.length; i++) {
            if (trans[i] == null) {
                transGraph[i] = null;
            } else {
                transGraph[i] = new int[trans[i].size()];
                for (int j = 0; j < trans[i].size(); j++)
                    transGraph[i][j] = trans[i].getInt(j);
            }
        }
        return transGraph;
    }

    /**
     * Writes the index of each nonzero entry, not its value, as 4 big-endian bytes, then trims the
     * buffer. For example, {0, 5, 0, 7} gives the bytes of 1 followed by those of 3.
     */
    static byte[] toBytes(int[] data) {
        byte[] bytes = new byte[data.length * 4];
        int c = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] != 0) {
                bytes[c * 4] = (byte) (i >> 24);
                bytes[c * 4 + 1] = (byte) (i >> 16);
                bytes[c * 4 + 2] = (byte) (i >> 8);
                bytes[c * 4 + 3] = (byte) i;
                c++;
            }
        }
        byte[] newBytes = new byte[c * 4];
        System.arraycopy(bytes, 0, newBytes, 0, c * 4);
        return newBytes;
    }

    /**
     * Same big-endian layout that toInt reads back.
     */
    static byte[] toBytes(int i) {
        return new byte[]{(byte)(i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i};
    }
    }
