/*
 * Decodes the data source carried by an encoded data source node. The one abstract decoding works
 * against the block planner's deserializer. The two default overloads accept the deserializers of
 * the mpp planner and the mpp physical planner instead. Each overload wraps its argument in an
 * anonymous block-planner deserializer that forwards CTE lookups, CTE registrations and nested
 * plan decoding to it, then calls the abstract method, so an implementation writes its decoding
 * once.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.etl.DataSource;

/**
 * Decodes the data source of an encoded data source node.
 */
public interface DataSourceTransform {

    /**
     * The deserializer is the decoding context for the plan: the implementation below looks up and
     * registers CTEs on it, so the same instance has to be passed for every node of one plan for
     * later references to find earlier ones.
     */
    DataSource trans(DataSourceNodeProto proto, long version, PlanNodeDeserializer planNodeDeserializer);

    /**
     * The same decoding for a plan read by the mpp planner; CTEs and nested plans go through the
     * given deserializer.
     */
    default DataSource trans(DataSourceNodeProto proto, long version, com.lorbenex.polars.mpp.planner.plan.PlanNodeDeserializer planNodeDeserializer) {
        // The adapter keeps no state of its own; every CTE registered through it lands in the mpp
        // deserializer, so both paths see the same names.
        return trans(proto, version, new PlanNodeDeserializer() {
            @Override
            public boolean containsCTE(String name) {
                return planNodeDeserializer.containsCTE(name);
            }

            @Override
            public DataSource getCTE(String name) {
                return planNodeDeserializer.getCTE(name);
            }

            @Override
            public void putCTE(String name, CommonTableExpressionDataSource dataSource) {
                planNodeDeserializer.putCTE(name, dataSource);
            }

            @Override
            public PlanNode deserialize(byte[] planNodeByteCodes) {
                return planNodeDeserializer.deserialize(planNodeByteCodes);
            }
        });
    }

    /**
     * The same decoding for a plan read by the mpp physical planner.
     */
    default DataSource trans(DataSourceNodeProto proto, long version, com.lorbenex.polars.mpp.phy.planner.plan.PlanNodeDeserializer planNodeDeserializer) {
        // Same forwarding as above, only against the physical planner's deserializer.
        return trans(proto, version, new PlanNodeDeserializer() {
            @Override
            public boolean containsCTE(String name) {
                return planNodeDeserializer.containsCTE(name);
            }

            @Override
            public DataSource getCTE(String name) {
                return planNodeDeserializer.getCTE(name);
            }

            @Override
            public void putCTE(String name, CommonTableExpressionDataSource dataSource) {
                planNodeDeserializer.putCTE(name, dataSource);
            }

            @Override
            public PlanNode deserialize(byte[] planNodeByteCodes) {
                return planNodeDeserializer.deserialize(planNodeByteCodes);
            }
        });
    }
}
