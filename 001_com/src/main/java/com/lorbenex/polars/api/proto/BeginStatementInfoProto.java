/*
 * Holds one protocol buffers message whose only field is the string tableSpace, field number 1. It
 * has an immutable message class and a nested mutable Builder. Readers get instances from the
 * static parseFrom overloads, which go through PARSER into the stream constructor. Writers fill a
 * Builder and call build, which copies tableSpace_ into a new message. tableSpace_ holds either a
 * String or a UTF-8 ByteString, and each accessor swaps it in place to the form asked for, so
 * repeated calls skip the conversion. Size and hash are memoized on the message because its fields
 * do not change after construction.
 */
package com.lorbenex.polars.api.proto;

/**
 * Protobuf type {@code api.BeginStatementInfoProto}
 */
public final class BeginStatementInfoProto extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.BeginStatementInfoProto)
        BeginStatementInfoProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use BeginStatementInfoProto.newBuilder() to construct.
  private BeginStatementInfoProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // The superclass takes the builder's unknown fields; buildPartial then sets tableSpace_
    // directly.
    super(builder);
  }
  private BeginStatementInfoProto() {
    // The empty string is the field default and is also the value writeTo skips, so a default
    // instance writes no bytes for this field.
    tableSpace_ = "";
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected java.lang.Object newInstance(
          UnusedPrivateParameter unused) {
    // Gives the runtime a fresh empty instance; the parameter only tells this signature apart.
    return new BeginStatementInfoProto();
  }

  @java.lang.Override
  public final com.lorbenex.polars.protobuf.UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private BeginStatementInfoProto(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any bytes are read.
    if (extensionRegistry == null) {
      throw new java.lang.NullPointerException();
    }
    // Collects fields this message does not know, so they survive a parse-then-write round trip.
    com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
            com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is the field number shifted left by three bits, or-ed with the wire type; readTag
        // returns 0 at end of input, which ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 10 is field 1 with wire type 2 (1 << 3 = 8, plus 2), the length-delimited string.
          // readStringRequireUtf8 throws on invalid UTF-8. If field 1 appears twice, the later
          // value overwrites the earlier one.
          case 10: {
            java.lang.String s = input.readStringRequireUtf8();

            tableSpace_ = s;
            break;
          }
          default: {
            // parseUnknownField returns false on an end-group tag, which also stops the loop;
            // otherwise it keeps the field in unknownFields.
            if (!parseUnknownField(
                    input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
      // Attaches the partly filled message so callers such as Builder.mergeFrom can recover what
      // was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Plain I/O errors are wrapped in the protocol exception type, so callers handle one checked
      // exception here.
      throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
              e).setUnfinishedMessage(this);
    } finally {
      // Runs on both success and failure, so even a partial message carries the unknown fields
      // read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
  getDescriptor() {
    // The descriptor comes from StatementAPIProto; hashCode also uses it as a seed.
    return StatementAPIProto.internal_static_api_BeginStatementInfoProto_descriptor;
  }

  @java.lang.Override
  protected FieldAccessorTable
  internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflective accessors on first use.
    return StatementAPIProto.internal_static_api_BeginStatementInfoProto_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                    BeginStatementInfoProto.class, BeginStatementInfoProto.Builder.class);
  }

  public static final int TABLESPACE_FIELD_NUMBER = 1;
  /**
   * Declared volatile so a cached conversion stored by one thread is visible to others; both forms
   * hold the same text.
   */
  private volatile java.lang.Object tableSpace_;
  /**
   * <code>string tableSpace = 1;</code>
   * @return The tableSpace.
   */
  @java.lang.Override
  public java.lang.String getTableSpace() {
    // Reads the field once into a local, so the type test and the cast act on the same object even
    // if the cached form changes.
    java.lang.Object ref = tableSpace_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.lorbenex.polars.protobuf.ByteString bs =
              (com.lorbenex.polars.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      // Caches the decoded string so later calls skip UTF-8 decoding.
      tableSpace_ = s;
      return s;
    }
  }
  /**
   * <code>string tableSpace = 1;</code>
   * @return The bytes for tableSpace.
   */
  @java.lang.Override
  public com.lorbenex.polars.protobuf.ByteString
  getTableSpaceBytes() {
    java.lang.Object ref = tableSpace_;
    if (ref instanceof java.lang.String) {
      com.lorbenex.polars.protobuf.ByteString b =
              com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                      (java.lang.String) ref);
      // Caches the encoded bytes, which writeTo and getSerializedSize both ask for.
      tableSpace_ = b;
      return b;
    } else {
      return (com.lorbenex.polars.protobuf.ByteString) ref;
    }
  }

  /**
   * -1 means not yet computed and 1 means initialized; with no required fields to check, the first
   * call stores 1.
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
  public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
          throws java.io.IOException {
    // The empty default is not written, so "" and an unset field give identical bytes.
    if (!getTableSpaceBytes().isEmpty()) {
      com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 1, tableSpace_);
    }
    // Unknown fields are written after the known ones, so data read from a wider schema is passed
    // on.
    unknownFields.writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSize;
    // Returns the cached size; the message does not change after construction, so the value stays
    // valid.
    if (size != -1) return size;

    size = 0;
    if (!getTableSpaceBytes().isEmpty()) {
      // Counts the tag, the length prefix and the UTF-8 bytes; for example "ab" gives 1 tag byte +
      // 1 length byte + 2 = 4.
      size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(1, tableSpace_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof BeginStatementInfoProto)) {
      // Objects of other types are left to the superclass comparison.
      return super.equals(obj);
    }
    BeginStatementInfoProto other = (BeginStatementInfoProto) obj;

    // Compares decoded strings, so a message holding bytes equals one holding the same text as a
    // String.
    if (!getTableSpace()
            .equals(other.getTableSpace())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // 0 also means not yet computed, so a hash that really works out to 0 is recomputed on every
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes the descriptor, the field number and the value with different primes; it covers the
    // same fields that equals compares.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TABLESPACE_FIELD_NUMBER;
    hash = (53 * hash) + getTableSpace().hashCode();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static BeginStatementInfoProto parseFrom(
          java.nio.ByteBuffer data)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    // Every parseFrom variant delegates to PARSER; the stream forms use parseWithIOException so
    // I/O errors reach callers as IOException.
    return PARSER.parseFrom(data);
  }
  public static BeginStatementInfoProto parseFrom(
          java.nio.ByteBuffer data,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static BeginStatementInfoProto parseFrom(
          com.lorbenex.polars.protobuf.ByteString data)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static BeginStatementInfoProto parseFrom(
          com.lorbenex.polars.protobuf.ByteString data,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static BeginStatementInfoProto parseFrom(byte[] data)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static BeginStatementInfoProto parseFrom(
          byte[] data,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static BeginStatementInfoProto parseFrom(java.io.InputStream input)
          throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
            .parseWithIOException(PARSER, input);
  }
  public static BeginStatementInfoProto parseFrom(
          java.io.InputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static BeginStatementInfoProto parseDelimitedFrom(java.io.InputStream input)
          throws java.io.IOException {
    // The delimited form reads a varint length first and then parses exactly that many bytes, so
    // several messages can share one stream.
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input);
  }
  public static BeginStatementInfoProto parseDelimitedFrom(
          java.io.InputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static BeginStatementInfoProto parseFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input)
          throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
            .parseWithIOException(PARSER, input);
  }
  public static BeginStatementInfoProto parseFrom(
          com.lorbenex.polars.protobuf.CodedInputStream input,
          com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return com.lorbenex.polars.protobuf.GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starts from the default instance, whose toBuilder returns an empty Builder without merging.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(BeginStatementInfoProto prototype) {
    // Copies the prototype's fields into the fresh builder through mergeFrom.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it.
    return this == DEFAULT_INSTANCE
            ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
          com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
    // A builder with a parent reports its edits to that parent, which is how this message is
    // edited while nested in another builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code api.BeginStatementInfoProto}
   */
  public static final class Builder extends
          com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
          // @@protoc_insertion_point(builder_implements:api.BeginStatementInfoProto)
          BeginStatementInfoProtoOrBuilder {
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
      return StatementAPIProto.internal_static_api_BeginStatementInfoProto_descriptor;
    }

    @java.lang.Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return StatementAPIProto.internal_static_api_BeginStatementInfoProto_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      BeginStatementInfoProto.class, BeginStatementInfoProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.api.proto.BeginStatementInfoProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
            com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.lorbenex.polars.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @java.lang.Override
    public Builder clear() {
      super.clear();
      // Restores the field default after the superclass clears the unknown fields.
      tableSpace_ = "";

      return this;
    }

    @java.lang.Override
    public com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptorForType() {
      return StatementAPIProto.internal_static_api_BeginStatementInfoProto_descriptor;
    }

    @java.lang.Override
    public BeginStatementInfoProto getDefaultInstanceForType() {
      return BeginStatementInfoProto.getDefaultInstance();
    }

    @java.lang.Override
    public BeginStatementInfoProto build() {
      // isInitialized is true for any content here, so build returns the same result as
      // buildPartial.
      BeginStatementInfoProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public BeginStatementInfoProto buildPartial() {
      BeginStatementInfoProto result = new BeginStatementInfoProto(this);
      // Passes the stored object over as is, String or ByteString, without converting it.
      result.tableSpace_ = tableSpace_;
      onBuilt();
      return result;
    }

    @java.lang.Override
    public Builder clone() {
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
            com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
            java.lang.Object value) {
      return super.setField(field, value);
    }
    @java.lang.Override
    public Builder clearField(
            com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @java.lang.Override
    public Builder clearOneof(
            com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @java.lang.Override
    public Builder setRepeatedField(
            com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
            int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
            com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
            java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    @java.lang.Override
    public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
      // A message of this type takes the typed merge path; any other message goes through the
      // reflective superclass merge.
      if (other instanceof BeginStatementInfoProto) {
        return mergeFrom((BeginStatementInfoProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(BeginStatementInfoProto other) {
      // The identity check against the default skips the work, because the default has nothing to
      // merge.
      if (other == BeginStatementInfoProto.getDefaultInstance()) return this;
      // A non-empty source value overwrites; an empty one leaves this builder's value alone, so
      // merging "" onto "ts1" keeps "ts1".
      if (!other.getTableSpace().isEmpty()) {
        tableSpace_ = other.tableSpace_;
        onChanged();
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
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
      BeginStatementInfoProto parsedMessage = null;
      try {
        // Parses a whole message first and then merges it, rather than reading fields straight
        // into this builder.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
        // On a parse error the partly read message is still merged in the finally block before the
        // exception is rethrown, so the builder keeps the fields already read.
        parsedMessage = (BeginStatementInfoProto) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying IOException when the failure came from I/O.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Starts as the empty string, the same default the message uses.
     */
    private java.lang.Object tableSpace_ = "";
    /**
     * <code>string tableSpace = 1;</code>
     * @return The tableSpace.
     */
    @java.lang.Override
    public java.lang.String getTableSpace() {
      java.lang.Object ref = tableSpace_;
      // Same lazy conversion as the message getter, cached in the builder's own field.
      if (!(ref instanceof java.lang.String)) {
        com.lorbenex.polars.protobuf.ByteString bs =
                (com.lorbenex.polars.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        tableSpace_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    /**
     * <code>string tableSpace = 1;</code>
     * @return The bytes for tableSpace.
     */
    @java.lang.Override
    public com.lorbenex.polars.protobuf.ByteString
    getTableSpaceBytes() {
      java.lang.Object ref = tableSpace_;
      if (ref instanceof String) {
        com.lorbenex.polars.protobuf.ByteString b =
                com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                        (java.lang.String) ref);
        tableSpace_ = b;
        return b;
      } else {
        return (com.lorbenex.polars.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string tableSpace = 1;</code>
     * @param value The tableSpace to set.
     * @return This builder for chaining.
     */
    public Builder setTableSpace(
            java.lang.String value) {
      // Null is rejected; clearTableSpace returns the field to its empty default.
      if (value == null) {
        throw new NullPointerException();
      }

      tableSpace_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string tableSpace = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearTableSpace() {

      // Takes the default from the default instance, which is the empty string.
      tableSpace_ = getDefaultInstance().getTableSpace();
      onChanged();
      return this;
    }
    /**
     * <code>string tableSpace = 1;</code>
     * @param value The bytes for tableSpace to set.
     * @return This builder for chaining.
     */
    public Builder setTableSpaceBytes(
            com.lorbenex.polars.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Checks that the bytes are valid UTF-8, so invalid input throws here instead of when
      // getTableSpace decodes them.
      checkByteStringIsUtf8(value);

      tableSpace_ = value;
      onChanged();
      return this;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
            final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
            final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:api.BeginStatementInfoProto)
  }

  // @@protoc_insertion_point(class_scope:api.BeginStatementInfoProto)
  private static final BeginStatementInfoProto DEFAULT_INSTANCE;
  static {
    // Shared empty instance, returned by getDefaultInstance and used for the identity checks in
    // toBuilder and mergeFrom.
    DEFAULT_INSTANCE = new BeginStatementInfoProto();
  }

  public static BeginStatementInfoProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.lorbenex.polars.protobuf.Parser<BeginStatementInfoProto>
          PARSER = new com.lorbenex.polars.protobuf.AbstractParser<BeginStatementInfoProto>() {
    @java.lang.Override
    public BeginStatementInfoProto parsePartialFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
      // Each parse runs the stream constructor, which reads fields until end of input or an
      // end-group tag.
      return new BeginStatementInfoProto(input, extensionRegistry);
    }
  };

  public static com.lorbenex.polars.protobuf.Parser<BeginStatementInfoProto> parser() {
    return PARSER;
  }

  @java.lang.Override
  public com.lorbenex.polars.protobuf.Parser<BeginStatementInfoProto> getParserForType() {
    return PARSER;
  }

  @java.lang.Override
  public BeginStatementInfoProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
