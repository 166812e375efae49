/*
 * A Protocol Buffers message that carries one boolean in field number 1, together with its
 * Builder, its parser and a shared default instance. Incoming bytes go through the static
 * parseFrom overloads to PARSER, whose parsePartialFrom runs the stream constructor; that
 * constructor reads tags until input ends and keeps any fields it does not recognize. New values
 * are made through Builder: newBuilder starts from DEFAULT_INSTANCE, setters change the builder's
 * own data_, and build copies that value into a fresh message. The descriptor and reflection table
 * both come from static fields that CommonProto fills in its static initializer.
 */
package com.solberix.spider.rpc.generated;

import com.lorbenex.grpc.shaded.com.google.protobuf.AbstractParser;
import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream;
import com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream;
import com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors;
import com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite;
import com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3;
import com.lorbenex.grpc.shaded.com.google.protobuf.Internal;
import com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException;
import com.lorbenex.grpc.shaded.com.google.protobuf.Message;
import com.lorbenex.grpc.shaded.com.google.protobuf.Parser;
import com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public  final class BoolInfo extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:BoolInfo)
    BoolInfoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use BoolInfo.newBuilder() to construct.
  private BoolInfo(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Leaves data_ at false; DEFAULT_INSTANCE uses it, and so does the stream constructor as its
   * first step.
   */
  private BoolInfo() {
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new BoolInfo();
  }

  @java.lang.Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads one tag at a time until readTag returns 0 or parseUnknownField returns false. For
   * example, the bytes 0x08 0x01 give tag 8, then readBool gives true, and the next readTag
   * returns 0 at end of input.
   */
  private BoolInfo(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry fails at once, before any bytes are consumed.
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
          default: {
            // Any tag other than 0 or 8 is kept in unknownFields, so it is written out again by
            // writeTo and compared by equals.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 8 is field number 1 shifted left three bits with wire type 0 (varint), that is (1
          // << 3) | 0. If the field appears more than once, each read overwrites data_, so the
          // last value wins.
          case 8: {

            data_ = input.readBool();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly read message is attached to the exception, so callers such as Builder.mergeFrom
      // can still merge whatever was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // The finally block runs on success and on failure alike, so an unfinished message still has
      // its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return CommonProto.internal_static_BoolInfo_descriptor;
  }

  @java.lang.Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return CommonProto.internal_static_BoolInfo_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            BoolInfo.class, BoolInfo.Builder.class);
  }

  public static final int DATA_FIELD_NUMBER = 1;
  private boolean data_;
  /**
   * <code>bool data = 1;</code>
   * @return The data.
   */
  @java.lang.Override
  public boolean getData() {
    return data_;
  }

  /**
   * -1 means not yet computed, 1 means true and 0 means false. The code below only ever stores 1,
   * so isInitialized always returns true.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // In proto3 a false value is the default and is not written. A message with data_ false and no
    // unknown fields therefore serializes to zero bytes.
    if (data_ != false) {
      output.writeBool(1, data_);
    }
    unknownFields.writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call. For example, with data_ true, computeBoolSize adds
    // 1 tag byte plus 1 value byte, giving 2.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (data_ != false) {
      size += CodedOutputStream
        .computeBoolSize(1, data_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof BoolInfo)) {
      // An object of another type falls back to the base class's equals.
      return super.equals(obj);
    }
    BoolInfo other = (BoolInfo) obj;

    if (getData()
        != other.getData()) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // 0 means not yet computed. A hash that happens to come out as 0 is therefore recomputed on
    // every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes the descriptor, the field number, the value and the unknown fields through different
    // prime multipliers, so equal messages give equal hashes as equals requires.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + DATA_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getData());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static BoolInfo parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static BoolInfo parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static BoolInfo parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static BoolInfo parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static BoolInfo parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static BoolInfo parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The InputStream and CodedInputStream overloads declare IOException, while the byte-based ones
   * throw only InvalidProtocolBufferException.
   */
  public static BoolInfo parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static BoolInfo parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then parses exactly that many bytes, so several messages
   * can be read one after another from the same stream.
   */
  public static BoolInfo parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static BoolInfo parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static BoolInfo parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static BoolInfo parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Because DEFAULT_INSTANCE.toBuilder skips merging, this returns a fresh Builder with data_
    // false.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(BoolInfo prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // The default instance holds nothing to copy, so the merge is skipped.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is told about changes to this builder, as used when BoolInfo sits inside another
    // builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code BoolInfo}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:BoolInfo)
      BoolInfoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return CommonProto.internal_static_BoolInfo_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CommonProto.internal_static_BoolInfo_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              BoolInfo.class, BoolInfo.Builder.class);
    }

    // Construct using com.solberix.spider.rpc.generated.BoolInfo.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // The body is empty because BoolInfo has no sub-message field builders to create.
      if (BoolInfo.alwaysUseFieldBuilders) {
      }
    }
    @java.lang.Override
    public Builder clear() {
      super.clear();
      // super.clear resets the unknown fields; the field itself is reset here.
      data_ = false;

      return this;
    }

    @java.lang.Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return CommonProto.internal_static_BoolInfo_descriptor;
    }

    @java.lang.Override
    public BoolInfo getDefaultInstanceForType() {
      return BoolInfo.getDefaultInstance();
    }

    @java.lang.Override
    public BoolInfo build() {
      // result.isInitialized always returns true, so build never throws here and gives the same
      // result as buildPartial.
      BoolInfo result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public BoolInfo buildPartial() {
      // The constructor takes the builder's unknown fields through super, while data_ has to be
      // copied explicitly.
      BoolInfo result = new BoolInfo(this);
      result.data_ = data_;
      onBuilt();
      return result;
    }

    @java.lang.Override
    public Builder clone() {
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @java.lang.Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @java.lang.Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @java.lang.Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @java.lang.Override
    public Builder mergeFrom(Message other) {
      if (other instanceof BoolInfo) {
        return mergeFrom((BoolInfo)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(BoolInfo other) {
      // Compares by identity, so merging the shared default instance changes nothing and does not
      // call onChanged.
      if (other == BoolInfo.getDefaultInstance()) return this;
      // Only a true value is copied. Merging a message with false into a builder holding true
      // leaves true, because proto3 cannot tell an unset false from a set false.
      if (other.getData() != false) {
        setData(other.getData());
      }
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // If parsing fails, the partial message still gets merged in the finally block before the
      // exception propagates.
      BoolInfo parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (BoolInfo) e.getUnfinishedMessage();
        // Rethrows the underlying IOException when the parse failure was caused by one; otherwise
        // it rethrows the parse exception itself.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private boolean data_ ;
    /**
     * <code>bool data = 1;</code>
     * @return The data.
     */
    public boolean getData() {
      return data_;
    }
    /**
     * <code>bool data = 1;</code>
     * @param value The data to set.
     * @return This builder for chaining.
     */
    public Builder setData(boolean value) {
      
      data_ = value;
      // Notifies any parent builder so that it rebuilds its own message.
      onChanged();
      return this;
    }
    /**
     * <code>bool data = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearData() {
      
      data_ = false;
      onChanged();
      return this;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:BoolInfo)
  }

  // @@protoc_insertion_point(class_scope:BoolInfo)
  private static final BoolInfo DEFAULT_INSTANCE;
  static {
    // Has data_ false and no unknown fields. It is shared by newBuilder, getDefaultInstance and
    // the identity check in Builder.mergeFrom.
    DEFAULT_INSTANCE = new BoolInfo();
  }

  public static BoolInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * A single stateless parser that every parseFrom overload and Builder.mergeFrom go through. Each
   * call builds a new message with the stream constructor.
   */
  private static final Parser<BoolInfo>
      PARSER = new AbstractParser<BoolInfo>() {
    @java.lang.Override
    public BoolInfo parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new BoolInfo(input, extensionRegistry);
    }
  };

  public static Parser<BoolInfo> parser() {
    return PARSER;
  }

  @java.lang.Override
  public Parser<BoolInfo> getParserForType() {
    return PARSER;
  }

  @java.lang.Override
  public BoolInfo getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
