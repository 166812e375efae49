/*
 * Holds a reply message made of an enum type (field 1) and a one-of slot that can carry a
 * block-append result (field 2), and converts it to and from the protobuf wire format. Reading
 * goes through PARSER, which runs the stream-reading constructor; writing goes through writeTo and
 * getSerializedSize, which both skip fields left at their default. A built message never changes,
 * so all edits go through the nested Builder, which starts from DEFAULT_INSTANCE and copies its
 * state into a new message in buildPartial. The one-of is kept as a pair: a case number (0 unset,
 * 2 appendResult) and an Object payload that only means something when the case is 2.
 */
package com.lorbenex.polars.server.worker;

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
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code SyncResponse}
 */
public final  class SyncResponse extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:SyncResponse)
        SyncResponseOrBuilder {
private static final long serialVersionUID = 0L;
  // Use SyncResponse.newBuilder() to construct.
  private SyncResponse(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Empty-message constructor, used for DEFAULT_INSTANCE and as the first step of parsing: type
   * starts at 0 and the one-of stays unset.
   */
  private SyncResponse() {
    type_ = 0;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new SyncResponse();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Fills a message by reading tags until the stream ends (tag 0) or parseUnknownField stops at an
   * end-group tag; any failure is rethrown with the partly read message attached.
   */
  private SyncResponse(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected here, before any bytes are read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag packs field number and wire type as number * 8 + type, so 8 is field 1 as a varint
        // and 18 is field 2 as a length-delimited message.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            continue;
            case 8: {
              int rawValue = input.readEnum();

              // The raw number is kept even if no SyncResponseType constant matches it; getType
              // then reports UNRECOGNIZED, and writeTo sends the same number back out.
              type_ = rawValue;
              continue;
            }
            case 18: {
              BlockAppenderResultProto.Builder subBuilder = null;
              // If field 2 appears twice on the wire, the second copy is merged into the first
              // instead of replacing it.
              if (syncRequestInfoCase_ == 2) {
                subBuilder = ((BlockAppenderResultProto) syncRequestInfo_).toBuilder();
              }
              syncRequestInfo_ =
                      input.readMessage(BlockAppenderResultProto.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom((BlockAppenderResultProto) syncRequestInfo_);
                syncRequestInfo_ = subBuilder.buildPartial();
              }
              syncRequestInfoCase_ = 2;
              continue;
            }
          // Fields this message does not know are kept in unknownFields so they survive being
          // written again; a false return means an end-group tag, which ends this message.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so the message handed to setUnfinishedMessage still has
      // its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
  getDescriptor() {
    return WorkerServiceProto.internal_static_grpc_SyncResponse_descriptor;
  }

  @Override
  protected FieldAccessorTable
  internalGetFieldAccessorTable() {
    return WorkerServiceProto.internal_static_grpc_SyncResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            SyncResponse.class, SyncResponse.Builder.class);
  }

  /**
   * One-of state: syncRequestInfoCase_ is 0 when nothing is set and 2 when syncRequestInfo_ holds
   * a BlockAppenderResultProto.
   */
  private int syncRequestInfoCase_ = 0;
  private Object syncRequestInfo_;
  public enum SyncRequestInfoCase
      implements Internal.EnumLite,
      AbstractMessageLite.InternalOneOfEnum {
    APPENDRESULT(2),
    SYNCREQUESTINFO_NOT_SET(0);
    private final int value;
    private SyncRequestInfoCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static SyncRequestInfoCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Maps a one-of case number to its constant; any number other than 0 or 2 gives null.
     */
    public static SyncRequestInfoCase forNumber(int value) {
      switch (value) {
        case 2: return APPENDRESULT;
        case 0: return SYNCREQUESTINFO_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public SyncRequestInfoCase
  getSyncRequestInfoCase() {
    return SyncRequestInfoCase.forNumber(
        syncRequestInfoCase_);
  }

  public static final int TYPE_FIELD_NUMBER = 1;
  private int type_;
  /**
   * <code>.SyncResponseType type = 1;</code>
   * @return The enum numeric value on the wire for type.
   */
  @Override
  public int getTypeValue() {
    return type_;
  }
  /**
   * <code>.SyncResponseType type = 1;</code>
   * @return The type.
   */
  @Override
  public SyncResponseType getType() {
    // Numbers with no matching constant come back as UNRECOGNIZED instead of null, while
    // getTypeValue still returns the raw number.
    SyncResponseType result = SyncResponseType.valueOf(type_);
    return result == null ? SyncResponseType.UNRECOGNIZED : result;
  }

  public static final int APPENDRESULT_FIELD_NUMBER = 2;
  /**
   * <code>.BlockAppenderResultProto appendResult = 2;</code>
   * @return Whether the appendResult field is set.
   */
  @Override
  public boolean hasAppendResult() {
    return syncRequestInfoCase_ == 2;
  }
  /**
   * <code>.BlockAppenderResultProto appendResult = 2;</code>
   * @return The appendResult.
   */
  @Override
  public BlockAppenderResultProto getAppendResult() {
    // Never returns null: when the one-of is unset, the shared empty default is returned, so use
    // hasAppendResult to tell an unset field from an empty one.
    if (syncRequestInfoCase_ == 2) {
      return (BlockAppenderResultProto) syncRequestInfo_;
    }
    return BlockAppenderResultProto.getDefaultInstance();
  }
  /**
   * <code>.BlockAppenderResultProto appendResult = 2;</code>
   */
  @Override
  public BlockAppenderResultProtoOrBuilder getAppendResultOrBuilder() {
    if (syncRequestInfoCase_ == 2) {
      return (BlockAppenderResultProto) syncRequestInfo_;
    }
    return BlockAppenderResultProto.getDefaultInstance();
  }

  /**
   * Cache of the initialization check: -1 not yet computed, 1 true, 0 false.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Nothing in this message is checked, so the first call stores 1 and every later call returns
    // true at once.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Field 1 is written only when it differs from INIT_RESULT's number, so a type left at
    // INIT_RESULT costs no bytes on the wire.
    if (type_ != SyncResponseType.INIT_RESULT.getNumber()) {
      output.writeEnum(1, type_);
    }
    if (syncRequestInfoCase_ == 2) {
      output.writeMessage(2, (BlockAppenderResultProto) syncRequestInfo_);
    }
    // Unknown fields kept from parsing are written last, after the known ones.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call; caching the sum works because a built message
    // cannot change.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (type_ != SyncResponseType.INIT_RESULT.getNumber()) {
      // For example a type value of 3 adds 2 bytes: one for tag 8 and one for the varint 3.
      size += CodedOutputStream
        .computeEnumSize(1, type_);
    }
    if (syncRequestInfoCase_ == 2) {
      // The size covers the tag, the length prefix and the nested message's own bytes.
      size += CodedOutputStream
        .computeMessageSize(2, (BlockAppenderResultProto) syncRequestInfo_);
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
    if (!(obj instanceof SyncResponse)) {
      // Arguments that are not a SyncResponse fall back to the superclass comparison.
      return super.equals(obj);
    }
    SyncResponse other = (SyncResponse) obj;

    if (type_ != other.type_) return false;
    // The case is compared first, so two messages differ when only one has appendResult set, even
    // if that result is empty.
    if (!getSyncRequestInfoCase().equals(other.getSyncRequestInfoCase())) return false;
    switch (syncRequestInfoCase_) {
      case 2:
        if (!getAppendResult()
            .equals(other.getAppendResult())) return false;
        break;
      case 0:
      default:
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not computed yet; a hash that really comes out as 0 is simply recomputed on each
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Folds in the descriptor, then field number and value for type (even when it is 0), then
    // appendResult only when set, then the unknown fields.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TYPE_FIELD_NUMBER;
    hash = (53 * hash) + type_;
    switch (syncRequestInfoCase_) {
      case 2:
        hash = (37 * hash) + APPENDRESULT_FIELD_NUMBER;
        hash = (53 * hash) + getAppendResult().hashCode();
        break;
      case 0:
      default:
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload hands the bytes to PARSER; the InputStream and CodedInputStream forms
   * report read errors as IOException rather than InvalidProtocolBufferException.
   */
  public static SyncResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SyncResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SyncResponse parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SyncResponse parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SyncResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SyncResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SyncResponse parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SyncResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length first and then exactly that many bytes as one message, so several
   * messages can follow each other in one stream.
   */
  public static SyncResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static SyncResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static SyncResponse parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SyncResponse parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starts from the default instance, which toBuilder turns into an empty Builder without any
    // merge.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(SyncResponse prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder tied to a parent builder, so that its changes reach the parent through onChanged.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code SyncResponse}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:SyncResponse)
      SyncResponseOrBuilder {
    public static final Descriptors.Descriptor
    getDescriptor() {
      return WorkerServiceProto.internal_static_grpc_SyncResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return WorkerServiceProto.internal_static_grpc_SyncResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SyncResponse.class, SyncResponse.Builder.class);
    }

    // Construct using com.lorbenex.polars.server.worker.SyncResponse.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (SyncResponse.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // Resets type to 0 and unsets the one-of, dropping any payload.
      type_ = 0;

      syncRequestInfoCase_ = 0;
      syncRequestInfo_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return WorkerServiceProto.internal_static_grpc_SyncResponse_descriptor;
    }

    @Override
    public SyncResponse getDefaultInstanceForType() {
      return SyncResponse.getDefaultInstance();
    }

    @Override
    public SyncResponse build() {
      // Adds the initialization check to buildPartial; for this message the check always passes,
      // so both give the same result.
      SyncResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SyncResponse buildPartial() {
      // The new message takes type and the one-of case; the payload comes from the field builder
      // if one was created, otherwise from syncRequestInfo_, and stays null when the case is not
      // 2.
      SyncResponse result = new SyncResponse(this);
      result.type_ = type_;
      if (syncRequestInfoCase_ == 2) {
        if (appendResultBuilder_ == null) {
          result.syncRequestInfo_ = syncRequestInfo_;
        } else {
          result.syncRequestInfo_ = appendResultBuilder_.build();
        }
      }
      result.syncRequestInfoCase_ = syncRequestInfoCase_;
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
      // Messages of any other type go to the reflective merge in the superclass.
      if (other instanceof SyncResponse) {
        return mergeFrom((SyncResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(SyncResponse other) {
      // Merging the default instance would change nothing, so it returns at once without calling
      // onChanged.
      if (other == SyncResponse.getDefaultInstance()) return this;
      // A type of 0 in other counts as unset and does not overwrite this builder's type; any other
      // number replaces it.
      if (other.type_ != 0) {
        setTypeValue(other.getTypeValue());
      }
      switch (other.getSyncRequestInfoCase()) {
        case APPENDRESULT: {
          // An incoming appendResult is merged field by field into an existing one, not swapped
          // in.
          mergeAppendResult(other.getAppendResult());
          break;
        }
        case SYNCREQUESTINFO_NOT_SET: {
          break;
        }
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
      SyncResponse parsedMessage = null;
      try {
        // On a parse error the part read so far is still merged in the finally block before the
        // IOException is rethrown, so this builder can hold a partial message after an exception.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (SyncResponse) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Builder copy of the one-of pair; while appendResultBuilder_ exists, the payload lives there
     * and syncRequestInfo_ is null.
     */
    private int syncRequestInfoCase_ = 0;
    private Object syncRequestInfo_;
    public SyncRequestInfoCase
        getSyncRequestInfoCase() {
      return SyncRequestInfoCase.forNumber(
          syncRequestInfoCase_);
    }

    public Builder clearSyncRequestInfo() {
      syncRequestInfoCase_ = 0;
      syncRequestInfo_ = null;
      onChanged();
      return this;
    }


    /**
     * Raw wire number of type; 0 is the value that clear and clearType restore.
     */
    private int type_ = 0;
    /**
     * <code>.SyncResponseType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override
    public int getTypeValue() {
      return type_;
    }
    /**
     * <code>.SyncResponseType type = 1;</code>
     * @param value The enum numeric value on the wire for type to set.
     * @return This builder for chaining.
     */
    public Builder setTypeValue(int value) {
      // Accepts any number, including ones with no SyncResponseType constant.
      type_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.SyncResponseType type = 1;</code>
     * @return The type.
     */
    @Override
    public SyncResponseType getType() {
      SyncResponseType result = SyncResponseType.valueOf(type_);
      return result == null ? SyncResponseType.UNRECOGNIZED : result;
    }
    /**
     * <code>.SyncResponseType type = 1;</code>
     * @param value The type to set.
     * @return This builder for chaining.
     */
    public Builder setType(SyncResponseType value) {
      if (value == null) {
        throw new NullPointerException();
      }

      type_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.SyncResponseType type = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearType() {

      type_ = 0;
      onChanged();
      return this;
    }

    /**
     * Created on demand by getAppendResultFieldBuilder; once it exists, appendResult reads and
     * writes go through it instead of syncRequestInfo_.
     */
    private SingleFieldBuilderV3<
        BlockAppenderResultProto, BlockAppenderResultProto.Builder, BlockAppenderResultProtoOrBuilder> appendResultBuilder_;
    /**
     * <code>.BlockAppenderResultProto appendResult = 2;</code>
     * @return Whether the appendResult field is set.
     */
    @Override
    public boolean hasAppendResult() {
      return syncRequestInfoCase_ == 2;
    }
    /**
     * <code>.BlockAppenderResultProto appendResult = 2;</code>
     * @return The appendResult.
     */
    @Override
    public BlockAppenderResultProto getAppendResult() {
      if (appendResultBuilder_ == null) {
        if (syncRequestInfoCase_ == 2) {
          return (BlockAppenderResultProto) syncRequestInfo_;
        }
        return BlockAppenderResultProto.getDefaultInstance();
      } else {
        if (syncRequestInfoCase_ == 2) {
          return appendResultBuilder_.getMessage();
        }
        return BlockAppenderResultProto.getDefaultInstance();
      }
    }
    /**
     * <code>.BlockAppenderResultProto appendResult = 2;</code>
     */
    public Builder setAppendResult(BlockAppenderResultProto value) {
      if (appendResultBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        syncRequestInfo_ = value;
        onChanged();
      } else {
        appendResultBuilder_.setMessage(value);
      }
      // Setting appendResult also selects case 2 of the one-of, replacing whatever the one-of held
      // before.
      syncRequestInfoCase_ = 2;
      return this;
    }
    /**
     * <code>.BlockAppenderResultProto appendResult = 2;</code>
     */
    public Builder setAppendResult(
        BlockAppenderResultProto.Builder builderForValue) {
      if (appendResultBuilder_ == null) {
        // builderForValue is built at this point, so later edits to that builder do not reach this
        // one.
        syncRequestInfo_ = builderForValue.build();
        onChanged();
      } else {
        appendResultBuilder_.setMessage(builderForValue.build());
      }
      syncRequestInfoCase_ = 2;
      return this;
    }
    /**
     * <code>.BlockAppenderResultProto appendResult = 2;</code>
     */
    public Builder mergeAppendResult(BlockAppenderResultProto value) {
      if (appendResultBuilder_ == null) {
        // Only an existing, non-default result is merged into; otherwise value itself becomes the
        // payload, for example when the one-of was unset.
        if (syncRequestInfoCase_ == 2 &&
            syncRequestInfo_ != BlockAppenderResultProto.getDefaultInstance()) {
          syncRequestInfo_ = BlockAppenderResultProto.newBuilder((BlockAppenderResultProto) syncRequestInfo_)
              .mergeFrom(value).buildPartial();
        } else {
          syncRequestInfo_ = value;
        }
        onChanged();
      } else {
        // With a field builder, value is merged only when case 2 is active; if the one-of was
        // unset, value replaces the builder's content.
        if (syncRequestInfoCase_ == 2) {
          appendResultBuilder_.mergeFrom(value);
        } else {
          appendResultBuilder_.setMessage(value);
        }
      }
      syncRequestInfoCase_ = 2;
      return this;
    }
    /**
     * <code>.BlockAppenderResultProto appendResult = 2;</code>
     */
    public Builder clearAppendResult() {
      // Does nothing to the one-of unless appendResult is the active case; a field builder, when
      // present, is cleared either way.
      if (appendResultBuilder_ == null) {
        if (syncRequestInfoCase_ == 2) {
          syncRequestInfoCase_ = 0;
          syncRequestInfo_ = null;
          onChanged();
        }
      } else {
        if (syncRequestInfoCase_ == 2) {
          syncRequestInfoCase_ = 0;
          syncRequestInfo_ = null;
        }
        appendResultBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.BlockAppenderResultProto appendResult = 2;</code>
     */
    public BlockAppenderResultProto.Builder getAppendResultBuilder() {
      // Asking for the nested builder marks appendResult as set (case 2) even if the caller never
      // changes it, so an empty result will then be written.
      return getAppendResultFieldBuilder().getBuilder();
    }
    /**
     * <code>.BlockAppenderResultProto appendResult = 2;</code>
     */
    @Override
    public BlockAppenderResultProtoOrBuilder getAppendResultOrBuilder() {
      if ((syncRequestInfoCase_ == 2) && (appendResultBuilder_ != null)) {
        return appendResultBuilder_.getMessageOrBuilder();
      } else {
        if (syncRequestInfoCase_ == 2) {
          return (BlockAppenderResultProto) syncRequestInfo_;
        }
        return BlockAppenderResultProto.getDefaultInstance();
      }
    }
    /**
     * <code>.BlockAppenderResultProto appendResult = 2;</code>
     */
    private SingleFieldBuilderV3<
        BlockAppenderResultProto, BlockAppenderResultProto.Builder, BlockAppenderResultProtoOrBuilder>
        getAppendResultFieldBuilder() {
      // On first use the field builder is seeded with the current result, or with the default
      // instance if case 2 was not active; syncRequestInfo_ is then nulled because the field
      // builder now owns the value.
      if (appendResultBuilder_ == null) {
        if (!(syncRequestInfoCase_ == 2)) {
          syncRequestInfo_ = BlockAppenderResultProto.getDefaultInstance();
        }
        appendResultBuilder_ = new SingleFieldBuilderV3<
            BlockAppenderResultProto, BlockAppenderResultProto.Builder, BlockAppenderResultProtoOrBuilder>(
                (BlockAppenderResultProto) syncRequestInfo_,
                getParentForChildren(),
                isClean());
        syncRequestInfo_ = null;
      }
      syncRequestInfoCase_ = 2;
      onChanged();;
      return appendResultBuilder_;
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


    // @@protoc_insertion_point(builder_scope:SyncResponse)
  }

  // @@protoc_insertion_point(class_scope:SyncResponse)
  private static final SyncResponse DEFAULT_INSTANCE;
  static {
    // Shared empty message returned by getDefaultInstance; toBuilder and mergeFrom compare against
    // it by reference.
    DEFAULT_INSTANCE = new SyncResponse();
  }

  public static SyncResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<SyncResponse>
      PARSER = new AbstractParser<SyncResponse>() {
    @Override
    public SyncResponse parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse runs the reading constructor on a new instance, and its errors carry the
      // unfinished message.
      return new SyncResponse(input, extensionRegistry);
    }
  };

  public static Parser<SyncResponse> parser() {
    return PARSER;
  }

  @Override
  public Parser<SyncResponse> getParserForType() {
    return PARSER;
  }

  @Override
  public SyncResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
