/*
 * Keeps a directed graph in two id-indexed adjacency tables, children per node and parents per
 * node, plus a node array and an edge map keyed by the encoded (father, son) pair; a null row or
 * slot marks an absent id. remove splices one node out by linking its parents straight to its
 * children, delete drops a node with all its descendants, and prune keeps only non-removable nodes
 * and their ancestors. Every change must leave the two tables mirroring each other, which delete
 * and prune do by rebuilding one from the other with GraphUtils.trans.
 */
package com.lorbenex.polars.consanguinity;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntConsumer;
import java.util.stream.Collectors;

public class SimpleMutableGraph implements MutableGraph {

    /**
     * fatherSon[i] lists the children of id i and sonFather[i] its parents; both are indexed by
     * Node.getID().
     */
    private int[][] fatherSon;
    private int[][] sonFather;
    private Node[] nodes;
    /**
     * Keys come from IntIntPair.encode(father, son), so the value for an edge is found from its
     * two endpoint ids.
     */
    private Long2ObjectMap<Edge> edges;

    /**
     * Rows of both tables are copied one by one, and the node array and edge map are copied into
     * new containers, so mutations here do not write into the caller's arrays or map.
     */
    public SimpleMutableGraph(int[][] fatherSon, int[][] sonFather, Node[] nodes, Long2ObjectMap<Edge> edges) {
        this.fatherSon = copy(fatherSon);
        this.sonFather = copy(sonFather);
        this.nodes = Arrays.copyOf(nodes, nodes.length);
        this.edges = new Long2ObjectOpenHashMap<>();
        this.edges.putAll(edges);
    }

    /**
     * Null rows stay null in the copy, keeping the absent-node marker.
     */
    private int[][] copy(int[][] m) {
        int[][] newM = new int[m.length][];
        for (int i = 0; i < m.length; i++) {
            if (m[i] == null) {
                newM[i] = null;
                continue;
            }
            newM[i] = Arrays.copyOf(m[i], m[i].length);
        }
        return newM;
    }

    @Override
    public Graph asGraph() {
        // Hands the current arrays and map to SimpleGraph without copying them here.
        return new SimpleGraph(fatherSon, sonFather, nodes, edges);
    }

    @Override
    public boolean replaceNode(int id, Node node) {
        Preconditions.checkArgument(id < nodes.length, "id:%s out of nodes length:%s", id, nodes.length);
        // An empty slot is not filled: replacing only works for an id that is still present.
        if (nodes[id] == null) {
            return false;
        }
        nodes[id] = node;
        return true;
    }

    @Override
    public void prune() {
        // Nodes that are not removable are the roots of what survives; removable nodes stay only
        // if they are ancestors of one of these.
        List<Node> remainNodes = new ArrayList<>();
        for (Node node : nodes) {
            if (node == null || node.removable()) {
                continue;
            }
            remainNodes.add(node);
        }
        remain(remainNodes);
    }

    /**
     * Builds a fresh parent table holding only the kept nodes and everything reachable through
     * their parents, then derives the child table, nodes and edges from it, so edge values stored
     * before pruning are replaced by what GraphUtils.toEdges builds.
     */
    private void remain(List<Node> remainNodes) {
        int[][] newSonFather = new int[sonFather.length][];
        IntOpenHashSet set = new IntOpenHashSet();
        for (Node node : remainNodes) {
            remain(newSonFather, node.getID(), set);
        }
        this.sonFather = newSonFather;
        this.fatherSon = GraphUtils.trans(sonFather);
        Int2ObjectOpenHashMap<Node> id2Node = new Int2ObjectOpenHashMap<>();
        for (Node node : remainNodes) {
            id2Node.put(node.getID(), node);
        }
        this.nodes = GraphUtils.toNodes(fatherSon, nodes, id2Node);
        this.edges = GraphUtils.toEdges(fatherSon);
    }

    /**
     * Copies row s and then the rows of all its ancestors into graph; the set stops a node shared
     * by several kept nodes from being walked twice.
     */
    private void remain(int[][] graph, int s, IntOpenHashSet set) {
        if (set.contains(s)) {
            return;
        }

        graph[s] = sonFather[s];
        // 如果没有父节点
        if (graph[s] == null) {
            return;
        }
        // 遍历父节点
        for (int e : graph[s]) {
            // 递归遍历
            remain(graph, e, set);
        }

        // Only nodes with a non-null parent row are recorded, so a node without one may be visited
        // again, which is harmless since it has no parents to recurse into.
        set.add(s);
    }

    /**
     * Splices v out: for a->b->c, removing b leaves a->c, with edges a->b and b->c dropped and
     * a->c added. Returns false when v is already absent.
     */
    @Override
    public boolean remove(Node v) {
        int id = v.getID();
        if (fatherSon[id] == null) {
            return false;
        }

        //  父节点去除被删除值
        for (int father : sonFather[id]) {
            // A set is used so a child that the father already had is not listed twice.
            IntOpenHashSet set = new IntOpenHashSet(fatherSon[father]);
            edges.remove(IntIntPair.encode(father, id));
            set.remove(id);
            for (int child : fatherSon[id]) {
                set.add(child);
            }
            // Hash-set order, so rows after a removal are not kept in any sorted order.
            fatherSon[father] = set.toIntArray();
        }

        //  删除值的子节点合并值成为新值
        for (int son : fatherSon[id]) {
            IntOpenHashSet set = new IntOpenHashSet(sonFather[son]);
            edges.remove(IntIntPair.encode(id, son));
            set.remove(id);
            for (int father : sonFather[id]) {
                // add edge
                edges.put(IntIntPair.encode(father, son), new SimpleEdge(father + "->" + son));
                set.add(father);
            }
            sonFather[son] = set.toIntArray();
            // The child absorbs the removed node through merge; UselessNode throws here and
            // SimpleNode returns itself unchanged.
            nodes[son] = nodes[son].merge(ImmutableList.of(nodes[id]));
        }

        // Rows are cleared last because both loops above still read fatherSon[id] and
        // sonFather[id].
        fatherSon[id] = null;
        sonFather[id] = null;
        nodes[id] = null;
        return true;
    }

    @Override
    public boolean delete(Node v) {
        int id = v.getID();
        if (fatherSon[id] == null) {
            return false;
        }

        //  删除值和后代
        IntOpenHashSet deleteSet = new IntOpenHashSet();
        // Collects id and every descendant, dropping their outgoing edges along the way.
        delete(id, deleteSet);
        int[][] newFatherSon = new int[fatherSon.length][];
        for (int i = 0; i < fatherSon.length; i++) {
            if (fatherSon[i] == null) {
                newFatherSon[i] = null;
                continue;
            }
            if (deleteSet.contains(i)) {
                newFatherSon[i] = null;
                continue;
            }

            newFatherSon[i] = filter(i, fatherSon[i], deleteSet);
        }
        this.fatherSon = newFatherSon;
        this.sonFather = GraphUtils.trans(fatherSon);

        // Node slots are cleared only after the tables are rebuilt, so the filter step never sees
        // a half-cleared graph.
        deleteSet.forEach((IntConsumer) value -> this.nodes[value] = null);
        return true;
    }

    /**
     * Keeps only children that survive and drops the edge to each deleted one; for children
     * [3,5,7] with 5 deleted it returns [3,7].
     */
    private int[] filter(int father, int[] children, IntOpenHashSet deleteSet) {
        int[] newCollect = new int[children.length];
        int len = 0;
        for (int c : children) {
            if (!deleteSet.contains(c)) {
                newCollect[len++] = c;
            } else {
                edges.remove(IntIntPair.encode(father, c));
            }
        }
        // Returns the full buffer when nothing was filtered, avoiding a second copy.
        return len == newCollect.length ? newCollect : Arrays.copyOf(newCollect, len);
    }

    /**
     * The set check makes shared descendants and any revisited ids end the recursion.
     */
    private void delete(int id, IntOpenHashSet deleteSet) {
        if (deleteSet.contains(id)) {
            return;
        }

        deleteSet.add(id);

        if (fatherSon[id] == null) {
            return;
        }
        for (int son : fatherSon[id]) {
            edges.remove(IntIntPair.encode(id, son));
            delete(son, deleteSet);
        }
    }

    @Override
    public MutableGraph asMutable() {
        return this;
    }

    @Override
    public Set<Node> allNodes() {
        // Skips the null slots left by remove, delete and prune.
        return Arrays.stream(nodes).filter(Objects::nonNull).collect(Collectors.toSet());
    }

    @Override
    public Set<Node> fathers(Node v) {
        // Throws NullPointerException when v is no longer in the graph, as do children, inDegree
        // and outDegree.
        Objects.requireNonNull(sonFather[v.getID()]);
        return Arrays.stream(sonFather[v.getID()]).mapToObj(i -> nodes[i]).collect(Collectors.toSet());
    }

    @Override
    public Set<Node> children(Node v) {
        Objects.requireNonNull(fatherSon[v.getID()]);
        return Arrays.stream(fatherSon[v.getID()]).mapToObj(i -> nodes[i]).collect(Collectors.toSet());
    }

    @Override
    public int nodeSize() {
        int size = 0;
        for (Node node : nodes) {
            if (node != null) {
                size++;
            }
        }
        return size;
    }

    @Override
    public Optional<Node> getNode(int id) {
        // Empty for a removed id; an id beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        return Optional.ofNullable(nodes[id]);
    }

    @Override
    public Optional<Edge> edgeValue(Node v, Node u) {
        long key = IntIntPair.encode(v.getID(), u.getID());
        return edges.containsKey(key) ? Optional.of(edges.get(key)) : Optional.empty();
    }

    @Override
    public int inDegree(Node v) {
        Objects.requireNonNull(sonFather[v.getID()]);
        return sonFather[v.getID()].length;
    }

    @Override
    public int outDegree(Node v) {
        Objects.requireNonNull(fatherSon[v.getID()]);
        return fatherSon[v.getID()].length;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints one line per present node as id->[children].
        for (int i = 0; i < fatherSon.length; i++) {
            if (fatherSon[i] != null) {
                builder.append(i)
                        .append("->")
                        .append(Arrays.toString(fatherSon[i]))
                        .append("\n");
            }
        }
        return builder.toString();
    }
}
