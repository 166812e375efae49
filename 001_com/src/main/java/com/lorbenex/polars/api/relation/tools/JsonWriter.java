/*
 * Writes a tree of Nodes as a JSON list of entries, each holding an id, relOp, attributes and
 * input ids. A node supplies its attributes through item() and ends with done(). Each input is
 * written before the node that uses it, so every id points to an earlier entry. asString wraps the
 * list as rels, together with any CTEs, and enforces the size limit.
 */
package com.lorbenex.polars.api.relation.tools;

import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.KnownSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class JsonWriter implements RelationWriter {
    private final JsonConfig config;
    protected final JsonBuilder jsonBuilder;
    protected final JsonHelper jsonHelper;
    protected final List<Object> relList;
    /**
     * Keyed by identity: one node instance is written once and reused by id, while equal but
     * distinct nodes get separate entries.
     */
    private final Map<Node, String> relIdMap = new IdentityHashMap<>();
    /**
     * Attributes gathered by item() for the node whose done() comes next; asString also uses it to
     * gather CTE entries.
     */
    private final List<Pair<String, Object>> values = new ArrayList<>();

    private String previousId;

    public JsonWriter() {
        this(new JsonConfig());
    }

    public JsonWriter(JsonConfig config) {
        this.config = config;
        jsonBuilder = new JsonBuilder();
        relList = jsonBuilder.list();
        jsonHelper = new JsonHelper(jsonBuilder);
    }

    protected void explain_(Node rel, List<Pair<String, Object>> values,WriterContext context) {
        final Map<String, Object> map = jsonBuilder.map();

        // Reserves the id key; its value is set only after the inputs, which take earlier ids, are
        // written.
        map.put("id", null);
        map.put("relOp", jsonHelper.classToTypeName(rel.getClass()));
        jsonHelper.setWriterContext(context);
        for(Pair<String, Object> value : values) {
            if(value.right instanceof Node) {
                continue;//rel.explain中 写的inputs，这里不写 交给explainInputs处理。
            }
            put(map, value.left, value.right);
        }
        if(rel instanceof RelationNode) {
            List<Object> list = explainInputs(((RelationNode) rel).getInputs(), context);
            // Omit "inputs" when the only input is the node written just before.
            // This allows us to shorten trees.
            if (!(list.size() == 1 && list.get(0).equals(previousId))) {
                map.put("inputs", list);
            }
        } else if(rel instanceof QueryTask) {
            ((QueryTask) rel).getRoot().explain(this, context);
        } else if(rel instanceof ETLTask) {
            ((ETLTask) rel).getDataFlow().explain(this, context);
        }
        // The id is the count of nodes already written, giving 0, 1, 2 in write order.
        final String id = Integer.toString(relIdMap.size());
        relIdMap.put(rel, id);
        map.put("id", id);
        relList.add(map);
        previousId = id;
    }

    /**
     * Each attribute goes through jsonHelper; the size check runs only when the map implements
     * KnownSize.
     */
    private void put(Map<String, Object> map, String name, Object value) {
        map.put(name, jsonHelper.toJson(value));
        if(map instanceof KnownSize) {
            Preconditions.checkArgument(((KnownSize)map).getRetainedSize() <= config.getJsonSize(), "node json size large than %s", config.getJsonSize());
        }
    }

    /**
     * An input already written contributes its existing id. A new input is written now,
     * recursively, and its id is read back from previousId.
     */
    private List<Object> explainInputs(List<RelationNode> inputs,WriterContext context) {
        final List<Object> list = jsonBuilder.list();
        for(Node input : inputs) {
            String id = relIdMap.get(input);
            if(id == null) {
                input.explain(this, context);
                id = previousId;
            }
            list.add(id);
        }
        return list;
    }
    @Override
    public final void explain(Node rel, List<Pair<String, Object>> valueList) {
        // Not used; nodes are written through item() and done().
        throw new UnsupportedOperationException();
    }

    public SqlExplainLevel getDetailLevel() {
        return SqlExplainLevel.ALL_ATTRIBUTES;
    }

    @Override
    public RelationWriter item(String term,Object value) {
        values.add(Pair.of(term, value));
        return this;
    }

    /**
     * Returns the list stored under tag, or appends a new empty one under that tag; the cast
     * assumes the stored value is a list.
     */
    private List<Object> getList(List<Pair<String, Object>> values, String tag) {
        for(Pair<String, Object> value : values) {
            if(value.left.equals(tag)) {
                return (List<Object>) value.right;
            }
        }
        List<Object> list = new ArrayList<>();
        values.add(Pair.of(tag, list));
        return list;
    }

    @Override
    public RelationWriter done(Node node, WriterContext context) {
        // Copied and cleared first, because writing the inputs can reenter item() and done() on
        // this writer, and those calls must start from an empty list.
        List<Pair<String, Object>> valuesCopy = ImmutableList.copyOf(values);
        values.clear();
        explain_(node, valuesCopy, context);
        return this;
    }
    @Override
    public boolean nest() {
        return true;
    }

    @Override
    public String asString(WriterContext context) {
        // Builds the top-level object: ctes when there are any, then rels, checked against the
        // same size limit.
        final Map<String, Object> map = jsonBuilder.map();
        resolveCTE(context, map);
        map.put("rels", relList);
        if(map instanceof KnownSize) {
            Preconditions.checkArgument(((KnownSize)map).getRetainedSize() <= config.getJsonSize(), "node json size large than %s", config.getJsonSize());
        }
        return jsonBuilder.toJsonString(map);
    }

    @Override
    public RelationWriter newOne() {
        // A fresh writer that shares the config and has no written nodes.
        return new JsonWriter(config);
    }

    private void resolveCTE(WriterContext context, Map<String, Object> map) {
        // Whatever is in values after this call is taken as CTE entries. A repeated name fails,
        // and values is cleared afterwards.
        context.explainCTE(this);
        if(!values.isEmpty()) {
            Map<String, Object> cteMap = new HashMap<>();
            for(Pair<String, Object> value : values) {
                Preconditions.checkArgument(!cteMap.containsKey(value.getKey()), "already contains cte[%s]", value.getKey());
                cteMap.put(value.getKey(), value.getValue());
            }
            values.clear();
            map.put("ctes", cteMap);
        }
    }
}
