package com.lorbenex.polars.api.relation.tools;

import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a node tree as indented text, one node a line: its class name and its terms, then its
 * inputs two spaces further in. The text goes to the given PrintWriter and is also returned by
 * asString, after any common table expressions.
 */
public class RelWriterImpl implements RelationWriter {

    private static final int INDENT = 2;

    private final PrintWriter pw;
    private final StringBuilder text = new StringBuilder();
    private final List<Pair<String, Object>> values = new ArrayList<>();
    private int depth = 0;

    public RelWriterImpl(PrintWriter pw) {
        this.pw = pw;
    }

    @Override
    public void explain(Node rel, List<Pair<String, Object>> valueList) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth * INDENT; i++) {
            line.append(' ');
        }
        line.append(rel.getClass().getSimpleName()).append('(');
        boolean first = true;
        List<Node> children = new ArrayList<>();
        for (Pair<String, Object> value : valueList) {
            if (value.right instanceof Node) {
                children.add((Node) value.right);
                continue;
            }
            if (!first) {
                line.append(", ");
            }
            first = false;
            line.append(value.left).append("=[").append(value.right).append(']');
        }
        line.append(')');
        pw.println(line);
        pw.flush();
        text.append(line).append('\n');
        if (rel instanceof RelationNode) {
            // A relation names its inputs among its terms too; they are written once, in input
            // order.
            children = new ArrayList<>(((RelationNode) rel).getInputs());
        }
        explainChildren(children);
    }

    private WriterContext currentContext;

    private void explainChildren(List<Node> children) {
        depth++;
        try {
            for (Node child : children) {
                child.explain(this, currentContext);
            }
        } finally {
            depth--;
        }
    }

    @Override
    public RelationWriter item(String term, Object value) {
        values.add(Pair.of(term, value));
        return this;
    }

    @Override
    public RelationWriter done(Node node, WriterContext context) {
        // Copied before clearing: inputs explained from here add and clear their own terms.
        List<Pair<String, Object>> valuesCopy = ImmutableList.copyOf(values);
        values.clear();
        WriterContext previous = currentContext;
        currentContext = context;
        try {
            explain(node, valuesCopy);
        } finally {
            currentContext = previous;
        }
        return this;
    }

    @Override
    public boolean nest() {
        return false;
    }

    @Override
    public String asString(WriterContext context) {
        values.clear();
        context.explainCTE(this);
        StringBuilder result = new StringBuilder();
        for (Pair<String, Object> cte : values) {
            result.append("CTE ").append(cte.left).append(":\n").append(cte.right);
        }
        values.clear();
        return result.append(text).toString();
    }

    @Override
    public RelationWriter newOne() {
        return new RelWriterImpl(new PrintWriter(new StringWriter()));
    }
}
