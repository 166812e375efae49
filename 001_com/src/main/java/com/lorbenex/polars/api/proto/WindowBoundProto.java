/*
 * Holds one window-frame bound as an immutable protobuf message made of three boolean flags and an
 * optional nested RowExpressionProto called offset, plus any unknown fields read from the wire.
 * Bytes come in through PARSER, which runs the private stream constructor to read tag/value pairs
 * into the fields. writeTo and getSerializedSize emit only flags that are true and an offset that
 * is set, followed by the unknown fields. The nested Builder holds a mutable copy of the same
 * fields, and buildPartial copies them into a new instance. Serialized size and hash are cached in
 * inherited fields, which works because a built message never changes.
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

/**
 * Protobuf type {@code api.WindowBoundProto}
 */
public final class WindowBoundProto extends
        GeneratedMessageV3 implements
        WindowBoundProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use WindowBoundProto.newBuilder() to construct.
  private WindowBoundProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Leaves every flag false and offset null, which is the state DEFAULT_INSTANCE and newInstance
   * both rely on as the empty message.
   */
  private WindowBoundProto() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new WindowBoundProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tag/value pairs until readTag returns 0 at end of input or parseUnknownField reports an
   * end-group tag; any field that never appears keeps its default.
   */
  private WindowBoundProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // The registry is rejected before anything is read, so a null argument consumes no input.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 8 is field 1 shifted left by three bits with wire type 0 (varint), so (1 << 3) | 0
          // = 8; cases 16 and 24 follow the same rule for fields 2 and 3.
          case 8: {

            isUnbounded_ = input.readBool();
            break;
          }
          case 16: {

            isPreceding_ = input.readBool();
            break;
          }
          case 24: {

            isCurrentRow_ = input.readBool();
            break;
          }
          // Tag 34 is (4 << 3) | 2, a length-delimited field. If offset appears twice in one
          // input, the earlier value is kept in subBuilder and the new one is merged into it
          // rather than replacing it.
          case 34: {
            RowExpressionProto.Builder subBuilder = null;
            if (offset_ != null) {
              subBuilder = offset_.toBuilder();
            }
            offset_ = input.readMessage(RowExpressionProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(offset_);
              offset_ = subBuilder.buildPartial();
            }

            break;
          }
          // Unrecognised tags are copied into unknownFields so that re-serializing the message
          // writes them back unchanged.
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
      // Attaches the partly filled instance to the exception so Builder.mergeFrom can still keep
      // the fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so even an unfinished message carries its unknown fields
      // in built form.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return NodeAPIProto.internal_static_api_WindowBoundProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return NodeAPIProto.internal_static_api_WindowBoundProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            WindowBoundProto.class, Builder.class);
  }

  /**
   * The field-number constants match the wire tags above and are mixed into hashCode.
   */
  public static final int ISUNBOUNDED_FIELD_NUMBER = 1;
  private boolean isUnbounded_;
  /**
   * <code>bool isUnbounded = 1;</code>
   * @return The isUnbounded.
   */
  @Override
  public boolean getIsUnbounded() {
    return isUnbounded_;
  }

  public static final int ISPRECEDING_FIELD_NUMBER = 2;
  private boolean isPreceding_;
  /**
   * <code>bool isPreceding = 2;</code>
   * @return The isPreceding.
   */
  @Override
  public boolean getIsPreceding() {
    return isPreceding_;
  }

  public static final int ISCURRENTROW_FIELD_NUMBER = 3;
  private boolean isCurrentRow_;
  /**
   * <code>bool isCurrentRow = 3;</code>
   * @return The isCurrentRow.
   */
  @Override
  public boolean getIsCurrentRow() {
    return isCurrentRow_;
  }

  public static final int OFFSET_FIELD_NUMBER = 4;
  /**
   * Null means offset is unset; a set offset that equals the default instance still counts as
   * present.
   */
  private RowExpressionProto offset_;
  /**
   * <code>.api.RowExpressionProto offset = 4;</code>
   * @return Whether the offset field is set.
   */
  @Override
  public boolean hasOffset() {
    return offset_ != null;
  }
  /**
   * <code>.api.RowExpressionProto offset = 4;</code>
   * @return The offset.
   */
  @Override
  public RowExpressionProto getOffset() {
    // Never returns null: an unset offset reads as the default instance, so hasOffset is the only
    // way to tell the two cases apart.
    return offset_ == null ? RowExpressionProto.getDefaultInstance() : offset_;
  }
  /**
   * <code>.api.RowExpressionProto offset = 4;</code>
   */
  @Override
  public RowExpressionProtoOrBuilder getOffsetOrBuilder() {
    return getOffset();
  }

  /**
   * Cache: -1 means not yet computed, 1 means true, 0 means false. No field is checked, so the
   * first call always stores 1.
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
    // False flags and a null offset are left out, so a message with all defaults and no unknown
    // fields writes zero bytes. Fields go out in ascending number order.
    if (isUnbounded_ != false) {
      output.writeBool(1, isUnbounded_);
    }
    if (isPreceding_ != false) {
      output.writeBool(2, isPreceding_);
    }
    if (isCurrentRow_ != false) {
      output.writeBool(3, isCurrentRow_);
    }
    if (offset_ != null) {
      output.writeMessage(4, getOffset());
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed; after the first call the cached value is returned.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Each true flag adds one tag byte and one value byte, so all three flags true with no offset
    // and no unknown fields gives 3 × 2 = 6.
    if (isUnbounded_ != false) {
      size += CodedOutputStream
        .computeBoolSize(1, isUnbounded_);
    }
    if (isPreceding_ != false) {
      size += CodedOutputStream
        .computeBoolSize(2, isPreceding_);
    }
    if (isCurrentRow_ != false) {
      size += CodedOutputStream
        .computeBoolSize(3, isCurrentRow_);
    }
    if (offset_ != null) {
      size += CodedOutputStream
        .computeMessageSize(4, getOffset());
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
    if (!(obj instanceof WindowBoundProto)) {
      // Any other kind of object is handed to the superclass comparison.
      return super.equals(obj);
    }
    WindowBoundProto other = (WindowBoundProto) obj;

    if (getIsUnbounded()
        != other.getIsUnbounded()) return false;
    if (getIsPreceding()
        != other.getIsPreceding()) return false;
    if (getIsCurrentRow()
        != other.getIsCurrentRow()) return false;
    // Presence is compared before content, so an unset offset never equals an offset explicitly
    // set to the default instance.
    if (hasOffset() != other.hasOffset()) return false;
    if (hasOffset()) {
      if (!getOffset()
          .equals(other.getOffset())) return false;
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero doubles as the not-yet-computed marker, so a hash that works out to zero is recomputed
    // on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor, then each field number and value. Flags are always mixed in, but
    // offset only when present, which matches the presence rule in equals.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ISUNBOUNDED_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIsUnbounded());
    hash = (37 * hash) + ISPRECEDING_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIsPreceding());
    hash = (37 * hash) + ISCURRENTROW_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIsCurrentRow());
    if (hasOffset()) {
      hash = (37 * hash) + OFFSET_FIELD_NUMBER;
      hash = (53 * hash) + getOffset().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload goes through PARSER. The byte array, ByteBuffer and ByteString forms
   * throw InvalidProtocolBufferException, while the stream forms pass IOException through
   * parseWithIOException.
   */
  public static WindowBoundProto parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowBoundProto parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowBoundProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowBoundProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowBoundProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowBoundProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowBoundProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WindowBoundProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Delimited parsing first reads a varint length prefix and then parses exactly that many bytes,
   * so several messages can be read one after another from one stream.
   */
  public static WindowBoundProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static WindowBoundProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static WindowBoundProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WindowBoundProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from DEFAULT_INSTANCE yields an empty Builder through the toBuilder shortcut.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WindowBoundProto prototype) {
    // Copies only the prototype's non-default parts, following mergeFrom's rules.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing worth merging, so a plain new Builder is enough.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder with a parent reports its changes upward through onChanged, which lets it be
    // edited while nested in an enclosing builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code api.WindowBoundProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      WindowBoundProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return NodeAPIProto.internal_static_api_WindowBoundProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return NodeAPIProto.internal_static_api_WindowBoundProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WindowBoundProto.class, WindowBoundProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.api.proto.WindowBoundProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (WindowBoundProto.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Also drops offsetBuilder_, so the next getOffsetBuilder call starts a fresh nested builder
      // from the default instance.
      super.clear();
      isUnbounded_ = false;

      isPreceding_ = false;

      isCurrentRow_ = false;

      if (offsetBuilder_ == null) {
        offset_ = null;
      } else {
        offset_ = null;
        offsetBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return NodeAPIProto.internal_static_api_WindowBoundProto_descriptor;
    }

    @Override
    public WindowBoundProto getDefaultInstanceForType() {
      return WindowBoundProto.getDefaultInstance();
    }

    @Override
    public WindowBoundProto build() {
      // The message-side isInitialized always returns true, so this check never throws and build
      // behaves like buildPartial.
      WindowBoundProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public WindowBoundProto buildPartial() {
      // The boolean fields are copied by value, so calling setters on this builder afterwards does
      // not change the returned message. Offset is taken from whichever storage mode is active.
      WindowBoundProto result = new WindowBoundProto(this);
      result.isUnbounded_ = isUnbounded_;
      result.isPreceding_ = isPreceding_;
      result.isCurrentRow_ = isCurrentRow_;
      if (offsetBuilder_ == null) {
        result.offset_ = offset_;
      } else {
        result.offset_ = offsetBuilder_.build();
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
      // A message of this same type takes the typed merge path. Any other message falls back to
      // the superclass's descriptor-driven merge.
      if (other instanceof WindowBoundProto) {
        return mergeFrom((WindowBoundProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(WindowBoundProto other) {
      // Merging the default instance returns early and does not call onChanged.
      if (other == WindowBoundProto.getDefaultInstance()) return this;
      // Only true flags are copied, so a merge can turn a flag on but never off. For example, if
      // this builder has isPreceding set to true and other has it false, it stays true.
      if (other.getIsUnbounded() != false) {
        setIsUnbounded(other.getIsUnbounded());
      }
      if (other.getIsPreceding() != false) {
        setIsPreceding(other.getIsPreceding());
      }
      if (other.getIsCurrentRow() != false) {
        setIsCurrentRow(other.getIsCurrentRow());
      }
      // A set offset is merged field by field into any existing offset instead of replacing it.
      if (other.hasOffset()) {
        mergeOffset(other.getOffset());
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
      WindowBoundProto parsedMessage = null;
      try {
        // Parses into a fresh message and then merges it. If parsing fails, the finally block
        // still merges whatever was read before the error, and then the unwrapped exception is
        // rethrown.
        parsedMessage = WindowBoundProto.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (WindowBoundProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * The builder's own copies of the message fields, read and written by the accessors below and
     * copied out by buildPartial.
     */
    private boolean isUnbounded_ ;
    /**
     * <code>bool isUnbounded = 1;</code>
     * @return The isUnbounded.
     */
    @Override
    public boolean getIsUnbounded() {
      return isUnbounded_;
    }
    /**
     * <code>bool isUnbounded = 1;</code>
     * @param value The isUnbounded to set.
     * @return This builder for chaining.
     */
    public Builder setIsUnbounded(boolean value) {

      // onChanged notifies any parent builder that this nested value has changed.
      isUnbounded_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool isUnbounded = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsUnbounded() {

      isUnbounded_ = false;
      onChanged();
      return this;
    }

    private boolean isPreceding_ ;
    /**
     * <code>bool isPreceding = 2;</code>
     * @return The isPreceding.
     */
    @Override
    public boolean getIsPreceding() {
      return isPreceding_;
    }
    /**
     * <code>bool isPreceding = 2;</code>
     * @param value The isPreceding to set.
     * @return This builder for chaining.
     */
    public Builder setIsPreceding(boolean value) {

      isPreceding_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool isPreceding = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsPreceding() {

      isPreceding_ = false;
      onChanged();
      return this;
    }

    private boolean isCurrentRow_ ;
    /**
     * <code>bool isCurrentRow = 3;</code>
     * @return The isCurrentRow.
     */
    @Override
    public boolean getIsCurrentRow() {
      return isCurrentRow_;
    }
    /**
     * <code>bool isCurrentRow = 3;</code>
     * @param value The isCurrentRow to set.
     * @return This builder for chaining.
     */
    public Builder setIsCurrentRow(boolean value) {

      isCurrentRow_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool isCurrentRow = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsCurrentRow() {

      isCurrentRow_ = false;
      onChanged();
      return this;
    }

    /**
     * Offset is stored in one of two modes: the plain message offset_, or the lazily created
     * offsetBuilder_. Once getOffsetFieldBuilder has run, offset_ is null and the field builder
     * holds the value.
     */
    private RowExpressionProto offset_;
    private SingleFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> offsetBuilder_;
    /**
     * <code>.api.RowExpressionProto offset = 4;</code>
     * @return Whether the offset field is set.
     */
    @Override
    public boolean hasOffset() {
      // Counts as set in either mode, so merely creating the field builder makes hasOffset true.
      return offsetBuilder_ != null || offset_ != null;
    }
    /**
     * <code>.api.RowExpressionProto offset = 4;</code>
     * @return The offset.
     */
    @Override
    public RowExpressionProto getOffset() {
      if (offsetBuilder_ == null) {
        return offset_ == null ? RowExpressionProto.getDefaultInstance() : offset_;
      } else {
        return offsetBuilder_.getMessage();
      }
    }
    /**
     * <code>.api.RowExpressionProto offset = 4;</code>
     */
    public Builder setOffset(RowExpressionProto value) {
      // In plain mode a null value is rejected before any state changes.
      if (offsetBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        offset_ = value;
        onChanged();
      } else {
        offsetBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.api.RowExpressionProto offset = 4;</code>
     */
    public Builder setOffset(
        RowExpressionProto.Builder builderForValue) {
      if (offsetBuilder_ == null) {
        // The given builder is built at this moment, so later edits to builderForValue do not
        // reach this field.
        offset_ = builderForValue.build();
        onChanged();
      } else {
        offsetBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.api.RowExpressionProto offset = 4;</code>
     */
    public Builder mergeOffset(RowExpressionProto value) {
      // With an existing offset, a new builder is seeded from it, value is merged in, and
      // buildPartial skips any initialization check. Without one, value is stored as it is.
      if (offsetBuilder_ == null) {
        if (offset_ != null) {
          offset_ =
            RowExpressionProto.newBuilder(offset_).mergeFrom(value).buildPartial();
        } else {
          offset_ = value;
        }
        onChanged();
      } else {
        offsetBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.api.RowExpressionProto offset = 4;</code>
     */
    public Builder clearOffset() {
      // Both modes end with offset unset, and builder mode also discards the nested field builder.
      if (offsetBuilder_ == null) {
        offset_ = null;
        onChanged();
      } else {
        offset_ = null;
        offsetBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.api.RowExpressionProto offset = 4;</code>
     */
    public RowExpressionProto.Builder getOffsetBuilder() {

      // Switches the field to builder mode for good. For example, calling getOffsetBuilder and
      // then build without editing anything yields a message whose hasOffset is true and whose
      // offset is the default instance.
      onChanged();
      return getOffsetFieldBuilder().getBuilder();
    }
    /**
     * <code>.api.RowExpressionProto offset = 4;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getOffsetOrBuilder() {
      // Returns a live view in builder mode without forcing the field builder to be created.
      if (offsetBuilder_ != null) {
        return offsetBuilder_.getMessageOrBuilder();
      } else {
        return offset_ == null ?
            RowExpressionProto.getDefaultInstance() : offset_;
      }
    }
    /**
     * <code>.api.RowExpressionProto offset = 4;</code>
     */
    private SingleFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
    getOffsetFieldBuilder() {
      if (offsetBuilder_ == null) {
        // Seeds the field builder with the current offset, or the default instance if none is set,
        // and links it to this builder's parent chain together with its current clean state.
        offsetBuilder_ = new SingleFieldBuilderV3<>(
                getOffset(), getParentForChildren(), isClean());
        // Cleared so that only the field builder holds the value from now on. getOffset and
        // buildPartial read it from there.
        offset_ = null;
      }
      return offsetBuilder_;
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
  }

  /**
   * The shared empty message, created once in the static initializer and used as the baseline for
   * builders, for getOffset-style defaults and for merge short-circuits.
   */
  private static final WindowBoundProto DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new WindowBoundProto();
  }

  public static WindowBoundProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<WindowBoundProto>
          PARSER = new AbstractParser<WindowBoundProto>() {
    @Override
    public WindowBoundProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // The partial parse hands straight off to the stream constructor, so no initialization check
      // runs on the result.
      return new WindowBoundProto(input, extensionRegistry);
    }
  };

  /**
   * Exposed so that other messages can parse this type as a nested field, the same way this class
   * uses RowExpressionProto.parser() for offset.
   */
  public static Parser<WindowBoundProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<WindowBoundProto> getParserForType() {
    return PARSER;
  }

  @Override
  public WindowBoundProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
