/*
 * Default behaviour for relation nodes: no inputs, column and input access by index, explain
 * through explainTerms, and a lazily cached digest. recomputeDigest runs explainTerms against a
 * private collector that only records term name and value pairs, then builds
 * ClassName(term=value,...). A value that is itself a Node contributes its own digest, so nested
 * inputs are digested recursively. The digest is computed on the first getDigest and kept until
 * recomputeDigest runs again.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.tools.Pair;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the relation nodes: a node without inputs unless the subclass has some, explained as
 * its terms (explainTerms) followed by done. The digest is the class name with the terms, inputs
 * given by their own digests.
 */
public abstract class AbstractRelationNode extends NodeBase implements RelationNode {

    /**
     * Cached result of recomputeDigest; null until the first getDigest.
     */
    private String digest;

    @Override
    public List<RelationNode> getInputs() {
        return ImmutableList.of();
    }

    @Override
    public RelationNode getInput(int index) {
        return getInputs().get(index);
    }

    @Override
    public String getColName(int index) {
        return getColNames().get(index);
    }

    @Override
    public List<? extends Node> getChildNodes() {
        // Child nodes are the relational inputs, so walkers over Node see the same children.
        return getInputs();
    }

    /**
     * Adds this node's terms to the writer; subclasses add theirs after calling super.
     */
    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        return pw;
    }

    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        // explainTerms fills the writer, then done lets the writer emit this node with those
        // terms.
        explainTerms(pw, context).done(this, context);
    }

    @Override
    public String getDescription() {
        return getClassTypeName() + "#" + getId();
    }

    @Override
    public String getDigest() {
        if (digest == null) {
            digest = recomputeDigest();
        }
        return digest;
    }

    @Override
    public String recomputeDigest() {
        TermCollector collector = new TermCollector();
        // Passes a null context, so every subclass explainTerms must accept null.
        explainTerms(collector, null);
        StringBuilder sb = new StringBuilder(getClassTypeName()).append('(');
        for (int i = 0; i < collector.terms.size(); i++) {
            Pair<String, Object> term = collector.terms.get(i);
            if (i > 0) {
                sb.append(',');
            }
            Object value = term.right;
            // E.g. class Limit with terms offset=0 and fetch=10 gives Limit(offset=0,fetch=10); a
            // Node value is written as its own digest instead of its toString.
            sb.append(term.left).append('=').append(value instanceof Node ? ((Node) value).getDigest() : value);
        }
        // Stores the fresh digest, replacing any cached one.
        digest = sb.append(')').toString();
        return digest;
    }

    @Override
    public String toString() {
        return getDescription();
    }

    /**
     * Only gathers the terms of one node.
     */
    private static final class TermCollector implements RelationWriter {
        private final List<Pair<String, Object>> terms = new ArrayList<>();

        @Override
        public void explain(Node rel, List<Pair<String, Object>> valueList) {
            // Terms given for a whole node are appended like single items.
            terms.addAll(valueList);
        }

        @Override
        public RelationWriter item(String term, Object value) {
            terms.add(Pair.of(term, value));
            return this;
        }

        @Override
        public RelationWriter done(Node node, WriterContext context) {
            // done does nothing here, so only the collected terms remain.
            return this;
        }

        @Override
        public boolean nest() {
            return true;
        }

        @Override
        public String asString(WriterContext context) {
            return terms.toString();
        }

        @Override
        public RelationWriter newOne() {
            return new TermCollector();
        }
    }
}
