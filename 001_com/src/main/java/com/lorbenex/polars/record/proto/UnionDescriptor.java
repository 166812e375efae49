/*
 * An immutable message that holds one optional StoreInfo in field 1 (RecordBaseDesc_), paired with
 * a mutable Builder. Parsing runs through PARSER into the stream constructor, and writing emits
 * the field only when it is set, followed by any preserved unknown fields. Descriptors and
 * reflective accessors come from RecordBase's static fields. The Builder stores the field either
 * as a plain StoreInfo or, once a nested builder is requested, inside a SingleFieldBuilderV3, and
 * each Builder accessor checks which of the two is active.
 */
package com.lorbenex.polars.record.proto;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code lake.UnionDescriptor}
 */
public final class UnionDescriptor extends
    GeneratedMessageV3 implements
    
    UnionDescriptorOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use UnionDescriptor.newBuilder() to construct.
  private UnionDescriptor(GeneratedMessageV3.Builder<?> builder) {
    // The base constructor takes only builder-level state; buildPartial assigns RecordBaseDesc_
    // after this returns.
    super(builder);
  }
  private UnionDescriptor() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new UnionDescriptor();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private UnionDescriptor(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // Rejects a null registry before any bytes are read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      // Reads tags until tag 0 (end of input) or until parseUnknownField returns false, as it does
      // on an end-group tag.
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 10 is field number 1 shifted left by three, ORed with wire type 2
          // (length-delimited): (1 << 3) | 2 = 10.
          case 10: {
            // If field 1 occurs more than once in the input, the later occurrence is merged into
            // the earlier one instead of replacing it.
            StoreInfo.Builder subBuilder = null;
            if (RecordBaseDesc_ != null) {
              subBuilder = RecordBaseDesc_.toBuilder();
            }
            RecordBaseDesc_ = input.readMessage(StoreInfo.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(RecordBaseDesc_);
              RecordBaseDesc_ = subBuilder.buildPartial();
            }

            break;
          }
          // Unrecognized tags are kept in unknownFields, so writeTo emits them again and they
          // survive a round trip.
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
      // Attaches the partly parsed message, so Builder.mergeFrom can still merge whatever was read
      // before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs on failure too, so an unfinished message still has its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return RecordBase.internal_static_lake_UnionDescriptor_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return RecordBase.internal_static_lake_UnionDescriptor_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            UnionDescriptor.class, Builder.class);
  }

  public static final int _RECORDBASEDESC_FIELD_NUMBER = 1;
  private StoreInfo RecordBaseDesc_;
  /**
   * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
   * @return Whether the rECORDBASEDESC field is set.
   */
  @Override
  public boolean hasRecordBaseDesc() {
    return RecordBaseDesc_ != null;
  }
  /**
   * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
   * @return The rECORDBASEDESC.
   */
  @Override
  public StoreInfo getRecordBaseDesc() {
    // Never returns null: an unset field yields StoreInfo's default instance. Use
    // hasRecordBaseDesc to tell an unset field from an empty one.
    return RecordBaseDesc_ == null ? StoreInfo.getDefaultInstance() : RecordBaseDesc_;
  }
  /**
   * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
   */
  @Override
  public StoreInfoOrBuilder getRecordBaseDescOrBuilder() {
    return getRecordBaseDesc();
  }

  /**
   * Cache for isInitialized: -1 means not yet computed and 1 means true. Nothing is checked, so
   * the first call stores 1 and every call returns true.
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
    // An unset field writes no bytes at all, not even a tag.
    if (RecordBaseDesc_ != null) {
      output.writeMessage(1, getRecordBaseDesc());
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until first computed. Caching is valid because a built message does not
    // change.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (RecordBaseDesc_ != null) {
      // Counts one tag byte, a varint length and the nested size. For example, a 5-byte StoreInfo
      // adds 1 + 1 + 5 = 7.
      size += CodedOutputStream
        .computeMessageSize(1, getRecordBaseDesc());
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
    // Objects that are not UnionDescriptor are handed to the base class comparison.
    if (!(obj instanceof UnionDescriptor)) {
      return super.equals(obj);
    }
    UnionDescriptor other = (UnionDescriptor) obj;

    // Presence is compared first, so an unset field and a field set to an empty StoreInfo are not
    // equal.
    if (hasRecordBaseDesc() != other.hasRecordBaseDesc()) return false;
    if (hasRecordBaseDesc()) {
      if (!getRecordBaseDesc()
          .equals(other.getRecordBaseDesc())) return false;
    }
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero doubles as "not computed", so a hash that happens to equal 0 is computed again on each
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixing in the descriptor separates this type's hashes from other message types that have the
    // same field values. The field number is mixed in only when the field is set.
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasRecordBaseDesc()) {
      hash = (37 * hash) + _RECORDBASEDESC_FIELD_NUMBER;
      hash = (53 * hash) + getRecordBaseDesc().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload delegates to PARSER. The stream variants go through
   * parseWithIOException, so they can throw plain IOException.
   */
  public static UnionDescriptor parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static UnionDescriptor parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static UnionDescriptor parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static UnionDescriptor parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static UnionDescriptor parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static UnionDescriptor parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, which lets several messages be read one after another from
   * one stream.
   */
  public static UnionDescriptor parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static UnionDescriptor parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static UnionDescriptor parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static UnionDescriptor parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static UnionDescriptor parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static UnionDescriptor parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // toBuilder on the default instance returns a fresh, empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(UnionDescriptor prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder with a parent is used when this message is edited inside an enclosing builder; the
    // parent is told about changes.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code lake.UnionDescriptor}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      
      com.lorbenex.polars.record.proto.UnionDescriptorOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return RecordBase.internal_static_lake_UnionDescriptor_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return RecordBase.internal_static_lake_UnionDescriptor_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              UnionDescriptor.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.record.proto.UnionDescriptor.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (UnionDescriptor.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // Both branches null the value. The second also drops the nested field builder, so later
      // calls start again from plain storage.
      if (RecordBaseDescBuilder_ == null) {
        RecordBaseDesc_ = null;
      } else {
        RecordBaseDesc_ = null;
        RecordBaseDescBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return RecordBase.internal_static_lake_UnionDescriptor_descriptor;
    }

    @Override
    public UnionDescriptor getDefaultInstanceForType() {
      return UnionDescriptor.getDefaultInstance();
    }

    @Override
    public UnionDescriptor build() {
      // isInitialized is always true here, so build and buildPartial give the same result.
      UnionDescriptor result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public UnionDescriptor buildPartial() {
      // Takes the value from whichever storage is active. With a field builder, the nested
      // StoreInfo is built at this point.
      UnionDescriptor result = new UnionDescriptor(this);
      if (RecordBaseDescBuilder_ == null) {
        result.RecordBaseDesc_ = RecordBaseDesc_;
      } else {
        result.RecordBaseDesc_ = RecordBaseDescBuilder_.build();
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
      // Same-type input takes the typed merge below; other messages use the base class's
      // descriptor-driven merge.
      if (other instanceof UnionDescriptor) {
        return mergeFrom((UnionDescriptor)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(UnionDescriptor other) {
      // Merging the default instance changes nothing, so this identity check returns early.
      if (other == UnionDescriptor.getDefaultInstance()) return this;
      // A set field is merged into the current value rather than replacing it.
      if (other.hasRecordBaseDesc()) {
        mergeRecordBaseDesc(other.getRecordBaseDesc());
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
      // On a parse error, the finally block still merges the partial message before the
      // IOException propagates, so the builder keeps what was read.
      UnionDescriptor parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (UnionDescriptor) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private StoreInfo RecordBaseDesc_;
    private SingleFieldBuilderV3<
        StoreInfo, StoreInfo.Builder, StoreInfoOrBuilder> RecordBaseDescBuilder_;
    /**
     * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
     * @return Whether the rECORDBASEDESC field is set.
     */
    public boolean hasRecordBaseDesc() {
      // Also true once a field builder exists. Calling getRecordBaseDescBuilder alone therefore
      // marks the field as present, holding an empty StoreInfo.
      return RecordBaseDescBuilder_ != null || RecordBaseDesc_ != null;
    }
    /**
     * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
     * @return The rECORDBASEDESC.
     */
    public StoreInfo getRecordBaseDesc() {
      // Reads from the field builder when one exists, because the plain field is nulled once the
      // builder takes over.
      if (RecordBaseDescBuilder_ == null) {
        return RecordBaseDesc_ == null ? StoreInfo.getDefaultInstance() : RecordBaseDesc_;
      } else {
        return RecordBaseDescBuilder_.getMessage();
      }
    }
    /**
     * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
     */
    public Builder setRecordBaseDesc(StoreInfo value) {
      if (RecordBaseDescBuilder_ == null) {
        // Only the plain-storage branch checks for null here; the other branch passes the value
        // straight to setMessage.
        if (value == null) {
          throw new NullPointerException();
        }
        RecordBaseDesc_ = value;
        onChanged();
      } else {
        RecordBaseDescBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
     */
    public Builder setRecordBaseDesc(
        StoreInfo.Builder builderForValue) {
      if (RecordBaseDescBuilder_ == null) {
        // Stores a built snapshot, so later edits to builderForValue do not reach this field.
        RecordBaseDesc_ = builderForValue.build();
        onChanged();
      } else {
        RecordBaseDescBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
     */
    public Builder mergeRecordBaseDesc(StoreInfo value) {
      // With a value already stored, the two are combined through StoreInfo's merge. With nothing
      // stored yet, value is kept as given.
      if (RecordBaseDescBuilder_ == null) {
        if (RecordBaseDesc_ != null) {
          RecordBaseDesc_ =
            StoreInfo.newBuilder(RecordBaseDesc_).mergeFrom(value).buildPartial();
        } else {
          RecordBaseDesc_ = value;
        }
        onChanged();
      } else {
        RecordBaseDescBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
     */
    public Builder clearRecordBaseDesc() {
      if (RecordBaseDescBuilder_ == null) {
        RecordBaseDesc_ = null;
        onChanged();
      } else {
        RecordBaseDesc_ = null;
        RecordBaseDescBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
     */
    public StoreInfo.Builder getRecordBaseDescBuilder() {
      
      // Marks this builder changed up front, since the caller may edit the returned nested
      // builder. Those edits show up in this builder's next build.
      onChanged();
      return getRecordBaseDescFieldBuilder().getBuilder();
    }
    /**
     * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
     */
    public StoreInfoOrBuilder getRecordBaseDescOrBuilder() {
      if (RecordBaseDescBuilder_ != null) {
        return RecordBaseDescBuilder_.getMessageOrBuilder();
      } else {
        return RecordBaseDesc_ == null ?
            StoreInfo.getDefaultInstance() : RecordBaseDesc_;
      }
    }
    /**
     * <code>.lake.StoreInfo _RecordBaseDesc = 1;</code>
     */
    private SingleFieldBuilderV3<
        StoreInfo, StoreInfo.Builder, StoreInfoOrBuilder> 
        getRecordBaseDescFieldBuilder() {
      // Switches to builder storage on first use. The current value, or the default if unset,
      // seeds the field builder, and the plain field is cleared so only one storage holds the
      // value.
      if (RecordBaseDescBuilder_ == null) {
        RecordBaseDescBuilder_ = new SingleFieldBuilderV3<
            StoreInfo, StoreInfo.Builder, StoreInfoOrBuilder>(
                getRecordBaseDesc(),
                getParentForChildren(),
                isClean());
        RecordBaseDesc_ = null;
      }
      return RecordBaseDescBuilder_;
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

  private static final UnionDescriptor DEFAULT_INSTANCE;
  static {
    // Shared empty instance with RecordBaseDesc_ null. toBuilder and mergeFrom compare against it
    // by identity.
    DEFAULT_INSTANCE = new UnionDescriptor();
  }

  public static UnionDescriptor getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * parsePartialFrom runs the stream constructor directly and performs no initialization check.
   */
  private static final Parser<UnionDescriptor>
      PARSER = new AbstractParser<UnionDescriptor>() {
    @Override
    public UnionDescriptor parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new UnionDescriptor(input, extensionRegistry);
    }
  };

  public static Parser<UnionDescriptor> parser() {
    return PARSER;
  }

  @Override
  public Parser<UnionDescriptor> getParserForType() {
    return PARSER;
  }

  @Override
  public UnionDescriptor getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
