/*
 * Defines an immutable protobuf message that holds one optional embedded Schema at field 1, plus
 * any unrecognised fields read from the wire. Incoming bytes go through PARSER into the stream
 * constructor, which fills Schema_ and the unknown-field set once. The nested Builder collects a
 * value either in a plain Schema_ reference or, after a nested builder is first asked for, in a
 * SingleFieldBuilderV3 that then holds it alone, and buildPartial copies whichever is active into
 * a new message. Serialized size, hash and initialization status are cached on the message after
 * the first call.
 */
package com.lorbenex.polars.lake.proto;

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
 * Protobuf type {@code lake.SchemaUnionDescriptor}
 */
public final class SchemaUnionDescriptor extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:lake.SchemaUnionDescriptor)
    SchemaUnionDescriptorOrBuilder {
private static final long serialVersionUID = 0L;
  // Use SchemaUnionDescriptor.newBuilder() to construct.
  private SchemaUnionDescriptor(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Leaves Schema_ null, so the result reports hasSchema() false; DEFAULT_INSTANCE and newInstance
   * both come from here.
   */
  private SchemaUnionDescriptor() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new SchemaUnionDescriptor();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tag by tag until the stream ends or an end-group tag is met, so fields may arrive in any
   * order and may repeat.
   */
  private SchemaUnionDescriptor(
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
        // readTag returns 0 at end of input, which is what the case 0 branch below relies on to
        // stop the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 10 is field 1 with wire type 2, length-delimited: (1 << 3) | 2 = 10.
          case 10: {
            com.lorbenex.polars.lake.proto.Schema.Builder subBuilder = null;
            // If field 1 was already read, the new occurrence is merged into the earlier value
            // rather than replacing it, as protobuf requires for repeated embedded messages.
            if (Schema_ != null) {
              subBuilder = Schema_.toBuilder();
            }
            Schema_ = input.readMessage(com.lorbenex.polars.lake.proto.Schema.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(Schema_);
              Schema_ = subBuilder.buildPartial();
            }

            break;
          }
          // Unrecognised tags are kept in unknownFields so they are written back out on
          // serialization; a false return means an end-group tag, which ends this message.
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
      // Attaching the half-filled message lets callers recover what was read so far;
      // Builder.mergeFrom(CodedInputStream, ...) does this through getUnfinishedMessage.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped so callers see only InvalidProtocolBufferException, still
      // carrying the partial message.
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on both success and failure so that a partial message handed out through the
      // exception still has a usable unknown-field set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return com.lorbenex.polars.lake.proto.PdlSchemaMate.internal_static_lake_SchemaUnionDescriptor_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return com.lorbenex.polars.lake.proto.PdlSchemaMate.internal_static_lake_SchemaUnionDescriptor_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.lorbenex.polars.lake.proto.SchemaUnionDescriptor.class, com.lorbenex.polars.lake.proto.SchemaUnionDescriptor.Builder.class);
  }

  /**
   * Besides naming the wire field, this number is mixed into hashCode when the field is set.
   */
  public static final int _SCHEMA_FIELD_NUMBER = 1;
  /**
   * Null means unset; getters substitute Schema's default instance rather than exposing null.
   */
  private com.lorbenex.polars.lake.proto.Schema Schema_;
  /**
   * <code>.lake.Schema _Schema = 1;</code>
   * @return Whether the Schema field is set.
   */
  @Override
  public boolean hasSchema() {
    return Schema_ != null;
  }
  /**
   * <code>.lake.Schema _Schema = 1;</code>
   * @return The Schema.
   */
  @Override
  public com.lorbenex.polars.lake.proto.Schema getSchema() {
    // Never returns null: an unset field reads as Schema's default instance, so use hasSchema() to
    // tell "unset" from "set to an empty Schema".
    return Schema_ == null ? com.lorbenex.polars.lake.proto.Schema.getDefaultInstance() : Schema_;
  }
  /**
   * <code>.lake.Schema _Schema = 1;</code>
   */
  @Override
  public com.lorbenex.polars.lake.proto.SchemaOrBuilder getSchemaOrBuilder() {
    return getSchema();
  }

  /**
   * Cache with three states: -1 not yet computed, 0 false, 1 true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The message declares no required fields, so the check always settles on true and caches it.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // An unset field contributes no bytes, so a message with neither the field nor unknown fields
    // serializes to zero bytes.
    if (Schema_ != null) {
      output.writeMessage(1, getSchema());
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until first computed; caching holds because the message does not change
    // after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (Schema_ != null) {
      // computeMessageSize counts the tag, the length prefix and the nested Schema's own size.
      size += CodedOutputStream
        .computeMessageSize(1, getSchema());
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
    // Objects of other types fall back to the superclass comparison instead of returning false at
    // once.
    if (!(obj instanceof com.lorbenex.polars.lake.proto.SchemaUnionDescriptor)) {
      return super.equals(obj);
    }
    com.lorbenex.polars.lake.proto.SchemaUnionDescriptor other = (com.lorbenex.polars.lake.proto.SchemaUnionDescriptor) obj;

    // Presence is compared first, so a message with the field unset differs from one holding an
    // empty Schema.
    if (hasSchema() != other.hasSchema()) return false;
    if (hasSchema()) {
      if (!getSchema()
          .equals(other.getSchema())) return false;
    }
    // Unknown fields take part in equality, so two messages with the same Schema but different
    // unread fields are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Zero doubles as "not computed", so a hash that really equals 0 is recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Seeds with the descriptor's hash; the field number and value are folded in only when set,
    // matching the presence rule in equals.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasSchema()) {
      hash = (37 * hash) + _SCHEMA_FIELD_NUMBER;
      hash = (53 * hash) + getSchema().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands its input to PARSER, which builds the message through the stream
   * constructor above.
   */
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream variants go through parseWithIOException so real I/O errors reach the caller as
   * IOException rather than as a protocol error.
   */
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Delimited parsing first reads a varint length and then parses exactly that many bytes, so
   * several messages can share one stream.
   */
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // toBuilder on the default instance takes its shortcut and returns an empty Builder without
    // merging.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.lorbenex.polars.lake.proto.SchemaUnionDescriptor prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is told about changes, which lets an enclosing builder keep its own cached state
    // current.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code lake.SchemaUnionDescriptor}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:lake.SchemaUnionDescriptor)
      com.lorbenex.polars.lake.proto.SchemaUnionDescriptorOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.lorbenex.polars.lake.proto.PdlSchemaMate.internal_static_lake_SchemaUnionDescriptor_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.lorbenex.polars.lake.proto.PdlSchemaMate.internal_static_lake_SchemaUnionDescriptor_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.lorbenex.polars.lake.proto.SchemaUnionDescriptor.class, com.lorbenex.polars.lake.proto.SchemaUnionDescriptor.Builder.class);
    }

    // Construct using com.lorbenex.polars.lake.proto.SchemaUnionDescriptor.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.lorbenex.polars.lake.proto.SchemaUnionDescriptor.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      // Both branches drop the stored value; the second also discards the field builder so
      // hasSchema() reads false again.
      if (SchemaBuilder_ == null) {
        Schema_ = null;
      } else {
        Schema_ = null;
        SchemaBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return com.lorbenex.polars.lake.proto.PdlSchemaMate.internal_static_lake_SchemaUnionDescriptor_descriptor;
    }

    @Override
    public com.lorbenex.polars.lake.proto.SchemaUnionDescriptor getDefaultInstanceForType() {
      return com.lorbenex.polars.lake.proto.SchemaUnionDescriptor.getDefaultInstance();
    }

    @Override
    public com.lorbenex.polars.lake.proto.SchemaUnionDescriptor build() {
      // Builder and message report isInitialized as true every time here, so build never throws
      // and returns what buildPartial returns.
      com.lorbenex.polars.lake.proto.SchemaUnionDescriptor result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public com.lorbenex.polars.lake.proto.SchemaUnionDescriptor buildPartial() {
      com.lorbenex.polars.lake.proto.SchemaUnionDescriptor result = new com.lorbenex.polars.lake.proto.SchemaUnionDescriptor(this);
      // The value comes from whichever holder is active: the field builder once created, otherwise
      // the plain reference.
      if (SchemaBuilder_ == null) {
        result.Schema_ = Schema_;
      } else {
        result.Schema_ = SchemaBuilder_.build();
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
      // A message of this type takes the typed merge below; any other Message goes through the
      // reflection-based merge of the superclass.
      if (other instanceof com.lorbenex.polars.lake.proto.SchemaUnionDescriptor) {
        return mergeFrom((com.lorbenex.polars.lake.proto.SchemaUnionDescriptor)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.lorbenex.polars.lake.proto.SchemaUnionDescriptor other) {
      // Identity check: merging the default instance changes nothing and skips onChanged.
      if (other == com.lorbenex.polars.lake.proto.SchemaUnionDescriptor.getDefaultInstance()) return this;
      // An unset incoming field leaves this builder's value alone; a set one is merged in, not
      // substituted.
      if (other.hasSchema()) {
        mergeSchema(other.getSchema());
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
      // Whatever was parsed, even a partial message taken from the exception, is merged in the
      // finally block before the error is rethrown.
      com.lorbenex.polars.lake.proto.SchemaUnionDescriptor parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (com.lorbenex.polars.lake.proto.SchemaUnionDescriptor) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * At most one of Schema_ and SchemaBuilder_ holds the value: Schema_ is used until
     * getSchemaFieldBuilder runs, after which it stays null.
     */
    private com.lorbenex.polars.lake.proto.Schema Schema_;
    private SingleFieldBuilderV3<
        com.lorbenex.polars.lake.proto.Schema, com.lorbenex.polars.lake.proto.Schema.Builder, com.lorbenex.polars.lake.proto.SchemaOrBuilder> SchemaBuilder_;
    /**
     * <code>.lake.Schema _Schema = 1;</code>
     * @return Whether the Schema field is set.
     */
    public boolean hasSchema() {
      // Counts as set as soon as a field builder exists, even when nothing was stored in it.
      return SchemaBuilder_ != null || Schema_ != null;
    }
    /**
     * <code>.lake.Schema _Schema = 1;</code>
     * @return The Schema.
     */
    public com.lorbenex.polars.lake.proto.Schema getSchema() {
      if (SchemaBuilder_ == null) {
        return Schema_ == null ? com.lorbenex.polars.lake.proto.Schema.getDefaultInstance() : Schema_;
      } else {
        return SchemaBuilder_.getMessage();
      }
    }
    /**
     * <code>.lake.Schema _Schema = 1;</code>
     */
    public Builder setSchema(com.lorbenex.polars.lake.proto.Schema value) {
      // Null is rejected only in the plain path; once a field builder exists the value goes to
      // setMessage instead.
      if (SchemaBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        Schema_ = value;
        onChanged();
      } else {
        SchemaBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.lake.Schema _Schema = 1;</code>
     */
    public Builder setSchema(
        com.lorbenex.polars.lake.proto.Schema.Builder builderForValue) {
      if (SchemaBuilder_ == null) {
        // The given builder is built now, so later edits to builderForValue do not reach this
        // message.
        Schema_ = builderForValue.build();
        onChanged();
      } else {
        SchemaBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.lake.Schema _Schema = 1;</code>
     */
    public Builder mergeSchema(com.lorbenex.polars.lake.proto.Schema value) {
      // With an existing value the two are combined through Schema's builder merge; with none the
      // incoming value is stored as is.
      if (SchemaBuilder_ == null) {
        if (Schema_ != null) {
          Schema_ =
            com.lorbenex.polars.lake.proto.Schema.newBuilder(Schema_).mergeFrom(value).buildPartial();
        } else {
          Schema_ = value;
        }
        onChanged();
      } else {
        SchemaBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.lake.Schema _Schema = 1;</code>
     */
    public Builder clearSchema() {
      // In field-builder mode the builder object is dropped, so later access creates a new one
      // seeded from the default Schema.
      if (SchemaBuilder_ == null) {
        Schema_ = null;
        onChanged();
      } else {
        Schema_ = null;
        SchemaBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.lake.Schema _Schema = 1;</code>
     */
    public com.lorbenex.polars.lake.proto.Schema.Builder getSchemaBuilder() {
      
      // Switches this builder into field-builder mode; edits made through the returned builder
      // appear in the next build or buildPartial.
      onChanged();
      return getSchemaFieldBuilder().getBuilder();
    }
    /**
     * <code>.lake.Schema _Schema = 1;</code>
     */
    public com.lorbenex.polars.lake.proto.SchemaOrBuilder getSchemaOrBuilder() {
      // In field-builder mode this may return the live nested builder instead of a built message.
      if (SchemaBuilder_ != null) {
        return SchemaBuilder_.getMessageOrBuilder();
      } else {
        return Schema_ == null ?
            com.lorbenex.polars.lake.proto.Schema.getDefaultInstance() : Schema_;
      }
    }
    /**
     * <code>.lake.Schema _Schema = 1;</code>
     */
    private SingleFieldBuilderV3<
        com.lorbenex.polars.lake.proto.Schema, com.lorbenex.polars.lake.proto.Schema.Builder, com.lorbenex.polars.lake.proto.SchemaOrBuilder>
        getSchemaFieldBuilder() {
      // Created lazily and seeded with the current value; Schema_ is cleared right after so the
      // field builder is the only holder.
      if (SchemaBuilder_ == null) {
        SchemaBuilder_ = new SingleFieldBuilderV3<
            com.lorbenex.polars.lake.proto.Schema, com.lorbenex.polars.lake.proto.Schema.Builder, com.lorbenex.polars.lake.proto.SchemaOrBuilder>(
                getSchema(),
                getParentForChildren(),
                isClean());
        Schema_ = null;
      }
      return SchemaBuilder_;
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


    // @@protoc_insertion_point(builder_scope:lake.SchemaUnionDescriptor)
  }

  // @@protoc_insertion_point(class_scope:lake.SchemaUnionDescriptor)
  private static final com.lorbenex.polars.lake.proto.SchemaUnionDescriptor DEFAULT_INSTANCE;
  static {
    // Built with the no-argument constructor, so the shared default has the field unset and no
    // unknown fields.
    DEFAULT_INSTANCE = new com.lorbenex.polars.lake.proto.SchemaUnionDescriptor();
  }

  public static com.lorbenex.polars.lake.proto.SchemaUnionDescriptor getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * A single parser shared by every static parseFrom overload and by Builder.mergeFrom.
   */
  private static final Parser<SchemaUnionDescriptor>
      PARSER = new AbstractParser<SchemaUnionDescriptor>() {
    @Override
    public SchemaUnionDescriptor parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Parsing is done by the stream constructor; PARSER only wraps it.
      return new SchemaUnionDescriptor(input, extensionRegistry);
    }
  };

  public static Parser<SchemaUnionDescriptor> parser() {
    return PARSER;
  }

  @Override
  public Parser<SchemaUnionDescriptor> getParserForType() {
    return PARSER;
  }

  @Override
  public com.lorbenex.polars.lake.proto.SchemaUnionDescriptor getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
