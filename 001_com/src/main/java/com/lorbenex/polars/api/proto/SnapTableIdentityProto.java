/*
 * Holds a read-only message with four UTF-8 string fields (tableSpace, schemaName, tableName,
 * uuid) and one int64 version, plus a mutable Builder that assembles it. Bytes come in through the
 * static parseFrom and parseDelimitedFrom overloads, which all go to PARSER, whose
 * parsePartialFrom runs the private stream constructor to read tagged fields one at a time. Output
 * goes through writeTo and getSerializedSize, which skip any field that holds its default. Each
 * string field is stored as either a String or a ByteString and is converted lazily into the other
 * form when first asked for it, caching the result in the same field. Builders start from
 * DEFAULT_INSTANCE through newBuilder or toBuilder, and buildPartial copies their field objects
 * into a new message.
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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code api.SnapTableIdentityProto}
 */
public  final class SnapTableIdentityProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.SnapTableIdentityProto)
        SnapTableIdentityProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use SnapTableIdentityProto.newBuilder() to construct.
  private SnapTableIdentityProto(GeneratedMessageV3.Builder<?> builder) {
    // Called from Builder.buildPartial, which assigns every field on the new object right after
    // this returns.
    super(builder);
  }
  private SnapTableIdentityProto() {
    // Empty strings are the defaults; the stream constructor relies on them for fields absent from
    // the input, while version_ keeps Java's 0L.
    tableSpace_ = "";
    schemaName_ = "";
    tableName_ = "";
    uuid_ = "";
  }

  @Override
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new SnapTableIdentityProto();
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  private SnapTableIdentityProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Runs the no-argument constructor first so every field missing from the input keeps its empty
    // default.
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input, which ends the loop; any other tag is (field number
        // << 3) | wire type, so 10 is field 1 with wire type 2 (length-delimited) and 40 is field
        // 5 with wire type 0 (varint).
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            // readStringRequireUtf8 throws on malformed UTF-8 rather than substituting characters;
            // if field 1 appears twice, plain assignment means the later value wins.
            String s = input.readStringRequireUtf8();

            tableSpace_ = s;
            break;
          }
          case 18: {
            String s = input.readStringRequireUtf8();

            schemaName_ = s;
            break;
          }
          case 26: {
            String s = input.readStringRequireUtf8();

            tableName_ = s;
            break;
          }
          case 34: {
            String s = input.readStringRequireUtf8();

            uuid_ = s;
            break;
          }
          case 40: {

            // Reads a varint; a negative version takes the full ten bytes on the wire.
            version_ = input.readInt64();
            break;
          }
          default: {
            // Tags not matched above, including a known field number arriving with another wire
            // type (tag 8 would be field 1 as a varint), are kept in unknownFields;
            // parseUnknownField returns false for an end-group tag, which stops the loop.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so a caller such as Builder.mergeFrom can still merge
      // whatever was read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so the unfinished message carried by an exception also
      // has its unknown fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return com.lorbenex.polars.api.proto.CommonAPIProto.internal_static_api_SnapTableIdentityProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Backs the reflective accessors (setField, getField and the like) with this class and its
    // Builder.
    return com.lorbenex.polars.api.proto.CommonAPIProto.internal_static_api_SnapTableIdentityProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            SnapTableIdentityProto.class, SnapTableIdentityProto.Builder.class);
  }

  public static final int TABLESPACE_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString with the same UTF-8 content; volatile so a form cached
   * by one thread's getter is visible to others, and because both forms are equal in content a
   * race only repeats a conversion.
   */
  private volatile Object tableSpace_;
  /**
   * <code>string tableSpace = 1;</code>
   */
  public String getTableSpace() {
    // Reads the field once into a local so the type check and the cast see the same object even if
    // another getter replaces the cached form meanwhile.
    Object ref = tableSpace_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      // A ByteString here came either from the UTF-8 check in setTableSpaceBytes or from encoding
      // a String, so decoding is lossless and the String replaces it for later calls.
      String s = bs.toStringUtf8();
      tableSpace_ = s;
      return s;
    }
  }
  /**
   * <code>string tableSpace = 1;</code>
   */
  public ByteString
      getTableSpaceBytes() {
    Object ref = tableSpace_;
    if (ref instanceof String) {
      // Encodes once and stores the ByteString, which writeTo and getSerializedSize then pick up
      // again through the same field.
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      tableSpace_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int SCHEMANAME_FIELD_NUMBER = 2;
  private volatile Object schemaName_;
  /**
   * <code>string schemaName = 2;</code>
   */
  public String getSchemaName() {
    // Same lazy String/ByteString caching as getTableSpace, applied to field 2.
    Object ref = schemaName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      schemaName_ = s;
      return s;
    }
  }
  /**
   * <code>string schemaName = 2;</code>
   */
  public ByteString
      getSchemaNameBytes() {
    // Caches the encoded form the same way as getTableSpaceBytes.
    Object ref = schemaName_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      schemaName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int TABLENAME_FIELD_NUMBER = 3;
  private volatile Object tableName_;
  /**
   * <code>string tableName = 3;</code>
   */
  public String getTableName() {
    // Same lazy decoding and caching as getTableSpace, applied to field 3.
    Object ref = tableName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      tableName_ = s;
      return s;
    }
  }
  /**
   * <code>string tableName = 3;</code>
   */
  public ByteString
      getTableNameBytes() {
    Object ref = tableName_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      tableName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int UUID_FIELD_NUMBER = 4;
  private volatile Object uuid_;
  /**
   * <code>string uuid = 4;</code>
   */
  public String getUuid() {
    // Same lazy decoding and caching as getTableSpace, applied to field 4.
    Object ref = uuid_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      uuid_ = s;
      return s;
    }
  }
  /**
   * <code>string uuid = 4;</code>
   */
  public ByteString
      getUuidBytes() {
    Object ref = uuid_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      uuid_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int VERSION_FIELD_NUMBER = 5;
  private long version_;
  /**
   * <code>int64 version = 5;</code>
   */
  public long getVersion() {
    return version_;
  }

  /**
   * -1 means not yet computed, 1 means true and 0 means false.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field here is required, so the check always passes and 1 is cached; the 0 branch is never
    // reached by the code shown.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields equal to their default are left out, so a default message writes only its unknown
    // fields; the getter call also caches the encoded bytes that writeString then finds in
    // tableSpace_.
    if (!getTableSpaceBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, tableSpace_);
    }
    if (!getSchemaNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, schemaName_);
    }
    if (!getTableNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 3, tableName_);
    }
    if (!getUuidBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 4, uuid_);
    }
    if (version_ != 0L) {
      // Written only when nonzero, so a version of 0 and an absent version look the same to a
      // reader.
      output.writeInt64(5, version_);
    }
    // Unknown fields go last, after the known fields in ascending field-number order.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not computed; caching is sound because a built message's field values do not
    // change, only their cached String or ByteString form.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getTableSpaceBytes().isEmpty()) {
      // For tableSpace "abc": one tag byte, one length byte and three data bytes give 5.
      size += GeneratedMessageV3.computeStringSize(1, tableSpace_);
    }
    if (!getSchemaNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, schemaName_);
    }
    if (!getTableNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(3, tableName_);
    }
    if (!getUuidBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(4, uuid_);
    }
    if (version_ != 0L) {
      // For version 300: one tag byte plus a two-byte varint gives 3; any negative value costs 1 +
      // 10 = 11.
      size += CodedOutputStream
        .computeInt64Size(5, version_);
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
    if (!(obj instanceof SnapTableIdentityProto)) {
      // Other kinds of object are handed to the superclass comparison.
      return super.equals(obj);
    }
    SnapTableIdentityProto other = (SnapTableIdentityProto) obj;

    // Compares decoded Strings, so one copy holding a String and another holding a ByteString with
    // the same text are equal.
    if (!getTableSpace()
        .equals(other.getTableSpace())) return false;
    if (!getSchemaName()
        .equals(other.getSchemaName())) return false;
    if (!getTableName()
        .equals(other.getTableName())) return false;
    if (!getUuid()
        .equals(other.getUuid())) return false;
    if (getVersion()
        != other.getVersion()) return false;
    // Unknown fields count, so two messages with the same known fields but different extra data
    // are unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not computed; a hash that really works out to 0 is rebuilt on each call but always
    // comes out the same.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Folds in the descriptor, then each field number and its value with different multipliers,
    // using the same fields and unknown fields as equals, so equal messages hash equally.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TABLESPACE_FIELD_NUMBER;
    hash = (53 * hash) + getTableSpace().hashCode();
    hash = (37 * hash) + SCHEMANAME_FIELD_NUMBER;
    hash = (53 * hash) + getSchemaName().hashCode();
    hash = (37 * hash) + TABLENAME_FIELD_NUMBER;
    hash = (53 * hash) + getTableName().hashCode();
    hash = (37 * hash) + UUID_FIELD_NUMBER;
    hash = (53 * hash) + getUuid().hashCode();
    hash = (37 * hash) + VERSION_FIELD_NUMBER;
    // hashLong folds the high and low 32 bits of the version into one int.
    hash = (53 * hash) + Internal.hashLong(
        getVersion());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static SnapTableIdentityProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Every byte-based overload throws InvalidProtocolBufferException when the data is not a valid
    // encoding of this message.
    return PARSER.parseFrom(data);
  }
  public static SnapTableIdentityProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SnapTableIdentityProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SnapTableIdentityProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SnapTableIdentityProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SnapTableIdentityProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SnapTableIdentityProto parseFrom(InputStream input)
      throws IOException {
    // parseWithIOException passes an IOException from the stream through as itself, not wrapped as
    // a parse error.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SnapTableIdentityProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static SnapTableIdentityProto parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix and then that many bytes, so several messages can be read back
    // to back from one stream; returns null when the stream ends cleanly before a prefix.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static SnapTableIdentityProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static SnapTableIdentityProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SnapTableIdentityProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public SnapTableIdentityProto.Builder newBuilderForType() { return newBuilder(); }
  public static SnapTableIdentityProto.Builder newBuilder() {
    // toBuilder on DEFAULT_INSTANCE takes its shortcut, so this is just an empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static SnapTableIdentityProto.Builder newBuilder(SnapTableIdentityProto prototype) {
    // Only non-default fields of prototype are merged, which leaves the same values as a full copy
    // because the target starts empty.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public SnapTableIdentityProto.Builder toBuilder() {
    // Skips merging for the default instance, since it has nothing to copy.
    return this == DEFAULT_INSTANCE
        ? new SnapTableIdentityProto.Builder() : new SnapTableIdentityProto.Builder().mergeFrom(this);
  }

  @Override
  protected SnapTableIdentityProto.Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is notified of changes when this builder is nested inside another message's
    // builder.
    SnapTableIdentityProto.Builder builder = new SnapTableIdentityProto.Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code api.SnapTableIdentityProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<SnapTableIdentityProto.Builder> implements
      // @@protoc_insertion_point(builder_implements:api.SnapTableIdentityProto)
      SnapTableIdentityProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.lorbenex.polars.api.proto.CommonAPIProto.internal_static_api_SnapTableIdentityProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.lorbenex.polars.api.proto.CommonAPIProto.internal_static_api_SnapTableIdentityProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SnapTableIdentityProto.class, SnapTableIdentityProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.api.proto.SnapTableIdentityProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (SnapTableIdentityProto.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public SnapTableIdentityProto.Builder clear() {
      // super.clear resets unknown fields; each field then goes back to its default.
      super.clear();
      tableSpace_ = "";

      schemaName_ = "";

      tableName_ = "";

      uuid_ = "";

      version_ = 0L;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return com.lorbenex.polars.api.proto.CommonAPIProto.internal_static_api_SnapTableIdentityProto_descriptor;
    }

    @Override
    public SnapTableIdentityProto getDefaultInstanceForType() {
      return SnapTableIdentityProto.getDefaultInstance();
    }

    @Override
    public SnapTableIdentityProto build() {
      // isInitialized always returns true for this message, so build never throws and gives the
      // same result as buildPartial.
      SnapTableIdentityProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SnapTableIdentityProto buildPartial() {
      SnapTableIdentityProto result = new SnapTableIdentityProto(this);
      // Copies the field references in whichever form they hold; later setter calls replace the
      // builder's reference rather than changing the shared object, so the built message is
      // unaffected.
      result.tableSpace_ = tableSpace_;
      result.schemaName_ = schemaName_;
      result.tableName_ = tableName_;
      result.uuid_ = uuid_;
      result.version_ = version_;
      onBuilt();
      return result;
    }

    @Override
    public SnapTableIdentityProto.Builder clone() {
      return super.clone();
    }
    @Override
    public SnapTableIdentityProto.Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public SnapTableIdentityProto.Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public SnapTableIdentityProto.Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public SnapTableIdentityProto.Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public SnapTableIdentityProto.Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public SnapTableIdentityProto.Builder mergeFrom(Message other) {
      // Takes the typed fast path for this message type; any other Message is merged reflectively
      // by the superclass.
      if (other instanceof SnapTableIdentityProto) {
        return mergeFrom((SnapTableIdentityProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public SnapTableIdentityProto.Builder mergeFrom(SnapTableIdentityProto other) {
      // The default instance has no set fields or unknown fields, so merging it changes nothing.
      if (other == SnapTableIdentityProto.getDefaultInstance()) return this;
      // Only non-empty strings overwrite, so merging a message whose tableSpace is "" never clears
      // a value already set here; the raw field object is copied, keeping any cached ByteString.
      if (!other.getTableSpace().isEmpty()) {
        tableSpace_ = other.tableSpace_;
        onChanged();
      }
      if (!other.getSchemaName().isEmpty()) {
        schemaName_ = other.schemaName_;
        onChanged();
      }
      if (!other.getTableName().isEmpty()) {
        tableName_ = other.tableName_;
        onChanged();
      }
      if (!other.getUuid().isEmpty()) {
        uuid_ = other.uuid_;
        onChanged();
      }
      // A zero version is not merged: a builder holding 7 merged with a message holding 0 keeps 7.
      if (other.getVersion() != 0L) {
        setVersion(other.getVersion());
      }
      // Unknown fields are combined with those already held, not replaced.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public SnapTableIdentityProto.Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      SnapTableIdentityProto parsedMessage = null;
      try {
        // Parses into a separate message first and merges it afterwards, so the builder is only
        // changed through mergeFrom.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // The partly read message is still merged by the finally block before the exception
        // leaves, so fields read before the failure stay in the builder.
        parsedMessage = (SnapTableIdentityProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Same String/ByteString dual storage as the message field, starting empty.
     */
    private Object tableSpace_ = "";
    /**
     * <code>string tableSpace = 1;</code>
     */
    public String getTableSpace() {
      Object ref = tableSpace_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        tableSpace_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string tableSpace = 1;</code>
     */
    public ByteString
        getTableSpaceBytes() {
      Object ref = tableSpace_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        tableSpace_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string tableSpace = 1;</code>
     */
    public SnapTableIdentityProto.Builder setTableSpace(
        String value) {
      // null is refused; clearTableSpace is the way to return to the empty default.
      if (value == null) {
    throw new NullPointerException();
  }

      tableSpace_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string tableSpace = 1;</code>
     */
    public SnapTableIdentityProto.Builder clearTableSpace() {

      // The default instance's value is the empty string.
      tableSpace_ = getDefaultInstance().getTableSpace();
      onChanged();
      return this;
    }
    /**
     * <code>string tableSpace = 1;</code>
     */
    public SnapTableIdentityProto.Builder setTableSpaceBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are refused with an exception here, so the getters can later
  // decode them without loss.
  checkByteStringIsUtf8(value);

      tableSpace_ = value;
      onChanged();
      return this;
    }

    private Object schemaName_ = "";
    /**
     * <code>string schemaName = 2;</code>
     */
    public String getSchemaName() {
      Object ref = schemaName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        schemaName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string schemaName = 2;</code>
     */
    public ByteString
        getSchemaNameBytes() {
      Object ref = schemaName_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        schemaName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string schemaName = 2;</code>
     */
    public SnapTableIdentityProto.Builder setSchemaName(
        String value) {
      // null is refused here as in setTableSpace; clearSchemaName resets to "".
      if (value == null) {
    throw new NullPointerException();
  }

      schemaName_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string schemaName = 2;</code>
     */
    public SnapTableIdentityProto.Builder clearSchemaName() {

      schemaName_ = getDefaultInstance().getSchemaName();
      onChanged();
      return this;
    }
    /**
     * <code>string schemaName = 2;</code>
     */
    public SnapTableIdentityProto.Builder setSchemaNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Same UTF-8 check as setTableSpaceBytes, applied to field 2.
  checkByteStringIsUtf8(value);

      schemaName_ = value;
      onChanged();
      return this;
    }

    private Object tableName_ = "";
    /**
     * <code>string tableName = 3;</code>
     */
    public String getTableName() {
      Object ref = tableName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        tableName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string tableName = 3;</code>
     */
    public ByteString
        getTableNameBytes() {
      Object ref = tableName_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        tableName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string tableName = 3;</code>
     */
    public SnapTableIdentityProto.Builder setTableName(
        String value) {
      // null is refused here as in setTableSpace; clearTableName resets to "".
      if (value == null) {
    throw new NullPointerException();
  }

      tableName_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string tableName = 3;</code>
     */
    public SnapTableIdentityProto.Builder clearTableName() {

      tableName_ = getDefaultInstance().getTableName();
      onChanged();
      return this;
    }
    /**
     * <code>string tableName = 3;</code>
     */
    public SnapTableIdentityProto.Builder setTableNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Same UTF-8 check as setTableSpaceBytes, applied to field 3.
  checkByteStringIsUtf8(value);

      tableName_ = value;
      onChanged();
      return this;
    }

    private Object uuid_ = "";
    /**
     * <code>string uuid = 4;</code>
     */
    public String getUuid() {
      Object ref = uuid_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        uuid_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string uuid = 4;</code>
     */
    public ByteString
        getUuidBytes() {
      Object ref = uuid_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        uuid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string uuid = 4;</code>
     */
    public SnapTableIdentityProto.Builder setUuid(
        String value) {
      // null is refused here as in setTableSpace; clearUuid resets to "".
      if (value == null) {
    throw new NullPointerException();
  }

      uuid_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string uuid = 4;</code>
     */
    public SnapTableIdentityProto.Builder clearUuid() {

      uuid_ = getDefaultInstance().getUuid();
      onChanged();
      return this;
    }
    /**
     * <code>string uuid = 4;</code>
     */
    public SnapTableIdentityProto.Builder setUuidBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Same UTF-8 check as setTableSpaceBytes, applied to field 4.
  checkByteStringIsUtf8(value);

      uuid_ = value;
      onChanged();
      return this;
    }

    private long version_ ;
    /**
     * <code>int64 version = 5;</code>
     */
    public long getVersion() {
      return version_;
    }
    /**
     * <code>int64 version = 5;</code>
     */
    public SnapTableIdentityProto.Builder setVersion(long value) {

      // Any long, negative ones included, is accepted; 0 is treated as unset and is not written
      // out.
      version_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 version = 5;</code>
     */
    public SnapTableIdentityProto.Builder clearVersion() {

      // Returns to 0L, the value that writeTo and mergeFrom treat as unset.
      version_ = 0L;
      onChanged();
      return this;
    }
    @Override
    public final SnapTableIdentityProto.Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final SnapTableIdentityProto.Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:api.SnapTableIdentityProto)
  }

  // @@protoc_insertion_point(class_scope:api.SnapTableIdentityProto)
  private static final SnapTableIdentityProto DEFAULT_INSTANCE;
  static {
    // A single shared empty instance with version 0; toBuilder and mergeFrom compare against it by
    // identity.
    DEFAULT_INSTANCE = new SnapTableIdentityProto();
  }

  public static SnapTableIdentityProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<SnapTableIdentityProto>
      PARSER = new AbstractParser<SnapTableIdentityProto>() {
    @Override
    public SnapTableIdentityProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse creates a new message through the stream constructor; PARSER itself keeps no
      // state between calls.
      return new SnapTableIdentityProto(input, extensionRegistry);
    }
  };

  public static Parser<SnapTableIdentityProto> parser() {
    // Returns the same parser instance used by every static parseFrom overload.
    return PARSER;
  }

  @Override
  public Parser<SnapTableIdentityProto> getParserForType() {
    return PARSER;
  }

  @Override
  public SnapTableIdentityProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
