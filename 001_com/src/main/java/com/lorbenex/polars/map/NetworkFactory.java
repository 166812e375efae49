package com.lorbenex.polars.map;

import com.lorbenex.polars.block.planner.plan.PlanNodeDeserializer;
import com.lorbenex.polars.core.compass.PlanNodeValue;
import com.lorbenex.polars.proto.map.NetworkMeta;

/**
 * Creates the nodes of the data network and decodes stored edge values.
 */
public class NetworkFactory {

    /**
     * Scope of the nodes that stand for tables.
     */
    public static final String POLARS_TABLE = "polars_table";

    public static DataNode createDataNode(String id, String scope, String info, NetworkMeta.DataNodeType type, long creationTime) {
        return new SimpleDataNode(id, scope, info, type, creationTime);
    }

    public static DataNodeWithVersion createSnapDataNode(String id, String scope, String info, NetworkMeta.DataNodeType type, long creationTime, long version) {
        return new SnapDataNode(id, scope, info, type, creationTime, version);
    }

    /**
     * The edge value of the given type from the bytes its toBytes wrote.
     */
    public static EdgeValue des(NetworkMeta.EdgeValueType type, byte[] data) {
        switch (type) {
            case PLAN_NODE_EDGE_VALUE:
                return new PlanNodeValue(new PlanNodeDeserializer().deserialize(data));
            default:
                throw new IllegalArgumentException("Unknown edge value type:" + type);
        }
    }
}
