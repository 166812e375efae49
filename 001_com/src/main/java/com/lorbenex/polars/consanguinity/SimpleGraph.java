/*
 * Directed graph stored as adjacency arrays indexed by node id. fatherSon lists child ids and
 * sonFather lists parent ids, and a null slot means no node has that id. Edge values are keyed by
 * a long that IntIntPair encodes from the father and son ids. asMutable passes these arrays and
 * the edge map to SimpleMutableGraph. write derives per-node degree and reachability figures with
 * dfs and saves them as CSV.
 */
package com.lorbenex.polars.consanguinity;

import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 父 -> 子
 **/
public class SimpleGraph implements Graph {

    private final int[][] fatherSon;
    private final int[][] sonFather;
    private final Node[] nodes;
    private final Long2ObjectMap<Edge> edges;

    /**
     * Cached count of non-null nodes, where -1 means it has not been counted yet.
     */
    private int size = -1;

    public SimpleGraph(int[][] fatherSon, int[][] sonFather, Node[] nodes, Long2ObjectMap<Edge> edges) {
        this.fatherSon = fatherSon;
        this.sonFather = sonFather;
        this.nodes = nodes;
        this.edges = edges;
    }


    @Override
    public MutableGraph asMutable() {
        return new SimpleMutableGraph(fatherSon, sonFather, nodes, edges);
    }

    @Override
    public Set<Node> allNodes() {
        return Arrays.stream(nodes).filter(Objects::nonNull).collect(Collectors.toSet());
    }

    @Override
    public Set<Node> fathers(Node v) {
        // Fails with a NullPointerException when no adjacency entry exists for the node's id.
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
        if (size == -1) {
            size = 0;
            for (Node node : nodes) {
                if (node != null) {
                    size++;
                }
            }
        }
        return size;
    }

    @Override
    public Optional<Node> getNode(int id) {
        // Ids past the end of the array give an empty result rather than an index exception.
        if (id >= nodes.length) {
            return Optional.empty();
        }
        return Optional.ofNullable(nodes[id]);
    }

    @Override
    public Optional<Edge> edgeValue(Node v, Node u) {
        // The key order is (v, u), so a lookup from a to b and one from b to a use different keys.
        long l = IntIntPair.encode(v.getID(), u.getID());
        return edges.containsKey(l) ? Optional.of(edges.get(l)) : Optional.empty();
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

    /**
     * One line per present node, in the form id->[child ids].
     */
    public String toString(){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<fatherSon.length;++i){
            if(fatherSon[i]!=null){
                sb.append(i).append("->").append(Arrays.toString(fatherSon[i])).append("\n");
            }
        }

        return sb.toString();
    }

    public void write() throws Exception{
        // Rows, in header order: out-degree, in-degree, longest path through parents, longest path
        // through children, distinct ancestors, distinct descendants.
        int[][] data = new int[6][fatherSon.length];
        for(int i=0;i<fatherSon.length;++i){
            if(fatherSon[i]!=null){
                data[0][i] = fatherSon[i].length;
                data[1][i] = sonFather[i].length;
                Set<Integer> set = new HashSet<>();
                data[2][i] = dfs(sonFather,i,0,set);
                data[4][i] = set.size();

                set = new HashSet<>();
                data[3][i] = dfs(fatherSon,i,0,set);
                data[5][i] = set.size();
            }
        }
        BufferedWriter writer = new BufferedWriter(new FileWriter("C:\\Users\\sampleuser\\Desktop\\file\\crm\\crm_relationship_parser\\simplifyAnalyze.csv"));
        try {
            writer.write("节点,出度,入度,最大深度,最大高度,总父节点个数,总子节点个数\n");
            for(int i=0;i<fatherSon.length;++i) {
                if(fatherSon[i]!=null){
                    writer.write(i+","+data[0][i]+","+data[1][i]+","+data[2][i]+","+data[3][i]+","+data[4][i]+","+data[5][i]+"\n");
                }
            }
            writer.flush();
        } finally {
            writer.close();
        }
    }

    /**
     * max(depth(v,s)), collecting every reached node into set
     */
    private int dfs(int[][] graph,int s,int depth,Set<Integer> set){
        // A node with no entries ends the path at the current depth. Example: for the chain
        // 0->1->2 started at 0, the call returns 2 and the set holds 1 and 2.
        if(graph[s].length==0){
            return depth;
        }

        int max = 0;

        for(int v : graph[s]){
            set.add(v);
            int d = dfs(graph,v,depth+1,set);
            if(max<d){
                max = d;
            }
        }
        return max;
    }

}
