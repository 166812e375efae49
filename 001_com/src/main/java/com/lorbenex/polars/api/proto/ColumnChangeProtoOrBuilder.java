package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.MessageOrBuilder;

/**
 * Read view of one column change: a type plus the payload that getColumnChangesCase names.
 * getTypeValue keeps the raw wire number even when getType is UNRECOGNIZED, for example 14 from a
 * newer sender.
 */
public interface ColumnChangeProtoOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>.lorbenex.polars.connector.ColumnChangeType type = 1;</code>
   * @return The enum numeric value on the wire for type.
   */
  int getTypeValue();
  /**
   * <code>.lorbenex.polars.connector.ColumnChangeType type = 1;</code>
   * @return The type.
   */
  ColumnChangeType getType();

  /**
   * <code>.lorbenex.polars.connector.AddColumnProto add_column = 2;</code>
   * @return Whether the addColumn field is set.
   */
  boolean hasAddColumn();
  /**
   * <code>.lorbenex.polars.connector.AddColumnProto add_column = 2;</code>
   * @return The addColumn.
   */
  AddColumnProto getAddColumn();
  /**
   * <code>.lorbenex.polars.connector.AddColumnProto add_column = 2;</code>
   */
  AddColumnProtoOrBuilder getAddColumnOrBuilder();

  /**
   * <code>.lorbenex.polars.connector.UpdatePositionProto update_position = 3;</code>
   * @return Whether the updatePosition field is set.
   */
  boolean hasUpdatePosition();
  /**
   * <code>.lorbenex.polars.connector.UpdatePositionProto update_position = 3;</code>
   * @return The updatePosition.
   */
  UpdatePositionProto getUpdatePosition();
  /**
   * <code>.lorbenex.polars.connector.UpdatePositionProto update_position = 3;</code>
   */
  UpdatePositionProtoOrBuilder getUpdatePositionOrBuilder();

  /**
   * <code>.lorbenex.polars.connector.UpdateCommentProto update_comment = 4;</code>
   * @return Whether the updateComment field is set.
   */
  boolean hasUpdateComment();
  /**
   * <code>.lorbenex.polars.connector.UpdateCommentProto update_comment = 4;</code>
   * @return The updateComment.
   */
  UpdateCommentProto getUpdateComment();
  /**
   * <code>.lorbenex.polars.connector.UpdateCommentProto update_comment = 4;</code>
   */
  UpdateCommentProtoOrBuilder getUpdateCommentOrBuilder();

  /**
   * <code>.lorbenex.polars.connector.UpdateTypeProto update_type = 5;</code>
   * @return Whether the updateType field is set.
   */
  boolean hasUpdateType();
  /**
   * <code>.lorbenex.polars.connector.UpdateTypeProto update_type = 5;</code>
   * @return The updateType.
   */
  UpdateTypeProto getUpdateType();
  /**
   * <code>.lorbenex.polars.connector.UpdateTypeProto update_type = 5;</code>
   */
  UpdateTypeProtoOrBuilder getUpdateTypeOrBuilder();

  /**
   * <code>.lorbenex.polars.connector.DeleteColumnProto delete_column = 6;</code>
   * @return Whether the deleteColumn field is set.
   */
  boolean hasDeleteColumn();
  /**
   * <code>.lorbenex.polars.connector.DeleteColumnProto delete_column = 6;</code>
   * @return The deleteColumn.
   */
  DeleteColumnProto getDeleteColumn();
  /**
   * <code>.lorbenex.polars.connector.DeleteColumnProto delete_column = 6;</code>
   */
  DeleteColumnProtoOrBuilder getDeleteColumnOrBuilder();

  /**
   * <code>.lorbenex.polars.connector.RenameColumnProto rename = 7;</code>
   * @return Whether the rename field is set.
   */
  boolean hasRename();
  /**
   * <code>.lorbenex.polars.connector.RenameColumnProto rename = 7;</code>
   * @return The rename.
   */
  RenameColumnProto getRename();
  /**
   * <code>.lorbenex.polars.connector.RenameColumnProto rename = 7;</code>
   */
  RenameColumnProtoOrBuilder getRenameOrBuilder();

  /**
   * Names the payload that is set in the column_changes oneof, or says that none is. Check it
   * before reading a payload: the getter of an unset message field returns a default instance, not
   * null.
   */
  public ColumnChangeProto.ColumnChangesCase getColumnChangesCase();
}
