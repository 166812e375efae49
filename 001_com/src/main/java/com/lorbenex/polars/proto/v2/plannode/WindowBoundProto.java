/*
 * Holds one bound of a window frame as a protobuf message: three boolean flags and an optional
 * offset expression. Instances come from the Builder, whose buildPartial copies its fields into a
 * new message, or from PARSER, which runs the stream constructor over the input until it ends.
 * writeTo and getSerializedSize emit only the flags that are true and the offset only when
 * present, then any unknown fields kept from parsing. The Builder holds the offset either as a
 * plain message or, once a nested builder is requested, inside a field builder, and each offset
 * accessor checks which form is in use.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProtoOrBuilder;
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
 * Protobuf type {@code plannode.v2.WindowBoundProto}
 */
public  final class WindowBoundProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode.v2.WindowBoundProto)
        WindowBoundProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use WindowBoundProto.newBuilder() to construct.
  private WindowBoundProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Leaves every field at its Java default, with all flags false and a null offset;
   * DEFAULT_INSTANCE is in this state, and the parsing constructor starts from it through this().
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
   * Reads tags until readTag returns 0 at end of input; each tag is the field number shifted left
   * three bits plus the wire type, so 8, 16 and 24 are varint booleans for fields 1 to 3 and 34 (4
   * << 3 | 2) is the length-delimited offset.
   */
  private WindowBoundProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any byte is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Tags this message does not know are collected here so writeTo can emit them again unchanged.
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
          case 8: {

            // A flag that appears more than once keeps the last value read.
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
          case 34: {
            RowExpressionProto.Builder subBuilder = null;
            // A repeated field 4 is merged into the offset already read instead of replacing it;
            // for example, two offset entries that each set a different subfield end up as one
            // offset with both subfields set.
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
          default: {
            // parseUnknownField returns false when it meets an end-group tag, which also ends this
            // message.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly read message travels with the exception, so Builder.mergeFrom can still merge
      // the fields read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped so every parse error reaches callers as
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message carries the unknown fields
      // read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
  getDescriptor() {
    return PlannodeMetaV2.internal_static_plannode_v2_WindowBoundProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return PlannodeMetaV2.internal_static_plannode_v2_WindowBoundProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            WindowBoundProto.class, WindowBoundProto.Builder.class);
  }

  /**
   * The field numbers here match the tags in the parser (field number times 8 plus the wire type)
   * and are also mixed into hashCode.
   */
  public static final int ISUNBOUNDED_FIELD_NUMBER = 1;
  /**
   * No has-method exists for the flags, so an explicit false and a missing field 1 read the same.
   */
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
   * Null means field 4 was never set; hasOffset, writeTo, getSerializedSize, equals and hashCode
   * all test this.
   */
  private RowExpressionProto offset_;
  /**
   * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
   * @return Whether the offset field is set.
   */
  @Override
  public boolean hasOffset() {
    return offset_ != null;
  }
  /**
   * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
   * @return The offset.
   */
  @Override
  public RowExpressionProto getOffset() {
    // Never returns null: an unset offset reads as the empty default expression, so only hasOffset
    // tells unset apart from an empty expression.
    return offset_ == null ? RowExpressionProto.getDefaultInstance() : offset_;
  }
  /**
   * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
   */
  @Override
  public RowExpressionProtoOrBuilder getOffsetOrBuilder() {
    return getOffset();
  }

  /**
   * Caches the check result, with -1 for not yet checked, 1 for true and 0 for false; with no
   * required fields the check always stores 1.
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
    // Fields are written in number order, and false flags and a null offset are skipped, so a
    // message with all flags false, no offset and no unknown fields writes zero bytes.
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
    // -1 marks a size not yet computed; the cache stays valid because the message has no setters.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (isUnbounded_ != false) {
      // Each true flag costs two bytes, one tag byte and one varint byte, so a message with all
      // three flags true and nothing else is six bytes long.
      size += com.lorbenex.polars.protobuf.CodedOutputStream
        .computeBoolSize(1, isUnbounded_);
    }
    if (isPreceding_ != false) {
      size += com.lorbenex.polars.protobuf.CodedOutputStream
        .computeBoolSize(2, isPreceding_);
    }
    if (isCurrentRow_ != false) {
      size += com.lorbenex.polars.protobuf.CodedOutputStream
        .computeBoolSize(3, isCurrentRow_);
    }
    if (offset_ != null) {
      // The message size counts the tag, the length prefix and the encoded offset.
      size += com.lorbenex.polars.protobuf.CodedOutputStream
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
      // Objects of another type fall back to the base class comparison.
      return super.equals(obj);
    }
    WindowBoundProto other = (WindowBoundProto) obj;

    if (getIsUnbounded()
        != other.getIsUnbounded()) return false;
    if (getIsPreceding()
        != other.getIsPreceding()) return false;
    if (getIsCurrentRow()
        != other.getIsCurrentRow()) return false;
    // Offsets are compared only when both sides have one, so an unset offset never equals an
    // offset that is set but empty.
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
    // Zero marks a hash not yet computed, so a hash that truly comes out as 0 is recomputed on
    // each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor, then each field number with its value using different primes, and
    // the offset only when present, so messages that equal each other hash alike.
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
   * Each parseFrom overload hands off to PARSER, which builds the message through the stream
   * constructor.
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
    // These stream variants report read failures as IOException instead of wrapping them.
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
  public static WindowBoundProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first, so several messages can follow one another on the same
    // stream.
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
    // The default instance has nothing to copy, so this yields an empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WindowBoundProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance is special-cased because merging it would copy nothing.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder created with a parent notifies that parent through onChanged whenever its own
    // fields change.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code plannode.v2.WindowBoundProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:plannode.v2.WindowBoundProto)
      WindowBoundProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PlannodeMetaV2.internal_static_plannode_v2_WindowBoundProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PlannodeMetaV2.internal_static_plannode_v2_WindowBoundProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WindowBoundProto.class, WindowBoundProto.Builder.class);
    }

    // Construct using WindowBoundProto.newBuilder()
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
      // Resets the flags to false and drops both the plain offset and any nested offset builder,
      // so hasOffset is false afterwards.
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
      return PlannodeMetaV2.internal_static_plannode_v2_WindowBoundProto_descriptor;
    }

    @Override
    public WindowBoundProto getDefaultInstanceForType() {
      return WindowBoundProto.getDefaultInstance();
    }

    @Override
    public WindowBoundProto build() {
      // WindowBoundProto has no required fields, so isInitialized is true and build never throws
      // here.
      WindowBoundProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public WindowBoundProto buildPartial() {
      WindowBoundProto result = new WindowBoundProto(this);
      result.isUnbounded_ = isUnbounded_;
      result.isPreceding_ = isPreceding_;
      result.isCurrentRow_ = isCurrentRow_;
      // A nested offset builder, when present, is built now; the result holds that message, so
      // later edits made through getOffsetBuilder do not change it.
      if (offsetBuilder_ == null) {
        result.offset_ = offset_;
      } else {
        result.offset_ = offsetBuilder_.build();
      }
      // Lets the base class know a message was produced from this builder.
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
      // A WindowBoundProto takes the typed merge below; any other message goes through the base
      // class's field-by-field merge.
      if (other instanceof WindowBoundProto) {
        return mergeFrom((WindowBoundProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(WindowBoundProto other) {
      // Merging the default instance is a no-op, so it returns at once.
      if (other == WindowBoundProto.getDefaultInstance()) return this;
      // Only true flags are copied, so a merge can set a flag but never clear one; merging a
      // message with isPreceding false into a builder with isPreceding true leaves it true.
      if (other.getIsUnbounded() != false) {
        setIsUnbounded(other.getIsUnbounded());
      }
      if (other.getIsPreceding() != false) {
        setIsPreceding(other.getIsPreceding());
      }
      if (other.getIsCurrentRow() != false) {
        setIsCurrentRow(other.getIsCurrentRow());
      }
      if (other.hasOffset()) {
        // The incoming offset is merged into the current one, not swapped in.
        mergeOffset(other.getOffset());
      }
      // Unknown fields from the other message are added to those already held.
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
        // Fields read before a parse error are still merged in the finally block before the error
        // is rethrown, so after an exception the builder may hold a partial result.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (WindowBoundProto) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying I/O error when there is one, so callers see
        // the original IOException.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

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
      
      isUnbounded_ = value;
      // onChanged tells a parent builder that owns this one that its cached message is out of
      // date; each setter and clearer below does the same.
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
     * At most one form holds the offset at a time: once getOffsetFieldBuilder creates
     * offsetBuilder_, offset_ is set to null and the field builder keeps the value.
     */
    private RowExpressionProto offset_;
    private SingleFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> offsetBuilder_;
    /**
     * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
     * @return Whether the offset field is set.
     */
    @Override
    public boolean hasOffset() {
      // True whenever a field builder exists, even if nothing has been set through it.
      return offsetBuilder_ != null || offset_ != null;
    }
    /**
     * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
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
     * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
     */
    public Builder setOffset(RowExpressionProto value) {
      // On the plain path a null value throws at once; on the nested path the value goes to the
      // field builder's setMessage.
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
     * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
     */
    public Builder setOffset(
        RowExpressionProto.Builder builderForValue) {
      if (offsetBuilder_ == null) {
        // The passed builder is built at call time, so later changes to builderForValue are not
        // seen here.
        offset_ = builderForValue.build();
        onChanged();
      } else {
        offsetBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
     */
    public Builder mergeOffset(RowExpressionProto value) {
      // With an existing offset, value is merged into a copy of it; with none, value is stored as
      // is. For example, an existing offset with one subfield set merged with a value that sets
      // another yields an offset with both.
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
     * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
     */
    public Builder clearOffset() {
      // On the nested path the field builder itself is dropped, so a later getOffsetBuilder starts
      // over from the empty default expression.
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
     * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
     */
    public RowExpressionProto.Builder getOffsetBuilder() {
      
      // Switches the field to its nested form; edits made through the returned builder show up in
      // later getOffset and buildPartial calls.
      onChanged();
      return getOffsetFieldBuilder().getBuilder();
    }
    /**
     * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getOffsetOrBuilder() {
      if (offsetBuilder_ != null) {
        return offsetBuilder_.getMessageOrBuilder();
      } else {
        return offset_ == null ?
            RowExpressionProto.getDefaultInstance() : offset_;
      }
    }
    /**
     * <code>.row_expression.v2.RowExpressionProto offset = 4;</code>
     */
    private SingleFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> 
        getOffsetFieldBuilder() {
      if (offsetBuilder_ == null) {
        // The field builder starts from the current offset, or from the empty default when none is
        // set, and reports changes to this builder's parent.
        offsetBuilder_ = new SingleFieldBuilderV3<>(
                getOffset(),
                getParentForChildren(),
                isClean());
        // The value now lives only in the field builder, which keeps the two offset forms from
        // disagreeing.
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


    // @@protoc_insertion_point(builder_scope:plannode.v2.WindowBoundProto)
  }

  // @@protoc_insertion_point(class_scope:plannode.v2.WindowBoundProto)
  private static final WindowBoundProto DEFAULT_INSTANCE;
  static {
    // The shared empty message, with all flags false and no offset; newBuilder, toBuilder and
    // mergeFrom compare against it by identity to skip work.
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
      // Each parse runs the stream constructor on a new instance, so parsed messages never share
      // state with one another.
      return new WindowBoundProto(input, extensionRegistry);
    }
  };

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
