/*
 * Holds a repeated list of field-name strings and an optional nested DataTypeProto, and converts
 * them to and from the protobuf wire format. Bytes come in through the static parseFrom methods,
 * pass to PARSER and then to the stream constructor, which reads one tagged record at a time.
 * Values set through the nested Builder reach the message through buildPartial. The Builder uses
 * bit 0x1 of bitField0_ to know whether it owns its list or shares it with a built message or the
 * shared empty list. Serialized size and hash are cached because a built message does not change.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.LazyStringArrayList;
import com.lorbenex.polars.protobuf.LazyStringList;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.ProtocolStringList;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class UpdateTypeProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.UpdateTypeProto)
        UpdateTypeProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use UpdateTypeProto.newBuilder() to construct.
  private UpdateTypeProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Starts with the shared empty list and no dataType. The default instance is made this way, and
   * so is the starting state of every parse.
   */
  private UpdateTypeProto() {
    filedNames_ = LazyStringArrayList.EMPTY;
  }

  @Override
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new UpdateTypeProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Fills a new message by reading records until the input ends. Errors are turned into
   * InvalidProtocolBufferException carrying whatever was read so far.
   */
  private UpdateTypeProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // The registry is rejected before any byte is read, so a null argument consumes no input.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records that this parse replaced the shared empty list with a list of its own, which
    // the finally block must freeze.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is (field number << 3) | wire type. readTag returns 0 at the end of input, which
        // ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            continue;
          // 10 is field 1 with the length-delimited wire type. Each record appends one string in
          // arrival order, so records "a" then "b" give [a, b].
          case 10: {
            // Bytes that are not valid UTF-8 throw here, and the catch below reports them with the
            // partial message attached.
            String s = input.readStringRequireUtf8();
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              filedNames_ = new LazyStringArrayList();
              mutable_bitField0_ |= 0x00000001;
            }
            filedNames_.add(s);
            continue;
          }
          // 18 is field 2 with the length-delimited wire type.
          case 18: {
            DataTypeProto.Builder subBuilder = null;
            // If dataType occurs more than once, the later copy is merged into the earlier one
            // instead of replacing it, which is how protobuf treats repeated singular message
            // fields.
            if (dataType_ != null) {
              subBuilder = dataType_.toBuilder();
            }
            dataType_ = input.readMessage(DataTypeProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(dataType_);
              dataType_ = subBuilder.buildPartial();
            }

            continue;
          }
          // Unrecognised records are kept in unknownFields so they are written back out unchanged.
          // A false return from parseUnknownField ends the read.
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
      // The partly filled message rides on the exception so a caller such as Builder.mergeFrom can
      // still use the fields read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // This runs on success and on failure alike. Only a list created by this parse is frozen;
      // the shared empty list is left as it is.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        filedNames_ = filedNames_.getUnmodifiableView();
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  /**
   * Reflection metadata shared with the Builder, looked up from MetaAPIProto.
   */
  public static final Descriptors.Descriptor
  getDescriptor() {
    return MetaAPIProto.internal_static_api_UpdateTypeProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return MetaAPIProto.internal_static_api_UpdateTypeProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            UpdateTypeProto.class, Builder.class);
  }

  /**
   * Field-number constants, mixed into hashCode so equal contents in different fields hash
   * differently.
   */
  public static final int FILEDNAMES_FIELD_NUMBER = 1;
  /**
   * Holds either the shared empty list or a list frozen when parsing or building ends. This class
   * never adds to it.
   */
  private LazyStringList filedNames_;
  /**
   * <pre>
   * 修改的字段名
   * </pre>
   *
   * <code>repeated string filedNames = 1;</code>
   * @return A list containing the filedNames.
   */
  public ProtocolStringList
  getFiledNamesList() {
    // Returns the internal list itself rather than a copy. It is already frozen or the shared
    // empty list.
    return filedNames_;
  }
  /**
   * <pre>
   * 修改的字段名
   * </pre>
   *
   * <code>repeated string filedNames = 1;</code>
   * @return The count of filedNames.
   */
  public int getFiledNamesCount() {
    return filedNames_.size();
  }
  /**
   * <pre>
   * 修改的字段名
   * </pre>
   *
   * <code>repeated string filedNames = 1;</code>
   * @param index The index of the element to return.
   * @return The filedNames at the given index.
   */
  public String getFiledNames(int index) {
    return filedNames_.get(index);
  }
  /**
   * <pre>
   * 修改的字段名
   * </pre>
   *
   * <code>repeated string filedNames = 1;</code>
   * @param index The index of the value to return.
   * @return The bytes of the filedNames at the given index.
   */
  public ByteString
  getFiledNamesBytes(int index) {
    // LazyStringList keeps each element as a String or as bytes and converts on demand, so this
    // can avoid a decode.
    return filedNames_.getByteString(index);
  }

  public static final int DATATYPE_FIELD_NUMBER = 2;
  /**
   * Null means the field is absent. hasDataType tests exactly this.
   */
  private DataTypeProto dataType_;
  /**
   * <pre>
   * 具体设定的数据类型
   * </pre>
   *
   * <code>.api.DataTypeProto dataType = 2;</code>
   * @return Whether the dataType field is set.
   */
  public boolean hasDataType() {
    return dataType_ != null;
  }
  /**
   * <pre>
   * 具体设定的数据类型
   * </pre>
   *
   * <code>.api.DataTypeProto dataType = 2;</code>
   * @return The dataType.
   */
  public DataTypeProto getDataType() {
    // An absent field reads as the default instance instead of null, so callers need hasDataType
    // to tell unset apart from set-to-empty.
    return dataType_ == null ? DataTypeProto.getDefaultInstance() : dataType_;
  }
  /**
   * <pre>
   * 具体设定的数据类型
   * </pre>
   *
   * <code>.api.DataTypeProto dataType = 2;</code>
   */
  public DataTypeProtoOrBuilder getDataTypeOrBuilder() {
    return getDataType();
  }

  /**
   * -1 means not yet checked, 1 means true, 0 means false. No field is checked here, so the first
   * call stores 1 and returns true.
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
    // Each element goes out as its own field-1 record. getRaw passes the stored String or bytes
    // without forcing a conversion.
    for (int i = 0; i < filedNames_.size(); i++) {
      GeneratedMessageV3.writeString(output, 1, filedNames_.getRaw(i));
    }
    // An absent dataType writes nothing at all.
    if (dataType_ != null) {
      output.writeMessage(2, getDataType());
    }
    // Unknown fields are written last, so a parse-then-write round trip keeps them.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not computed yet.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    {
      int dataSize = 0;
      for (int i = 0; i < filedNames_.size(); i++) {
        // Adds each element's length prefix plus its UTF-8 bytes, without the tag.
        dataSize += computeStringSizeNoTag(filedNames_.getRaw(i));
      }
      size += dataSize;
      // Adds one tag byte per element, since tag 10 fits in one byte. For ["ab","c"]: (1+2)+(1+1)
      // = 5 data bytes plus 2 tag bytes = 7.
      size += 1 * getFiledNamesList().size();
    }
    if (dataType_ != null) {
      // Covers the tag, the length prefix and the nested message body.
      size += CodedOutputStream
        .computeMessageSize(2, getDataType());
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof UpdateTypeProto)) {
      // Other message types fall back to the superclass comparison.
      return super.equals(obj);
    }
    UpdateTypeProto other = (UpdateTypeProto) obj;

    // List equality depends on order, so [a, b] and [b, a] differ.
    if (!getFiledNamesList()
        .equals(other.getFiledNamesList())) return false;
    // Presence is compared first, so an absent dataType is not equal to one set to the default
    // instance.
    if (hasDataType() != other.hasDataType()) return false;
    if (hasDataType()) {
      if (!getDataType()
          .equals(other.getDataType())) return false;
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 doubles as "not computed", so a hash that really comes out as 0 is recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // An empty list or absent dataType adds nothing, which keeps the hash consistent with equals.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (getFiledNamesCount() > 0) {
      hash = (37 * hash) + FILEDNAMES_FIELD_NUMBER;
      hash = (53 * hash) + getFiledNamesList().hashCode();
    }
    if (hasDataType()) {
      hash = (37 * hash) + DATATYPE_FIELD_NUMBER;
      hash = (53 * hash) + getDataType().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every byte-based parseFrom passes straight to PARSER and throws InvalidProtocolBufferException
   * on bad input.
   */
  public static UpdateTypeProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static UpdateTypeProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static UpdateTypeProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static UpdateTypeProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static UpdateTypeProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static UpdateTypeProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream variants let an IOException from the stream surface as itself rather than wrapped.
   */
  public static UpdateTypeProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static UpdateTypeProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then only that many bytes, so several messages can be
   * read one after another from one stream.
   */
  public static UpdateTypeProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static UpdateTypeProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static UpdateTypeProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static UpdateTypeProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Returns a fresh empty Builder, because toBuilder on the default instance skips the merge.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(UpdateTypeProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Only a non-default message needs its fields copied into the new Builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is passed to the superclass so edits in this nested builder can reach the
    // enclosing builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code api.UpdateTypeProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:api.UpdateTypeProto)
      UpdateTypeProtoOrBuilder {
    /**
     * Bit 0x1 set means filedNames_ is this builder's own mutable list. Cleared means it may be
     * shared with a built message or be the empty list, and it must be copied before any write.
     */
    private int bitField0_;
    public static final Descriptors.Descriptor
    getDescriptor() {
      return MetaAPIProto.internal_static_api_UpdateTypeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return MetaAPIProto.internal_static_api_UpdateTypeProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              UpdateTypeProto.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.api.proto.UpdateTypeProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (UpdateTypeProto.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets the list to the shared empty one and drops ownership, so the next add copies. Both
      // the plain dataType value and any nested builder are discarded.
      super.clear();
      filedNames_ = LazyStringArrayList.EMPTY;
      bitField0_ = (bitField0_ & ~0x00000001);
      if (dataTypeBuilder_ == null) {
        dataType_ = null;
      } else {
        dataType_ = null;
        dataTypeBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return MetaAPIProto.internal_static_api_UpdateTypeProto_descriptor;
    }

    @Override
    public UpdateTypeProto getDefaultInstanceForType() {
      return UpdateTypeProto.getDefaultInstance();
    }

    @Override
    public UpdateTypeProto build() {
      // isInitialized on the result always returns true here, so build behaves like buildPartial.
      UpdateTypeProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public UpdateTypeProto buildPartial() {
      UpdateTypeProto result = new UpdateTypeProto(this);
      int from_bitField0_ = bitField0_;
      // Freezing the list and clearing the bit lets the message and the builder share one list. A
      // later add copies it first, so building with [a] and then adding b leaves the message at
      // [a] while the builder holds [a, b].
      if (((bitField0_ & 0x00000001) != 0)) {
        filedNames_ = filedNames_.getUnmodifiableView();
        bitField0_ = (bitField0_ & ~0x00000001);
      }
      result.filedNames_ = filedNames_;
      // When a nested builder is in use, its current state is built at this point.
      if (dataTypeBuilder_ == null) {
        result.dataType_ = dataType_;
      } else {
        result.dataType_ = dataTypeBuilder_.build();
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
      // Only the same concrete type takes the typed merge; any other Message goes through the
      // superclass's reflective merge.
      if (other instanceof UpdateTypeProto) {
        return mergeFrom((UpdateTypeProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(UpdateTypeProto other) {
      // Identity check: the default instance has nothing to contribute.
      if (other == UpdateTypeProto.getDefaultInstance()) return this;
      if (!other.filedNames_.isEmpty()) {
        // An empty builder list adopts the other list by reference and gives up ownership, so its
        // first write copies. Otherwise entries are appended, so [a] merged with [b, c] gives [a,
        // b, c].
        if (filedNames_.isEmpty()) {
          filedNames_ = other.filedNames_;
          bitField0_ = (bitField0_ & ~0x00000001);
        } else {
          ensureFiledNamesIsMutable();
          filedNames_.addAll(other.filedNames_);
        }
        onChanged();
      }
      if (other.hasDataType()) {
        // Merges into any existing dataType instead of replacing it.
        mergeDataType(other.getDataType());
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
      UpdateTypeProto parsedMessage = null;
      try {
        // The partial parse skips the initialization check.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // Fields read before the failure are still merged in by the finally block, and then the
        // underlying IOException is rethrown.
        parsedMessage = (UpdateTypeProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Starts shared and unowned. ensureFiledNamesIsMutable copies it on first write.
     */
    private LazyStringList filedNames_ = LazyStringArrayList.EMPTY;
    /**
     * Copy-on-write: makes a private copy only when the list is not already owned, then marks it
     * owned.
     */
    private void ensureFiledNamesIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        filedNames_ = new LazyStringArrayList(filedNames_);
        bitField0_ |= 0x00000001;
       }
    }
    /**
     * <pre>
     * 修改的字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @return A list containing the filedNames.
     */
    public ProtocolStringList
        getFiledNamesList() {
      // Returns a read-only view so callers cannot change the list around the ownership bit.
      return filedNames_.getUnmodifiableView();
    }
    /**
     * <pre>
     * 修改的字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @return The count of filedNames.
     */
    public int getFiledNamesCount() {
      return filedNames_.size();
    }
    /**
     * <pre>
     * 修改的字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @param index The index of the element to return.
     * @return The filedNames at the given index.
     */
    public String getFiledNames(int index) {
      return filedNames_.get(index);
    }
    /**
     * <pre>
     * 修改的字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @param index The index of the value to return.
     * @return The bytes of the filedNames at the given index.
     */
    public ByteString
        getFiledNamesBytes(int index) {
      return filedNames_.getByteString(index);
    }
    /**
     * <pre>
     * 修改的字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @param index The index to set the value at.
     * @param value The filedNames to set.
     * @return This builder for chaining.
     */
    public Builder setFiledNames(
        int index, String value) {
      // Null is rejected before the list is copied or changed.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureFiledNamesIsMutable();
      // An index outside the current size makes the list throw, after the copy has been made.
      filedNames_.set(index, value);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 修改的字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @param value The filedNames to add.
     * @return This builder for chaining.
     */
    public Builder addFiledNames(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureFiledNamesIsMutable();
      filedNames_.add(value);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 修改的字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @param values The filedNames to add.
     * @return This builder for chaining.
     */
    public Builder addAllFiledNames(
        Iterable<String> values) {
      // Ownership is taken before the library helper appends the values.
      ensureFiledNamesIsMutable();
      AbstractMessageLite.Builder.addAll(
          values, filedNames_);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 修改的字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearFiledNames() {
      // Replaces the list instead of clearing it in place, because it may be shared with an
      // already built message.
      filedNames_ = LazyStringArrayList.EMPTY;
      bitField0_ = (bitField0_ & ~0x00000001);;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 修改的字段名
     * </pre>
     *
     * <code>repeated string filedNames = 1;</code>
     * @param value The bytes of the filedNames to add.
     * @return This builder for chaining.
     */
    public Builder addFiledNamesBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes added this way must be valid UTF-8, the same rule parsing applies to field 1.
  checkByteStringIsUtf8(value);
      ensureFiledNamesIsMutable();
      filedNames_.add(value);
      onChanged();
      return this;
    }

    /**
     * Only one of dataType_ and dataTypeBuilder_ holds the value. Once the field builder exists,
     * dataType_ is nulled and the builder holds the value.
     */
    private DataTypeProto dataType_;
    private SingleFieldBuilderV3<
        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder> dataTypeBuilder_;
    /**
     * <pre>
     * 具体设定的数据类型
     * </pre>
     *
     * <code>.api.DataTypeProto dataType = 2;</code>
     * @return Whether the dataType field is set.
     */
    public boolean hasDataType() {
      // Presence is true whenever a field builder exists, so calling getDataTypeBuilder alone
      // marks dataType as set.
      return dataTypeBuilder_ != null || dataType_ != null;
    }
    /**
     * <pre>
     * 具体设定的数据类型
     * </pre>
     *
     * <code>.api.DataTypeProto dataType = 2;</code>
     * @return The dataType.
     */
    public DataTypeProto getDataType() {
      if (dataTypeBuilder_ == null) {
        return dataType_ == null ? DataTypeProto.getDefaultInstance() : dataType_;
      } else {
        return dataTypeBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * 具体设定的数据类型
     * </pre>
     *
     * <code>.api.DataTypeProto dataType = 2;</code>
     */
    public Builder setDataType(DataTypeProto value) {
      // The null check guards only the plain path; the other path hands the value to setMessage.
      if (dataTypeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        dataType_ = value;
        onChanged();
      } else {
        dataTypeBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     * 具体设定的数据类型
     * </pre>
     *
     * <code>.api.DataTypeProto dataType = 2;</code>
     */
    public Builder setDataType(
        DataTypeProto.Builder builderForValue) {
      if (dataTypeBuilder_ == null) {
        // The given builder is built right away, so later edits to it do not reach this field.
        dataType_ = builderForValue.build();
        onChanged();
      } else {
        dataTypeBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     * 具体设定的数据类型
     * </pre>
     *
     * <code>.api.DataTypeProto dataType = 2;</code>
     */
    public Builder mergeDataType(DataTypeProto value) {
      if (dataTypeBuilder_ == null) {
        // An existing value is merged with the new one in a fresh copy; with nothing present, the
        // new value is stored as it is.
        if (dataType_ != null) {
          dataType_ =
            DataTypeProto.newBuilder(dataType_).mergeFrom(value).buildPartial();
        } else {
          dataType_ = value;
        }
        onChanged();
      } else {
        dataTypeBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     * 具体设定的数据类型
     * </pre>
     *
     * <code>.api.DataTypeProto dataType = 2;</code>
     */
    public Builder clearDataType() {
      if (dataTypeBuilder_ == null) {
        dataType_ = null;
        onChanged();
      } else {
        dataType_ = null;
        dataTypeBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     * 具体设定的数据类型
     * </pre>
     *
     * <code>.api.DataTypeProto dataType = 2;</code>
     */
    public DataTypeProto.Builder getDataTypeBuilder() {

      // Switches to builder mode and reports a change, because the caller may edit the returned
      // builder.
      onChanged();
      return getDataTypeFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 具体设定的数据类型
     * </pre>
     *
     * <code>.api.DataTypeProto dataType = 2;</code>
     */
    public DataTypeProtoOrBuilder getDataTypeOrBuilder() {
      if (dataTypeBuilder_ != null) {
        return dataTypeBuilder_.getMessageOrBuilder();
      } else {
        return dataType_ == null ?
            DataTypeProto.getDefaultInstance() : dataType_;
      }
    }
    /**
     * <pre>
     * 具体设定的数据类型
     * </pre>
     *
     * <code>.api.DataTypeProto dataType = 2;</code>
     */
    private SingleFieldBuilderV3<
        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>
        getDataTypeFieldBuilder() {
      // Created lazily and seeded with the current value or the default instance. Nested edits
      // reach this builder through getParentForChildren.
      if (dataTypeBuilder_ == null) {
        dataTypeBuilder_ = new SingleFieldBuilderV3<
            DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>(
                getDataType(),
                getParentForChildren(),
                isClean());
        // Nulled so the field builder becomes the only holder of the value.
        dataType_ = null;
      }
      return dataTypeBuilder_;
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


    // @@protoc_insertion_point(builder_scope:api.UpdateTypeProto)
  }

  // @@protoc_insertion_point(class_scope:api.UpdateTypeProto)
  private static final UpdateTypeProto DEFAULT_INSTANCE;
  static {
    // A single empty instance, returned by getDefaultInstance and compared by identity in
    // toBuilder and mergeFrom.
    DEFAULT_INSTANCE = new UpdateTypeProto();
  }

  public static UpdateTypeProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Every parseFrom variant ends here, and each call builds a new message through the stream
   * constructor.
   */
  private static final Parser<UpdateTypeProto>
      PARSER = new AbstractParser<UpdateTypeProto>() {
    @Override
    public UpdateTypeProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new UpdateTypeProto(input, extensionRegistry);
    }
  };

  public static Parser<UpdateTypeProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<UpdateTypeProto> getParserForType() {
    return PARSER;
  }

  @Override
  public UpdateTypeProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
