/*
 * Holds an immutable message with two text fields, an id (field 1) and a role name (field 2), and
 * converts it to and from the protocol buffer wire format. Reading goes through PARSER, which runs
 * the stream constructor's tag loop. Writing goes through writeTo and getSerializedSize, which
 * both skip empty strings. The nested Builder collects values through setters and merges, and
 * buildPartial copies them into a new message. Both classes keep each string as either a String or
 * a UTF-8 ByteString and cache whichever form a getter last converted to, so a field's stored type
 * can change while its text stays the same.
 */
package com.lorbenex.polars.api.proto;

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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.nio.ByteBuffer;

/**
 * Values are set only by the constructors and by Builder.buildPartial; later writes only swap a
 * field between its String and ByteString forms or fill in the memoized size and hash.
 */
public final class NodeRoleIdentityProto
    extends GeneratedMessageV3
    implements com.lorbenex.polars.api.proto.NodeRoleIdentityProtoOrBuilder {
  private static final long serialVersionUID = 0L;
  private NodeRoleIdentityProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Starts both fields as empty strings, the value that stands for "not set"; DEFAULT_INSTANCE
   * uses this constructor, and the parsing constructor calls it first.
   */
  private NodeRoleIdentityProto() {
    id_ = "";
    roleName_ = "";
  }

  @Override
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new NodeRoleIdentityProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Parses one message from the stream, reading tags until end of input (tag 0) or an end-group
   * tag, and keeps any field it does not recognize in unknownFields so it is written back out
   * unchanged.
   */
  private NodeRoleIdentityProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // The registry is not used for the two known fields but is passed to parseUnknownField, so a
    // null is rejected before reading starts.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is (field number << 3) | wire type; tag 10 is field 1 and tag 18 is field 2, both
        // with wire type 2 (length-delimited), e.g. 2<<3|2 = 18.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // parseUnknownField returns false on an end-group tag, which ends this message;
            // otherwise the field is stored in unknownFields and the loop continues.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // If field 1 appears more than once, the last occurrence wins because each read
          // overwrites id_; text that is not valid UTF-8 makes the read throw.
          case 10: {
            String s = input.readStringRequireUtf8();

            id_ = s;
            break;
          }
          case 18: {
            String s = input.readStringRequireUtf8();

            roleName_ = s;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches this partly filled message to the exception so a caller can recover the fields
      // read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Any other I/O failure is wrapped so callers see a single exception type, with the same
      // partial message attached.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so the unfinished message handed to the exception also
      // carries the unknown fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return com.lorbenex.polars.api.proto.CommonAPIProto.internal_static_api_NodeRoleIdentityProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return com.lorbenex.polars.api.proto.CommonAPIProto.internal_static_api_NodeRoleIdentityProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.lorbenex.polars.api.proto.NodeRoleIdentityProto.class, com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder.class);
  }

  public static final int ID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString; volatile so a conversion cached by one thread is seen
   * by others, and both forms decode to the same text, so a lost write only costs a repeated
   * conversion.
   */
  private volatile Object id_;

  /**
   * Decodes a ByteString left by parsing once, then stores the String so later calls return it
   * without decoding again.
   */
  public String getId() {
    Object ref = id_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;

      String s = bs.toStringUtf8();
      id_ = s;
      return s;
    }
  }

  /**
   * Works the other way from getId: encodes a String to UTF-8 once and caches the ByteString,
   * which writeTo and getSerializedSize then use directly.
   */
  public ByteString getIdBytes() {
    Object ref = id_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8((String) ref);
      id_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int ROLE_NAME_FIELD_NUMBER = 2;
  private volatile Object roleName_;

  public String getRoleName() {
    Object ref = roleName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;

      String s = bs.toStringUtf8();
      roleName_ = s;
      return s;
    }
  }

  public ByteString getRoleNameBytes() {
    Object ref = roleName_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8((String) ref);
      roleName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * -1 means not yet computed, 1 means initialized and 0 means not; with no required fields the
   * value only ever moves from -1 to 1.
   */
  private byte memoizedIsInitialized = -1;
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output)
                      throws java.io.IOException {
    // An empty id is left off the wire, so an empty string and an unset field serialize the same
    // way; calling getIdBytes here also caches the ByteString form that writeString then receives.
    if (!getIdBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, id_);
    }
    if (!getRoleNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 2, roleName_);
    }
    // Unknown fields kept from parsing are written after the known ones, so a message that is read
    // and written again keeps them.
    unknownFields.writeTo(output);
  }

  public int getSerializedSize() {
    // -1 marks a size not yet computed; the result is cached because the message's field values do
    // not change after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getIdBytes().isEmpty()) {
      // computeStringSize counts the tag, the length prefix and the bytes; e.g. id "ab" takes 1
      // tag byte + 1 length byte + 2 data bytes = 4 bytes.
      size += GeneratedMessageV3.computeStringSize(1, id_);
    }
    if (!getRoleNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(2, roleName_);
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
    // Objects of any other type are left to the base class comparison.
    if (!(obj instanceof com.lorbenex.polars.api.proto.NodeRoleIdentityProto)) {
      return super.equals(obj);
    }
    com.lorbenex.polars.api.proto.NodeRoleIdentityProto other = (com.lorbenex.polars.api.proto.NodeRoleIdentityProto) obj;

    // Compares decoded text, so a message holding a ByteString and one holding the equal String
    // still compare equal.
    if (!getId()
        .equals(other.getId())) return false;
    if (!getRoleName()
        .equals(other.getRoleName())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks the hash as not yet computed; a hash whose real value is 0 is simply recomputed on
    // every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes the descriptor, each field number and value, and the unknown fields with fixed
    // multipliers, drawing on the same values that equals compares, so equal messages get equal
    // hashes.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ID_FIELD_NUMBER;
    hash = (53 * hash) + getId().hashCode();
    hash = (37 * hash) + ROLE_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getRoleName().hashCode();
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom and parseDelimitedFrom overload hands its input to PARSER, which builds the
   * message through the stream constructor.
   */
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream overloads go through parseWithIOException so that I/O errors from the stream reach the
   * caller as IOException rather than as a parse error.
   */
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and parses only that many bytes, so several messages can be
   * read one after another from the same stream.
   */
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseDelimitedFrom(
      java.io.InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseFrom(
      CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from DEFAULT_INSTANCE, so the new Builder has both fields empty.
   */
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder newBuilder(com.lorbenex.polars.api.proto.NodeRoleIdentityProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * The default instance needs no merge because a fresh Builder already holds its empty values;
   * any other message is copied in through mergeFrom, which skips its empty fields.
   */
  public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder() : new com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder().mergeFrom(this);
  }

  @Override
  protected com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder newBuilderForType(
      BuilderParent parent) {
    com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder builder = new com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder(parent);
    return builder;
  }

  /**
   * Holds mutable copies of the two fields between setter calls and build; buildPartial does not
   * reset them, so one Builder can produce several messages.
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder> implements
      com.lorbenex.polars.api.proto.NodeRoleIdentityProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.lorbenex.polars.api.proto.CommonAPIProto.internal_static_api_NodeRoleIdentityProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.lorbenex.polars.api.proto.CommonAPIProto.internal_static_api_NodeRoleIdentityProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.lorbenex.polars.api.proto.NodeRoleIdentityProto.class, com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder.class);
    }

    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.lorbenex.polars.api.proto.NodeRoleIdentityProto.alwaysUseFieldBuilders) {
      }
    }

    /**
     * Returns both fields to empty strings after the base class clears the unknown fields, leaving
     * the Builder as if newly made.
     */
    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder clear() {
      super.clear();
      id_ = "";

      roleName_ = "";

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return com.lorbenex.polars.api.proto.CommonAPIProto.internal_static_api_NodeRoleIdentityProto_descriptor;
    }

    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto getDefaultInstanceForType() {
      return com.lorbenex.polars.api.proto.NodeRoleIdentityProto.getDefaultInstance();
    }

    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto build() {
      // isInitialized is always true for this type, so build never throws here and returns the
      // same result as buildPartial.
      com.lorbenex.polars.api.proto.NodeRoleIdentityProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto buildPartial() {
      // The Builder's String or ByteString objects are shared with the new message rather than
      // copied; both are immutable, and later setter calls replace the Builder's reference without
      // touching the message.
      com.lorbenex.polars.api.proto.NodeRoleIdentityProto result = new com.lorbenex.polars.api.proto.NodeRoleIdentityProto(this);
      result.id_ = id_;
      result.roleName_ = roleName_;
      onBuilt();
      return result;
    }

    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder clone() {
      return super.clone();
    }
    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder mergeFrom(Message other) {
      if (other instanceof com.lorbenex.polars.api.proto.NodeRoleIdentityProto) {
        return mergeFrom((com.lorbenex.polars.api.proto.NodeRoleIdentityProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder mergeFrom(com.lorbenex.polars.api.proto.NodeRoleIdentityProto other) {
      // Merging the default instance changes nothing, so an identity check returns at once.
      if (other == com.lorbenex.polars.api.proto.NodeRoleIdentityProto.getDefaultInstance()) return this;
      // Only non-empty fields overwrite, so a merge can set a field but never clear it back to
      // empty; e.g. merging {id "", roleName "r"} into {id "n", roleName "x"} gives {id "n",
      // roleName "r"}.
      if (!other.getId().isEmpty()) {
        id_ = other.id_;
        onChanged();
      }
      if (!other.getRoleName().isEmpty()) {
        roleName_ = other.roleName_;
        onChanged();
      }
      // Unknown fields from other are added to this Builder's own set rather than replacing it.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      com.lorbenex.polars.api.proto.NodeRoleIdentityProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error the partial message is taken from the exception and merged in the
        // finally block before the error is rethrown, so fields read before the failure stay in
        // the Builder; unwrapIOException rethrows a wrapped I/O error as the original IOException.
        parsedMessage = (com.lorbenex.polars.api.proto.NodeRoleIdentityProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Uses the same String-or-ByteString caching as the message's id_, starting from the empty
     * string.
     */
    private Object id_ = "";
    public String getId() {
      Object ref = id_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        id_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    public ByteString getIdBytes() {
      Object ref = id_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        id_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Null is rejected, so the field can hold an empty string but never null.
     */
    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder setId(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      id_ = value;
      onChanged();
      return this;
    }

    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder clearId() {
      // Resets to the default instance's id, which is the empty string.
      id_ = getDefaultInstance().getId();
      onChanged();
      return this;
    }

    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder setIdBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8, so getId can always decode the stored value.
  checkByteStringIsUtf8(value);
      
      id_ = value;
      onChanged();
      return this;
    }

    /**
     * Uses the same String-or-ByteString caching as id_, with the same null and UTF-8 rules in its
     * setters.
     */
    private Object roleName_ = "";
    public String getRoleName() {
      Object ref = roleName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        roleName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }

    public ByteString getRoleNameBytes() {
      Object ref = roleName_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        roleName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder setRoleName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      roleName_ = value;
      onChanged();
      return this;
    }

    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder clearRoleName() {
      roleName_ = getDefaultInstance().getRoleName();
      onChanged();
      return this;
    }

    public com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder setRoleNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      roleName_ = value;
      onChanged();
      return this;
    }

    @Override
    public final com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final com.lorbenex.polars.api.proto.NodeRoleIdentityProto.Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * Shared empty message, created once when the class loads; newBuilder, toBuilder and mergeFrom
   * compare against it by identity.
   */
  private static final com.lorbenex.polars.api.proto.NodeRoleIdentityProto DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new com.lorbenex.polars.api.proto.NodeRoleIdentityProto();
  }

  public static com.lorbenex.polars.api.proto.NodeRoleIdentityProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The single parser instance; every parseFrom overload above reaches the stream constructor
   * through parsePartialFrom here.
   */
  private static final Parser<NodeRoleIdentityProto>
      PARSER = new AbstractParser<NodeRoleIdentityProto>() {
    @Override
    public NodeRoleIdentityProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return new NodeRoleIdentityProto(input, extensionRegistry);
    }
  };

  public static Parser<NodeRoleIdentityProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<NodeRoleIdentityProto> getParserForType() {
    return PARSER;
  }

  @Override
  public com.lorbenex.polars.api.proto.NodeRoleIdentityProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
