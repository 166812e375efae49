package com.lorbenex.polars.api.relation.tools;

import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.api.WriterContext;

import java.util.List;

/**
 * Writes out a tree of nodes. A node adds its terms with item and then calls done, which writes
 * the node with those terms and goes on to its inputs.
 */
public interface RelationWriter {

    void explain(Node rel, List<Pair<String, Object>> valueList);

    RelationWriter item(String term, Object value);

    default RelationWriter itemIf(String term, Object value, boolean condition) {
        return condition ? item(term, value) : this;
    }

    /**
     * Names an input of the node; the writer decides how inputs are shown.
     */
    default RelationWriter input(String term, Node input) {
        return item(term, input);
    }

    RelationWriter done(Node node, WriterContext context);

    /**
     * Whether nested values (such as a list of calls) are written as one term.
     */
    boolean nest();

    String asString(WriterContext context);

    /**
     * A fresh writer of the same kind.
     */
    RelationWriter newOne();
}
