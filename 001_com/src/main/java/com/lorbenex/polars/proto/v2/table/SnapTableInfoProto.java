/*
 * Holds one immutable table description (space, name, version, a repeated list of ColumnInfoProto
 * entries, three enum codes, a schema name and a creation time) and converts it to and from the
 * protobuf wire format. Bytes come in through the static parseFrom methods, which all reach PARSER
 * and the private stream constructor. That constructor fills the fields tag by tag and keeps tags
 * it has no case for in an unknown-field set, so writeTo can emit them again. New values are
 * assembled in the nested Builder, whose buildPartial copies its fields into a fresh message;
 * toBuilder and mergeFrom go the other way. Serialization skips every field equal to its default,
 * and getSerializedSize must test exactly the same conditions as writeTo so the size it reports
 * matches the bytes written.
 */
package com.lorbenex.polars.proto.v2.table;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Final message type. Instances are filled once, by the parsing constructor or by
 * Builder.buildPartial, and are only read afterwards. The only fields written later are the lazily
 * cached String/ByteString forms and the memoized size, hash and initialization flag.
 */
@SuppressWarnings("serial")
public final class SnapTableInfoProto extends
    GeneratedMessageV3 implements
    SnapTableInfoProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use SnapTableInfoProto.newBuilder() to construct.
  private SnapTableInfoProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets each field to its default value; version_ and createTime_ keep Java's zero.
   * DEFAULT_INSTANCE and the parsing constructor both start from these values, and the builder's
   * string clear methods read their defaults back from DEFAULT_INSTANCE.
   */
  private SnapTableInfoProto() {
    tableSpace_ = "";
    tableName_ = "";
    // An immutable empty list stands for "no columns". Anything that adds entries must first
    // replace it, as the parser does on the first field-4 entry.
    columnInfo_ = java.util.Collections.emptyList();
    tableType_ = 0;
    operationType_ = 0;
    storageType_ = 0;
    schemaName_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Returns a fresh blank message built by the private no-argument constructor.
    return new SnapTableInfoProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    // Holds fields read from the wire whose tags have no case in the parsing switch; writeTo and
    // getSerializedSize both include them, so they survive a round trip.
    return this.unknownFields;
  }
  /**
   * Reads fields until end of input or until parseUnknownField refuses a tag. Each case label is
   * (field number << 3) | wire type: for example 34 = 4 << 3 | 2 for a length-delimited column
   * entry, and 24 = 3 << 3 | 0 for the varint version. A scalar field seen twice keeps its last
   * value, while column entries accumulate in wire order.
   */
  private SnapTableInfoProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected up front because nested column messages are parsed with it.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0 records that columnInfo_ now holds a fresh ArrayList this constructor may add to; the
    // finally block uses the same bit to decide whether to wrap it.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at end of input, so a clean end finishes the loop.
          case 0:
            done = true;
            break;
          case 10: {
            // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid UTF-8, so
            // parsing stores a String here rather than a ByteString.
            String s = input.readStringRequireUtf8();
            tableSpace_ = s;
            break;
          }
          case 18: {
            String s = input.readStringRequireUtf8();
            tableName_ = s;
            break;
          }
          case 24: {

            version_ = input.readInt64();
            break;
          }
          case 34: {
            // The first column entry replaces the shared empty list with a private ArrayList, and
            // later entries append to it. For example, three field-4 records give a list of size 3
            // in wire order.
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              columnInfo_ = new java.util.ArrayList<com.lorbenex.polars.proto.v2.table.ColumnInfoProto>();
              mutable_bitField0_ |= 0x00000001;
            }
            columnInfo_.add(
                input.readMessage(com.lorbenex.polars.proto.v2.table.ColumnInfoProto.parser(), extensionRegistry));
            break;
          }
          case 48: {
            // Enum numbers are stored raw and not checked against known constants, so a number
            // with no matching constant survives parsing and is written back unchanged.
            int rawValue = input.readEnum();

            tableType_ = rawValue;
            break;
          }
          case 56: {
            int rawValue = input.readEnum();

            operationType_ = rawValue;
            break;
          }
          case 64: {
            int rawValue = input.readEnum();

            storageType_ = rawValue;
            break;
          }
          case 74: {
            String s = input.readStringRequireUtf8();
            schemaName_ = s;
            break;
          }
          case 80: {

            createTime_ = input.readInt64();
            break;
          }
          // Any other tag goes to the unknown-field set; a false return from parseUnknownField
          // ends the loop.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaching this half-filled message lets callers such as
      // Builder.mergeFrom(CodedInputStream) recover whatever was read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped, so every parse error leaves as
      // InvalidProtocolBufferException carrying the partial message.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike. Even an unfinished message handed out with an
      // exception therefore holds an unmodifiable column list and a built unknown-field set.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        columnInfo_ = java.util.Collections.unmodifiableList(columnInfo_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // Schema descriptor shared with the Builder; hashCode mixes its hash into every message hash.
    return TableMetaV2.internal_static_table_v2_SnapTableInfoProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflective accessors to this class and its Builder
    // on first use, and returns the same table afterwards.
    return TableMetaV2.internal_static_table_v2_SnapTableInfoProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            SnapTableInfoProto.class, SnapTableInfoProto.Builder.class);
  }

  public static final int TABLE_SPACE_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString of the same UTF-8 text; each getter converts on demand
   * and caches the form it produced. It is volatile so that a cached conversion written by one
   * thread is seen by others.
   */
  private volatile Object tableSpace_;
  /**
   * <pre>
   *命名空间
   * </pre>
   *
   * <code>string table_space = 1;</code>
   */
  public String getTableSpace() {
    // Example: a ByteString holding the bytes of "ns" is decoded once to "ns" and stored back, so
    // later calls take the instanceof branch.
    Object ref = tableSpace_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      tableSpace_ = s;
      return s;
    }
  }
  /**
   * <pre>
   *命名空间
   * </pre>
   *
   * <code>string table_space = 1;</code>
   */
  public ByteString
      getTableSpaceBytes() {
    // The reverse conversion: the first call encodes the String as UTF-8 and replaces the field
    // with the ByteString, which writeTo and getSerializedSize then reuse through their isEmpty
    // checks.
    Object ref = tableSpace_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      tableSpace_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int TABLE_NAME_FIELD_NUMBER = 2;
  private volatile Object tableName_;
  /**
   * <pre>
   *表名字
   * </pre>
   *
   * <code>string table_name = 2;</code>
   */
  public String getTableName() {
    Object ref = tableName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      tableName_ = s;
      return s;
    }
  }
  /**
   * <pre>
   *表名字
   * </pre>
   *
   * <code>string table_name = 2;</code>
   */
  public ByteString
      getTableNameBytes() {
    Object ref = tableName_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      tableName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int VERSION_FIELD_NUMBER = 3;
  private long version_;
  /**
   * <code>int64 version = 3;</code>
   */
  public long getVersion() {
    return version_;
  }

  public static final int COLUMN_INFO_FIELD_NUMBER = 4;
  /**
   * Never null: it holds either the initial empty list, an unmodifiable wrapper from parsing, or
   * the list handed over by Builder.buildPartial.
   */
  private List<com.lorbenex.polars.proto.v2.table.ColumnInfoProto> columnInfo_;
  /**
   * <pre>
   *columns
   * </pre>
   *
   * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
   */
  public List<com.lorbenex.polars.proto.v2.table.ColumnInfoProto> getColumnInfoList() {
    // Returns the stored list itself, not a copy; getColumnInfoOrBuilderList returns the same
    // object typed as OrBuilder.
    return columnInfo_;
  }
  /**
   * <pre>
   *columns
   * </pre>
   *
   * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
   */
  public List<? extends com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder>
      getColumnInfoOrBuilderList() {
    return columnInfo_;
  }
  /**
   * <pre>
   *columns
   * </pre>
   *
   * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
   */
  public int getColumnInfoCount() {
    return columnInfo_.size();
  }
  /**
   * <pre>
   *columns
   * </pre>
   *
   * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
   */
  public com.lorbenex.polars.proto.v2.table.ColumnInfoProto getColumnInfo(int index) {
    // index must lie in 0..getColumnInfoCount()-1; otherwise List.get throws
    // IndexOutOfBoundsException.
    return columnInfo_.get(index);
  }
  /**
   * <pre>
   *columns
   * </pre>
   *
   * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
   */
  public com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder getColumnInfoOrBuilder(
      int index) {
    return columnInfo_.get(index);
  }

  public static final int TABLETYPE_FIELD_NUMBER = 6;
  /**
   * Raw enum number as read or set. It is kept as an int so that values without a matching
   * TableType constant are not lost.
   */
  private int tableType_;
  /**
   * <code>.table.v2.TableType tableType = 6;</code>
   */
  public int getTableTypeValue() {
    return tableType_;
  }
  /**
   * <code>.table.v2.TableType tableType = 6;</code>
   */
  public com.lorbenex.polars.proto.v2.table.TableType getTableType() {
    @SuppressWarnings("deprecation")
    com.lorbenex.polars.proto.v2.table.TableType result = com.lorbenex.polars.proto.v2.table.TableType.valueOf(tableType_);
    // valueOf returns null for a number with no constant, and this line maps that to UNRECOGNIZED.
    // The raw number stays available from getTableTypeValue: if 999 has no constant, this getter
    // gives UNRECOGNIZED while getTableTypeValue gives 999.
    return result == null ? com.lorbenex.polars.proto.v2.table.TableType.UNRECOGNIZED : result;
  }

  public static final int OPERATIONTYPE_FIELD_NUMBER = 7;
  private int operationType_;
  /**
   * <code>.table.v2.TableOperationType operationType = 7;</code>
   */
  public int getOperationTypeValue() {
    return operationType_;
  }
  /**
   * <code>.table.v2.TableOperationType operationType = 7;</code>
   */
  public com.lorbenex.polars.proto.v2.table.TableOperationType getOperationType() {
    @SuppressWarnings("deprecation")
    com.lorbenex.polars.proto.v2.table.TableOperationType result = com.lorbenex.polars.proto.v2.table.TableOperationType.valueOf(operationType_);
    return result == null ? com.lorbenex.polars.proto.v2.table.TableOperationType.UNRECOGNIZED : result;
  }

  public static final int STORAGETYPE_FIELD_NUMBER = 8;
  private int storageType_;
  /**
   * <code>.table.v2.StorageTypeProto storageType = 8;</code>
   */
  public int getStorageTypeValue() {
    return storageType_;
  }
  /**
   * <code>.table.v2.StorageTypeProto storageType = 8;</code>
   */
  public com.lorbenex.polars.proto.v2.table.StorageTypeProto getStorageType() {
    @SuppressWarnings("deprecation")
    com.lorbenex.polars.proto.v2.table.StorageTypeProto result = com.lorbenex.polars.proto.v2.table.StorageTypeProto.valueOf(storageType_);
    // Same mapping as the other enum getters: a number StorageTypeProto has no constant for reads
    // as UNRECOGNIZED here, and the raw int is still written by writeTo.
    return result == null ? com.lorbenex.polars.proto.v2.table.StorageTypeProto.UNRECOGNIZED : result;
  }

  public static final int SCHEMA_NAME_FIELD_NUMBER = 9;
  private volatile Object schemaName_;
  /**
   * <code>string schema_name = 9;</code>
   */
  public String getSchemaName() {
    Object ref = schemaName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      schemaName_ = s;
      return s;
    }
  }
  /**
   * <code>string schema_name = 9;</code>
   */
  public ByteString
      getSchemaNameBytes() {
    Object ref = schemaName_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8(
          (String) ref);
      schemaName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int CREATETIME_FIELD_NUMBER = 10;
  private long createTime_;
  /**
   * <pre>
   *表创建时间
   * </pre>
   *
   * <code>int64 createTime = 10;</code>
   */
  public long getCreateTime() {
    return createTime_;
  }

  /**
   * -1 means not yet checked, 1 means initialized and 0 means not initialized; the code here only
   * ever assigns -1 and 1.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field is checked, so the first call caches true and every later call returns it from the
    // memo.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in ascending field-number order and omits any field equal to its default: empty
   * strings, zero longs, and enum numbers equal to the named default constant of their type.
   * Unknown fields are appended last.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // getTableSpaceBytes caches the ByteString form, so the writeString call below receives bytes
    // that are already encoded instead of a String to encode again.
    if (!getTableSpaceBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, tableSpace_);
    }
    if (!getTableNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, tableName_);
    }
    if (version_ != 0L) {
      output.writeInt64(3, version_);
    }
    // Each column is written as its own length-delimited record with tag 4, one record per
    // element; an empty list writes nothing.
    for (int i = 0; i < columnInfo_.size(); i++) {
      output.writeMessage(4, columnInfo_.get(i));
    }
    if (tableType_ != com.lorbenex.polars.proto.v2.table.TableType.TABLE_TYPE_UNKNOWN.getNumber()) {
      output.writeEnum(6, tableType_);
    }
    if (operationType_ != com.lorbenex.polars.proto.v2.table.TableOperationType.TABLE_OP_UNKNOWN.getNumber()) {
      output.writeEnum(7, operationType_);
    }
    // For this field the default constant is VIRTUAL; a storage type equal to its number produces
    // no bytes.
    if (storageType_ != com.lorbenex.polars.proto.v2.table.StorageTypeProto.VIRTUAL.getNumber()) {
      output.writeEnum(8, storageType_);
    }
    if (!getSchemaNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 9, schemaName_);
    }
    if (createTime_ != 0L) {
      output.writeInt64(10, createTime_);
    }
    unknownFields.writeTo(output);
  }

  /**
   * memoizedSize is -1 until the first call; later calls return the cached result. Each condition
   * mirrors writeTo, so if one changes without the other, the reported size and the written bytes
   * disagree. Example: a message with only version_ = 1 set gets computeInt64Size(3, 1) = 2 bytes,
   * one for tag 24 and one for the varint.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getTableSpaceBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, tableSpace_);
    }
    if (!getTableNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, tableName_);
    }
    // int64 is not zigzag-encoded, so a negative value such as -1 costs a ten-byte varint plus the
    // one-byte tag, eleven bytes in all.
    if (version_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(3, version_);
    }
    for (int i = 0; i < columnInfo_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(4, columnInfo_.get(i));
    }
    if (tableType_ != com.lorbenex.polars.proto.v2.table.TableType.TABLE_TYPE_UNKNOWN.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(6, tableType_);
    }
    if (operationType_ != com.lorbenex.polars.proto.v2.table.TableOperationType.TABLE_OP_UNKNOWN.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(7, operationType_);
    }
    if (storageType_ != com.lorbenex.polars.proto.v2.table.StorageTypeProto.VIRTUAL.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(8, storageType_);
    }
    if (!getSchemaNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(9, schemaName_);
    }
    if (createTime_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(10, createTime_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares field by field through the getters, so String and ByteString forms of the same text
   * are equal. Enum fields compare raw numbers, so two different unrecognized numbers are unequal
   * even though both read as UNRECOGNIZED. Objects of another type fall back to the base class
   * comparison.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof SnapTableInfoProto)) {
      return super.equals(obj);
    }
    SnapTableInfoProto other = (SnapTableInfoProto) obj;

    if (!getTableSpace()
        .equals(other.getTableSpace())) return false;
    if (!getTableName()
        .equals(other.getTableName())) return false;
    if (getVersion()
        != other.getVersion()) return false;
    // List equality is element-wise and ordered, so [a, b] and [b, a] differ.
    if (!getColumnInfoList()
        .equals(other.getColumnInfoList())) return false;
    if (tableType_ != other.tableType_) return false;
    if (operationType_ != other.operationType_) return false;
    if (storageType_ != other.storageType_) return false;
    if (!getSchemaName()
        .equals(other.getSchemaName())) return false;
    if (getCreateTime()
        != other.getCreateTime()) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  /**
   * memoizedHashCode 0 means not yet computed, so a hash that happens to come out as 0 is
   * recomputed on every call. Each field contributes its number and then its value, each
   * multiplied by a fixed prime. The first steps are 41, then 19 * 41 = 779 plus the descriptor's
   * hash.
   */
  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TABLE_SPACE_FIELD_NUMBER;
    hash = (53 * hash) + getTableSpace().hashCode();
    hash = (37 * hash) + TABLE_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getTableName().hashCode();
    hash = (37 * hash) + VERSION_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getVersion());
    // The column list is mixed in only when it is non-empty, whereas scalar fields are mixed in
    // even at their defaults. Equal messages take the same path here, so they still hash alike.
    if (getColumnInfoCount() > 0) {
      hash = (37 * hash) + COLUMN_INFO_FIELD_NUMBER;
      hash = (53 * hash) + getColumnInfoList().hashCode();
    }
    hash = (37 * hash) + TABLETYPE_FIELD_NUMBER;
    hash = (53 * hash) + tableType_;
    hash = (37 * hash) + OPERATIONTYPE_FIELD_NUMBER;
    hash = (53 * hash) + operationType_;
    hash = (37 * hash) + STORAGETYPE_FIELD_NUMBER;
    hash = (53 * hash) + storageType_;
    hash = (37 * hash) + SCHEMA_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getSchemaName().hashCode();
    hash = (37 * hash) + CREATETIME_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getCreateTime());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static SnapTableInfoProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // All parseFrom overloads go through PARSER, and from there through the private stream
    // constructor.
    return PARSER.parseFrom(data);
  }
  public static SnapTableInfoProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SnapTableInfoProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SnapTableInfoProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SnapTableInfoProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SnapTableInfoProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SnapTableInfoProto parseFrom(InputStream input)
      throws IOException {
    // The InputStream and CodedInputStream variants let I/O failures surface as IOException
    // instead of InvalidProtocolBufferException.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SnapTableInfoProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static SnapTableInfoProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first and parses only that many bytes, so several messages can
    // follow one another on one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static SnapTableInfoProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static SnapTableInfoProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SnapTableInfoProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Builders start from DEFAULT_INSTANCE.toBuilder(), which returns a blank Builder without
    // merging anything.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(SnapTableInfoProto prototype) {
    // Copies the prototype's non-default fields into a fresh builder through mergeFrom; fields at
    // their defaults stay at their defaults either way.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // For any message other than DEFAULT_INSTANCE, the new builder is filled by mergeFrom(this),
    // so its column list starts out shared with this message until it is first modified.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // Creates a builder attached to a parent builder, used when this message is edited as a nested
    // field.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code table.v2.SnapTableInfoProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      SnapTableInfoProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return TableMetaV2.internal_static_table_v2_SnapTableInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return TableMetaV2.internal_static_table_v2_SnapTableInfoProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SnapTableInfoProto.class, SnapTableInfoProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.proto.v2.table.SnapTableInfoProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When alwaysUseFieldBuilders is set, the column list moves into a RepeatedFieldBuilderV3 at
      // once instead of on the first builder-style access.
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getColumnInfoFieldBuilder();
      }
    }
    /**
     * Resets every field to its default. If a column field builder exists it is emptied in place
     * rather than dropped, so later column calls keep going through it.
     */
    @Override
    public Builder clear() {
      super.clear();
      tableSpace_ = "";

      tableName_ = "";

      version_ = 0L;

      if (columnInfoBuilder_ == null) {
        columnInfo_ = java.util.Collections.emptyList();
        // Clearing bit 0 marks the list as shared and immutable, so the next add copies it first.
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        columnInfoBuilder_.clear();
      }
      tableType_ = 0;

      operationType_ = 0;

      storageType_ = 0;

      schemaName_ = "";

      createTime_ = 0L;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return TableMetaV2.internal_static_table_v2_SnapTableInfoProto_descriptor;
    }

    @Override
    public SnapTableInfoProto getDefaultInstanceForType() {
      return SnapTableInfoProto.getDefaultInstance();
    }

    @Override
    public SnapTableInfoProto build() {
      // The message's isInitialized always reports true for this type, so build never throws here
      // and returns the same result as buildPartial.
      SnapTableInfoProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SnapTableInfoProto buildPartial() {
      // Copies each field into the new message; string fields pass on whichever String or
      // ByteString form the builder has cached.
      SnapTableInfoProto result = new SnapTableInfoProto(this);
      int from_bitField0_ = bitField0_;
      result.tableSpace_ = tableSpace_;
      result.tableName_ = tableName_;
      result.version_ = version_;
      if (columnInfoBuilder_ == null) {
        // The plain list is wrapped as unmodifiable and bit 0 is cleared, so the message and the
        // builder share one list that neither can change. A later add on this builder copies it
        // first through ensureColumnInfoIsMutable and leaves the built message untouched.
        if (((bitField0_ & 0x00000001) != 0)) {
          columnInfo_ = java.util.Collections.unmodifiableList(columnInfo_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.columnInfo_ = columnInfo_;
      } else {
        // In field-builder mode the nested builder produces the list by building each column entry
        // it holds.
        result.columnInfo_ = columnInfoBuilder_.build();
      }
      result.tableType_ = tableType_;
      result.operationType_ = operationType_;
      result.storageType_ = storageType_;
      result.schemaName_ = schemaName_;
      result.createTime_ = createTime_;
      onBuilt();
      return result;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof SnapTableInfoProto) {
        return mergeFrom((SnapTableInfoProto)other);
      } else {
        // Other message types go to the base class's reflective merge, which works through
        // descriptors.
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * A scalar field of other overwrites this one only when it is non-default, so empty strings
     * and zeros never erase values already here; column entries are appended. Example: if this has
     * tableName "t1" and version 5 and other has tableName "" and version 7, the result is "t1"
     * and 7.
     */
    public Builder mergeFrom(SnapTableInfoProto other) {
      // Merging the default instance changes nothing, so it returns at once without calling
      // onChanged.
      if (other == SnapTableInfoProto.getDefaultInstance()) return this;
      if (!other.getTableSpace().isEmpty()) {
        tableSpace_ = other.tableSpace_;
        onChanged();
      }
      if (!other.getTableName().isEmpty()) {
        tableName_ = other.tableName_;
        onChanged();
      }
      if (other.getVersion() != 0L) {
        setVersion(other.getVersion());
      }
      if (columnInfoBuilder_ == null) {
        if (!other.columnInfo_.isEmpty()) {
          // If this list is still empty, other's list is adopted without copying and bit 0 stays
          // clear to mark it shared. Otherwise the list is made private and other's entries are
          // appended; for example, [a] merged with [b, c] gives [a, b, c].
          if (columnInfo_.isEmpty()) {
            columnInfo_ = other.columnInfo_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureColumnInfoIsMutable();
            columnInfo_.addAll(other.columnInfo_);
          }
          onChanged();
        }
      } else {
        if (!other.columnInfo_.isEmpty()) {
          // An empty field builder is discarded and replaced by other's list in the same shared
          // state; a new field builder is created only when alwaysUseFieldBuilders requires it.
          if (columnInfoBuilder_.isEmpty()) {
            columnInfoBuilder_.dispose();
            columnInfoBuilder_ = null;
            columnInfo_ = other.columnInfo_;
            bitField0_ = (bitField0_ & ~0x00000001);
            columnInfoBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getColumnInfoFieldBuilder() : null;
          } else {
            columnInfoBuilder_.addAllMessages(other.columnInfo_);
          }
        }
      }
      // Enums are tested against 0 and merged by raw number, so unrecognized numbers carry over
      // too.
      if (other.tableType_ != 0) {
        setTableTypeValue(other.getTableTypeValue());
      }
      if (other.operationType_ != 0) {
        setOperationTypeValue(other.getOperationTypeValue());
      }
      if (other.storageType_ != 0) {
        setStorageTypeValue(other.getStorageTypeValue());
      }
      if (!other.getSchemaName().isEmpty()) {
        schemaName_ = other.schemaName_;
        onChanged();
      }
      if (other.getCreateTime() != 0L) {
        setCreateTime(other.getCreateTime());
      }
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // Parses a message from the stream and merges it. On a parse error, whatever was read before
      // it comes from the exception and is still merged in the finally block. Then the underlying
      // IOException is rethrown if there is one, or otherwise the parse exception itself.
      SnapTableInfoProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (SnapTableInfoProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0 set means columnInfo_ is a private ArrayList this builder may change in place. Bit 0
     * clear means the list may be shared with a message or be the immutable empty list, and it
     * must be copied before any change.
     */
    private int bitField0_;

    /**
     * Uses the same String-or-ByteString scheme as the message's field: setTableSpaceBytes stores
     * a ByteString, and the getters convert and cache on demand.
     */
    private Object tableSpace_ = "";
    /**
     * <pre>
     *命名空间
     * </pre>
     *
     * <code>string table_space = 1;</code>
     */
    public String getTableSpace() {
      Object ref = tableSpace_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        tableSpace_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     *命名空间
     * </pre>
     *
     * <code>string table_space = 1;</code>
     */
    public ByteString
        getTableSpaceBytes() {
      Object ref = tableSpace_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        tableSpace_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     *命名空间
     * </pre>
     *
     * <code>string table_space = 1;</code>
     */
    public Builder setTableSpace(
        String value) {
      // Null is rejected; an empty string is accepted and equals the default, so writeTo then
      // omits the field.
      if (value == null) {
    throw new NullPointerException();
  }

      tableSpace_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *命名空间
     * </pre>
     *
     * <code>string table_space = 1;</code>
     */
    public Builder clearTableSpace() {

      // Resets to the default instance's value, which is the empty string set in the private
      // constructor.
      tableSpace_ = getDefaultInstance().getTableSpace();
      onChanged();
      return this;
    }
    /**
     * <pre>
     *命名空间
     * </pre>
     *
     * <code>string table_space = 1;</code>
     */
    public Builder setTableSpaceBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // The bytes must be valid UTF-8; checkByteStringIsUtf8 throws IllegalArgumentException
  // otherwise.
  checkByteStringIsUtf8(value);

      tableSpace_ = value;
      onChanged();
      return this;
    }

    private Object tableName_ = "";
    /**
     * <pre>
     *表名字
     * </pre>
     *
     * <code>string table_name = 2;</code>
     */
    public String getTableName() {
      Object ref = tableName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        tableName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     *表名字
     * </pre>
     *
     * <code>string table_name = 2;</code>
     */
    public ByteString
        getTableNameBytes() {
      Object ref = tableName_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        tableName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     *表名字
     * </pre>
     *
     * <code>string table_name = 2;</code>
     */
    public Builder setTableName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      tableName_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *表名字
     * </pre>
     *
     * <code>string table_name = 2;</code>
     */
    public Builder clearTableName() {

      tableName_ = getDefaultInstance().getTableName();
      onChanged();
      return this;
    }
    /**
     * <pre>
     *表名字
     * </pre>
     *
     * <code>string table_name = 2;</code>
     */
    public Builder setTableNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      tableName_ = value;
      onChanged();
      return this;
    }

    /**
     * Any long is accepted; 0 is the default, so writeTo omits it and mergeFrom does not copy it.
     */
    private long version_ ;
    /**
     * <code>int64 version = 3;</code>
     */
    public long getVersion() {
      return version_;
    }
    /**
     * <code>int64 version = 3;</code>
     */
    public Builder setVersion(long value) {

      version_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 version = 3;</code>
     */
    public Builder clearVersion() {

      version_ = 0L;
      onChanged();
      return this;
    }

    private List<com.lorbenex.polars.proto.v2.table.ColumnInfoProto> columnInfo_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write step run before every in-place change. It copies a shared list into a new
     * ArrayList once and sets bit 0, so a list adopted from a message or handed to buildPartial is
     * never altered.
     */
    private void ensureColumnInfoIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        columnInfo_ = new java.util.ArrayList<com.lorbenex.polars.proto.v2.table.ColumnInfoProto>(columnInfo_);
         bitField0_ |= 0x00000001;
       }
    }

    /**
     * Null until the first builder-style access. Once it is created it owns the column entries,
     * columnInfo_ is set to null, and every column method goes through it instead of the list.
     */
    private RepeatedFieldBuilderV3<
        com.lorbenex.polars.proto.v2.table.ColumnInfoProto, ColumnInfoProto.Builder, com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder> columnInfoBuilder_;

    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public List<com.lorbenex.polars.proto.v2.table.ColumnInfoProto> getColumnInfoList() {
      if (columnInfoBuilder_ == null) {
        // Returns a read-only view; the underlying list can still change through this builder's
        // later calls.
        return java.util.Collections.unmodifiableList(columnInfo_);
      } else {
        return columnInfoBuilder_.getMessageList();
      }
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public int getColumnInfoCount() {
      if (columnInfoBuilder_ == null) {
        return columnInfo_.size();
      } else {
        return columnInfoBuilder_.getCount();
      }
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public com.lorbenex.polars.proto.v2.table.ColumnInfoProto getColumnInfo(int index) {
      if (columnInfoBuilder_ == null) {
        return columnInfo_.get(index);
      } else {
        return columnInfoBuilder_.getMessage(index);
      }
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public Builder setColumnInfo(
        int index, com.lorbenex.polars.proto.v2.table.ColumnInfoProto value) {
      if (columnInfoBuilder_ == null) {
        // In list mode, null is rejected before the list is touched, and a shared list is copied
        // before the set.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureColumnInfoIsMutable();
        columnInfo_.set(index, value);
        onChanged();
      } else {
        columnInfoBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public Builder setColumnInfo(
        int index, ColumnInfoProto.Builder builderForValue) {
      if (columnInfoBuilder_ == null) {
        ensureColumnInfoIsMutable();
        // builderForValue is built immediately, so later changes to that builder do not reach the
        // stored entry.
        columnInfo_.set(index, builderForValue.build());
        onChanged();
      } else {
        columnInfoBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public Builder addColumnInfo(com.lorbenex.polars.proto.v2.table.ColumnInfoProto value) {
      if (columnInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureColumnInfoIsMutable();
        columnInfo_.add(value);
        onChanged();
      } else {
        columnInfoBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public Builder addColumnInfo(
        int index, com.lorbenex.polars.proto.v2.table.ColumnInfoProto value) {
      if (columnInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureColumnInfoIsMutable();
        columnInfo_.add(index, value);
        onChanged();
      } else {
        columnInfoBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public Builder addColumnInfo(
        ColumnInfoProto.Builder builderForValue) {
      if (columnInfoBuilder_ == null) {
        ensureColumnInfoIsMutable();
        columnInfo_.add(builderForValue.build());
        onChanged();
      } else {
        columnInfoBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public Builder addColumnInfo(
        int index, ColumnInfoProto.Builder builderForValue) {
      if (columnInfoBuilder_ == null) {
        ensureColumnInfoIsMutable();
        columnInfo_.add(index, builderForValue.build());
        onChanged();
      } else {
        columnInfoBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public Builder addAllColumnInfo(
        Iterable<? extends com.lorbenex.polars.proto.v2.table.ColumnInfoProto> values) {
      if (columnInfoBuilder_ == null) {
        ensureColumnInfoIsMutable();
        // Appends every element of values to the now-private list, in iteration order.
        AbstractMessageLite.Builder.addAll(
            values, columnInfo_);
        onChanged();
      } else {
        columnInfoBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public Builder clearColumnInfo() {
      if (columnInfoBuilder_ == null) {
        // The list is replaced rather than cleared in place, because it may be shared with a built
        // message.
        columnInfo_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        columnInfoBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public Builder removeColumnInfo(int index) {
      if (columnInfoBuilder_ == null) {
        // The index must be within range. In list mode a shared list is copied first, and
        // List.remove then shifts later entries down by one.
        ensureColumnInfoIsMutable();
        columnInfo_.remove(index);
        onChanged();
      } else {
        columnInfoBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public ColumnInfoProto.Builder getColumnInfoBuilder(
        int index) {
      // Switches this builder to field-builder mode for good and returns a live builder for the
      // entry at index, so edits to it show up in the next build.
      return getColumnInfoFieldBuilder().getBuilder(index);
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder getColumnInfoOrBuilder(
        int index) {
      if (columnInfoBuilder_ == null) {
        return columnInfo_.get(index);
      } else {
        return columnInfoBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public List<? extends com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder>
         getColumnInfoOrBuilderList() {
      if (columnInfoBuilder_ != null) {
        return columnInfoBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(columnInfo_);
      }
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public ColumnInfoProto.Builder addColumnInfoBuilder() {
      // Appends a blank column entry and returns its builder for the caller to fill in.
      return getColumnInfoFieldBuilder().addBuilder(
          ColumnInfoProto.getDefaultInstance());
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public ColumnInfoProto.Builder addColumnInfoBuilder(
        int index) {
      return getColumnInfoFieldBuilder().addBuilder(
          index, ColumnInfoProto.getDefaultInstance());
    }
    /**
     * <pre>
     *columns
     * </pre>
     *
     * <code>repeated .table.v2.ColumnInfoProto column_info = 4;</code>
     */
    public List<ColumnInfoProto.Builder>
         getColumnInfoBuilderList() {
      return getColumnInfoFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        com.lorbenex.polars.proto.v2.table.ColumnInfoProto, ColumnInfoProto.Builder, com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder>
        getColumnInfoFieldBuilder() {
      // Creates the field builder from the current list and passes bit 0 to tell it whether that
      // list is already private. The list reference is then dropped, so every column method
      // reaches the entries only through the field builder.
      if (columnInfoBuilder_ == null) {
        columnInfoBuilder_ = new RepeatedFieldBuilderV3<
            com.lorbenex.polars.proto.v2.table.ColumnInfoProto, ColumnInfoProto.Builder, com.lorbenex.polars.proto.v2.table.ColumnInfoProtoOrBuilder>(
                columnInfo_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        columnInfo_ = null;
      }
      return columnInfoBuilder_;
    }

    /**
     * Raw enum number: setTableTypeValue stores any int without a check, while setTableType stores
     * the number of a given constant.
     */
    private int tableType_ = 0;
    /**
     * <code>.table.v2.TableType tableType = 6;</code>
     */
    public int getTableTypeValue() {
      return tableType_;
    }
    /**
     * <code>.table.v2.TableType tableType = 6;</code>
     */
    public Builder setTableTypeValue(int value) {
      tableType_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.table.v2.TableType tableType = 6;</code>
     */
    public com.lorbenex.polars.proto.v2.table.TableType getTableType() {
      @SuppressWarnings("deprecation")
      com.lorbenex.polars.proto.v2.table.TableType result = com.lorbenex.polars.proto.v2.table.TableType.valueOf(tableType_);
      return result == null ? com.lorbenex.polars.proto.v2.table.TableType.UNRECOGNIZED : result;
    }
    /**
     * <code>.table.v2.TableType tableType = 6;</code>
     */
    public Builder setTableType(com.lorbenex.polars.proto.v2.table.TableType value) {
      if (value == null) {
        throw new NullPointerException();
      }

      tableType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.table.v2.TableType tableType = 6;</code>
     */
    public Builder clearTableType() {

      // Clearing stores 0, the number mergeFrom treats as unset.
      tableType_ = 0;
      onChanged();
      return this;
    }

    private int operationType_ = 0;
    /**
     * <code>.table.v2.TableOperationType operationType = 7;</code>
     */
    public int getOperationTypeValue() {
      return operationType_;
    }
    /**
     * <code>.table.v2.TableOperationType operationType = 7;</code>
     */
    public Builder setOperationTypeValue(int value) {
      operationType_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.table.v2.TableOperationType operationType = 7;</code>
     */
    public com.lorbenex.polars.proto.v2.table.TableOperationType getOperationType() {
      @SuppressWarnings("deprecation")
      com.lorbenex.polars.proto.v2.table.TableOperationType result = com.lorbenex.polars.proto.v2.table.TableOperationType.valueOf(operationType_);
      return result == null ? com.lorbenex.polars.proto.v2.table.TableOperationType.UNRECOGNIZED : result;
    }
    /**
     * <code>.table.v2.TableOperationType operationType = 7;</code>
     */
    public Builder setOperationType(com.lorbenex.polars.proto.v2.table.TableOperationType value) {
      if (value == null) {
        throw new NullPointerException();
      }

      operationType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.table.v2.TableOperationType operationType = 7;</code>
     */
    public Builder clearOperationType() {

      operationType_ = 0;
      onChanged();
      return this;
    }

    private int storageType_ = 0;
    /**
     * <code>.table.v2.StorageTypeProto storageType = 8;</code>
     */
    public int getStorageTypeValue() {
      return storageType_;
    }
    /**
     * <code>.table.v2.StorageTypeProto storageType = 8;</code>
     */
    public Builder setStorageTypeValue(int value) {
      // Stores any int; a number without a StorageTypeProto constant reads back as UNRECOGNIZED
      // from getStorageType but is still written by the built message.
      storageType_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.table.v2.StorageTypeProto storageType = 8;</code>
     */
    public com.lorbenex.polars.proto.v2.table.StorageTypeProto getStorageType() {
      @SuppressWarnings("deprecation")
      com.lorbenex.polars.proto.v2.table.StorageTypeProto result = com.lorbenex.polars.proto.v2.table.StorageTypeProto.valueOf(storageType_);
      return result == null ? com.lorbenex.polars.proto.v2.table.StorageTypeProto.UNRECOGNIZED : result;
    }
    /**
     * <code>.table.v2.StorageTypeProto storageType = 8;</code>
     */
    public Builder setStorageType(com.lorbenex.polars.proto.v2.table.StorageTypeProto value) {
      if (value == null) {
        throw new NullPointerException();
      }

      storageType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.table.v2.StorageTypeProto storageType = 8;</code>
     */
    public Builder clearStorageType() {

      storageType_ = 0;
      onChanged();
      return this;
    }

    private Object schemaName_ = "";
    /**
     * <code>string schema_name = 9;</code>
     */
    public String getSchemaName() {
      Object ref = schemaName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        schemaName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string schema_name = 9;</code>
     */
    public ByteString
        getSchemaNameBytes() {
      Object ref = schemaName_;
      if (ref instanceof String) {
        ByteString b = ByteString.copyFromUtf8(
            (String) ref);
        schemaName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string schema_name = 9;</code>
     */
    public Builder setSchemaName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      schemaName_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string schema_name = 9;</code>
     */
    public Builder clearSchemaName() {

      schemaName_ = getDefaultInstance().getSchemaName();
      onChanged();
      return this;
    }
    /**
     * <code>string schema_name = 9;</code>
     */
    public Builder setSchemaNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // The same UTF-8 check as the other bytes setters; invalid bytes are refused before the field
  // changes.
  checkByteStringIsUtf8(value);

      schemaName_ = value;
      onChanged();
      return this;
    }

    private long createTime_ ;
    /**
     * <pre>
     *表创建时间
     * </pre>
     *
     * <code>int64 createTime = 10;</code>
     */
    public long getCreateTime() {
      return createTime_;
    }
    /**
     * <pre>
     *表创建时间
     * </pre>
     *
     * <code>int64 createTime = 10;</code>
     */
    public Builder setCreateTime(long value) {

      createTime_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *表创建时间
     * </pre>
     *
     * <code>int64 createTime = 10;</code>
     */
    public Builder clearCreateTime() {

      createTime_ = 0L;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Only delegates to the base class; the override narrows the return type to this Builder so
      // calls can be chained.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * Shared blank message: newBuilder starts from it, the string clear methods read their defaults
   * from it, and mergeFrom treats it as a source that changes nothing. It is created in the static
   * initializer before PARSER is assigned.
   */
  private static final SnapTableInfoProto DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new SnapTableInfoProto();
  }

  public static SnapTableInfoProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<SnapTableInfoProto>
      PARSER = new AbstractParser<SnapTableInfoProto>() {
    @Override
    public SnapTableInfoProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new SnapTableInfoProto(input, extensionRegistry);
    }
  };

  public static Parser<SnapTableInfoProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<SnapTableInfoProto> getParserForType() {
    return PARSER;
  }

  @Override
  public SnapTableInfoProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
