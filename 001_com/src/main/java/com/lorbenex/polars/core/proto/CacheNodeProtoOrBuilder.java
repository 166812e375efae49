package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view of a cache plan node that wraps one source plan.
 */
public interface CacheNodeProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * @return The id.
   */
  long getId();

  /**
   * @return Whether the source field is set.
   */
  boolean hasSource();
  /**
   * @return The source.
   */
  PlanNodeProto getSource();
  /**
   * An unset source reads as the default instance rather than null, so check hasSource first.
   */
  PlanNodeProtoOrBuilder getSourceOrBuilder();

  /**
   * @return The cacheSpace.
   */
  String getCacheSpace();
  /**
   * @return The bytes for cacheSpace.
   */
  ByteString
      getCacheSpaceBytes();

  /**
   * @return The cacheName.
   */
  String getCacheName();
  /**
   * @return The bytes for cacheName.
   */
  ByteString
      getCacheNameBytes();

  /**
   * @return The ttl.
   */
  long getTtl();

  java.util.List<RowexpressionMeta.VariableReferenceProto> 
      getOutputsList();
  RowexpressionMeta.VariableReferenceProto getOutputs(int index);
  int getOutputsCount();
  java.util.List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder> 
      getOutputsOrBuilderList();
  RowexpressionMeta.VariableReferenceProtoOrBuilder getOutputsOrBuilder(
      int index);
}
