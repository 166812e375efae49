/*
 * A node that yields an optional relation root; create wraps a root in a TransformationRelation.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationNode;

import java.util.Optional;

public interface Transformation extends Node {

    static TransformationRelation create(RelationNode root) {
        return new TransformationRelation(root);
    }

    Optional<RelationNode> getRoot();
}
