package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Protobuf type {@code api.WindowCallProto}
 */
public final class WindowCallProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.WindowCallProto)
        WindowCallProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use WindowCallProto.newBuilder() to construct.
  private WindowCallProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  private WindowCallProto() {
    alias_ = "";
    kind_ = 0;
    operands_ = java.util.Collections.emptyList();
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new WindowCallProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Parses one message from the stream. Fields may arrive in any order and more than once. A
   * repeated scalar or string keeps the last value, operands accumulate, and repeated frame or
   * filter occurrences are merged into one message.
   */
  private WindowCallProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected here, before any nested readMessage call could hit it.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 records that operands_ has been replaced by a private ArrayList during this parse.
    // The finally block uses it to know the list must be sealed.
    int mutable_bitField0_ = 0;
    com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
        com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag packs field number and wire type as (field << 3) | type. readTag returns 0 at the
        // end of the input, which ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // 10 = (1 << 3) | 2: field 1, length-delimited. The string must be valid UTF-8 or the
          // read throws.
          case 10: {
            String s = input.readStringRequireUtf8();

            alias_ = s;
            break;
          }
          // 16 = (2 << 3) | 0: field 2 as a varint. The raw number is stored without checking it
          // against WindowKindProto, so numbers this code does not define survive a round trip.
          case 16: {
            int rawValue = input.readEnum();

            kind_ = rawValue;
            break;
          }
          // 26 = (3 << 3) | 2: one operand per occurrence, appended in wire order. The list is
          // created lazily, so a message with no operands keeps the shared empty list.
          case 26: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              operands_ = new java.util.ArrayList<RowExpressionProto>();
              mutable_bitField0_ |= 0x00000001;
            }
            operands_.add(
                input.readMessage(RowExpressionProto.parser(), extensionRegistry));
            break;
          }
          // 34 = (4 << 3) | 2. A second frame occurrence does not replace the first: the earlier
          // value is turned back into a builder and the new one is merged into it.
          case 34: {
            WindowFrameProto.Builder subBuilder = null;
            if (frame_ != null) {
              subBuilder = frame_.toBuilder();
            }
            frame_ = input.readMessage(WindowFrameProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(frame_);
              frame_ = subBuilder.buildPartial();
            }

            break;
          }
          // 40, 48 and 56 are fields 5, 6 and 7 as varints; each keeps the last value read.
          case 40: {

            ignoreNulls_ = input.readBool();
            break;
          }
          case 48: {

            distinct_ = input.readBool();
            break;
          }
          case 56: {

            approximate_ = input.readBool();
            break;
          }
          // 66 = (8 << 3) | 2. Duplicate filter occurrences are merged the same way as frame.
          case 66: {
            RowExpressionProto.Builder subBuilder = null;
            if (filter_ != null) {
              subBuilder = filter_.toBuilder();
            }
            filter_ = input.readMessage(RowExpressionProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(filter_);
              filter_ = subBuilder.buildPartial();
            }

            break;
          }
          // Unrecognised tags are kept in unknownFields so writeTo emits them again unchanged.
          // parseUnknownField returns false for an end-group tag, which also ends this message.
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
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        operands_ = java.util.Collections.unmodifiableList(operands_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return NodeAPIProto.internal_static_api_WindowCallProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return NodeAPIProto.internal_static_api_WindowCallProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            WindowCallProto.class, WindowCallProto.Builder.class);
  }

  public static final int ALIAS_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString with the same UTF-8 content; each getter converts on
   * demand and caches its own form here. The field is volatile so a cached value written by one
   * thread is seen whole by another. A race only repeats the conversion.
   */
  private volatile Object alias_;
  /**
   * <code>string alias = 1;</code>
   * @return The alias.
   */
  @Override
  public String getAlias() {
    Object ref = alias_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      alias_ = s;
      return s;
    }
  }
  /**
   * <code>string alias = 1;</code>
   * @return The bytes for alias.
   */
  @Override
  public ByteString
      getAliasBytes() {
    Object ref = alias_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      alias_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int KIND_FIELD_NUMBER = 2;
  private int kind_;
  /**
   * <pre>
   * Well-known function name.
   * </pre>
   *
   * <code>.api.WindowKindProto kind = 2;</code>
   * @return The enum numeric value on the wire for kind.
   */
  @Override public int getKindValue() {
    return kind_;
  }
  /**
   * <pre>
   * Well-known function name.
   * </pre>
   *
   * <code>.api.WindowKindProto kind = 2;</code>
   * @return The kind.
   */
  @Override public WindowKindProto getKind() {
    // Numbers that WindowKindProto does not define map to UNRECOGNIZED; getKindValue still returns
    // the raw number.
    @SuppressWarnings("deprecation")
    WindowKindProto result = WindowKindProto.valueOf(kind_);
    return result == null ? WindowKindProto.UNRECOGNIZED : result;
  }

  public static final int OPERANDS_FIELD_NUMBER = 3;
  private List<RowExpressionProto> operands_;
  /**
   * <code>repeated .api.RowExpressionProto operands = 3;</code>
   */
  @Override
  public List<RowExpressionProto> getOperandsList() {
    // Returns the stored list itself, not a copy.
    return operands_;
  }
  /**
   * <code>repeated .api.RowExpressionProto operands = 3;</code>
   */
  @Override
  public List<? extends RowExpressionProtoOrBuilder> 
      getOperandsOrBuilderList() {
    return operands_;
  }
  /**
   * <code>repeated .api.RowExpressionProto operands = 3;</code>
   */
  @Override
  public int getOperandsCount() {
    return operands_.size();
  }
  /**
   * <code>repeated .api.RowExpressionProto operands = 3;</code>
   */
  @Override
  public RowExpressionProto getOperands(int index) {
    return operands_.get(index);
  }
  /**
   * <code>repeated .api.RowExpressionProto operands = 3;</code>
   */
  @Override
  public RowExpressionProtoOrBuilder getOperandsOrBuilder(
      int index) {
    return operands_.get(index);
  }

  public static final int FRAME_FIELD_NUMBER = 4;
  private WindowFrameProto frame_;
  /**
   * <pre>
   * The frame specification for window_api expression.
   * </pre>
   *
   * <code>.api.WindowFrameProto frame = 4;</code>
   * @return Whether the frame field is set.
   */
  @Override
  public boolean hasFrame() {
    // Presence is tracked by null alone, so a frame set to an all-default value still counts as
    // present and is still written.
    return frame_ != null;
  }
  /**
   * <pre>
   * The frame specification for window_api expression.
   * </pre>
   *
   * <code>.api.WindowFrameProto frame = 4;</code>
   * @return The frame.
   */
  @Override
  public WindowFrameProto getFrame() {
    // An unset frame reads as the default instance, never null. Use hasFrame to tell unset from
    // empty.
    return frame_ == null ? WindowFrameProto.getDefaultInstance() : frame_;
  }
  /**
   * <pre>
   * The frame specification for window_api expression.
   * </pre>
   *
   * <code>.api.WindowFrameProto frame = 4;</code>
   */
  @Override
  public WindowFrameProtoOrBuilder getFrameOrBuilder() {
    return getFrame();
  }

  public static final int IGNORENULLS_FIELD_NUMBER = 5;
  private boolean ignoreNulls_;
  /**
   * <pre>
   * For functions like LAG and LEAD, if true, all the null values should be ignored.
   * </pre>
   *
   * <code>bool ignoreNulls = 5;</code>
   * @return The ignoreNulls.
   */
  @Override
  public boolean getIgnoreNulls() {
    return ignoreNulls_;
  }

  public static final int DISTINCT_FIELD_NUMBER = 6;
  private boolean distinct_;
  /**
   * <pre>
   * For window functions, if true, all the same value should be removed in frame rows.
   * </pre>
   *
   * <code>bool distinct = 6;</code>
   * @return The distinct.
   */
  @Override
  public boolean getDistinct() {
    return distinct_;
  }

  public static final int APPROXIMATE_FIELD_NUMBER = 7;
  private boolean approximate_;
  /**
   * <code>bool approximate = 7;</code>
   * @return The approximate.
   */
  @Override
  public boolean getApproximate() {
    return approximate_;
  }

  public static final int FILTER_FIELD_NUMBER = 8;
  private RowExpressionProto filter_;
  /**
   * <pre>
   * Filter on original table, Only accept rows who fullfill the filter condition.
   * </pre>
   *
   * <code>.api.RowExpressionProto filter = 8;</code>
   * @return Whether the filter field is set.
   */
  @Override
  public boolean hasFilter() {
    return filter_ != null;
  }
  /**
   * <pre>
   * Filter on original table, Only accept rows who fullfill the filter condition.
   * </pre>
   *
   * <code>.api.RowExpressionProto filter = 8;</code>
   * @return The filter.
   */
  @Override
  public RowExpressionProto getFilter() {
    return filter_ == null ? RowExpressionProto.getDefaultInstance() : filter_;
  }
  /**
   * <pre>
   * Filter on original table, Only accept rows who fullfill the filter condition.
   * </pre>
   *
   * <code>.api.RowExpressionProto filter = 8;</code>
   */
  @Override
  public RowExpressionProtoOrBuilder getFilterOrBuilder() {
    return getFilter();
  }

  /**
   * -1 means not yet computed, 1 true, 0 false. This message has no required fields, so the check
   * always settles on true.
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

  /**
   * Fields are written in ascending field-number order, then unknown fields. Scalars equal to
   * their default are skipped, so a reader cannot tell an unset value from a default one.
   * getSerializedSize must skip exactly the same fields, or the length prefix of an enclosing
   * message will be wrong.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // getAliasBytes caches the UTF-8 bytes in alias_, so writeString below reuses them instead of
    // encoding the string again.
    if (!getAliasBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, alias_);
    }
    // A kind equal to WINDOW_SUM's number is treated as the default and not written.
    if (kind_ != WindowKindProto.WINDOW_SUM.getNumber()) {
      output.writeEnum(2, kind_);
    }
    for (int i = 0; i < operands_.size(); i++) {
      output.writeMessage(3, operands_.get(i));
    }
    // Presence, not content, decides here. An empty frame is written as a zero-length message, so
    // hasFrame stays true after a round trip.
    if (frame_ != null) {
      output.writeMessage(4, getFrame());
    }
    // Booleans are written only when true.
    if (ignoreNulls_ != false) {
      output.writeBool(5, ignoreNulls_);
    }
    if (distinct_ != false) {
      output.writeBool(6, distinct_);
    }
    if (approximate_ != false) {
      output.writeBool(7, approximate_);
    }
    if (filter_ != null) {
      output.writeMessage(8, getFilter());
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not yet computed. The message does not change after construction, so the first
    // result is cached and reused by enclosing messages.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getAliasBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, alias_);
    }
    if (kind_ != WindowKindProto.WINDOW_SUM.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(2, kind_);
    }
    for (int i = 0; i < operands_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, operands_.get(i));
    }
    if (frame_ != null) {
      size += CodedOutputStream
        .computeMessageSize(4, getFrame());
    }
    if (ignoreNulls_ != false) {
      size += CodedOutputStream
        .computeBoolSize(5, ignoreNulls_);
    }
    if (distinct_ != false) {
      size += CodedOutputStream
        .computeBoolSize(6, distinct_);
    }
    if (approximate_ != false) {
      size += CodedOutputStream
        .computeBoolSize(7, approximate_);
    }
    if (filter_ != null) {
      size += CodedOutputStream
        .computeMessageSize(8, getFilter());
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares every field, the presence of frame and filter, and the unknown fields. Kind is
   * compared by raw number, so two different undefined numbers are unequal even though both read
   * as UNRECOGNIZED.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Any other type is handed to the superclass rather than answered with false.
    if (!(obj instanceof WindowCallProto)) {
      return super.equals(obj);
    }
    WindowCallProto other = (WindowCallProto) obj;

    if (!getAlias()
        .equals(other.getAlias())) return false;
    if (kind_ != other.kind_) return false;
    if (!getOperandsList()
        .equals(other.getOperandsList())) return false;
    if (hasFrame() != other.hasFrame()) return false;
    if (hasFrame()) {
      if (!getFrame()
          .equals(other.getFrame())) return false;
    }
    if (getIgnoreNulls()
        != other.getIgnoreNulls()) return false;
    if (getDistinct()
        != other.getDistinct()) return false;
    if (getApproximate()
        != other.getApproximate()) return false;
    if (hasFilter() != other.hasFilter()) return false;
    if (hasFilter()) {
      if (!getFilter()
          .equals(other.getFilter())) return false;
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks "not computed". A message whose hash really is 0 is rehashed on each call and gets
    // the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field mixes in its field number and then its value; for example, alias adds 53 * (37 *
    // hash + 1) + alias.hashCode(). Operands, frame and filter contribute only when present, while
    // scalars always do, matching what equals compares.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ALIAS_FIELD_NUMBER;
    hash = (53 * hash) + getAlias().hashCode();
    hash = (37 * hash) + KIND_FIELD_NUMBER;
    hash = (53 * hash) + kind_;
    if (getOperandsCount() > 0) {
      hash = (37 * hash) + OPERANDS_FIELD_NUMBER;
      hash = (53 * hash) + getOperandsList().hashCode();
    }
    if (hasFrame()) {
      hash = (37 * hash) + FRAME_FIELD_NUMBER;
      hash = (53 * hash) + getFrame().hashCode();
    }
    hash = (37 * hash) + IGNORENULLS_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIgnoreNulls());
    hash = (37 * hash) + DISTINCT_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getDistinct());
    hash = (37 * hash) + APPROXIMATE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getApproximate());
    if (hasFilter()) {
      hash = (37 * hash) + FILTER_FIELD_NUMBER;
      hash = (53 * hash) + getFilter().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static WindowCallProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowCallProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowCallProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowCallProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowCallProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowCallProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowCallProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WindowCallProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Expects a varint length prefix before the message and returns null if the stream is already at
   * its end.
   */
  public static WindowCallProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static WindowCallProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static WindowCallProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WindowCallProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from the default instance, so a new builder holds every field at its default.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(WindowCallProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to merge, so it skips the mergeFrom pass.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code api.WindowCallProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:api.WindowCallProto)
      WindowCallProtoOrBuilder {
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return NodeAPIProto.internal_static_api_WindowCallProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return NodeAPIProto.internal_static_api_WindowCallProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WindowCallProto.class, WindowCallProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.api.proto.WindowCallProto.Builder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    /**
     * A builder with a parent is nested inside another builder, and its onChanged calls reach that
     * parent.
     */
    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When alwaysUseFieldBuilders is set, operands are held by a RepeatedFieldBuilderV3 from the
     * start instead of a plain list.
     */
    private void maybeForceBuilderInitialization() {
      if (WindowCallProto.alwaysUseFieldBuilders) {
        getOperandsFieldBuilder();
      }
    }
    /**
     * Field builders for frame and filter are dropped, not cleared, so a sub-builder obtained
     * earlier no longer feeds this builder. The operands field builder is kept but emptied.
     */
    @Override
    public Builder clear() {
      super.clear();
      alias_ = "";

      kind_ = 0;

      if (operandsBuilder_ == null) {
        operands_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        operandsBuilder_.clear();
      }
      if (frameBuilder_ == null) {
        frame_ = null;
      } else {
        frame_ = null;
        frameBuilder_ = null;
      }
      ignoreNulls_ = false;

      distinct_ = false;

      approximate_ = false;

      if (filterBuilder_ == null) {
        filter_ = null;
      } else {
        filter_ = null;
        filterBuilder_ = null;
      }
      return this;
    }

    @Override
    public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return NodeAPIProto.internal_static_api_WindowCallProto_descriptor;
    }

    @Override
    public WindowCallProto getDefaultInstanceForType() {
      return WindowCallProto.getDefaultInstance();
    }

    /**
     * The check never fails here because isInitialized on the result is always true; buildPartial
     * does the real work.
     */
    @Override
    public WindowCallProto build() {
      WindowCallProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * The built message takes the current list itself. Sealing it and clearing bit 0x1 forces the
     * next change on this builder to copy the list first, so the built message never sees later
     * edits.
     */
    @Override
    public WindowCallProto buildPartial() {
      WindowCallProto result = new WindowCallProto(this);
      int from_bitField0_ = bitField0_;
      result.alias_ = alias_;
      result.kind_ = kind_;
      if (operandsBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0)) {
          operands_ = java.util.Collections.unmodifiableList(operands_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.operands_ = operands_;
      } else {
        result.operands_ = operandsBuilder_.build();
      }
      if (frameBuilder_ == null) {
        result.frame_ = frame_;
      } else {
        result.frame_ = frameBuilder_.build();
      }
      result.ignoreNulls_ = ignoreNulls_;
      result.distinct_ = distinct_;
      result.approximate_ = approximate_;
      if (filterBuilder_ == null) {
        result.filter_ = filter_;
      } else {
        result.filter_ = filterBuilder_.build();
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
        com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof WindowCallProto) {
        return mergeFrom((WindowCallProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merge rules: alias, kind and the booleans overwrite only when other's value is not the
     * default, so merging an empty or false value never clears one set here. Operands are
     * appended, and frame and filter are merged recursively. Merging the default instance changes
     * nothing.
     */
    public Builder mergeFrom(WindowCallProto other) {
      if (other == WindowCallProto.getDefaultInstance()) return this;
      if (!other.getAlias().isEmpty()) {
        alias_ = other.alias_;
        onChanged();
      }
      if (other.kind_ != 0) {
        setKindValue(other.getKindValue());
      }
      // When this list is empty, other's list is adopted without copying. Bit 0x1 is cleared so a
      // later edit copies it first instead of modifying other's list.
      if (operandsBuilder_ == null) {
        if (!other.operands_.isEmpty()) {
          if (operands_.isEmpty()) {
            operands_ = other.operands_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureOperandsIsMutable();
            operands_.addAll(other.operands_);
          }
          onChanged();
        }
      } else {
        if (!other.operands_.isEmpty()) {
          // An empty field builder is disposed and replaced by other's list, the same shortcut as
          // above. It is recreated only if alwaysUseFieldBuilders demands it.
          if (operandsBuilder_.isEmpty()) {
            operandsBuilder_.dispose();
            operandsBuilder_ = null;
            operands_ = other.operands_;
            bitField0_ = (bitField0_ & ~0x00000001);
            operandsBuilder_ = 
              WindowCallProto.alwaysUseFieldBuilders ?
                 getOperandsFieldBuilder() : null;
          } else {
            operandsBuilder_.addAllMessages(other.operands_);
          }
        }
      }
      if (other.hasFrame()) {
        mergeFrame(other.getFrame());
      }
      if (other.getIgnoreNulls() != false) {
        setIgnoreNulls(other.getIgnoreNulls());
      }
      if (other.getDistinct() != false) {
        setDistinct(other.getDistinct());
      }
      if (other.getApproximate() != false) {
        setApproximate(other.getApproximate());
      }
      if (other.hasFilter()) {
        mergeFilter(other.getFilter());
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
     * On a parse error, the fields read so far are still merged into this builder in the finally
     * block before the exception is rethrown. The builder may therefore end up partly updated.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      WindowCallProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (WindowCallProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 set: operands_ is a private ArrayList this builder may change in place. Bit clear:
     * operands_ may be shared with a built or merged message and must be copied before any change.
     */
    private int bitField0_;

    /**
     * As in the message, this holds a String or a ByteString, converted on demand and cached.
     */
    private Object alias_ = "";
    /**
     * <code>string alias = 1;</code>
     * @return The alias.
     */
    public String getAlias() {
      Object ref = alias_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        alias_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string alias = 1;</code>
     * @return The bytes for alias.
     */
    public ByteString
        getAliasBytes() {
      Object ref = alias_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        alias_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string alias = 1;</code>
     * @param value The alias to set.
     * @return This builder for chaining.
     */
    public Builder setAlias(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      alias_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string alias = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearAlias() {
      
      alias_ = getDefaultInstance().getAlias();
      onChanged();
      return this;
    }
    /**
     * <code>string alias = 1;</code>
     * @param value The bytes for alias to set.
     * @return This builder for chaining.
     */
    public Builder setAliasBytes(
        ByteString value) {
      // Bytes that are not valid UTF-8 are rejected, so the field always holds a decodable string.
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      alias_ = value;
      onChanged();
      return this;
    }

    private int kind_ = 0;
    /**
     * <pre>
     * Well-known function name.
     * </pre>
     *
     * <code>.api.WindowKindProto kind = 2;</code>
     * @return The enum numeric value on the wire for kind.
     */
    @Override public int getKindValue() {
      return kind_;
    }
    /**
     * <pre>
     * Well-known function name.
     * </pre>
     *
     * <code>.api.WindowKindProto kind = 2;</code>
     * @param value The enum numeric value on the wire for kind to set.
     * @return This builder for chaining.
     */
    public Builder setKindValue(int value) {
      // Any int is accepted, including numbers WindowKindProto does not define; getKind then
      // returns UNRECOGNIZED.
      kind_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Well-known function name.
     * </pre>
     *
     * <code>.api.WindowKindProto kind = 2;</code>
     * @return The kind.
     */
    @Override
    public WindowKindProto getKind() {
      @SuppressWarnings("deprecation")
      WindowKindProto result = WindowKindProto.valueOf(kind_);
      return result == null ? WindowKindProto.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * Well-known function name.
     * </pre>
     *
     * <code>.api.WindowKindProto kind = 2;</code>
     * @param value The kind to set.
     * @return This builder for chaining.
     */
    public Builder setKind(WindowKindProto value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      kind_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * Well-known function name.
     * </pre>
     *
     * <code>.api.WindowKindProto kind = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearKind() {
      
      kind_ = 0;
      onChanged();
      return this;
    }

    private List<RowExpressionProto> operands_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write: the first change after building or merging copies the list, so messages
     * sharing the old list stay unchanged.
     */
    private void ensureOperandsIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        operands_ = new java.util.ArrayList<RowExpressionProto>(operands_);
        bitField0_ |= 0x00000001;
       }
    }

    private RepeatedFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> operandsBuilder_;

    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public List<RowExpressionProto> getOperandsList() {
      // The view wraps the list held now. If a later change replaces operands_ with a copy, an
      // earlier view keeps showing the old contents.
      if (operandsBuilder_ == null) {
        return java.util.Collections.unmodifiableList(operands_);
      } else {
        return operandsBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public int getOperandsCount() {
      if (operandsBuilder_ == null) {
        return operands_.size();
      } else {
        return operandsBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public RowExpressionProto getOperands(int index) {
      if (operandsBuilder_ == null) {
        return operands_.get(index);
      } else {
        return operandsBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder setOperands(
        int index, RowExpressionProto value) {
      if (operandsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOperandsIsMutable();
        operands_.set(index, value);
        onChanged();
      } else {
        operandsBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder setOperands(
        int index, RowExpressionProto.Builder builderForValue) {
      if (operandsBuilder_ == null) {
        ensureOperandsIsMutable();
        // builderForValue is built at once, so later edits to that builder do not reach this list.
        operands_.set(index, builderForValue.build());
        onChanged();
      } else {
        operandsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder addOperands(RowExpressionProto value) {
      if (operandsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOperandsIsMutable();
        operands_.add(value);
        onChanged();
      } else {
        operandsBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder addOperands(
        int index, RowExpressionProto value) {
      if (operandsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOperandsIsMutable();
        operands_.add(index, value);
        onChanged();
      } else {
        operandsBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder addOperands(
        RowExpressionProto.Builder builderForValue) {
      if (operandsBuilder_ == null) {
        ensureOperandsIsMutable();
        operands_.add(builderForValue.build());
        onChanged();
      } else {
        operandsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder addOperands(
        int index, RowExpressionProto.Builder builderForValue) {
      if (operandsBuilder_ == null) {
        ensureOperandsIsMutable();
        operands_.add(index, builderForValue.build());
        onChanged();
      } else {
        operandsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder addAllOperands(
        Iterable<? extends RowExpressionProto> values) {
      if (operandsBuilder_ == null) {
        ensureOperandsIsMutable();
        com.lorbenex.polars.protobuf.AbstractMessageLite.Builder.addAll(
            values, operands_);
        onChanged();
      } else {
        operandsBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder clearOperands() {
      if (operandsBuilder_ == null) {
        operands_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        operandsBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public Builder removeOperands(int index) {
      if (operandsBuilder_ == null) {
        ensureOperandsIsMutable();
        operands_.remove(index);
        onChanged();
      } else {
        operandsBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public RowExpressionProto.Builder getOperandsBuilder(
        int index) {
      // Forces the switch to a field builder. From then on operands_ is null and every accessor
      // goes through operandsBuilder_.
      return getOperandsFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public RowExpressionProtoOrBuilder getOperandsOrBuilder(
        int index) {
      if (operandsBuilder_ == null) {
        return operands_.get(index);  } else {
        return operandsBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public List<? extends RowExpressionProtoOrBuilder> 
         getOperandsOrBuilderList() {
      if (operandsBuilder_ != null) {
        return operandsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(operands_);
      }
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public RowExpressionProto.Builder addOperandsBuilder() {
      return getOperandsFieldBuilder().addBuilder(
          RowExpressionProto.getDefaultInstance());
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public RowExpressionProto.Builder addOperandsBuilder(
        int index) {
      return getOperandsFieldBuilder().addBuilder(
          index, RowExpressionProto.getDefaultInstance());
    }
    /**
     * <code>repeated .api.RowExpressionProto operands = 3;</code>
     */
    public List<RowExpressionProto.Builder> 
         getOperandsBuilderList() {
      return getOperandsFieldBuilder().getBuilderList();
    }
    /**
     * Once created, operandsBuilder_ owns the elements and operands_ is nulled so no stale list is
     * read. The bit tells the field builder whether the list it receives may be changed in place.
     */
    private RepeatedFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> 
        getOperandsFieldBuilder() {
      if (operandsBuilder_ == null) {
        operandsBuilder_ = new RepeatedFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                operands_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        operands_ = null;
      }
      return operandsBuilder_;
    }

    private WindowFrameProto frame_;
    private SingleFieldBuilderV3<
        WindowFrameProto, WindowFrameProto.Builder, WindowFrameProtoOrBuilder> frameBuilder_;
    /**
     * <pre>
     * The frame specification for window_api expression.
     * </pre>
     *
     * <code>.api.WindowFrameProto frame = 4;</code>
     * @return Whether the frame field is set.
     */
    public boolean hasFrame() {
      // Either a field builder or a stored value counts as present, so calling getFrameBuilder
      // alone marks the frame as set.
      return frameBuilder_ != null || frame_ != null;
    }
    /**
     * <pre>
     * The frame specification for window_api expression.
     * </pre>
     *
     * <code>.api.WindowFrameProto frame = 4;</code>
     * @return The frame.
     */
    public WindowFrameProto getFrame() {
      if (frameBuilder_ == null) {
        return frame_ == null ? WindowFrameProto.getDefaultInstance() : frame_;
      } else {
        return frameBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * The frame specification for window_api expression.
     * </pre>
     *
     * <code>.api.WindowFrameProto frame = 4;</code>
     */
    public Builder setFrame(WindowFrameProto value) {
      if (frameBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        frame_ = value;
        onChanged();
      } else {
        frameBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     * The frame specification for window_api expression.
     * </pre>
     *
     * <code>.api.WindowFrameProto frame = 4;</code>
     */
    public Builder setFrame(
        WindowFrameProto.Builder builderForValue) {
      if (frameBuilder_ == null) {
        frame_ = builderForValue.build();
        onChanged();
      } else {
        frameBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     * The frame specification for window_api expression.
     * </pre>
     *
     * <code>.api.WindowFrameProto frame = 4;</code>
     */
    public Builder mergeFrame(WindowFrameProto value) {
      // An existing frame is merged with value field by field; with no frame, value is adopted as
      // is.
      if (frameBuilder_ == null) {
        if (frame_ != null) {
          frame_ =
            WindowFrameProto.newBuilder(frame_).mergeFrom(value).buildPartial();
        } else {
          frame_ = value;
        }
        onChanged();
      } else {
        frameBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     * The frame specification for window_api expression.
     * </pre>
     *
     * <code>.api.WindowFrameProto frame = 4;</code>
     */
    public Builder clearFrame() {
      // A field builder in use is dropped, not cleared, so a builder returned earlier by
      // getFrameBuilder is detached from this one.
      if (frameBuilder_ == null) {
        frame_ = null;
        onChanged();
      } else {
        frame_ = null;
        frameBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     * The frame specification for window_api expression.
     * </pre>
     *
     * <code>.api.WindowFrameProto frame = 4;</code>
     */
    public WindowFrameProto.Builder getFrameBuilder() {
      
      // Returns a live nested builder whose edits show up in getFrame and in the next build.
      onChanged();
      return getFrameFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * The frame specification for window_api expression.
     * </pre>
     *
     * <code>.api.WindowFrameProto frame = 4;</code>
     */
    public WindowFrameProtoOrBuilder getFrameOrBuilder() {
      if (frameBuilder_ != null) {
        return frameBuilder_.getMessageOrBuilder();
      } else {
        return frame_ == null ?
            WindowFrameProto.getDefaultInstance() : frame_;
      }
    }
    /**
     * <pre>
     * The frame specification for window_api expression.
     * </pre>
     *
     * <code>.api.WindowFrameProto frame = 4;</code>
     */
    private SingleFieldBuilderV3<
        WindowFrameProto, WindowFrameProto.Builder, WindowFrameProtoOrBuilder> 
        getFrameFieldBuilder() {
      // The field builder starts from the current frame, or the default instance when unset.
      // frame_ is nulled because the field builder now holds the value.
      if (frameBuilder_ == null) {
        frameBuilder_ = new SingleFieldBuilderV3<
            WindowFrameProto, WindowFrameProto.Builder, WindowFrameProtoOrBuilder>(
                getFrame(),
                getParentForChildren(),
                isClean());
        frame_ = null;
      }
      return frameBuilder_;
    }

    private boolean ignoreNulls_ ;
    /**
     * <pre>
     * For functions like LAG and LEAD, if true, all the null values should be ignored.
     * </pre>
     *
     * <code>bool ignoreNulls = 5;</code>
     * @return The ignoreNulls.
     */
    @Override
    public boolean getIgnoreNulls() {
      return ignoreNulls_;
    }
    /**
     * <pre>
     * For functions like LAG and LEAD, if true, all the null values should be ignored.
     * </pre>
     *
     * <code>bool ignoreNulls = 5;</code>
     * @param value The ignoreNulls to set.
     * @return This builder for chaining.
     */
    public Builder setIgnoreNulls(boolean value) {
      
      ignoreNulls_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * For functions like LAG and LEAD, if true, all the null values should be ignored.
     * </pre>
     *
     * <code>bool ignoreNulls = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearIgnoreNulls() {
      
      ignoreNulls_ = false;
      onChanged();
      return this;
    }

    private boolean distinct_ ;
    /**
     * <pre>
     * For window functions, if true, all the same value should be removed in frame rows.
     * </pre>
     *
     * <code>bool distinct = 6;</code>
     * @return The distinct.
     */
    @Override
    public boolean getDistinct() {
      return distinct_;
    }
    /**
     * <pre>
     * For window functions, if true, all the same value should be removed in frame rows.
     * </pre>
     *
     * <code>bool distinct = 6;</code>
     * @param value The distinct to set.
     * @return This builder for chaining.
     */
    public Builder setDistinct(boolean value) {
      
      distinct_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * For window functions, if true, all the same value should be removed in frame rows.
     * </pre>
     *
     * <code>bool distinct = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearDistinct() {
      
      distinct_ = false;
      onChanged();
      return this;
    }

    private boolean approximate_ ;
    /**
     * <code>bool approximate = 7;</code>
     * @return The approximate.
     */
    @Override
    public boolean getApproximate() {
      return approximate_;
    }
    /**
     * <code>bool approximate = 7;</code>
     * @param value The approximate to set.
     * @return This builder for chaining.
     */
    public Builder setApproximate(boolean value) {
      
      approximate_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool approximate = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearApproximate() {
      
      approximate_ = false;
      onChanged();
      return this;
    }

    private RowExpressionProto filter_;
    private SingleFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> filterBuilder_;
    /**
     * <pre>
     * Filter on original table, Only accept rows who fullfill the filter condition.
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 8;</code>
     * @return Whether the filter field is set.
     */
    public boolean hasFilter() {
      // Same presence rule as frame: calling getFilterBuilder alone makes hasFilter true.
      return filterBuilder_ != null || filter_ != null;
    }
    /**
     * <pre>
     * Filter on original table, Only accept rows who fullfill the filter condition.
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 8;</code>
     * @return The filter.
     */
    public RowExpressionProto getFilter() {
      if (filterBuilder_ == null) {
        return filter_ == null ? RowExpressionProto.getDefaultInstance() : filter_;
      } else {
        return filterBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * Filter on original table, Only accept rows who fullfill the filter condition.
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 8;</code>
     */
    public Builder setFilter(RowExpressionProto value) {
      if (filterBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        filter_ = value;
        onChanged();
      } else {
        filterBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     * Filter on original table, Only accept rows who fullfill the filter condition.
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 8;</code>
     */
    public Builder setFilter(
        RowExpressionProto.Builder builderForValue) {
      if (filterBuilder_ == null) {
        filter_ = builderForValue.build();
        onChanged();
      } else {
        filterBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     * Filter on original table, Only accept rows who fullfill the filter condition.
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 8;</code>
     */
    public Builder mergeFilter(RowExpressionProto value) {
      // An existing filter is merged with value field by field; with no filter, value is adopted
      // as is.
      if (filterBuilder_ == null) {
        if (filter_ != null) {
          filter_ =
            RowExpressionProto.newBuilder(filter_).mergeFrom(value).buildPartial();
        } else {
          filter_ = value;
        }
        onChanged();
      } else {
        filterBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     * Filter on original table, Only accept rows who fullfill the filter condition.
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 8;</code>
     */
    public Builder clearFilter() {
      // A field builder in use is dropped, not cleared, so a builder returned earlier by
      // getFilterBuilder is detached.
      if (filterBuilder_ == null) {
        filter_ = null;
        onChanged();
      } else {
        filter_ = null;
        filterBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     * Filter on original table, Only accept rows who fullfill the filter condition.
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 8;</code>
     */
    public RowExpressionProto.Builder getFilterBuilder() {
      
      onChanged();
      return getFilterFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * Filter on original table, Only accept rows who fullfill the filter condition.
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 8;</code>
     */
    public RowExpressionProtoOrBuilder getFilterOrBuilder() {
      if (filterBuilder_ != null) {
        return filterBuilder_.getMessageOrBuilder();
      } else {
        return filter_ == null ?
            RowExpressionProto.getDefaultInstance() : filter_;
      }
    }
    /**
     * <pre>
     * Filter on original table, Only accept rows who fullfill the filter condition.
     * </pre>
     *
     * <code>.api.RowExpressionProto filter = 8;</code>
     */
    private SingleFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> 
        getFilterFieldBuilder() {
      // Starts from the current filter, or the default instance when unset. filter_ is nulled
      // because the field builder now holds the value.
      if (filterBuilder_ == null) {
        filterBuilder_ = new SingleFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                getFilter(),
                getParentForChildren(),
                isClean());
        filter_ = null;
      }
      return filterBuilder_;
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


    // @@protoc_insertion_point(builder_scope:api.WindowCallProto)
  }
  // @@protoc_insertion_point(class_scope:api.WindowCallProto)
  private static final WindowCallProto DEFAULT_INSTANCE;
  static {
    // Every field is at its default with no operands. toBuilder and mergeFrom recognise this
    // instance by identity.
    DEFAULT_INSTANCE = new WindowCallProto();
  }

  public static WindowCallProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<WindowCallProto>
      PARSER = new AbstractParser<WindowCallProto>() {
    @Override
    public WindowCallProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Every parse path reaches the parsing constructor through this parser.
      return new WindowCallProto(input, extensionRegistry);
    }
  };

  public static Parser<WindowCallProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<WindowCallProto> getParserForType() {
    return PARSER;
  }

  @Override
  public WindowCallProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
