package com.lorbenex.polars.lake.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by SchemaUnionDescriptor and its Builder, so either can be inspected
 * alike.
 */
public interface SchemaUnionDescriptorOrBuilder extends
    // @@protoc_insertion_point(interface_extends:lake.SchemaUnionDescriptor)
    MessageOrBuilder {

  /**
   * <code>.lake.Schema _Schema = 1;</code>
   * @return Whether the Schema field is set.
   */
  boolean hasSchema();
  /**
   * <code>.lake.Schema _Schema = 1;</code>
   * @return The Schema.
   */
  Schema getSchema();
  /**
   * <code>.lake.Schema _Schema = 1;</code>
   */
  SchemaOrBuilder getSchemaOrBuilder();
}
