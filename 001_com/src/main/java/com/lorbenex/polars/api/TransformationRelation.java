/*
 * A Transformation backed by a single RelationNode root, which is also its only child node.
 * Explaining it writes the root under the key "root", and equality depends only on that root.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.NodeBase;
import com.lorbenex.polars.api.relation.RelationNode;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransformationRelation extends NodeBase implements Transformation {
    private static final Logger LOGGER = LoggerFactory.getLogger(TransformationRelation.class);
    private final RelationNode root;

    /**
     * The root is not checked here; a null root makes getRoot throw NullPointerException, because
     * Optional.of rejects null.
     */
    public TransformationRelation(RelationNode root) {
        this.root = root;
    }

    @Override
    public Optional<RelationNode> getRoot() {
        return Optional.of(root);
    }

    @Override
    public void explain(RelationWriter pw, WriterContext context) {
        // Writes the root as item "root", then finishes through done with this node and the shared
        // context.
        pw.item("root", root).done(this, context);
    }

    @Override
    public List<? extends Node> getChildNodes() {
        return ImmutableList.of(root);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TransformationRelation that = (TransformationRelation) o;
        return Objects.equals(root, that.root);
    }

    @Override
    public int hashCode() {
        // Hashes the root alone, matching equals.
        return Objects.hash(root);
    }
}
