/*
 * Names one item that authority is granted on, as an immutable pair of a kind string and an id.
 * The factory methods fix the kind to one of the three constants, and equality and hashing use
 * both fields, so it can serve as a map key.
 */
package com.solberix.common.api.cell.user.authority.structure;

import com.fr.stable.AssistUtils;

/**
 * An item that authority is granted on: its kind and its id.
 */
public class PointNode {
    public static final String TABLE = "table";
    public static final String PACKAGE = "package";
    public static final String SUBJECT = "subject";

    private final String type;
    private final String id;

    public PointNode(String type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * A table is identified by its name, so the id of the node is the table name.
     */
    public static PointNode table(String tableName) {
        return new PointNode(TABLE, tableName);
    }

    public static PointNode pack(String packageId) {
        return new PointNode(PACKAGE, packageId);
    }

    public static PointNode subject(String subjectId) {
        return new PointNode(SUBJECT, subjectId);
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PointNode
                && AssistUtils.equals(type, ((PointNode) o).type)
                && AssistUtils.equals(id, ((PointNode) o).id);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(type, id);
    }

    @Override
    public String toString() {
        // PointNode.table("orders") prints as table:orders.
        return type + ":" + id;
    }
}
