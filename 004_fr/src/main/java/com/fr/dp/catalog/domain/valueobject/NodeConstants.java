package com.fr.dp.catalog.domain.valueobject;

/**
 * Fixed marker strings. The constant names differ from their values, so search for both.
 */
public class NodeConstants {
    public static final String FIRST_NODE = "first_node";
    public static final String END_NODE = "package_last_node_id";
}
