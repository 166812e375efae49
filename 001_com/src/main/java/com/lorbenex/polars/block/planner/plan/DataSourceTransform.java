package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.etl.DataSource;

/**
 * Decodes the data source of an encoded data source node.
 */
public interface DataSourceTransform {

    DataSource trans(DataSourceNodeProto proto, long version, PlanNodeDeserializer planNodeDeserializer);
}
