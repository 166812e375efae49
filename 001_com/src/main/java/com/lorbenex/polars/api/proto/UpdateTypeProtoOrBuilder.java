package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by UpdateTypeProto and its Builder, so callers can read either one without
 * building. getDataType returns the default instance rather than null when unset, so presence must
 * be checked with hasDataType. Indexed getters need an index from 0 to count minus 1.
 */
public interface UpdateTypeProtoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:api.UpdateTypeProto)
    MessageOrBuilder {

  /**
   * <pre>
   * 修改的字段名
   * </pre>
   *
   * <code>repeated string filedNames = 1;</code>
   * @return A list containing the filedNames.
   */
  List<String>
      getFiledNamesList();
  /**
   * <pre>
   * 修改的字段名
   * </pre>
   *
   * <code>repeated string filedNames = 1;</code>
   * @return The count of filedNames.
   */
  int getFiledNamesCount();
  /**
   * <pre>
   * 修改的字段名
   * </pre>
   *
   * <code>repeated string filedNames = 1;</code>
   * @param index The index of the element to return.
   * @return The filedNames at the given index.
   */
  String getFiledNames(int index);
  /**
   * <pre>
   * 修改的字段名
   * </pre>
   *
   * <code>repeated string filedNames = 1;</code>
   * @param index The index of the value to return.
   * @return The bytes of the filedNames at the given index.
   */
  ByteString
      getFiledNamesBytes(int index);

  /**
   * <pre>
   * 具体设定的数据类型
   * </pre>
   *
   * <code>.api.DataTypeProto dataType = 2;</code>
   * @return Whether the dataType field is set.
   */
  boolean hasDataType();
  /**
   * <pre>
   * 具体设定的数据类型
   * </pre>
   *
   * <code>.api.DataTypeProto dataType = 2;</code>
   * @return The dataType.
   */
  DataTypeProto getDataType();
  /**
   * <pre>
   * 具体设定的数据类型
   * </pre>
   *
   * <code>.api.DataTypeProto dataType = 2;</code>
   */
  DataTypeProtoOrBuilder getDataTypeOrBuilder();
}
