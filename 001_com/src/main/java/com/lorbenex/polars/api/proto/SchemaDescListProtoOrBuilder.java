package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read-only view of the schemaDescList field shared by the message and its Builder, so code
 * reading the entries works on either without knowing which one it holds.
 */
public interface SchemaDescListProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:api.SchemaDescListProto)
    MessageOrBuilder {

  /**
   * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
   */
  List<SchemaDescProto> 
      getSchemaDescListList();
  /**
   * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
   */
  SchemaDescProto getSchemaDescList(int index);
  /**
   * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
   */
  int getSchemaDescListCount();
  /**
   * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
   */
  List<? extends SchemaDescProtoOrBuilder> 
      getSchemaDescListOrBuilderList();
  /**
   * <code>repeated .api.SchemaDescProto schemaDescList = 1;</code>
   */
  SchemaDescProtoOrBuilder getSchemaDescListOrBuilder(
      int index);
}
