/*
 * A tree node that can explain itself: it writes itself to a RelationWriter, lists its children,
 * and reports an id, a digest and a type name.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.tools.RelationWriter;

import java.util.List;

public interface Node {
    void explain(RelationWriter pw, WriterContext context);

    List<? extends Node> getChildNodes();

    int getId();

    String getDigest();

    String getClassTypeName();
}
