/*
 * Builds a fastjson JSONObject describing a single plan node, with one visit method for each node
 * type. Each method reads only that node's own fields and never recurses into its sources, so a
 * caller that wants a whole tree must walk it and nest the results itself. Most methods tag the
 * object with a "nodeName" key and then add node-specific keys, mostly built from toString or
 * variable names. The context argument is ignored everywhere, and row restriction nodes have no
 * JSON form.
 */
package com.lorbenex.polars.block.planner.plan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorbenex.polars.block.planner.optimizer.GroupReference;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateCall;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.base.SortSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Each override returns a fresh object and keeps no state between calls, so one instance can be
 * reused across nodes.
 */
public class TransformJsonVisitor extends PlanVisitor {

    @Override
    public JSONObject visitGroupReference(GroupReference groupReference, Object context) {
        // A group reference exposes no fields here, so only its name tag is emitted.
        JSONObject jonObject = new JSONObject();
        jonObject.put("nodeName","GroupReference");
        return jonObject;
    }

    @Override
    public JSONObject visitTableScan(TableScanNode tableScan, Object context) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nodeName","TableScanNode");
        // When the node has no snapshot table, the key is still put, but with a null value.
        jsonObject.put("snapTable",tableScan.snapTable!=null?tableScan.snapTable.name:null);
        // Outputs must be non-null; each expression is reduced to its toString form before being
        // wrapped in an array.
        jsonObject.put("outputs",new JSONArray(tableScan.outputs.stream().map(RowExpression::toString).collect(Collectors.toList())));
        return jsonObject;
    }

    @Override
    public JSONObject visitFilter(FilterNode filter, Object context) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nodeName","FilterNode");
        jsonObject.put("predicate",filter.getPredicate().toString());
        return jsonObject;
    }

    @Override
    public JSONObject visitProject(ProjectNode project, Object context) {
        JSONObject json = new JSONObject();
        json.put("nodeName","ProjectNode");
        // Assignments go out as one string, not as a structured array or object.
        json.put("assignments",project.getAssignments().toString());
        return json;
    }

    @Override
    public JSONObject visitLimit(LimitNode limit, Object context) {
        JSONObject json = new JSONObject();
        json.put("nodeName","LimitNode");
        json.put("limit",limit.getLimit());
        json.put("offset",limit.getOffset());
        // Unlike most other nodes, outputs here are a single string such as "[a, b]" built by
        // Arrays.toString; a null list stays null instead of failing.
        json.put("outputs", limit.getOutputVariables()!=null ? Arrays.toString(limit.getOutputVariables().toArray()):null);
        return json;
    }

    @Override
    public JSONObject visitSort(SortNode sort, Object context) {
        JSONObject json= new JSONObject();
        json.put("nodeName","SortNode");
        // The ordering schemas are flattened into one string, while outputs below become an array
        // of strings.
        json.put("sortSchema",sort.getOrderingSchemas().toString());
        json.put("outputs",new JSONArray(sort.getOutputVariables().stream().map(RowExpression::toString).collect(Collectors.toList())));
        return json;
    }

    @Override
    public JSONObject visitOutput(OutputNode output, Object context) {
        // No "nodeName" key is written for output nodes; only the outputs array is emitted.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // A null output list produces an empty "outputs" array rather than a missing key.
        if (output.getOutputVariables()!=null){
            for (VariableReferenceExpression op : output.getOutputVariables()) {
                jsonArray.add(op.toString());
            }
        }
        jsonObject.put("outputs",jsonArray);
        return jsonObject;
    }

    @Override
    public JSONObject visitAggregate(AggregateNode aggregate, Object context) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nodeName","AggregateNode");

        // With several grouping sets, "group" becomes an array of arrays, so sets {a,b} and {a}
        // give [["a","b"],["a"]]. A single set gives the flat name list instead, for example
        // ["a","b"].
        if (!aggregate.isSingleGroupingSet()) {
            JSONArray groupingSetsArray = new JSONArray();
            aggregate.getGroupingSets()
                    .forEach(
                            groupingSet ->
                                    groupingSetsArray.add(
                                            groupingSet.stream()
                                                    .map(VariableReferenceExpression::getName)
                                                    .toArray()));
            jsonObject.put("group", groupingSetsArray);
        } else {
            JSONArray groupingKeysArray = new JSONArray();
            groupingKeysArray.addAll(Arrays.asList(
                    aggregate.getGroupingKeys().stream().map(VariableReferenceExpression::getName).toArray()));
            jsonObject.put("group", groupingKeysArray);
        }
        // Only the aggregate calls are kept, not the map keys they are assigned to, and their
        // order follows the map's iteration order.
        List<String> AggregateCalls = new ArrayList<>();
        for (AggregateCall value : aggregate.getAggregations().values()) {
            AggregateCalls.add(value.toString());
        }
        JSONArray aggArray = new JSONArray(AggregateCalls);
        jsonObject.put("agg", aggArray);

        // Outputs are written as bare variable names, not as toString forms.
        JSONArray outputsArray =
                new JSONArray(
                        Arrays.asList(
                                aggregate
                                        .getOutputVariables()
                                        .stream()
                                        .map(VariableReferenceExpression::getName)
                                        .toArray()));
        jsonObject.put("outputs", outputsArray);

        return jsonObject;
    }

    @Override
    public JSONObject visitWindowBI(WindowBINode window, Object context) {
        // Each window function call becomes its own object; the map keys are dropped and only the
        // calls' contents are kept.
        JSONArray functionCallsArray = new JSONArray();

        window.functionCalls.forEach(
                (key, functionCall) -> {
                    JSONObject functionCallJson = new JSONObject();
                    functionCallJson.put("signature", functionCall.getSignature().getWindowBIFunction());
                    functionCallJson.put(
                            "args",
                            new JSONArray(
                                    functionCall
                                            .getArgs()
                                            .stream()
                                            .map(RowExpression::toString)
                                            .collect(Collectors.toList())));

                    // The "filter" key is written only when a filter exists; the filter object
                    // itself is stored, so its JSON form depends on how fastjson serializes it.
                    functionCall
                            .getFilter()
                            .ifPresent(
                                    filter -> {
                                        functionCallJson.put("filter", filter);
                                    });

                    // The return type comes from the call's signature, not from the alias or the
                    // output variables.
                    functionCallJson.put("returnType", functionCall.getSignature().getRetType().toString());

                    functionCallJson.put("alias", functionCall.getAlias());
                    functionCallsArray.add(functionCallJson);
                });

        JSONObject jsonNode = new JSONObject();
        jsonNode.put("functionCalls", functionCallsArray);
        // Grouping keys, sort schemas and outputs each become arrays of their toString forms.
        jsonNode.put(
                "groupingKeys",
                new JSONArray(
                        window.groupingKeys
                                .stream()
                                .map(RowExpression::toString)
                                .collect(Collectors.toList())));
        jsonNode.put(
                "orders",
                new JSONArray(
                        window.sortSchemas
                                .stream()
                                .map(SortSchema::toString)
                                .collect(Collectors.toList())));

        jsonNode.put(
                "outputs",
                new JSONArray(
                        window.outputs.stream().map(RowExpression::toString).collect(Collectors.toList())));

        jsonNode.put("nodeName", "WindowBINode");

        return jsonNode;
    }

    @Override
    public JSONObject visitWindow(WindowNode window, Object context) {
        JSONObject json = new JSONObject();
        json.put("nodeName","WindowNode");
        JSONArray callsArray = new JSONArray();
        window.getCalls().forEach((key, functionCall) -> {
            JSONObject callJson = new JSONObject();
            // Unlike the WindowBI form, this one records the signature's getFunction value under
            // "function".
            callJson.put("function", functionCall.getSignature().getFunction());
            JSONArray argsArray = new JSONArray();
            for (RowExpression next : functionCall.getArgs()) {
                // A plain variable reference is reduced to its name, and any other expression
                // falls back to its toString form.
                if (next instanceof VariableReferenceExpression){
                    argsArray.add(((VariableReferenceExpression) next).getName());
                } else {
                    argsArray.add(next.toString());
                }
            }
            callJson.put("args", argsArray);
            // The frame is written only if at least one bound is bounded. A frame from unbounded
            // preceding to current row is therefore included, but one unbounded on both sides is
            // left out.
            if (!functionCall.getFrame().getLowerBound().isUnbounded()||!functionCall.getFrame().getUpperBound().isUnbounded()){
                callJson.put("frame", functionCall.getFrame());
            }
            callsArray.add(callJson);
        });
        json.put("calls", callsArray);

        JSONArray groupingKeysArray = new JSONArray();
        window.getGroupingKeys().forEach(variable -> groupingKeysArray.add(variable.getName()));
        json.put("groupingKeys", groupingKeysArray);

        JSONArray sortSchemasArray = new JSONArray();
        // Each sort schema becomes an object holding its name and order; the order value is stored
        // as the object itself.
        window.getSortSchemas().forEach(schema -> {
            JSONObject sortSchemaJson = new JSONObject();
            sortSchemaJson.put("name", schema.getName());
            sortSchemaJson.put("order", schema.getOrder());
            sortSchemasArray.add(sortSchemaJson);
        });
        json.put("sortSchemas", sortSchemasArray);

        return json;
    }

    @Override
    public JSONObject visitUnion(UnionNode union, Object context) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonObject.put("nodeName","UnionNode");
        // A null outputs field yields an empty array, as in visitOutput.
        if (union.outputs!=null){
            for (VariableReferenceExpression output : union.outputs) {
                jsonArray.add(output.toString());
            }
        }
        jsonObject.put("outputs",jsonArray);
        return jsonObject;
    }

    @Override
    public JSONObject visitJoin(JoinNode join, Object context) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nodeName","JoinNode");
        // The join type is stored as an object, so its JSON form depends on how fastjson
        // serializes it.
        jsonObject.put("type",join.getJoinType());
        // Join conditions are rendered as one bracketed string by Arrays.toString, and null
        // conditions stay null.
        jsonObject.put("on", join.getConditions()!=null ?Arrays.toString(join.getConditions().toArray()):null);
        // The "filter" key appears only when the join carries a filter.
        if (join.getFilter().isPresent()) {
            jsonObject.put("filter",join.getFilter().get());
        }
        jsonObject.put("outputs", join.getOutputVariables()!=null ? Arrays.toString(join.getOutputVariables().toArray()):null);
        return jsonObject;
    }

    @Override
    public JSONObject visitUnnest(UnnestNode unnest, Object context) {
        JSONObject json = new JSONObject();
        json.put("nodeName","UnnestNode");
        // Both column groups are written as single strings rather than arrays.
        json.put("replicateCols",unnest.getReplicateCols().toString());
        json.put("unnestCols",unnest.getUnnestCols().toString());
        // The ordinality key is added only when present, and only the variable's name is written.
        if (unnest.getOrdinality().isPresent()) {
            json.put("ordinality",unnest.getOrdinality().get().getName());
        }
        return json;
    }

    @Override
    public JSONObject visitTopN(TopNNode topNNode, Object context) {
        JSONObject json = new JSONObject();
        // This tag is "TopN", without the "Node" suffix that most other tags carry.
        json.put("nodeName","TopN");
        // Sort schemas are passed to the JSONArray as they are, without being turned into strings
        // first.
        json.put("sort",new JSONArray(topNNode.getSortSchemas()));
        json.put("n",topNNode.getN());
        return json;
    }

    @Override
    public JSONObject visitDataSource(DataSourceNode dataSourceNode, Object context) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("nodeName","DataSourceNode");
        // The data source appears only as its toString form.
        jsonObject.put("dataSource",dataSourceNode.getDataSource().toString());
        jsonObject.put("outputs",new JSONArray(dataSourceNode.getOutputVariables().stream().map(RowExpression::toString).collect(Collectors.toList())));
        return jsonObject;
    }

    @Override
    public JSONObject visitCache(CacheNode cacheNode, Object context) {
        JSONObject json = new JSONObject();
        json.put("nodeName","CacheNode");
        // The cache schema name is stored under the key "space".
        json.put("space",cacheNode.getCacheSchemaName());
        json.put("name",cacheNode.getCacheName());
        // The TTL is put as the getter returns it, with no unit conversion.
        json.put("ttl",cacheNode.getTtl());
        return json;
    }

    @Override
    public JSONObject visitDestination(DestinationNode destinationNode, Object context) {
        JSONObject json = new JSONObject();
        // This tag contains a space, "Destination Node", so exact-match consumers must use that
        // spelling.
        json.put("nodeName","Destination Node");
        json.put("tableSpace",destinationNode.getTableSpace());
        json.put("name",destinationNode.getName());
        // The type is written by its enum constant name.
        json.put("type",destinationNode.getType().name());
        return json;
    }

    @Override
    public JSONObject visitStatisticsWrite(StatisticWriterNode statisticWriter, Object context) {
        JSONObject json = new JSONObject();
        // Only the source's string form is written, under "statistics", with no "nodeName" tag.
        json.put("statistics",statisticWriter.source.toString());
        return json;
    }

    @Override
    public Object visitRowRestrict(RowRestrictNode rowRestrictNode, Object context) {
        // Row restriction nodes have no JSON form, so visiting one always throws.
        throw new UnsupportedOperationException();
    }
}
