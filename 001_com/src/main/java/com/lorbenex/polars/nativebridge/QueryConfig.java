/*
 * Holds engine tuning options as a protocol buffer message with four optional fields: a boolean,
 * an int32, an int64, and an enum kept as its raw wire number. Each field's presence lives in one
 * bit of bitField0_ (0x1, 0x2, 0x4, 0x8 for fields 1 to 4). Every write, size, equality, hash and
 * merge step checks that bit before the value, so an unset field stays distinct from an explicit
 * zero or false. Instances come either from the nested Builder, which keeps its own values and
 * bits and copies them over in buildPartial, or from PARSER through the private stream
 * constructor. No method of the message changes its fields after construction, and the serialized
 * size and hash are cached on first use.
 */
package com.lorbenex.polars.nativebridge;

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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 引擎级调优参数，所有字段都是 optional。
 * 字段存在位（hasXxx）用于区分"未设置"与"显式写零/false"。
 */
public final class QueryConfig extends
        GeneratedMessageV3 implements
        QueryConfigOrBuilder {
private static final long serialVersionUID = 0L;
  // Use QueryConfig.newBuilder() to construct.
  private QueryConfig(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Starts with every presence bit clear and every value at its type default; DEFAULT_INSTANCE and
   * the parsing constructor both rely on this state.
   */
  private QueryConfig() {
    firstDayOfWeek_ = 0;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new QueryConfig();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Decodes one message from the stream by reading tags until tag 0 (end of input) or a group end.
   * A tag is the field number shifted left by three, ORed with the wire type, so 8, 16, 24 and 32
   * are fields 1 to 4 as varints. A field seen twice keeps the last value.
   */
  private QueryConfig(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Runs the no-argument constructor first so that any field absent from the input keeps its
    // default value and a clear presence bit.
    this();
    // Rejects a null registry up front, before any bytes are consumed.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 is returned when the input has no more bytes, which ends the loop normally.
          case 0:
            done = true;
            break;
          case 8: {
            bitField0_ |= 0x00000001;
            enablePipelineParallel_ = input.readBool();
            break;
          }
          case 16: {
            bitField0_ |= 0x00000002;
            pipelineParallelism_ = input.readInt32();
            break;
          }
          case 24: {
            bitField0_ |= 0x00000004;
            memoryLimit_ = input.readInt64();
            break;
          }
          case 32: {
            // The number is stored as read, with no check against the known enum constants. A
            // value outside them still marks the field present, and getFirstDayOfWeek later
            // reports it as UNRECOGNIZED while getFirstDayOfWeekValue returns the raw number.
            int rawValue = input.readEnum();

              bitField0_ |= 0x00000008;
            firstDayOfWeek_ = rawValue;
            break;
          }
          // Any other field number or wire type is kept in unknownFields so it is written back out
          // unchanged. parseUnknownField returns false on an end-group tag, which also stops the
          // loop.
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
      // Attaches this partly filled object to the exception so that callers such as
      // Builder.mergeFrom can still merge the fields decoded before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return NativeServiceProto.internal_static_nativebridge_QueryConfig_descriptor;
  }

  /**
   * The reflection table maps field descriptors to the accessors of this class and Builder; it is
   * what the descriptor-based setField and clearField in Builder go through.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return NativeServiceProto.internal_static_nativebridge_QueryConfig_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            QueryConfig.class, Builder.class);
  }

  /**
   * Presence bits for the four optional fields. Setting pipelineParallelism and memoryLimit, for
   * example, gives 0x2 | 0x4 = 0x6.
   */
  private int bitField0_;
  public static final int ENABLEPIPELINEPARALLEL_FIELD_NUMBER = 1;
  private boolean enablePipelineParallel_;
  /**
   * <code>optional bool enablePipelineParallel = 1;</code>
   * @return Whether the enablePipelineParallel field is set.
   */
  @Override
  public boolean hasEnablePipelineParallel() {
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>optional bool enablePipelineParallel = 1;</code>
   * @return The enablePipelineParallel.
   */
  @Override
  public boolean getEnablePipelineParallel() {
    return enablePipelineParallel_;
  }

  public static final int PIPELINEPARALLELISM_FIELD_NUMBER = 2;
  private int pipelineParallelism_;
  /**
   * <pre>
   * 并发度
   * </pre>
   *
   * <code>optional int32 pipelineParallelism = 2;</code>
   * @return Whether the pipelineParallelism field is set.
   */
  @Override
  public boolean hasPipelineParallelism() {
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <pre>
   * 并发度
   * </pre>
   *
   * <code>optional int32 pipelineParallelism = 2;</code>
   * @return The pipelineParallelism.
   */
  @Override
  public int getPipelineParallelism() {
    return pipelineParallelism_;
  }

  public static final int MEMORYLIMIT_FIELD_NUMBER = 3;
  private long memoryLimit_;
  /**
   * <code>optional int64 memoryLimit = 3;</code>
   * @return Whether the memoryLimit field is set.
   */
  @Override
  public boolean hasMemoryLimit() {
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <code>optional int64 memoryLimit = 3;</code>
   * @return The memoryLimit.
   */
  @Override
  public long getMemoryLimit() {
    return memoryLimit_;
  }

  public static final int FIRSTDAYOFWEEK_FIELD_NUMBER = 4;
  private int firstDayOfWeek_;
  /**
   * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
   * @return Whether the firstDayOfWeek field is set.
   */
  @Override public boolean hasFirstDayOfWeek() {
    return ((bitField0_ & 0x00000008) != 0);
  }
  /**
   * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
   * @return The enum numeric value on the wire for firstDayOfWeek.
   */
  @Override public int getFirstDayOfWeekValue() {
    return firstDayOfWeek_;
  }
  /**
   * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
   * @return The firstDayOfWeek.
   */
  @Override public DayOfWeekProto getFirstDayOfWeek() {
    // valueOf returns null for a number with no matching constant; that case is mapped to
    // UNRECOGNIZED rather than returned as null.
    DayOfWeekProto result = DayOfWeekProto.valueOf(firstDayOfWeek_);
    return result == null ? DayOfWeekProto.UNRECOGNIZED : result;
  }

  /**
   * -1 means not yet computed, 1 means initialized. The message has no required fields, so the
   * first call always stores 1 and returns true.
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
   * Writes only fields whose presence bit is set, in field-number order, then any preserved
   * unknown fields. A message with only enablePipelineParallel set therefore writes two bytes: one
   * for the tag and one for the value.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeBool(1, enablePipelineParallel_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      output.writeInt32(2, pipelineParallelism_);
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      output.writeInt64(3, memoryLimit_);
    }
    if (((bitField0_ & 0x00000008) != 0)) {
      output.writeEnum(4, firstDayOfWeek_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (((bitField0_ & 0x00000001) != 0)) {
      size += CodedOutputStream
        .computeBoolSize(1, enablePipelineParallel_);
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      // An int32 is encoded as a varint, so a negative pipelineParallelism is sign-extended and
      // costs ten bytes plus one for the tag, while values 0 to 127 cost one byte plus the tag.
      size += CodedOutputStream
        .computeInt32Size(2, pipelineParallelism_);
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      size += CodedOutputStream
        .computeInt64Size(3, memoryLimit_);
    }
    if (((bitField0_ & 0x00000008) != 0)) {
      size += CodedOutputStream
        .computeEnumSize(4, firstDayOfWeek_);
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
    if (!(obj instanceof QueryConfig)) {
      // Objects of any other class are left to the inherited comparison rather than reported
      // unequal here.
      return super.equals(obj);
    }
    QueryConfig other = (QueryConfig) obj;

    // Presence must match first. A message with memoryLimit explicitly set to 0 is not equal to
    // one where memoryLimit is unset, even though both getters return 0.
    if (hasEnablePipelineParallel() != other.hasEnablePipelineParallel()) return false;
    if (hasEnablePipelineParallel()) {
      if (getEnablePipelineParallel()
          != other.getEnablePipelineParallel()) return false;
    }
    if (hasPipelineParallelism() != other.hasPipelineParallelism()) return false;
    if (hasPipelineParallelism()) {
      if (getPipelineParallelism()
          != other.getPipelineParallelism()) return false;
    }
    if (hasMemoryLimit() != other.hasMemoryLimit()) return false;
    if (hasMemoryLimit()) {
      if (getMemoryLimit()
          != other.getMemoryLimit()) return false;
    }
    if (hasFirstDayOfWeek() != other.hasFirstDayOfWeek()) return false;
    if (hasFirstDayOfWeek()) {
      // Compares the raw numbers instead of enum constants, so two different unrecognized values
      // are not treated as equal just because both map to UNRECOGNIZED.
      if (firstDayOfWeek_ != other.firstDayOfWeek_) return false;
    }
    // Unknown fields take part in equality, so two messages that differ only in fields this class
    // does not know about are unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero marks the hash as not yet computed. A message whose hash really works out to 0 is
    // simply recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    // Mixes in each present field's number as well as its value, so the same value in a different
    // field yields a different hash. Absent fields add nothing, matching equals.
    if (hasEnablePipelineParallel()) {
      hash = (37 * hash) + ENABLEPIPELINEPARALLEL_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashBoolean(
          getEnablePipelineParallel());
    }
    if (hasPipelineParallelism()) {
      hash = (37 * hash) + PIPELINEPARALLELISM_FIELD_NUMBER;
      hash = (53 * hash) + getPipelineParallelism();
    }
    if (hasMemoryLimit()) {
      hash = (37 * hash) + MEMORYLIMIT_FIELD_NUMBER;
      hash = (53 * hash) + Internal.hashLong(
          getMemoryLimit());
    }
    if (hasFirstDayOfWeek()) {
      hash = (37 * hash) + FIRSTDAYOFWEEK_FIELD_NUMBER;
      hash = (53 * hash) + firstDayOfWeek_;
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * The byte-array, ByteString and ByteBuffer overloads report malformed input as
   * InvalidProtocolBufferException. The stream overloads below can also throw a plain IOException
   * from the stream itself.
   */
  public static QueryConfig parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryConfig parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryConfig parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryConfig parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryConfig parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryConfig parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryConfig parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static QueryConfig parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix and then exactly that many bytes, so several messages can be read
   * back to back from one stream. If the stream is already at its end, null is returned instead of
   * a message.
   */
  public static QueryConfig parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static QueryConfig parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static QueryConfig parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static QueryConfig parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Each call returns a new, empty Builder; nothing is shared between builders.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(QueryConfig prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Skips the merge for the default instance because it has nothing set to copy.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Creates a Builder tied to a parent builder, so changes made through it are reported to that
   * parent via onChanged.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   * 引擎级调优参数，所有字段都是 optional。
   * 字段存在位（hasXxx）用于区分"未设置"与"显式写零/false"。
   * </pre>
   *
   * Protobuf type {@code nativebridge.QueryConfig}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:nativebridge.QueryConfig)
      QueryConfigOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return NativeServiceProto.internal_static_nativebridge_QueryConfig_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return NativeServiceProto.internal_static_nativebridge_QueryConfig_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              QueryConfig.class, Builder.class);
    }

    /**
     * Holds its own copies of the four values and their presence bits, separate from any message
     * it was created from. build or buildPartial copies them into a new QueryConfig, so the
     * builder can go on being changed afterwards.
     */
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (QueryConfig.alwaysUseFieldBuilders) {
      }
    }
    /**
     * Resets each value to its default and clears its presence bit, so the next build yields a
     * message equal to the default instance apart from unknown fields handled by super.clear.
     */
    @Override
    public Builder clear() {
      super.clear();
      enablePipelineParallel_ = false;
      bitField0_ = (bitField0_ & ~0x00000001);
      pipelineParallelism_ = 0;
      bitField0_ = (bitField0_ & ~0x00000002);
      memoryLimit_ = 0L;
      bitField0_ = (bitField0_ & ~0x00000004);
      firstDayOfWeek_ = 0;
      bitField0_ = (bitField0_ & ~0x00000008);
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return NativeServiceProto.internal_static_nativebridge_QueryConfig_descriptor;
    }

    @Override
    public QueryConfig getDefaultInstanceForType() {
      return QueryConfig.getDefaultInstance();
    }

    /**
     * Builder.isInitialized always returns true here, so build never throws and yields the same
     * result as buildPartial.
     */
    @Override
    public QueryConfig build() {
      QueryConfig result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public QueryConfig buildPartial() {
      QueryConfig result = new QueryConfig(this);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.enablePipelineParallel_ = enablePipelineParallel_;
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.pipelineParallelism_ = pipelineParallelism_;
        to_bitField0_ |= 0x00000002;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.memoryLimit_ = memoryLimit_;
        to_bitField0_ |= 0x00000004;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        to_bitField0_ |= 0x00000008;
      }
      result.firstDayOfWeek_ = firstDayOfWeek_;
      result.bitField0_ = to_bitField0_;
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
      if (other instanceof QueryConfig) {
        return mergeFrom((QueryConfig)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Overwrites only the fields present in other and leaves the rest alone. If this builder has
     * memoryLimit 100 and other has only pipelineParallelism 4, the result carries both. The
     * identity check returns early because the default instance has nothing to merge.
     */
    public Builder mergeFrom(QueryConfig other) {
      if (other == QueryConfig.getDefaultInstance()) return this;
      if (other.hasEnablePipelineParallel()) {
        setEnablePipelineParallel(other.getEnablePipelineParallel());
      }
      if (other.hasPipelineParallelism()) {
        setPipelineParallelism(other.getPipelineParallelism());
      }
      if (other.hasMemoryLimit()) {
        setMemoryLimit(other.getMemoryLimit());
      }
      if (other.hasFirstDayOfWeek()) {
        // Copies the raw number instead of the enum constant, so an unrecognized value passes
        // through unchanged instead of being lost.
        setFirstDayOfWeekValue(other.getFirstDayOfWeekValue());
      }
      this.mergeUnknownFields(other.unknownFields);
      // Tells any parent builder that this builder changed, so a parent's cached built message is
      // not reused.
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
      QueryConfig parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (QueryConfig) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying stream IOException when there is one,
        // otherwise the protocol exception itself.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Same bit layout as the message's bitField0_; buildPartial translates it bit for bit.
     */
    private int bitField0_;

    private boolean enablePipelineParallel_ ;
    /**
     * <code>optional bool enablePipelineParallel = 1;</code>
     * @return Whether the enablePipelineParallel field is set.
     */
    @Override
    public boolean hasEnablePipelineParallel() {
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional bool enablePipelineParallel = 1;</code>
     * @return The enablePipelineParallel.
     */
    @Override
    public boolean getEnablePipelineParallel() {
      return enablePipelineParallel_;
    }
    /**
     * <code>optional bool enablePipelineParallel = 1;</code>
     * @param value The enablePipelineParallel to set.
     * @return This builder for chaining.
     */
    public Builder setEnablePipelineParallel(boolean value) {

      enablePipelineParallel_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>optional bool enablePipelineParallel = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearEnablePipelineParallel() {
      bitField0_ = (bitField0_ & ~0x00000001);
      enablePipelineParallel_ = false;
      onChanged();
      return this;
    }

    private int pipelineParallelism_ ;
    /**
     * <pre>
     * 并发度
     * </pre>
     *
     * <code>optional int32 pipelineParallelism = 2;</code>
     * @return Whether the pipelineParallelism field is set.
     */
    @Override
    public boolean hasPipelineParallelism() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <pre>
     * 并发度
     * </pre>
     *
     * <code>optional int32 pipelineParallelism = 2;</code>
     * @return The pipelineParallelism.
     */
    @Override
    public int getPipelineParallelism() {
      return pipelineParallelism_;
    }
    /**
     * <pre>
     * 并发度
     * </pre>
     *
     * <code>optional int32 pipelineParallelism = 2;</code>
     * @param value The pipelineParallelism to set.
     * @return This builder for chaining.
     */
    public Builder setPipelineParallelism(int value) {

      pipelineParallelism_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 并发度
     * </pre>
     *
     * <code>optional int32 pipelineParallelism = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearPipelineParallelism() {
      bitField0_ = (bitField0_ & ~0x00000002);
      pipelineParallelism_ = 0;
      onChanged();
      return this;
    }

    private long memoryLimit_ ;
    /**
     * <code>optional int64 memoryLimit = 3;</code>
     * @return Whether the memoryLimit field is set.
     */
    @Override
    public boolean hasMemoryLimit() {
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional int64 memoryLimit = 3;</code>
     * @return The memoryLimit.
     */
    @Override
    public long getMemoryLimit() {
      return memoryLimit_;
    }
    /**
     * <code>optional int64 memoryLimit = 3;</code>
     * @param value The memoryLimit to set.
     * @return This builder for chaining.
     */
    public Builder setMemoryLimit(long value) {

      memoryLimit_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>optional int64 memoryLimit = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearMemoryLimit() {
      bitField0_ = (bitField0_ & ~0x00000004);
      memoryLimit_ = 0L;
      onChanged();
      return this;
    }

    private int firstDayOfWeek_ = 0;
    /**
     * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
     * @return Whether the firstDayOfWeek field is set.
     */
    @Override public boolean hasFirstDayOfWeek() {
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
     * @return The enum numeric value on the wire for firstDayOfWeek.
     */
    @Override public int getFirstDayOfWeekValue() {
      return firstDayOfWeek_;
    }
    /**
     * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
     * @param value The enum numeric value on the wire for firstDayOfWeek to set.
     * @return This builder for chaining.
     */
    public Builder setFirstDayOfWeekValue(int value) {
      bitField0_ |= 0x00000008;
      firstDayOfWeek_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
     * @return The firstDayOfWeek.
     */
    @Override
    public DayOfWeekProto getFirstDayOfWeek() {
      DayOfWeekProto result = DayOfWeekProto.valueOf(firstDayOfWeek_);
      return result == null ? DayOfWeekProto.UNRECOGNIZED : result;
    }
    /**
     * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
     * @param value The firstDayOfWeek to set.
     * @return This builder for chaining.
     */
    public Builder setFirstDayOfWeek(DayOfWeekProto value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000008;
      firstDayOfWeek_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>optional .nativebridge.DayOfWeekProto firstDayOfWeek = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearFirstDayOfWeek() {
      bitField0_ = (bitField0_ & ~0x00000008);
      firstDayOfWeek_ = 0;
      onChanged();
      return this;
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


    // @@protoc_insertion_point(builder_scope:nativebridge.QueryConfig)
  }

  // @@protoc_insertion_point(class_scope:nativebridge.QueryConfig)
  private static final QueryConfig DEFAULT_INSTANCE;
  static {
    // All fields absent. newBuilder, toBuilder and the typed mergeFrom compare against this exact
    // instance by identity.
    DEFAULT_INSTANCE = new QueryConfig();
  }

  public static QueryConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Each parsePartialFrom call builds a fresh message through the private stream constructor.
   * Partial decoding keeps whatever was read before an error, and the exception carries that
   * partial message.
   */
  private static final Parser<QueryConfig>
      PARSER = new AbstractParser<QueryConfig>() {
    @Override
    public QueryConfig parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new QueryConfig(input, extensionRegistry);
    }
  };

  public static Parser<QueryConfig> parser() {
    return PARSER;
  }

  @Override
  public Parser<QueryConfig> getParserForType() {
    return PARSER;
  }

  @Override
  public QueryConfig getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
