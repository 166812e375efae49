/*
 * Holds one bound of a window frame as a protobuf message with three boolean flags and an optional
 * row-expression offset, and converts it to and from the protobuf wire format. Every parse entry
 * point ends in the private stream constructor through PARSER, and writing goes through writeTo
 * and getSerializedSize, both of which skip false flags and an unset offset. The message has no
 * setters: the nested Builder collects values and buildPartial copies them into a fresh instance.
 * Inside the Builder the offset lives either in the plain offset_ field or, after
 * getOffsetBuilder, in a SingleFieldBuilderV3, and every offset accessor first checks which of the
 * two is live.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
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
 * Protobuf type {@code plannode.WindowBoundProto}
 */
public final class WindowBoundProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode.WindowBoundProto)
        WindowBoundProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use WindowBoundProto.newBuilder() to construct.
  private WindowBoundProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Leaves every flag false and the offset null, which is the state of DEFAULT_INSTANCE and the
   * starting point of the stream constructor.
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
   * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. Each tag is
   * the field number shifted left three bits, ORed with the wire type.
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
          // 8 = (1 << 3) | 0, so field 1 is read as a varint bool.
          case 8: {

            isUnbounded_ = input.readBool();
            break;
          }
          // 16 = (2 << 3) | 0, field 2 as a varint bool.
          case 16: {

            isPreceding_ = input.readBool();
            break;
          }
          // 24 = (3 << 3) | 0, field 3 as a varint bool.
          case 24: {

            isCurrentRow_ = input.readBool();
            break;
          }
          // 34 = (4 << 3) | 2, field 4 as a length-delimited nested message.
          case 34: {
            RowexpressionMeta.RowExpressionProto.Builder subBuilder = null;
            // When offset appears more than once in the input, the later copy is merged into the
            // earlier one instead of replacing it.
            if (offset_ != null) {
              subBuilder = offset_.toBuilder();
            }
            offset_ = input.readMessage(RowexpressionMeta.RowExpressionProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(offset_);
              offset_ = subBuilder.buildPartial();
            }

            break;
          }
          // Unrecognised tags are kept in unknownFields, so writeTo emits them again and equals
          // and hashCode take them into account.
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
      // The partly read message travels with the exception, so a caller can still see the fields
      // decoded before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Any other I/O error is wrapped in the protobuf exception type, again carrying the partial
      // message.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // This runs on failure as well, so the unfinished message also holds the unknown fields
      // gathered up to that point.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return PlannodeMeta.internal_static_plannode_WindowBoundProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return PlannodeMeta.internal_static_plannode_WindowBoundProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            WindowBoundProto.class, WindowBoundProto.Builder.class);
  }

  public static final int ISUNBOUNDED_FIELD_NUMBER = 1;
  private boolean isUnbounded_;
  /**
   * <code>bool isUnbounded = 1;</code>
   */
  public boolean getIsUnbounded() {
    return isUnbounded_;
  }

  public static final int ISPRECEDING_FIELD_NUMBER = 2;
  private boolean isPreceding_;
  /**
   * <code>bool isPreceding = 2;</code>
   */
  public boolean getIsPreceding() {
    return isPreceding_;
  }

  public static final int ISCURRENTROW_FIELD_NUMBER = 3;
  private boolean isCurrentRow_;
  /**
   * <code>bool isCurrentRow = 3;</code>
   */
  public boolean getIsCurrentRow() {
    return isCurrentRow_;
  }

  public static final int OFFSET_FIELD_NUMBER = 4;
  /**
   * Null means unset. The getters below then return the RowExpressionProto default instance rather
   * than null.
   */
  private RowexpressionMeta.RowExpressionProto offset_;
  /**
   * <code>.RowExpressionProto offset = 4;</code>
   */
  public boolean hasOffset() {
    return offset_ != null;
  }
  /**
   * <code>.RowExpressionProto offset = 4;</code>
   */
  public RowexpressionMeta.RowExpressionProto getOffset() {
    return offset_ == null ? RowexpressionMeta.RowExpressionProto.getDefaultInstance() : offset_;
  }
  /**
   * <code>.RowExpressionProto offset = 4;</code>
   */
  public RowexpressionMeta.RowExpressionProtoOrBuilder getOffsetOrBuilder() {
    return getOffset();
  }

  /**
   * -1 means not yet checked, 1 means initialized and 0 means not. No field here is checked, so
   * the first call stores 1 and returns true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // A false flag equals the default and is not written, so DEFAULT_INSTANCE with no unknown
    // fields serializes to zero bytes.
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
      // Writes the tag, then the length of offset, then its bytes.
      output.writeMessage(4, getOffset());
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed. The result is cached because a built message does not change.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (isUnbounded_ != false) {
      // A true bool costs two bytes, one tag byte and one value byte. With isUnbounded and
      // isPreceding true and no offset, the size is 4.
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
      // Objects that are not a WindowBoundProto fall back to the base class comparison.
      return super.equals(obj);
    }
    WindowBoundProto other = (WindowBoundProto) obj;

    if (getIsUnbounded()
        != other.getIsUnbounded()) return false;
    if (getIsPreceding()
        != other.getIsPreceding()) return false;
    if (getIsCurrentRow()
        != other.getIsCurrentRow()) return false;
    // An unset offset and an offset set to the default instance are unequal here, even though
    // getOffset returns equal values for both.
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
    // 0 means not computed, so a hash that really comes out as 0 is recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixes in the descriptor, then each field number and value. Flags are always included, and
    // offset only when set, which matches equals.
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
   * Each byte-based overload hands the data to PARSER, which runs the stream constructor.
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
  /**
   * The InputStream and CodedInputStream forms throw plain IOException for stream errors instead
   * of only InvalidProtocolBufferException.
   */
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
   * Reads a varint length prefix first and stops after that many bytes, so several messages can be
   * read one after another from one stream.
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
    // DEFAULT_INSTANCE.toBuilder returns a new empty Builder without merging.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WindowBoundProto prototype) {
    // Copies the prototype's non-default fields into a fresh builder, following the merge rules of
    // Builder.mergeFrom.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to merge, so an empty builder is enough.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is told of changes made through this builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code plannode.WindowBoundProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:plannode.WindowBoundProto)
      WindowBoundProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PlannodeMeta.internal_static_plannode_WindowBoundProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PlannodeMeta.internal_static_plannode_WindowBoundProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WindowBoundProto.class, WindowBoundProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.core.proto.WindowBoundProto.newBuilder()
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
    /**
     * Resets every field to its default. Dropping offsetBuilder_ detaches any builder earlier
     * returned by getOffsetBuilder, so later edits to that builder no longer reach this one.
     */
    @Override
    public Builder clear() {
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
      return PlannodeMeta.internal_static_plannode_WindowBoundProto_descriptor;
    }

    @Override
    public WindowBoundProto getDefaultInstanceForType() {
      return WindowBoundProto.getDefaultInstance();
    }

    @Override
    public WindowBoundProto build() {
      WindowBoundProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public WindowBoundProto buildPartial() {
      // Scalars are copied as they are. The offset comes from whichever holder is live, and an
      // unset offset stays null in the result.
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
    /**
     * Other message types are merged reflectively by the base class.
     */
    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof WindowBoundProto) {
        return mergeFrom((WindowBoundProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Fields holding defaults in other never overwrite this builder. For example, merging a
     * message whose isPreceding is false leaves a true isPreceding here unchanged.
     */
    public Builder mergeFrom(WindowBoundProto other) {
      // Merging the default instance changes nothing, so it returns at once.
      if (other == WindowBoundProto.getDefaultInstance()) return this;
      if (other.getIsUnbounded() != false) {
        setIsUnbounded(other.getIsUnbounded());
      }
      if (other.getIsPreceding() != false) {
        setIsPreceding(other.getIsPreceding());
      }
      if (other.getIsCurrentRow() != false) {
        setIsCurrentRow(other.getIsCurrentRow());
      }
      // The offset is merged field by field into any existing offset, not replaced.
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

    /**
     * If parsing fails, the fields read before the failure are still merged in the finally block
     * before the exception propagates.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      WindowBoundProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (WindowBoundProto) e.getUnfinishedMessage();
        // Rethrows the underlying IOException when one caused the failure, otherwise the protobuf
        // exception itself.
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
     */
    public boolean getIsUnbounded() {
      return isUnbounded_;
    }
    /**
     * <code>bool isUnbounded = 1;</code>
     */
    public Builder setIsUnbounded(boolean value) {
      
      // Each setter calls onChanged so that a parent builder learns of the edit.
      isUnbounded_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool isUnbounded = 1;</code>
     */
    public Builder clearIsUnbounded() {
      
      // Clearing to false has the same wire effect as never setting the flag, because false is not
      // written.
      isUnbounded_ = false;
      onChanged();
      return this;
    }

    private boolean isPreceding_ ;
    /**
     * <code>bool isPreceding = 2;</code>
     */
    public boolean getIsPreceding() {
      return isPreceding_;
    }
    /**
     * <code>bool isPreceding = 2;</code>
     */
    public Builder setIsPreceding(boolean value) {
      
      isPreceding_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool isPreceding = 2;</code>
     */
    public Builder clearIsPreceding() {
      
      isPreceding_ = false;
      onChanged();
      return this;
    }

    private boolean isCurrentRow_ ;
    /**
     * <code>bool isCurrentRow = 3;</code>
     */
    public boolean getIsCurrentRow() {
      return isCurrentRow_;
    }
    /**
     * <code>bool isCurrentRow = 3;</code>
     */
    public Builder setIsCurrentRow(boolean value) {
      
      isCurrentRow_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool isCurrentRow = 3;</code>
     */
    public Builder clearIsCurrentRow() {
      
      isCurrentRow_ = false;
      onChanged();
      return this;
    }

    private RowexpressionMeta.RowExpressionProto offset_;
    private SingleFieldBuilderV3<
        RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder> offsetBuilder_;
    /**
     * <code>.RowExpressionProto offset = 4;</code>
     */
    public boolean hasOffset() {
      // True when either holder is present. After getOffsetBuilder this is true even if no offset
      // was ever set.
      return offsetBuilder_ != null || offset_ != null;
    }
    /**
     * <code>.RowExpressionProto offset = 4;</code>
     */
    public RowexpressionMeta.RowExpressionProto getOffset() {
      if (offsetBuilder_ == null) {
        return offset_ == null ? RowexpressionMeta.RowExpressionProto.getDefaultInstance() : offset_;
      } else {
        return offsetBuilder_.getMessage();
      }
    }
    /**
     * <code>.RowExpressionProto offset = 4;</code>
     */
    public Builder setOffset(RowexpressionMeta.RowExpressionProto value) {
      // In plain mode null is rejected. In holder mode the value is handed to the
      // SingleFieldBuilderV3.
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
     * <code>.RowExpressionProto offset = 4;</code>
     */
    public Builder setOffset(
        RowexpressionMeta.RowExpressionProto.Builder builderForValue) {
      if (offsetBuilder_ == null) {
        offset_ = builderForValue.build();
        onChanged();
      } else {
        offsetBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.RowExpressionProto offset = 4;</code>
     */
    public Builder mergeOffset(RowexpressionMeta.RowExpressionProto value) {
      // With no existing offset the value is taken as it is. Otherwise a copy of the current
      // offset is built with value merged over it, so fields left at their defaults in value keep
      // the current ones.
      if (offsetBuilder_ == null) {
        if (offset_ != null) {
          offset_ =
            RowexpressionMeta.RowExpressionProto.newBuilder(offset_).mergeFrom(value).buildPartial();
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
     * <code>.RowExpressionProto offset = 4;</code>
     */
    public Builder clearOffset() {
      // In holder mode the holder is dropped, which detaches any child builder handed out earlier.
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
     * <code>.RowExpressionProto offset = 4;</code>
     */
    public RowexpressionMeta.RowExpressionProto.Builder getOffsetBuilder() {
      
      // Switches the offset to holder mode, which lasts until clear or clearOffset. The returned
      // builder edits this builder's offset in place.
      onChanged();
      return getOffsetFieldBuilder().getBuilder();
    }
    /**
     * <code>.RowExpressionProto offset = 4;</code>
     */
    public RowexpressionMeta.RowExpressionProtoOrBuilder getOffsetOrBuilder() {
      // Returns the live holder's view without building a message when one exists.
      if (offsetBuilder_ != null) {
        return offsetBuilder_.getMessageOrBuilder();
      } else {
        return offset_ == null ?
            RowexpressionMeta.RowExpressionProto.getDefaultInstance() : offset_;
      }
    }
    /**
     * <code>.RowExpressionProto offset = 4;</code>
     */
    private SingleFieldBuilderV3<
        RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder> 
        getOffsetFieldBuilder() {
      // The holder is seeded with the current offset, or the default instance when none is set.
      // offset_ is then nulled so that only one holder is ever live.
      if (offsetBuilder_ == null) {
        offsetBuilder_ = new SingleFieldBuilderV3<
            RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder>(
                getOffset(),
                getParentForChildren(),
                isClean());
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


    // @@protoc_insertion_point(builder_scope:plannode.WindowBoundProto)
  }

  // @@protoc_insertion_point(class_scope:plannode.WindowBoundProto)
  private static final WindowBoundProto DEFAULT_INSTANCE;
  static {
    // All flags false and offset null; newBuilder and getDefaultInstance both rest on it.
    DEFAULT_INSTANCE = new WindowBoundProto();
  }

  public static WindowBoundProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Shared, stateless parser. Every parseFrom and parseDelimitedFrom call, and Builder.mergeFrom
   * from a stream, reaches the stream constructor through it.
   */
  private static final Parser<WindowBoundProto>
      PARSER = new AbstractParser<WindowBoundProto>() {
    @Override
    public WindowBoundProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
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
