/*
 * Holds an immutable protobuf message with three fields and a mutable Builder for assembling it: a
 * nested TableInfoProto (field 1), a repeated ColumnCategoryTypeProto enum stored as raw ints
 * (field 2) and a nested BlockIdsProto (field 3). Bytes enter through the static parseFrom
 * overloads, which all hand off to PARSER and from there to the stream constructor. The message is
 * then read through its accessors and written back by writeTo, which relies on getSerializedSize
 * having cached the packed enum length first. The Builder keeps each nested field either as a
 * plain message or inside a lazily created field builder. It shares the enum list with built
 * messages copy-on-write, tracked by bit 0x1 of bitField0_.
 */
package com.lorbenex.polars.api.proto;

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
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code api.TableDetailInfoProto}
 */
public final  class TableDetailInfoProto extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:api.TableDetailInfoProto)
    TableDetailInfoProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use TableDetailInfoProto.newBuilder() to construct.
  private TableDetailInfoProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Starting state for DEFAULT_INSTANCE and for parsing: the category list is the shared immutable
   * empty list and both nested fields stay null, which the has-methods read as unset.
   */
  private TableDetailInfoProto() {
    categoryType_ = Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new TableDetailInfoProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tag after tag until end of input (tag 0) or an end-group tag. Each tag is the field
   * number shifted left three bits, OR'd with the wire type, so field 2 as a single varint is
   * 2<<3|0 = 16 and as a length-delimited packed run is 2<<3|2 = 18.
   */
  private TableDetailInfoProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records that categoryType_ has been swapped from the shared empty list to a private
    // ArrayList, so the list is created once however many entries arrive, and the finally block
    // knows to freeze it.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            continue;
          // Field 1 (1<<3|2 = 10). If the field appears more than once, the later occurrence is
          // merged into the earlier one field by field instead of replacing it.
          case 10: {
            TableInfoProto.Builder subBuilder = null;
            if (tableInfo_ != null) {
              subBuilder = tableInfo_.toBuilder();
            }
            tableInfo_ = input.readMessage(TableInfoProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(tableInfo_);
              tableInfo_ = subBuilder.buildPartial();
            }

            continue;
          }
          // Unpacked form, one enum number per tag. The raw int is stored even when no
          // ColumnCategoryTypeProto constant matches it, so unknown numbers are kept and read back
          // as UNRECOGNIZED through the converter.
          case 16: {
            int rawValue = input.readEnum();
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              categoryType_ = new ArrayList<Integer>();
              mutable_bitField0_ |= 0x00000001;
            }
            categoryType_.add(rawValue);
            continue;
          }
          // Packed form: a varint byte length followed by enum varints. pushLimit confines reads
          // to that length so the inner loop stops at the end of the run, and popLimit restores
          // the outer limit for the fields that follow.
          case 18: {
            int length = input.readRawVarint32();
            int oldLimit = input.pushLimit(length);
            while(input.getBytesUntilLimit() > 0) {
              int rawValue = input.readEnum();
              if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                categoryType_ = new ArrayList<Integer>();
                mutable_bitField0_ |= 0x00000001;
              }
              categoryType_.add(rawValue);
            }
            input.popLimit(oldLimit);
            continue;
          }
          // Field 3 (3<<3|2 = 26), merged across repeated occurrences the same way as field 1.
          case 26: {
            BlockIdsProto.Builder subBuilder = null;
            if (blockIds_ != null) {
              subBuilder = blockIds_.toBuilder();
            }
            blockIds_ = input.readMessage(BlockIdsProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(blockIds_);
              blockIds_ = subBuilder.buildPartial();
            }

            continue;
          }
          // Any other tag, including a field number this message does not define, is kept in
          // unknownFields; parseUnknownField returns false on an end-group tag, which ends this
          // message.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            continue;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        categoryType_ = Collections.unmodifiableList(categoryType_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return MetaAPIProto.internal_static_api_TableDetailInfoProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return MetaAPIProto.internal_static_api_TableDetailInfoProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TableDetailInfoProto.class, TableDetailInfoProto.Builder.class);
  }

  public static final int TABLEINFO_FIELD_NUMBER = 1;
  private TableInfoProto tableInfo_;
  @Override
  public boolean hasTableInfo() {
    return tableInfo_ != null;
  }
  /**
   * Falls back to the default instance when unset so callers never receive null; hasTableInfo is
   * the only way to tell unset from set-to-default.
   */
  @Override
  public TableInfoProto getTableInfo() {
    return tableInfo_ == null ? TableInfoProto.getDefaultInstance() : tableInfo_;
  }
  @Override
  public TableInfoProtoOrBuilder getTableInfoOrBuilder() {
    return getTableInfo();
  }

  public static final int CATEGORYTYPE_FIELD_NUMBER = 2;
  private List<Integer> categoryType_;
  /**
   * Maps each stored int to its enum constant; valueOf returns null for a number with no constant,
   * and that becomes UNRECOGNIZED instead of a null element.
   */
  private static final Internal.ListAdapter.Converter<
      Integer, ColumnCategoryTypeProto> categoryType_converter_ =
          new Internal.ListAdapter.Converter<
              Integer, ColumnCategoryTypeProto>() {
            @Override
            public ColumnCategoryTypeProto convert(Integer from) {
              @SuppressWarnings("deprecation")
              ColumnCategoryTypeProto result = ColumnCategoryTypeProto.valueOf(from);
              return result == null ? ColumnCategoryTypeProto.UNRECOGNIZED : result;
            }
  };
  /**
   * Returns a view over categoryType_ that converts each element when it is read, not a converted
   * copy.
   */
  @Override
  public List<ColumnCategoryTypeProto> getCategoryTypeList() {
    return new Internal.ListAdapter<
        Integer, ColumnCategoryTypeProto>(categoryType_, categoryType_converter_);
  }
  @Override
  public int getCategoryTypeCount() {
    return categoryType_.size();
  }
  @Override
  public ColumnCategoryTypeProto getCategoryType(int index) {
    return categoryType_converter_.convert(categoryType_.get(index));
  }
  /**
   * Hands out the stored list itself, which parsing and buildPartial leave read-only; its ints
   * include numbers that have no enum constant.
   */
  @Override
  public List<Integer> getCategoryTypeValueList() {
    return categoryType_;
  }
  @Override
  public int getCategoryTypeValue(int index) {
    return categoryType_.get(index);
  }
  /**
   * Byte count of the packed enum payload alone, without tag or length prefix; getSerializedSize
   * sets it and writeTo uses it as the length prefix.
   */
  private int categoryTypeMemoizedSerializedSize;

  public static final int BLOCKIDS_FIELD_NUMBER = 3;
  private BlockIdsProto blockIds_;
  @Override
  public boolean hasBlockIds() {
    return blockIds_ != null;
  }
  @Override
  public BlockIdsProto getBlockIds() {
    return blockIds_ == null ? BlockIdsProto.getDefaultInstance() : blockIds_;
  }
  @Override
  public BlockIdsProtoOrBuilder getBlockIdsOrBuilder() {
    return getBlockIds();
  }

  /**
   * -1 means not yet computed and 1 means initialized; nothing here sets 0, and with no required
   * fields the check always ends true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Called for its side effect: it fills categoryTypeMemoizedSerializedSize, which the length
    // prefix below needs before any enum is written.
    getSerializedSize();
    if (tableInfo_ != null) {
      output.writeMessage(1, getTableInfo());
    }
    // Field 2 is always written packed as tag 18 plus a length, whichever form it was parsed from;
    // with an empty list neither is written and the loop below writes nothing.
    if (getCategoryTypeList().size() > 0) {
      output.writeUInt32NoTag(18);
      output.writeUInt32NoTag(categoryTypeMemoizedSerializedSize);
    }
    for (int i = 0; i < categoryType_.size(); i++) {
      output.writeEnumNoTag(categoryType_.get(i));
    }
    if (blockIds_ != null) {
      output.writeMessage(3, getBlockIds());
    }
    // Unknown fields go last, after the known fields in number order 1, 2, 3.
    unknownFields.writeTo(output);
  }

  /**
   * Sums each field's encoded length and caches it in memoizedSize, with -1 meaning not yet
   * computed; the cache stays valid because the fields are not reassigned after construction.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (tableInfo_ != null) {
      size += CodedOutputStream
        .computeMessageSize(1, getTableInfo());
    }
    {
      // Example: enum numbers 1, 2 and 3 each fit in one varint byte, so dataSize is 3; one byte
      // for tag 18 and one for the length 3 bring the field to 5 bytes. A negative number costs
      // ten bytes, as int32 varints are sign-extended.
      int dataSize = 0;
      for (int i = 0; i < categoryType_.size(); i++) {
        dataSize += CodedOutputStream
          .computeEnumSizeNoTag(categoryType_.get(i));
      }
      size += dataSize;
      if (!getCategoryTypeList().isEmpty()) {  size += 1;
        size += CodedOutputStream
            .computeUInt32SizeNoTag(dataSize);
      }
      categoryTypeMemoizedSerializedSize = dataSize;
    }
    if (blockIds_ != null) {
      size += CodedOutputStream
        .computeMessageSize(3, getBlockIds());
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Presence of each nested message must match before contents are compared, so an unset tableInfo
   * differs from one set to the default instance. Category lists compare as raw ints, so two
   * different unrecognized numbers are unequal. Objects of other types fall through to
   * super.equals.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof TableDetailInfoProto)) {
      return super.equals(obj);
    }
    TableDetailInfoProto other = (TableDetailInfoProto) obj;

    if (hasTableInfo() != other.hasTableInfo()) return false;
    if (hasTableInfo()) {
      if (!getTableInfo()
          .equals(other.getTableInfo())) return false;
    }
    if (!categoryType_.equals(other.categoryType_)) return false;
    if (hasBlockIds() != other.hasBlockIds()) return false;
    if (hasBlockIds()) {
      if (!getBlockIds()
          .equals(other.getBlockIds())) return false;
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  /**
   * Cached in memoizedHashCode with 0 meaning not yet computed, so a hash that comes out as 0 is
   * recomputed on every call. Each present field mixes in its field number as well as its value,
   * so equal values under different fields hash differently.
   */
  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasTableInfo()) {
      hash = (37 * hash) + TABLEINFO_FIELD_NUMBER;
      hash = (53 * hash) + getTableInfo().hashCode();
    }
    if (getCategoryTypeCount() > 0) {
      hash = (37 * hash) + CATEGORYTYPE_FIELD_NUMBER;
      hash = (53 * hash) + categoryType_.hashCode();
    }
    if (hasBlockIds()) {
      hash = (37 * hash) + BLOCKIDS_FIELD_NUMBER;
      hash = (53 * hash) + getBlockIds().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands off to PARSER; the InputStream and CodedInputStream forms report
   * read failures as IOException instead of only InvalidProtocolBufferException.
   */
  public static TableDetailInfoProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TableDetailInfoProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TableDetailInfoProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TableDetailInfoProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TableDetailInfoProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TableDetailInfoProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TableDetailInfoProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TableDetailInfoProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and parses only that many bytes, so several messages can be
   * read back to back from one stream.
   */
  public static TableDetailInfoProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static TableDetailInfoProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static TableDetailInfoProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TableDetailInfoProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from DEFAULT_INSTANCE.toBuilder(), which yields a fresh empty Builder; the prototype
   * overload then merges the given message into it.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(TableDetailInfoProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * The default instance gets a fresh empty Builder without a merge, since merging it would add
   * nothing.
   */
  @Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Creates a Builder nested under a parent builder, so changes made through it are reported to
   * that parent.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code api.TableDetailInfoProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:api.TableDetailInfoProto)
      TableDetailInfoProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return MetaAPIProto.internal_static_api_TableDetailInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return MetaAPIProto.internal_static_api_TableDetailInfoProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              TableDetailInfoProto.class, TableDetailInfoProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.api.proto.TableDetailInfoProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (TableDetailInfoProto.alwaysUseFieldBuilders) {
      }
    }
    /**
     * Returns the builder to the empty state: both nested fields unset, any field builder dropped,
     * and the category list back to the shared empty list with bit 0x1 cleared so the next write
     * copies it.
     */
    @Override
    public Builder clear() {
      super.clear();
      if (tableInfoBuilder_ == null) {
        tableInfo_ = null;
      } else {
        tableInfo_ = null;
        tableInfoBuilder_ = null;
      }
      categoryType_ = Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000001);
      if (blockIdsBuilder_ == null) {
        blockIds_ = null;
      } else {
        blockIds_ = null;
        blockIdsBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return MetaAPIProto.internal_static_api_TableDetailInfoProto_descriptor;
    }

    @Override
    public TableDetailInfoProto getDefaultInstanceForType() {
      return TableDetailInfoProto.getDefaultInstance();
    }

    /**
     * The message's isInitialized is always true for this type, so this never throws and gives the
     * same result as buildPartial.
     */
    @Override
    public TableDetailInfoProto build() {
      TableDetailInfoProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * A nested field held by a field builder is built from it. The category list is wrapped
     * read-only and bit 0x1 cleared, so builder and message share one list and the builder's next
     * change copies it first.
     */
    @Override
    public TableDetailInfoProto buildPartial() {
      TableDetailInfoProto result = new TableDetailInfoProto(this);
      int from_bitField0_ = bitField0_;
      if (tableInfoBuilder_ == null) {
        result.tableInfo_ = tableInfo_;
      } else {
        result.tableInfo_ = tableInfoBuilder_.build();
      }
      if (((bitField0_ & 0x00000001) != 0)) {
        categoryType_ = Collections.unmodifiableList(categoryType_);
        bitField0_ = (bitField0_ & ~0x00000001);
      }
      result.categoryType_ = categoryType_;
      if (blockIdsBuilder_ == null) {
        result.blockIds_ = blockIds_;
      } else {
        result.blockIds_ = blockIdsBuilder_.build();
      }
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
      if (other instanceof TableDetailInfoProto) {
        return mergeFrom((TableDetailInfoProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merging the default instance is skipped by an identity check. Otherwise nested messages
     * merge field by field, category entries are appended after existing ones (builder [A] merged
     * with [B, C] gives [A, B, C]), and unknown fields are merged.
     */
    public Builder mergeFrom(TableDetailInfoProto other) {
      if (other == TableDetailInfoProto.getDefaultInstance()) return this;
      if (other.hasTableInfo()) {
        mergeTableInfo(other.getTableInfo());
      }
      if (!other.categoryType_.isEmpty()) {
        // With no entries of its own, the builder adopts other's list by reference and clears bit
        // 0x1 instead of copying; a copy is made only if this builder later changes the list.
        if (categoryType_.isEmpty()) {
          categoryType_ = other.categoryType_;
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          ensureCategoryTypeIsMutable();
          categoryType_.addAll(other.categoryType_);
        }
        onChanged();
      }
      if (other.hasBlockIds()) {
        mergeBlockIds(other.getBlockIds());
      }
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * If parsing fails, the part already read is still merged in the finally block before the
     * error is rethrown, with a wrapped IOException unwrapped to its cause.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      TableDetailInfoProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (TableDetailInfoProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 set means categoryType_ is an ArrayList owned by this builder and may be written in
     * place. Clear means it may be the shared empty list or a list shared with a message, so every
     * writer calls ensureCategoryTypeIsMutable first.
     */
    private int bitField0_;

    private TableInfoProto tableInfo_;
    /**
     * tableInfo_ and tableInfoBuilder_ are two storages for one field: the value lives in
     * tableInfo_ until a field builder is requested, after which tableInfo_ is null and every
     * accessor goes through tableInfoBuilder_.
     */
    private SingleFieldBuilderV3<
        TableInfoProto, TableInfoProto.Builder, TableInfoProtoOrBuilder> tableInfoBuilder_;
    /**
     * <code>.api.TableInfoProto tableInfo = 1;</code>
     * @return Whether the tableInfo field is set.
     */
    @Override
    public boolean hasTableInfo() {
      return tableInfoBuilder_ != null || tableInfo_ != null;
    }
    /**
     * <code>.api.TableInfoProto tableInfo = 1;</code>
     * @return The tableInfo.
     */
    @Override
    public TableInfoProto getTableInfo() {
      if (tableInfoBuilder_ == null) {
        return tableInfo_ == null ? TableInfoProto.getDefaultInstance() : tableInfo_;
      } else {
        return tableInfoBuilder_.getMessage();
      }
    }
    /**
     * <code>.api.TableInfoProto tableInfo = 1;</code>
     */
    public Builder setTableInfo(TableInfoProto value) {
      // In plain mode a null value throws NullPointerException; in field-builder mode the value
      // replaces the field builder's message.
      if (tableInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        tableInfo_ = value;
        onChanged();
      } else {
        tableInfoBuilder_.setMessage(value);
      }
      return this;
    }
    /**
     * <code>.api.TableInfoProto tableInfo = 1;</code>
     */
    public Builder setTableInfo(
        TableInfoProto.Builder builderForValue) {
      if (tableInfoBuilder_ == null) {
        tableInfo_ = builderForValue.build();
        onChanged();
      } else {
        tableInfoBuilder_.setMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>.api.TableInfoProto tableInfo = 1;</code>
     */
    public Builder mergeTableInfo(TableInfoProto value) {
      // If a value is already set, the two are merged field by field into a new message through a
      // temporary builder; if not, value is taken as is. In field-builder mode the merge goes to
      // the field builder.
      if (tableInfoBuilder_ == null) {
        if (tableInfo_ != null) {
          tableInfo_ =
            TableInfoProto.newBuilder(tableInfo_).mergeFrom(value).buildPartial();
        } else {
          tableInfo_ = value;
        }
        onChanged();
      } else {
        tableInfoBuilder_.mergeFrom(value);
      }
      return this;
    }
    /**
     * <code>.api.TableInfoProto tableInfo = 1;</code>
     */
    public Builder clearTableInfo() {
      // Dropping the field builder means edits made later through a builder obtained from
      // getTableInfoBuilder no longer affect what buildPartial produces.
      if (tableInfoBuilder_ == null) {
        tableInfo_ = null;
        onChanged();
      } else {
        tableInfo_ = null;
        tableInfoBuilder_ = null;
      }
      return this;
    }
    /**
     * <code>.api.TableInfoProto tableInfo = 1;</code>
     */
    public TableInfoProto.Builder getTableInfoBuilder() {
      // Switches the field to field-builder mode. onChanged is called up front because edits
      // through the returned builder happen outside this class, and they show up in the next
      // build.
      onChanged();
      return getTableInfoFieldBuilder().getBuilder();
    }
    /**
     * <code>.api.TableInfoProto tableInfo = 1;</code>
     */
    @Override
    public TableInfoProtoOrBuilder getTableInfoOrBuilder() {
      if (tableInfoBuilder_ != null) {
        return tableInfoBuilder_.getMessageOrBuilder();
      } else {
        return tableInfo_ == null ?
            TableInfoProto.getDefaultInstance() : tableInfo_;
      }
    }
    /**
     * <code>.api.TableInfoProto tableInfo = 1;</code>
     */
    private SingleFieldBuilderV3<
        TableInfoProto, TableInfoProto.Builder, TableInfoProtoOrBuilder>
        getTableInfoFieldBuilder() {
      // Created lazily from the current value (the default instance if unset) and this builder's
      // clean flag; tableInfo_ is then nulled so the value is held in one place only.
      if (tableInfoBuilder_ == null) {
        tableInfoBuilder_ = new SingleFieldBuilderV3<
            TableInfoProto, TableInfoProto.Builder, TableInfoProtoOrBuilder>(
                getTableInfo(),
                getParentForChildren(),
                isClean());
        tableInfo_ = null;
      }
      return tableInfoBuilder_;
    }

    private List<Integer> categoryType_ = Collections.emptyList();
    /**
     * Copy-on-write: the first change after the list was shared, for example after buildPartial or
     * after adopting another message's list in mergeFrom, copies it into a new ArrayList; later
     * writes reuse that copy while bit 0x1 stays set.
     */
    private void ensureCategoryTypeIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        categoryType_ = new ArrayList<Integer>(categoryType_);
        bitField0_ |= 0x00000001;
      }
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @return A list containing the categoryType.
     */
    @Override
    public List<ColumnCategoryTypeProto> getCategoryTypeList() {
      return new Internal.ListAdapter<
          Integer, ColumnCategoryTypeProto>(categoryType_, categoryType_converter_);
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @return The count of categoryType.
     */
    @Override
    public int getCategoryTypeCount() {
      return categoryType_.size();
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @param index The index of the element to return.
     * @return The categoryType.
     */
    @Override
    public ColumnCategoryTypeProto getCategoryType(int index) {
      return categoryType_converter_.convert(categoryType_.get(index));
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @param index The index to set the value at.
     * @param value The categoryType to set.
     * @return This builder for chaining.
     */
    public Builder setCategoryType(
        int index, ColumnCategoryTypeProto value) {
      // Stores the constant's wire number; the index must already exist, or ArrayList.set throws
      // IndexOutOfBoundsException.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureCategoryTypeIsMutable();
      categoryType_.set(index, value.getNumber());
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @param value The categoryType to add.
     * @return This builder for chaining.
     */
    public Builder addCategoryType(ColumnCategoryTypeProto value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureCategoryTypeIsMutable();
      categoryType_.add(value.getNumber());
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @param values The categoryType to add.
     * @return This builder for chaining.
     */
    public Builder addAllCategoryType(
        Iterable<? extends ColumnCategoryTypeProto> values) {
      // A null element throws NullPointerException from getNumber, leaving the entries before it
      // already appended.
      ensureCategoryTypeIsMutable();
      for (ColumnCategoryTypeProto value : values) {
        categoryType_.add(value.getNumber());
      }
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearCategoryType() {
      categoryType_ = Collections.emptyList();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @return A list containing the enum numeric values on the wire for categoryType.
     */
    @Override
    public List<Integer>
    getCategoryTypeValueList() {
      // Read-only view of the list object currently held, not a copy.
      return Collections.unmodifiableList(categoryType_);
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @param index The index of the value to return.
     * @return The enum numeric value on the wire of categoryType at the given index.
     */
    @Override
    public int getCategoryTypeValue(int index) {
      return categoryType_.get(index);
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @param index The index of the value to set.
     * @param value The enum numeric value on the wire for categoryType to set.
     * @return This builder for chaining.
     */
    public Builder setCategoryTypeValue(
        int index, int value) {
      // Accepts any int, including numbers with no enum constant, which read back as UNRECOGNIZED
      // through getCategoryType.
      ensureCategoryTypeIsMutable();
      categoryType_.set(index, value);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @param value The enum numeric value on the wire for categoryType to add.
     * @return This builder for chaining.
     */
    public Builder addCategoryTypeValue(int value) {
      ensureCategoryTypeIsMutable();
      categoryType_.add(value);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 库表内列的类型
     * </pre>
     *
     * <code>repeated .api.ColumnCategoryTypeProto categoryType = 2;</code>
     * @return This builder for chaining.
     */
    public Builder addAllCategoryTypeValue(
        Iterable<Integer> values) {
      ensureCategoryTypeIsMutable();
      // Each Integer is unboxed, so a null element throws NullPointerException after the earlier
      // ones were added.
      for (int value : values) {
        categoryType_.add(value);
      }
      onChanged();
      return this;
    }

    /**
     * Same two-storage scheme as tableInfo: blockIds_ holds the value until
     * getBlockIdsFieldBuilder moves it into blockIdsBuilder_.
     */
    private BlockIdsProto blockIds_;
    private SingleFieldBuilderV3<
        BlockIdsProto, BlockIdsProto.Builder, BlockIdsProtoOrBuilder> blockIdsBuilder_;
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockIdsProto blockIds = 3;</code>
     * @return Whether the blockIds field is set.
     */
    @Override
    public boolean hasBlockIds() {
      return blockIdsBuilder_ != null || blockIds_ != null;
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockIdsProto blockIds = 3;</code>
     * @return The blockIds.
     */
    @Override
    public BlockIdsProto getBlockIds() {
      if (blockIdsBuilder_ == null) {
        return blockIds_ == null ? BlockIdsProto.getDefaultInstance() : blockIds_;
      } else {
        return blockIdsBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockIdsProto blockIds = 3;</code>
     */
    public Builder setBlockIds(BlockIdsProto value) {
      if (blockIdsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        blockIds_ = value;
        onChanged();
      } else {
        blockIdsBuilder_.setMessage(value);
      }
      return this;
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockIdsProto blockIds = 3;</code>
     */
    public Builder setBlockIds(
        BlockIdsProto.Builder builderForValue) {
      if (blockIdsBuilder_ == null) {
        blockIds_ = builderForValue.build();
        onChanged();
      } else {
        blockIdsBuilder_.setMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockIdsProto blockIds = 3;</code>
     */
    public Builder mergeBlockIds(BlockIdsProto value) {
      // Merges into an existing value field by field, or adopts value when none is set; in
      // field-builder mode the merge goes to the field builder.
      if (blockIdsBuilder_ == null) {
        if (blockIds_ != null) {
          blockIds_ =
            BlockIdsProto.newBuilder(blockIds_).mergeFrom(value).buildPartial();
        } else {
          blockIds_ = value;
        }
        onChanged();
      } else {
        blockIdsBuilder_.mergeFrom(value);
      }
      return this;
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockIdsProto blockIds = 3;</code>
     */
    public Builder clearBlockIds() {
      if (blockIdsBuilder_ == null) {
        blockIds_ = null;
        onChanged();
      } else {
        blockIds_ = null;
        blockIdsBuilder_ = null;
      }
      return this;
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockIdsProto blockIds = 3;</code>
     */
    public BlockIdsProto.Builder getBlockIdsBuilder() {
      onChanged();
      return getBlockIdsFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockIdsProto blockIds = 3;</code>
     */
    @Override
    public BlockIdsProtoOrBuilder getBlockIdsOrBuilder() {
      if (blockIdsBuilder_ != null) {
        return blockIdsBuilder_.getMessageOrBuilder();
      } else {
        return blockIds_ == null ?
            BlockIdsProto.getDefaultInstance() : blockIds_;
      }
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockIdsProto blockIds = 3;</code>
     */
    private SingleFieldBuilderV3<
        BlockIdsProto, BlockIdsProto.Builder, BlockIdsProtoOrBuilder>
        getBlockIdsFieldBuilder() {
      // Created lazily from the current value or the default instance, after which blockIds_ is
      // nulled so the value lives only in the field builder.
      if (blockIdsBuilder_ == null) {
        blockIdsBuilder_ = new SingleFieldBuilderV3<
            BlockIdsProto, BlockIdsProto.Builder, BlockIdsProtoOrBuilder>(
                getBlockIds(),
                getParentForChildren(),
                isClean());
        blockIds_ = null;
      }
      return blockIdsBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:api.TableDetailInfoProto)
  }

  // @@protoc_insertion_point(class_scope:api.TableDetailInfoProto)
  private static final TableDetailInfoProto DEFAULT_INSTANCE;
  static {
    // Empty message used as the starting point of newBuilder and as the identity that toBuilder
    // and mergeFrom check against.
    DEFAULT_INSTANCE = new TableDetailInfoProto();
  }

  public static TableDetailInfoProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Single parser for this type; parsePartialFrom builds the message through the stream
   * constructor without an initialization check.
   */
  private static final Parser<TableDetailInfoProto>
      PARSER = new AbstractParser<TableDetailInfoProto>() {
    @Override
    public TableDetailInfoProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new TableDetailInfoProto(input, extensionRegistry);
    }
  };

  public static Parser<TableDetailInfoProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<TableDetailInfoProto> getParserForType() {
    return PARSER;
  }

  @Override
  public TableDetailInfoProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
