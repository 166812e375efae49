package com.lorbenex.polars.block.planner.plan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Text and JSON forms of a plan, one node per line or entry.
 */
public final class PlanNodePrinter {
    private static final String INDENT = "  ";

    private PlanNodePrinter() {
    }

    /**
     * Each node on its own line, before its sources, indented by depth.
     */
    public static String preOrder(PlanNode root) {
        StringBuilder builder = new StringBuilder();
        preOrder(root, 0, builder);
        return builder.toString();
    }

    private static void preOrder(PlanNode node, int depth, StringBuilder builder) {
        appendLine(node, depth, builder);
        for (PlanNode source : node.getSources()) {
            preOrder(source, depth + 1, builder);
        }
    }

    /**
     * Each node on its own line, after its sources, indented by depth; the root comes last.
     */
    public static String postOrder(PlanNode root) {
        StringBuilder builder = new StringBuilder();
        postOrder(root, 0, builder);
        return builder.toString();
    }

    private static void postOrder(PlanNode node, int depth, StringBuilder builder) {
        for (PlanNode source : node.getSources()) {
            postOrder(source, depth + 1, builder);
        }
        appendLine(node, depth, builder);
    }

    private static void appendLine(PlanNode node, int depth, StringBuilder builder) {
        for (int i = 0; i < depth; i++) {
            builder.append(INDENT);
        }
        builder.append(node).append('\n');
    }

    /**
     * The nodes in post order, each as the JSON object TransformJsonVisitor makes of it, with its
     * depth.
     */
    public static JSONArray postOrder2Json(PlanNode root) {
        JSONArray array = new JSONArray();
        postOrder2Json(root, 0, array, new TransformJsonVisitor());
        return array;
    }

    @SuppressWarnings("unchecked")
    private static void postOrder2Json(PlanNode node, int depth, JSONArray array, TransformJsonVisitor visitor) {
        for (PlanNode source : node.getSources()) {
            postOrder2Json(source, depth + 1, array, visitor);
        }
        Object json = node.accept(visitor, null);
        if (json instanceof JSONObject) {
            ((JSONObject) json).put("depth", depth);
        }
        array.add(json);
    }

    /**
     * A text that identifies what the plan computes: its nodes in pre order, without node ids.
     */
    public static String getDescription(PlanNode root) {
        return preOrder(root);
    }
}
