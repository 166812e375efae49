package com.lorbenex.polars.utils;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeSerializerContext;
import com.lorbenex.polars.core.proto.PlanNodeProto;
import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;

/**
 * Wraps encoded bytes in protobuf messages. A FieldType goes through FieldTypeEncoding, and a plan
 * node through its own encode method with a serializer context. The bytes are put into a
 * ByteString inside a DataTypeProto or PlanNodeProto.
 */
public class PlanNodeEncodingUtils {
  public static RowexpressionMeta.DataTypeProto fieldType2Proto(FieldType dataType) {
    return RowexpressionMeta.DataTypeProto.newBuilder()
        .setType(
            ByteString.copyFrom(FieldTypeEncoding.encode(dataType))
        )
        .build();
  }

  public static PlanNodeProto planNode2PlanNodeProto(PlanNode planNode, PlanNodeSerializerContext context) {
    return PlanNodeProto.newBuilder()
        .setPlanNode(
            ByteString.copyFrom(planNode.encode(context))
        )
        .build();
  }
  /**
   * Same wrapping as the overload above, for the mpp planner's PlanNode and serializer context
   * types.
   */
  public static PlanNodeProto planNode2PlanNodeProto(com.lorbenex.polars.mpp.planner.plan.PlanNode planNode, com.lorbenex.polars.mpp.planner.plan.PlanNodeSerializerContext context) {
    return PlanNodeProto.newBuilder()
            .setPlanNode(
                    ByteString.copyFrom(planNode.encode(context))
            )
            .build();
  }
}
