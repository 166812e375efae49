/*
 * Defines five protobuf message types (CreateViewStruct, ViewInfoStruct, ViewNameStruct,
 * JobGroupStruct and QueryStruct), each with an immutable message class, a read-only OrBuilder
 * interface shared by message and builder, and a mutable Builder. Bytes from the wire enter
 * through each type's static PARSER, whose parsePartialFrom runs the message's stream constructor;
 * that constructor loops over tags and fills fields, and every parseFrom overload and
 * Builder.mergeFrom(CodedInputStream) goes through it. Builders collect values and buildPartial
 * copies them into a fresh message, while writeTo and getSerializedSize turn a message back into
 * bytes. ViewInfoStruct nests a ViewNameStruct and two message types declared outside this class.
 * The static initializer at the bottom builds the file descriptor and the per-type descriptor and
 * accessor-table fields that every type's getDescriptor and reflection support read.
 */
package com.solberix.spider.rpc.generated;

public final class SourceQueryProto
 {
  /**
   * The private constructor stops other classes from creating instances; the class serves only as
   * a holder for the nested message types and the shared static descriptor state.
   */
  private SourceQueryProto() {}
  /**
   * Adds nothing to the given registry: none of the message types here declare extensions, so the
   * body is empty and the call has no effect.
   */
  public static void registerAllExtensions(
      com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * The full-registry overload casts the argument to its lite supertype and delegates, so both
   * overloads behave the same and register nothing.
   */
  public static void registerAllExtensions(
      com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view implemented by both CreateViewStruct and its Builder, so code that only reads
   * the four string fields can take either. Each field has a String getter and a ByteString getter
   * that return the same value, the second as UTF-8 bytes.
   */
  public interface CreateViewStructOrBuilder extends
       com.lorbenex.grpc.shaded.com.google.protobuf.MessageOrBuilder {

	// @@protoc_insertion_point(interface_extends:CreateViewStruct)
	
    /**
     * <code>string format = 1;</code>
     */
    String getFormat();
    /**
     * <code>string format = 1;</code>
     */
    com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getFormatBytes();

    /**
     * <code>string dbPath = 2;</code>
     */
    String getDbPath();
    /**
     * <code>string dbPath = 2;</code>
     */
    com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getDbPathBytes();

    /**
     * <code>string dbName = 3;</code>
     */
    String getDbName();
    /**
     * <code>string dbName = 3;</code>
     */
    com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getDbNameBytes();

    /**
     * <code>string viewName = 4;</code>
     */
    String getViewName();
    /**
     * <code>string viewName = 4;</code>
     */
    com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getViewNameBytes();
  }
  /**
   * Protobuf type {@code CreateViewStruct}
   */
  public  static final class CreateViewStruct extends
      com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:CreateViewStruct)
      CreateViewStructOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use CreateViewStruct.newBuilder() to construct.
    private CreateViewStruct(com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Used by buildPartial; the superclass takes over the builder's unknown fields, and
      // buildPartial assigns the four field values right after this returns.
      super(builder);
    }
    /**
     * Starts every string at the empty proto3 default, so DEFAULT_INSTANCE and a message whose
     * input named none of the fields hold the same values, and the getters never see null.
     */
    private CreateViewStruct() {
      format_ = "";
      dbPath_ = "";
      dbName_ = "";
      viewName_ = "";
    }

    /**
     * The runtime calls this to obtain a blank instance; it returns a new message with all four
     * fields empty rather than the shared default instance.
     */
    @Override
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      return new CreateViewStruct();
    }

    /**
     * Returns the fields read from the wire whose tags this type does not recognise; writeTo and
     * getSerializedSize include them, so they survive a parse followed by a reserialize.
     */
    @Override
    public final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    private CreateViewStruct(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // this() first sets every field to its empty default, so any field missing from the input
      // stays empty instead of null.
      this();
      // A null registry is rejected before any byte is read from the input.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      // Tags this type does not know are collected here instead of being dropped; the finally
      // block stores them on the message even when parsing fails part way.
      com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        // Reads tag after tag until the end of input (tag 0) or until parseUnknownField reports an
        // end-group tag. A field that appears twice in the stream is simply overwritten, so the
        // last occurrence wins.
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            // readTag returns 0 once the input is exhausted, which ends the message.
            case 0:
              done = true;
              break;
            default: {
              // Any tag not matched by a case, whether an unknown field number or a known number
              // with an unexpected wire type, is handed to the unknown-field set; a false return
              // means an end-group tag and stops the loop.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 with wire type 2: 1 << 3 | 2 = 10, the length-delimited encoding
            // that strings use.
            case 10: {
              // readStringRequireUtf8 throws InvalidProtocolBufferException on malformed UTF-8, so
              // the value stored as a String is decoded text.
              String s = input.readStringRequireUtf8();

              format_ = s;
              break;
            }
            // Tag 18 is field 2 with wire type 2: 2 << 3 | 2 = 18.
            case 18: {
              String s = input.readStringRequireUtf8();

              dbPath_ = s;
              break;
            }
            // Tag 26 is field 3 with wire type 2: 3 << 3 | 2 = 26.
            case 26: {
              String s = input.readStringRequireUtf8();

              dbName_ = s;
              break;
            }
            // Tag 34 is field 4 with wire type 2: 4 << 3 | 2 = 34.
            case 34: {
              String s = input.readStringRequireUtf8();

              viewName_ = s;
              break;
            }
          }
        }
      } catch (com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
        // Attaches this partly filled message to the exception so a caller such as
        // Builder.mergeFrom can still recover the fields read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        // Any other I/O error is wrapped so the constructor only throws
        // InvalidProtocolBufferException, again carrying the partial message.
        throw new com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs on success and on failure alike, so the unknown fields read so far are kept on the
        // partial message as well.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Entry 0 of the file descriptor's message types, assigned in the outer static initializer.
      return SourceQueryProto.internal_static_CreateViewStruct_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // ensureFieldAccessorsInitialized binds the shared accessor table to the message and builder
      // classes on first use; reflective calls such as getField and setField go through this
      // table.
      return SourceQueryProto.internal_static_CreateViewStruct_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CreateViewStruct.class, Builder.class);
    }

    /**
     * Field number used in the wire tag (1 << 3 | 2 = 10) and mixed into hashCode.
     */
    public static final int FORMAT_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString. Each getter converts on demand and stores the
     * converted form back here; volatile makes that swap visible to other threads reading the same
     * message.
     */
    private volatile Object format_;
    /**
     * <code>string format = 1;</code>
     */
    public String getFormat() {
      Object ref = format_;
      // Fast path when the value is already text; otherwise the UTF-8 bytes are decoded once and
      // the field is replaced so later calls skip the decode.
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs = 
            (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        // Both forms hold the same value, so replacing the stored ByteString with its decoded
        // String changes only the representation, not the result of any getter.
        String s = bs.toStringUtf8();
        format_ = s;
        return s;
      }
    }
    /**
     * <code>string format = 1;</code>
     */
    public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getFormatBytes() {
      Object ref = format_;
      // Encodes the String to UTF-8 and caches the ByteString, so writeTo and getSerializedSize,
      // which both call this, encode each string at most once per message.
      if (ref instanceof String) {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b = 
            com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        format_ = b;
        return b;
      } else {
        return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Field number 2, giving wire tag 2 << 3 | 2 = 18.
     */
    public static final int DBPATH_FIELD_NUMBER = 2;
    /**
     * Same String-or-ByteString scheme as format_. Example: a dbPath of "/data/a" parsed from the
     * wire arrives as a String; the first getDbPathBytes call turns it into a 7-byte ByteString
     * and stores that.
     */
    private volatile Object dbPath_;
    /**
     * <code>string dbPath = 2;</code>
     */
    public String getDbPath() {
      // After getDbPathBytes has cached bytes, this decodes them back to text once and caches the
      // String again, so the field can switch form more than once over the message's life.
      Object ref = dbPath_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs = 
            (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        dbPath_ = s;
        return s;
      }
    }
    /**
     * <code>string dbPath = 2;</code>
     */
    public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getDbPathBytes() {
      // Called by writeTo, getSerializedSize and indirectly by any code that needs the encoded
      // length, so the first call pays for the UTF-8 encoding and later ones reuse it.
      Object ref = dbPath_;
      if (ref instanceof String) {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b = 
            com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        dbPath_ = b;
        return b;
      } else {
        return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Field number 3, giving wire tag 3 << 3 | 2 = 26.
     */
    public static final int DBNAME_FIELD_NUMBER = 3;
    /**
     * Same caching scheme as the other string fields: String after parsing, possibly ByteString
     * after a bytes getter or a setDbNameBytes in the builder.
     */
    private volatile Object dbName_;
    /**
     * <code>string dbName = 3;</code>
     */
    public String getDbName() {
      // equals and hashCode call this, so comparing messages decodes any cached bytes into text
      // first.
      Object ref = dbName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs = 
            (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        dbName_ = s;
        return s;
      }
    }
    /**
     * <code>string dbName = 3;</code>
     */
    public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getDbNameBytes() {
      // An empty value encodes to an empty ByteString, which is what makes writeTo skip the field.
      Object ref = dbName_;
      if (ref instanceof String) {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b = 
            com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        dbName_ = b;
        return b;
      } else {
        return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Field number 4, giving wire tag 4 << 3 | 2 = 34.
     */
    public static final int VIEWNAME_FIELD_NUMBER = 4;
    /**
     * Last of the four string fields; stored and converted exactly like format_.
     */
    private volatile Object viewName_;
    /**
     * <code>string viewName = 4;</code>
     */
    public String getViewName() {
      // Returns "" for the default instance, never null, because the no-argument constructor
      // assigns the empty string.
      Object ref = viewName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs = 
            (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        viewName_ = s;
        return s;
      }
    }
    /**
     * <code>string viewName = 4;</code>
     */
    public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getViewNameBytes() {
      // Same bytes cache as the other fields; the returned ByteString is immutable, so callers
      // cannot change the message through it.
      Object ref = viewName_;
      if (ref instanceof String) {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b = 
            com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        viewName_ = b;
        return b;
      } else {
        return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Tri-state cache: -1 not yet checked, 1 initialized, 0 not initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // The type has no required fields, so the first check stores 1 and every later call returns
      // true from the cache.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Each string is written only when non-empty, following proto3's rule of omitting default
      // values; an empty format costs no bytes and parses back as empty. Fields go out in
      // field-number order.
      if (!getFormatBytes().isEmpty()) {
        // writeString accepts the raw field object, which may still be a String or already a
        // ByteString after the getFormatBytes call in the condition.
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.writeString(output, 1, format_);
      }
      if (!getDbPathBytes().isEmpty()) {
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.writeString(output, 2, dbPath_);
      }
      if (!getDbNameBytes().isEmpty()) {
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.writeString(output, 3, dbName_);
      }
      if (!getViewNameBytes().isEmpty()) {
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.writeString(output, 4, viewName_);
      }
      // Unknown fields are appended after the known ones, so data this type could not interpret is
      // passed on unchanged.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize is -1 until first computed; the message cannot change after building, so the
      // first result is reused.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Example: format "csv" adds computeStringSize(1, ...) = 1 tag byte + 1 length byte + 3 data
      // bytes = 5 bytes.
      if (!getFormatBytes().isEmpty()) {
        size += com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.computeStringSize(1, format_);
      }
      if (!getDbPathBytes().isEmpty()) {
        size += com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.computeStringSize(2, dbPath_);
      }
      if (!getDbNameBytes().isEmpty()) {
        size += com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.computeStringSize(3, dbName_);
      }
      if (!getViewNameBytes().isEmpty()) {
        size += com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.computeStringSize(4, viewName_);
      }
      // The unknown fields' size is included because writeTo writes them too; the two methods must
      // agree or length-prefixed output would be wrong.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // An object of another type is handed to the superclass's equals rather than being rejected
      // here.
      if (!(obj instanceof CreateViewStruct)) {
        return super.equals(obj);
      }
      CreateViewStruct other = (CreateViewStruct) obj;

      // Compares decoded text, so one message holding a String and another holding the same value
      // as a ByteString are equal.
      if (!getFormat()
          .equals(other.getFormat())) return false;
      if (!getDbPath()
          .equals(other.getDbPath())) return false;
      if (!getDbName()
          .equals(other.getDbName())) return false;
      if (!getViewName()
          .equals(other.getViewName())) return false;
      // Unknown fields count as well: two messages with the same four strings but different
      // unrecognised data are not equal.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // 0 also marks "not yet computed"; a hash that genuinely comes out as 0 is recomputed on
      // each call but is still correct.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Starts at 41, mixes in the descriptor, then for each field its number (times 37) and value
      // hash (times 53), then the unknown fields (times 29). Example for one number step: if hash
      // is 10, 37 * 10 + 1 = 371.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + FORMAT_FIELD_NUMBER;
      hash = (53 * hash) + getFormat().hashCode();
      hash = (37 * hash) + DBPATH_FIELD_NUMBER;
      hash = (53 * hash) + getDbPath().hashCode();
      hash = (37 * hash) + DBNAME_FIELD_NUMBER;
      hash = (53 * hash) + getDbName().hashCode();
      hash = (37 * hash) + VIEWNAME_FIELD_NUMBER;
      hash = (53 * hash) + getViewName().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static CreateViewStruct parseFrom(
        java.nio.ByteBuffer data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // The ByteBuffer, ByteString and byte[] overloads all delegate to PARSER, which throws
      // InvalidProtocolBufferException on malformed input and checks the built message for
      // initialization.
      return PARSER.parseFrom(data);
    }
    public static CreateViewStruct parseFrom(
        java.nio.ByteBuffer data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CreateViewStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CreateViewStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CreateViewStruct parseFrom(byte[] data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CreateViewStruct parseFrom(
        byte[] data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CreateViewStruct parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // The InputStream and CodedInputStream overloads use parseWithIOException so that an
      // IOException from the stream itself reaches the caller as an IOException instead of being
      // wrapped.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static CreateViewStruct parseFrom(
        java.io.InputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static CreateViewStruct parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix first and then exactly that many bytes, so several messages
      // written back to back can be read one at a time from the same stream.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static CreateViewStruct parseDelimitedFrom(
        java.io.InputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static CreateViewStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      // Takes an already positioned CodedInputStream and reads from its current position to the
      // end of input or an end-group tag.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static CreateViewStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Goes through DEFAULT_INSTANCE.toBuilder, which for the default instance returns a blank
      // Builder without any merge.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(CreateViewStruct prototype) {
      // Starts blank and merges the prototype, so only its non-empty strings and its unknown
      // fields are copied.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // DEFAULT_INSTANCE holds only empty values, so merging it would change nothing; any other
      // message is copied into a new Builder through mergeFrom.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // A builder with a parent reports its edits upward through onChanged, which is how a nested
      // builder keeps the enclosing builder up to date.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code CreateViewStruct}
     */
    public static final class Builder extends
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:CreateViewStruct)
        CreateViewStructOrBuilder {
      public static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // Same descriptor as the message's getDescriptor, reachable from the builder class.
        return SourceQueryProto.internal_static_CreateViewStruct_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return SourceQueryProto.internal_static_CreateViewStruct_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                CreateViewStruct.class, Builder.class);
      }

      // Construct using com.solberix.spider.rpc.generated.SourceQueryProto.CreateViewStruct.newBuilder()
      private Builder() {
        // The initialization hook does nothing for this type whatever the flag's value, because it
        // has no sub-message fields needing field builders.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // super.clear resets the unknown fields; the assignments below return each string to
        // empty. Returns this so calls can be chained.
        super.clear();
        format_ = "";

        dbPath_ = "";

        dbName_ = "";

        viewName_ = "";

        return this;
      }

      @Override
      public com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return SourceQueryProto.internal_static_CreateViewStruct_descriptor;
      }

      @Override
      public CreateViewStruct getDefaultInstanceForType() {
        return CreateViewStruct.getDefaultInstance();
      }

      @Override
      public CreateViewStruct build() {
        // isInitialized is 1 for every instance here, since the type has no required fields, so
        // build returns the same message buildPartial would.
        CreateViewStruct result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public CreateViewStruct buildPartial() {
        // Copies the raw field objects, String or ByteString, without conversion; both are
        // immutable, so later edits to this builder do not reach the returned message.
        CreateViewStruct result = new CreateViewStruct(this);
        result.format_ = format_;
        result.dbPath_ = dbPath_;
        result.dbName_ = dbName_;
        result.viewName_ = viewName_;
        // Records that the builder's state has been built, which the base builder uses when
        // deciding whether a later change must be reported to a parent.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // clone and the reflective overrides below only narrow the return type to this Builder so
        // chained calls keep the concrete type; the behaviour is the base class's.
        return super.clone();
      }
      @Override
      public Builder setField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.lorbenex.grpc.shaded.com.google.protobuf.Message other) {
        // Same-type input takes the field-by-field path below; any other Message goes through the
        // base class's reflective merge.
        if (other instanceof CreateViewStruct) {
          return mergeFrom((CreateViewStruct)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(CreateViewStruct other) {
        // Merging the default instance returns at once, before any onChanged call.
        if (other == CreateViewStruct.getDefaultInstance()) {
          return this;
        }
        // Proto3 merge rule: a non-empty string in other replaces this builder's value, an empty
        // one leaves it. Example: builder format "csv", other format "" → stays "csv"; other
        // format "json" → becomes "json".
        if (!other.getFormat().isEmpty()) {
          // getFormat in the condition has already decoded and cached other's value, so the raw
          // field copied here holds that same value.
          format_ = other.format_;
          onChanged();
        }
        if (!other.getDbPath().isEmpty()) {
          dbPath_ = other.dbPath_;
          onChanged();
        }
        if (!other.getDbName().isEmpty()) {
          dbName_ = other.dbName_;
          onChanged();
        }
        if (!other.getViewName().isEmpty()) {
          viewName_ = other.viewName_;
          onChanged();
        }
        // Other's unknown fields are merged too, so they appear in the next message built from
        // this builder.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // Always true for the builder, matching the message: with no required fields there is
        // nothing to be missing.
        return true;
      }

      @Override
      public Builder mergeFrom(
          com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
          com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        CreateViewStruct parsedMessage = null;
        try {
          // Parses a complete message from the stream first and merges it afterwards, instead of
          // writing fields into this builder while reading.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // On a parse error the unfinished message is recovered, the finally block merges what
          // was read before the error, and then the exception, unwrapped to an IOException when it
          // wraps one, is rethrown.
          parsedMessage = (CreateViewStruct) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            // Runs on both paths, so a failed parse still leaves the fields it managed to read in
            // this builder.
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder copy of format, starting as the empty string. setFormatBytes stores a ByteString
       * here, and the getters below convert and cache exactly as the message's do.
       */
      private Object format_ = "";
      /**
       * <code>string format = 1;</code>
       */
      public String getFormat() {
        Object ref = format_;
        // Note the inverted test compared with the message getter; the outcome is the same, a
        // String returned and cached.
        if (!(ref instanceof String)) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs =
              (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
          String s = bs.toStringUtf8();
          format_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string format = 1;</code>
       */
      public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
          getFormatBytes() {
        Object ref = format_;
        // Encodes once and keeps the ByteString, so a following buildPartial hands the message
        // bytes it can write without re-encoding.
        if (ref instanceof String) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b =
              com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                  (String) ref);
          format_ = b;
          return b;
        } else {
          return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string format = 1;</code>
       */
      public Builder setFormat(
          String value) {
        // Null is rejected with NullPointerException; clearFormat is the way back to the empty
        // value.
        if (value == null) {
    throw new NullPointerException();
  }
  
        // onChanged lets a parent builder learn of the edit.
        format_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string format = 1;</code>
       */
      public Builder clearFormat() {
        
        // Resets to the default instance's value, the empty string, and reports the change.
        format_ = getDefaultInstance().getFormat();
        onChanged();
        return this;
      }
      /**
       * <code>string format = 1;</code>
       */
      public Builder setFormatBytes(
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // checkByteStringIsUtf8 rejects bytes that are not valid UTF-8 before anything is stored, so the
  // field stays decodable by getFormat.
  checkByteStringIsUtf8(value);
        
        format_ = value;
        onChanged();
        return this;
      }

      /**
       * Builder copy of dbPath, starting as the empty string; holds String or ByteString under the
       * same rules as format_.
       */
      private Object dbPath_ = "";
      /**
       * <code>string dbPath = 2;</code>
       */
      public String getDbPath() {
        // Decodes a cached ByteString to text once and keeps the String form.
        Object ref = dbPath_;
        if (!(ref instanceof String)) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs =
              (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
          String s = bs.toStringUtf8();
          dbPath_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string dbPath = 2;</code>
       */
      public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
          getDbPathBytes() {
        // Encodes a String to UTF-8 once and keeps the ByteString form.
        Object ref = dbPath_;
        if (ref instanceof String) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b =
              com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                  (String) ref);
          dbPath_ = b;
          return b;
        } else {
          return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string dbPath = 2;</code>
       */
      public Builder setDbPath(
          String value) {
        // Null is refused; any other String, including "", is stored and reported to a parent
        // builder.
        if (value == null) {
    throw new NullPointerException();
  }
  
        dbPath_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string dbPath = 2;</code>
       */
      public Builder clearDbPath() {
        
        // Resets to "" from the default instance rather than null.
        dbPath_ = getDefaultInstance().getDbPath();
        onChanged();
        return this;
      }
      /**
       * <code>string dbPath = 2;</code>
       */
      public Builder setDbPathBytes(
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is refused before the field changes, so a failed call leaves the previous value
  // in place.
  checkByteStringIsUtf8(value);
        
        dbPath_ = value;
        onChanged();
        return this;
      }

      /**
       * Builder copy of dbName, starting as the empty string.
       */
      private Object dbName_ = "";
      /**
       * <code>string dbName = 3;</code>
       */
      public String getDbName() {
        // Returns the cached text, or decodes and caches bytes set through setDbNameBytes.
        Object ref = dbName_;
        if (!(ref instanceof String)) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs =
              (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
          String s = bs.toStringUtf8();
          dbName_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string dbName = 3;</code>
       */
      public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
          getDbNameBytes() {
        // Returns the cached bytes, or encodes and caches text set through setDbName.
        Object ref = dbName_;
        if (ref instanceof String) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b =
              com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                  (String) ref);
          dbName_ = b;
          return b;
        } else {
          return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string dbName = 3;</code>
       */
      public Builder setDbName(
          String value) {
        // Rejects null; the stored String is copied by reference into the next built message.
        if (value == null) {
    throw new NullPointerException();
  }
  
        dbName_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string dbName = 3;</code>
       */
      public Builder clearDbName() {
        
        // After this call mergeFrom-style checks see an empty dbName, and writeTo will omit the
        // field.
        dbName_ = getDefaultInstance().getDbName();
        onChanged();
        return this;
      }
      /**
       * <code>string dbName = 3;</code>
       */
      public Builder setDbNameBytes(
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // UTF-8 check runs before the assignment, keeping the rule that string fields hold decodable
  // text.
  checkByteStringIsUtf8(value);
        
        dbName_ = value;
        onChanged();
        return this;
      }

      /**
       * Builder copy of viewName, starting as the empty string.
       */
      private Object viewName_ = "";
      /**
       * <code>string viewName = 4;</code>
       */
      public String getViewName() {
        // Same decode-and-cache step as the other builder string getters.
        Object ref = viewName_;
        if (!(ref instanceof String)) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs =
              (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
          String s = bs.toStringUtf8();
          viewName_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string viewName = 4;</code>
       */
      public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
          getViewNameBytes() {
        // Same encode-and-cache step as the other builder bytes getters.
        Object ref = viewName_;
        if (ref instanceof String) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b =
              com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                  (String) ref);
          viewName_ = b;
          return b;
        } else {
          return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string viewName = 4;</code>
       */
      public Builder setViewName(
          String value) {
        // Rejects null; setting "" has the same wire effect as clearViewName, since empty strings
        // are not written.
        if (value == null) {
    throw new NullPointerException();
  }
  
        viewName_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string viewName = 4;</code>
       */
      public Builder clearViewName() {
        
        // Restores the empty default from the default instance.
        viewName_ = getDefaultInstance().getViewName();
        onChanged();
        return this;
      }
      /**
       * <code>string viewName = 4;</code>
       */
      public Builder setViewNameBytes(
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Bytes must be valid UTF-8, checked before they replace the current value.
  checkByteStringIsUtf8(value);
        
        viewName_ = value;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        // Overridden only to return this Builder type; the base class does the work.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        // Overridden only to return this Builder type; the base class merges the given set into
        // the builder's unknown fields.
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:CreateViewStruct)
    }

    // @@protoc_insertion_point(class_scope:CreateViewStruct)
    private static final CreateViewStruct DEFAULT_INSTANCE;
    static {
      // Shared instance with all fields empty; newBuilder, toBuilder and the builders' clear
      // methods compare against or read from it.
      DEFAULT_INSTANCE = new CreateViewStruct();
    }

    public static CreateViewStruct getDefaultInstance() {
      // Returns the shared empty instance, which equals any other CreateViewStruct whose four
      // strings are empty and whose unknown fields are empty.
      return DEFAULT_INSTANCE;
    }

    /**
     * Single parser for the type; every parseFrom overload and Builder.mergeFrom(CodedInputStream)
     * lead here.
     */
    private static final com.lorbenex.grpc.shaded.com.google.protobuf.Parser<CreateViewStruct>
        PARSER = new com.lorbenex.grpc.shaded.com.google.protobuf.AbstractParser<CreateViewStruct>() {
      @Override
      public CreateViewStruct parsePartialFrom(
          com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
          com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
        // Builds the message straight from the stream through the private stream constructor;
        // "partial" means no initialization check is made at this step.
        return new CreateViewStruct(input, extensionRegistry);
      }
    };

    public static com.lorbenex.grpc.shaded.com.google.protobuf.Parser<CreateViewStruct> parser() {
      // Public access to PARSER for code that needs a Parser object rather than the static
      // parseFrom methods.
      return PARSER;
    }

    @Override
    public com.lorbenex.grpc.shaded.com.google.protobuf.Parser<CreateViewStruct> getParserForType() {
      // Instance-side route to PARSER, used by code holding only a message.
      return PARSER;
    }

    @Override
    public CreateViewStruct getDefaultInstanceForType() {
      // Instance-side route to DEFAULT_INSTANCE, used by the runtime and by builders.
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view shared by ViewInfoStruct and its Builder. Each sub-message field has a
   * has-method telling present from absent, a getter that falls back to the type's default
   * instance, and an OrBuilder getter that a Builder can answer without building.
   */
  public interface ViewInfoStructOrBuilder extends
       com.lorbenex.grpc.shaded.com.google.protobuf.MessageOrBuilder {

	// @@protoc_insertion_point(interface_extends:ViewInfoStruct)
	
    /**
     * <code>.ViewNameStruct viewNameStruct = 1;</code>
     */
    boolean hasViewNameStruct();
    /**
     * <code>.ViewNameStruct viewNameStruct = 1;</code>
     */
    ViewNameStruct getViewNameStruct();
    /**
     * <code>.ViewNameStruct viewNameStruct = 1;</code>
     */
    ViewNameStructOrBuilder getViewNameStructOrBuilder();

    /**
     * <code>.DataModelStruct dataModelStruct = 2;</code>
     */
    boolean hasDataModelStruct();
    /**
     * <code>.DataModelStruct dataModelStruct = 2;</code>
     */
    DataModelStruct getDataModelStruct();
    /**
     * <code>.DataModelStruct dataModelStruct = 2;</code>
     */
    DataModelStructOrBuilder getDataModelStructOrBuilder();

    /**
     * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
     */
    boolean hasFieldsSchemaStruct();
    /**
     * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
     */
    FieldsSchemaStruct getFieldsSchemaStruct();
    /**
     * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
     */
    FieldsSchemaStructOrBuilder getFieldsSchemaStructOrBuilder();
  }
  /**
   * Protobuf type {@code ViewInfoStruct}
   */
  public  static final class ViewInfoStruct extends
      com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:ViewInfoStruct)
      ViewInfoStructOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use ViewInfoStruct.newBuilder() to construct.
    private ViewInfoStruct(com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * Nothing to set: sub-message fields start as null, which is how this type marks them absent.
     */
    private ViewInfoStruct() {
    }

    @Override
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Returns a new message with all three sub-message fields absent.
      return new ViewInfoStruct();
    }

    @Override
    public final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Unknown fields read from the wire; written back out by writeTo after the three known
      // fields.
      return this.unknownFields;
    }
    private ViewInfoStruct(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // this() leaves all three sub-messages null, so any field missing from the input reads as
      // absent.
      this();
      if (extensionRegistry == null) {
        // A null registry is rejected before reading; the same registry is passed down to each
        // nested readMessage call.
        throw new NullPointerException();
      }
      com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // Same tag loop as the other types: 0 ends the input, unmatched tags go to the
          // unknown-field set.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Field 1, length-delimited (1 << 3 | 2 = 10). If the field was already read earlier
            // in the stream, the new copy is merged into the old one rather than replacing it, the
            // protobuf rule for a singular message field seen twice.
            case 10: {
              ViewNameStruct.Builder subBuilder = null;
              // Captures the earlier value as a builder before the read below overwrites the
              // field.
              if (viewNameStruct_ != null) {
                subBuilder = viewNameStruct_.toBuilder();
              }
              // readMessage reads the length prefix and parses exactly that many bytes with
              // ViewNameStruct's own parser.
              viewNameStruct_ = input.readMessage(ViewNameStruct.parser(), extensionRegistry);
              if (subBuilder != null) {
                // Example: first occurrence holds viewName "a", second holds viewName "" → the
                // merge keeps "a", because an empty string does not overwrite.
                subBuilder.mergeFrom(viewNameStruct_);
                // buildPartial turns the merged builder back into an immutable message stored in
                // the field.
                viewNameStruct_ = subBuilder.buildPartial();
              }

              break;
            }
            // Field 2, length-delimited (2 << 3 | 2 = 18); parsed with DataModelStruct's parser
            // and merged the same way when repeated.
            case 18: {
              DataModelStruct.Builder subBuilder = null;
              if (dataModelStruct_ != null) {
                subBuilder = dataModelStruct_.toBuilder();
              }
              dataModelStruct_ = input.readMessage(DataModelStruct.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(dataModelStruct_);
                dataModelStruct_ = subBuilder.buildPartial();
              }

              break;
            }
            // Field 3, length-delimited (3 << 3 | 2 = 26); parsed with FieldsSchemaStruct's parser
            // and merged the same way when repeated.
            case 26: {
              FieldsSchemaStruct.Builder subBuilder = null;
              if (fieldsSchemaStruct_ != null) {
                subBuilder = fieldsSchemaStruct_.toBuilder();
              }
              fieldsSchemaStruct_ = input.readMessage(FieldsSchemaStruct.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(fieldsSchemaStruct_);
                fieldsSchemaStruct_ = subBuilder.buildPartial();
              }

              break;
            }
          }
        }
      } catch (com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
        // The partial message, with whichever sub-messages were read in full, travels with the
        // exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Stores the unknown fields on success and on failure, so the partial message is complete
        // as far as it goes.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Entry 1 of the file descriptor's message types.
      return SourceQueryProto.internal_static_ViewInfoStruct_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Reflection over this type uses the accessor names listed for it in the outer static
      // initializer.
      return SourceQueryProto.internal_static_ViewInfoStruct_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ViewInfoStruct.class, Builder.class);
    }

    /**
     * Field number 1, giving wire tag 10.
     */
    public static final int VIEWNAMESTRUCT_FIELD_NUMBER = 1;
    /**
     * null means absent; the message's getters never expose the null.
     */
    private ViewNameStruct viewNameStruct_;
    /**
     * <code>.ViewNameStruct viewNameStruct = 1;</code>
     */
    public boolean hasViewNameStruct() {
      // Presence is purely a null test, so a field set to an empty ViewNameStruct still counts as
      // present.
      return viewNameStruct_ != null;
    }
    /**
     * <code>.ViewNameStruct viewNameStruct = 1;</code>
     */
    public ViewNameStruct getViewNameStruct() {
      // Falls back to ViewNameStruct's default instance, so callers can read through an absent
      // field without a null check; use hasViewNameStruct to tell the cases apart.
      return viewNameStruct_ == null ? ViewNameStruct.getDefaultInstance() : viewNameStruct_;
    }
    /**
     * <code>.ViewNameStruct viewNameStruct = 1;</code>
     */
    public ViewNameStructOrBuilder getViewNameStructOrBuilder() {
      // On the immutable message the OrBuilder view is the message itself.
      return getViewNameStruct();
    }

    /**
     * Field number 2, giving wire tag 18.
     */
    public static final int DATAMODELSTRUCT_FIELD_NUMBER = 2;
    /**
     * null means absent.
     */
    private DataModelStruct dataModelStruct_;
    /**
     * <code>.DataModelStruct dataModelStruct = 2;</code>
     */
    public boolean hasDataModelStruct() {
      // Null test only; an empty DataModelStruct that was set still counts as present.
      return dataModelStruct_ != null;
    }
    /**
     * <code>.DataModelStruct dataModelStruct = 2;</code>
     */
    public DataModelStruct getDataModelStruct() {
      // Falls back to DataModelStruct's default instance when absent.
      return dataModelStruct_ == null ? DataModelStruct.getDefaultInstance() : dataModelStruct_;
    }
    /**
     * <code>.DataModelStruct dataModelStruct = 2;</code>
     */
    public DataModelStructOrBuilder getDataModelStructOrBuilder() {
      return getDataModelStruct();
    }

    /**
     * Field number 3, giving wire tag 26.
     */
    public static final int FIELDSSCHEMASTRUCT_FIELD_NUMBER = 3;
    /**
     * null means absent.
     */
    private FieldsSchemaStruct fieldsSchemaStruct_;
    /**
     * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
     */
    public boolean hasFieldsSchemaStruct() {
      // Null test only, like the other two has-methods.
      return fieldsSchemaStruct_ != null;
    }
    /**
     * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
     */
    public FieldsSchemaStruct getFieldsSchemaStruct() {
      // Falls back to FieldsSchemaStruct's default instance when absent.
      return fieldsSchemaStruct_ == null ? FieldsSchemaStruct.getDefaultInstance() : fieldsSchemaStruct_;
    }
    /**
     * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
     */
    public FieldsSchemaStructOrBuilder getFieldsSchemaStructOrBuilder() {
      return getFieldsSchemaStruct();
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields here, so the check stores 1; the nested types' own isInitialized is not
      // consulted.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Present sub-messages are written even if empty: a set but empty ViewNameStruct costs a tag
      // byte and a zero length byte, 2 bytes, and parses back as present.
      if (viewNameStruct_ != null) {
        // writeMessage writes the tag, the nested message's size as a varint, then the nested
        // bytes.
        output.writeMessage(1, getViewNameStruct());
      }
      if (dataModelStruct_ != null) {
        output.writeMessage(2, getDataModelStruct());
      }
      if (fieldsSchemaStruct_ != null) {
        output.writeMessage(3, getFieldsSchemaStruct());
      }
      // Unknown fields follow the three known fields.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      // -1 means not yet computed; the cached total is reused afterwards.
      if (size != -1) return size;

      size = 0;
      if (viewNameStruct_ != null) {
        // computeMessageSize covers the tag, the length prefix and the nested message's own
        // getSerializedSize, which is cached on that message too.
        size += com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, getViewNameStruct());
      }
      if (dataModelStruct_ != null) {
        size += com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, getDataModelStruct());
      }
      if (fieldsSchemaStruct_ != null) {
        size += com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, getFieldsSchemaStruct());
      }
      // Includes the unknown fields so the total matches what writeTo emits.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof ViewInfoStruct)) {
        return super.equals(obj);
      }
      ViewInfoStruct other = (ViewInfoStruct) obj;

      // Presence must match first, so an absent field and one set to its default instance are not
      // equal.
      if (hasViewNameStruct() != other.hasViewNameStruct()) return false;
      if (hasViewNameStruct()) {
        // Only compared when both sides have the field; two absent fields are equal without
        // further checks.
        if (!getViewNameStruct()
            .equals(other.getViewNameStruct())) return false;
      }
      if (hasDataModelStruct() != other.hasDataModelStruct()) return false;
      if (hasDataModelStruct()) {
        if (!getDataModelStruct()
            .equals(other.getDataModelStruct())) return false;
      }
      if (hasFieldsSchemaStruct() != other.hasFieldsSchemaStruct()) return false;
      if (hasFieldsSchemaStruct()) {
        if (!getFieldsSchemaStruct()
            .equals(other.getFieldsSchemaStruct())) return false;
      }
      // Unknown fields must match as well.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Same mixing as the other types, but a sub-message contributes only when present, so absent
      // fields leave the hash untouched.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasViewNameStruct()) {
        hash = (37 * hash) + VIEWNAMESTRUCT_FIELD_NUMBER;
        hash = (53 * hash) + getViewNameStruct().hashCode();
      }
      if (hasDataModelStruct()) {
        hash = (37 * hash) + DATAMODELSTRUCT_FIELD_NUMBER;
        hash = (53 * hash) + getDataModelStruct().hashCode();
      }
      if (hasFieldsSchemaStruct()) {
        hash = (37 * hash) + FIELDSSCHEMASTRUCT_FIELD_NUMBER;
        hash = (53 * hash) + getFieldsSchemaStruct().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static ViewInfoStruct parseFrom(
        java.nio.ByteBuffer data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // ByteBuffer, ByteString and byte[] input all go to PARSER, whose stream constructor merges
      // repeated sub-message fields as described there.
      return PARSER.parseFrom(data);
    }
    public static ViewInfoStruct parseFrom(
        java.nio.ByteBuffer data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ViewInfoStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ViewInfoStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ViewInfoStruct parseFrom(byte[] data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ViewInfoStruct parseFrom(
        byte[] data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ViewInfoStruct parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Stream input keeps I/O failures as IOException instead of wrapping them.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static ViewInfoStruct parseFrom(
        java.io.InputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static ViewInfoStruct parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads one length-prefixed ViewInfoStruct, leaving the stream positioned at the next one.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static ViewInfoStruct parseDelimitedFrom(
        java.io.InputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ViewInfoStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      // Parses from a CodedInputStream the caller already owns.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static ViewInfoStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Blank builder with all three fields absent.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ViewInfoStruct prototype) {
      // Copies only the prototype's present sub-messages and its unknown fields.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance needs no merge; any other message is copied via mergeFrom, which
      // merges each present sub-message.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Parent-linked builder, used when this type is edited as a nested field of another builder.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code ViewInfoStruct}
     */
    public static final class Builder extends
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:ViewInfoStruct)
        ViewInfoStructOrBuilder {
      public static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        // Same descriptor as the message's getDescriptor.
        return SourceQueryProto.internal_static_ViewInfoStruct_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return SourceQueryProto.internal_static_ViewInfoStruct_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ViewInfoStruct.class, Builder.class);
      }

      // Construct using com.solberix.spider.rpc.generated.SourceQueryProto.ViewInfoStruct.newBuilder()
      private Builder() {
        // The hook is empty for this type, so field builders are only created on demand by the
        // get...FieldBuilder methods.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        super.clear();
        // Both branches null the plain field; when a field builder exists it is dropped too,
        // detaching any builder handed out earlier by getViewNameStructBuilder from this builder.
        if (viewNameStructBuilder_ == null) {
          viewNameStruct_ = null;
        } else {
          viewNameStruct_ = null;
          viewNameStructBuilder_ = null;
        }
        // Same reset for field 2: the stored message and any field builder are cleared.
        if (dataModelStructBuilder_ == null) {
          dataModelStruct_ = null;
        } else {
          dataModelStruct_ = null;
          dataModelStructBuilder_ = null;
        }
        // Same reset for field 3.
        if (fieldsSchemaStructBuilder_ == null) {
          fieldsSchemaStruct_ = null;
        } else {
          fieldsSchemaStruct_ = null;
          fieldsSchemaStructBuilder_ = null;
        }
        return this;
      }

      @Override
      public com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return SourceQueryProto.internal_static_ViewInfoStruct_descriptor;
      }

      @Override
      public ViewInfoStruct getDefaultInstanceForType() {
        return ViewInfoStruct.getDefaultInstance();
      }

      @Override
      public ViewInfoStruct build() {
        // With no required fields, build returns what buildPartial returns.
        ViewInfoStruct result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public ViewInfoStruct buildPartial() {
        ViewInfoStruct result = new ViewInfoStruct(this);
        // When a field builder exists it holds the current state and is built now; otherwise the
        // plain field, message or null, is copied as-is.
        if (viewNameStructBuilder_ == null) {
          result.viewNameStruct_ = viewNameStruct_;
        } else {
          // Building from the field builder means the result does not follow later edits made
          // through that field builder.
          result.viewNameStruct_ = viewNameStructBuilder_.build();
        }
        if (dataModelStructBuilder_ == null) {
          // Same choice for field 2: field builder if present, otherwise the stored message or
          // null.
          result.dataModelStruct_ = dataModelStruct_;
        } else {
          result.dataModelStruct_ = dataModelStructBuilder_.build();
        }
        if (fieldsSchemaStructBuilder_ == null) {
          // Same choice for field 3.
          result.fieldsSchemaStruct_ = fieldsSchemaStruct_;
        } else {
          result.fieldsSchemaStruct_ = fieldsSchemaStructBuilder_.build();
        }
        // Marks the builder as built for the base class's parent-notification bookkeeping.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        // This override and the ones next to it only narrow the return type for chaining.
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.lorbenex.grpc.shaded.com.google.protobuf.Message other) {
        // Same-type input is merged field by field; other Message types go through reflection in
        // the base class.
        if (other instanceof ViewInfoStruct) {
          return mergeFrom((ViewInfoStruct)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(ViewInfoStruct other) {
        // The default instance has no present fields, so merging it is skipped entirely.
        if (other == ViewInfoStruct.getDefaultInstance()) {
          return this;
        }
        // Only present sub-messages are merged, and each one is merged into any existing value
        // rather than replacing it.
        if (other.hasViewNameStruct()) {
          mergeViewNameStruct(other.getViewNameStruct());
        }
        if (other.hasDataModelStruct()) {
          mergeDataModelStruct(other.getDataModelStruct());
        }
        if (other.hasFieldsSchemaStruct()) {
          mergeFieldsSchemaStruct(other.getFieldsSchemaStruct());
        }
        // Unknown fields from other are carried into this builder.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        // Nothing is required, so the builder is always considered initialized.
        return true;
      }

      @Override
      public Builder mergeFrom(
          com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
          com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        ViewInfoStruct parsedMessage = null;
        try {
          // Parses a whole ViewInfoStruct first, then merges it with mergeFrom, so repeated
          // sub-messages in the input merge with the builder's existing ones.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // On failure the partial message is recovered, merged in the finally block, and the
          // error rethrown.
          parsedMessage = (ViewInfoStruct) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Plain form of field 1, used until getViewNameStructBuilder is called; null means absent.
       */
      private ViewNameStruct viewNameStruct_;
      /**
       * Once created, this field builder holds field 1's state and viewNameStruct_ is set to null,
       * so each accessor below checks which form is active.
       */
      private com.lorbenex.grpc.shaded.com.google.protobuf.SingleFieldBuilderV3<
          ViewNameStruct, ViewNameStruct.Builder, ViewNameStructOrBuilder> viewNameStructBuilder_;
      /**
       * <code>.ViewNameStruct viewNameStruct = 1;</code>
       */
      public boolean hasViewNameStruct() {
        // True as soon as a field builder exists, even if nothing was set through it, since asking
        // for the builder is treated as setting the field.
        return viewNameStructBuilder_ != null || viewNameStruct_ != null;
      }
      /**
       * <code>.ViewNameStruct viewNameStruct = 1;</code>
       */
      public ViewNameStruct getViewNameStruct() {
        // Without a field builder, returns the stored message or the default instance when absent.
        if (viewNameStructBuilder_ == null) {
          return viewNameStruct_ == null ? ViewNameStruct.getDefaultInstance() : viewNameStruct_;
        } else {
          // With a field builder, its current message is returned.
          return viewNameStructBuilder_.getMessage();
        }
      }
      /**
       * <code>.ViewNameStruct viewNameStruct = 1;</code>
       */
      public Builder setViewNameStruct(ViewNameStruct value) {
        // Without a field builder, null is rejected here before the value is stored; with one, the
        // value is handed to the field builder.
        if (viewNameStructBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          viewNameStruct_ = value;
          onChanged();
        } else {
          viewNameStructBuilder_.setMessage(value);
        }

        return this;
      }
      /**
       * <code>.ViewNameStruct viewNameStruct = 1;</code>
       */
      public Builder setViewNameStruct(
          ViewNameStruct.Builder builderForValue) {
        if (viewNameStructBuilder_ == null) {
          // Builds the passed builder immediately, so later edits to builderForValue do not reach
          // this field.
          viewNameStruct_ = builderForValue.build();
          onChanged();
        } else {
          viewNameStructBuilder_.setMessage(builderForValue.build());
        }

        return this;
      }
      /**
       * <code>.ViewNameStruct viewNameStruct = 1;</code>
       */
      public Builder mergeViewNameStruct(ViewNameStruct value) {
        // With an existing value, a merged copy is made via
        // newBuilder(existing).mergeFrom(value).buildPartial(); with none, value is adopted as-is.
        // Example: existing viewName "a", value viewName "b" → result "b"; value viewName "" →
        // stays "a".
        if (viewNameStructBuilder_ == null) {
          if (viewNameStruct_ != null) {
            viewNameStruct_ =
              ViewNameStruct.newBuilder(viewNameStruct_).mergeFrom(value).buildPartial();
          } else {
            viewNameStruct_ = value;
          }
          onChanged();
        } else {
          // With a field builder active, the merge happens inside it.
          viewNameStructBuilder_.mergeFrom(value);
        }

        return this;
      }
      /**
       * <code>.ViewNameStruct viewNameStruct = 1;</code>
       */
      public Builder clearViewNameStruct() {
        // Leaves the field absent. In the field-builder branch no onChanged is called, only the
        // two references are cleared.
        if (viewNameStructBuilder_ == null) {
          viewNameStruct_ = null;
          onChanged();
        } else {
          viewNameStruct_ = null;
          viewNameStructBuilder_ = null;
        }

        return this;
      }
      /**
       * <code>.ViewNameStruct viewNameStruct = 1;</code>
       */
      public ViewNameStruct.Builder getViewNameStructBuilder() {
        
        // onChanged fires before the builder is handed out, since the caller is expected to edit
        // it and the field now counts as present.
        onChanged();
        return getViewNameStructFieldBuilder().getBuilder();
      }
      /**
       * <code>.ViewNameStruct viewNameStruct = 1;</code>
       */
      public ViewNameStructOrBuilder getViewNameStructOrBuilder() {
        // Avoids building: a live field builder answers with its message-or-builder view,
        // otherwise the stored message or the default instance is returned.
        if (viewNameStructBuilder_ != null) {
          return viewNameStructBuilder_.getMessageOrBuilder();
        } else {
          return viewNameStruct_ == null ?
              ViewNameStruct.getDefaultInstance() : viewNameStruct_;
        }
      }
      /**
       * <code>.ViewNameStruct viewNameStruct = 1;</code>
       */
      private com.lorbenex.grpc.shaded.com.google.protobuf.SingleFieldBuilderV3<
          ViewNameStruct, ViewNameStruct.Builder, ViewNameStructOrBuilder>
          getViewNameStructFieldBuilder() {
        // Created lazily from the current value, or the default instance when absent, and linked
        // through getParentForChildren so its edits mark this builder as changed; the plain field
        // is then cleared so only one copy holds the state.
        if (viewNameStructBuilder_ == null) {
          viewNameStructBuilder_ = new com.lorbenex.grpc.shaded.com.google.protobuf.SingleFieldBuilderV3<
              ViewNameStruct, ViewNameStruct.Builder, ViewNameStructOrBuilder>(
                  getViewNameStruct(),
                  getParentForChildren(),
                  isClean());
          viewNameStruct_ = null;
        }
        return viewNameStructBuilder_;
      }

      /**
       * Plain form of field 2; null means absent.
       */
      private DataModelStruct dataModelStruct_;
      /**
       * Field builder for field 2; once created, dataModelStruct_ is nulled and this holds the
       * state.
       */
      private com.lorbenex.grpc.shaded.com.google.protobuf.SingleFieldBuilderV3<
          DataModelStruct, DataModelStruct.Builder, DataModelStructOrBuilder> dataModelStructBuilder_;
      /**
       * <code>.DataModelStruct dataModelStruct = 2;</code>
       */
      public boolean hasDataModelStruct() {
        // True once a field builder exists or a message has been stored.
        return dataModelStructBuilder_ != null || dataModelStruct_ != null;
      }
      /**
       * <code>.DataModelStruct dataModelStruct = 2;</code>
       */
      public DataModelStruct getDataModelStruct() {
        // Stored message, default instance when absent, or the field builder's current message.
        if (dataModelStructBuilder_ == null) {
          return dataModelStruct_ == null ? DataModelStruct.getDefaultInstance() : dataModelStruct_;
        } else {
          return dataModelStructBuilder_.getMessage();
        }
      }
      /**
       * <code>.DataModelStruct dataModelStruct = 2;</code>
       */
      public Builder setDataModelStruct(DataModelStruct value) {
        // null is refused in the plain branch; otherwise the value replaces any earlier one
        // without merging.
        if (dataModelStructBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          dataModelStruct_ = value;
          onChanged();
        } else {
          dataModelStructBuilder_.setMessage(value);
        }

        return this;
      }
      /**
       * <code>.DataModelStruct dataModelStruct = 2;</code>
       */
      public Builder setDataModelStruct(
          DataModelStruct.Builder builderForValue) {
        if (dataModelStructBuilder_ == null) {
          // Builds builderForValue now; its later edits are not seen here.
          dataModelStruct_ = builderForValue.build();
          onChanged();
        } else {
          dataModelStructBuilder_.setMessage(builderForValue.build());
        }

        return this;
      }
      /**
       * <code>.DataModelStruct dataModelStruct = 2;</code>
       */
      public Builder mergeDataModelStruct(DataModelStruct value) {
        // Merges into an existing value field by field or adopts value when the field was absent,
        // as for field 1.
        if (dataModelStructBuilder_ == null) {
          if (dataModelStruct_ != null) {
            dataModelStruct_ =
              DataModelStruct.newBuilder(dataModelStruct_).mergeFrom(value).buildPartial();
          } else {
            dataModelStruct_ = value;
          }
          onChanged();
        } else {
          dataModelStructBuilder_.mergeFrom(value);
        }

        return this;
      }
      /**
       * <code>.DataModelStruct dataModelStruct = 2;</code>
       */
      public Builder clearDataModelStruct() {
        // Returns the field to absent; any field builder handed out earlier no longer affects this
        // builder.
        if (dataModelStructBuilder_ == null) {
          dataModelStruct_ = null;
          onChanged();
        } else {
          dataModelStruct_ = null;
          dataModelStructBuilder_ = null;
        }

        return this;
      }
      /**
       * <code>.DataModelStruct dataModelStruct = 2;</code>
       */
      public DataModelStruct.Builder getDataModelStructBuilder() {
        
        // Reports the change first, then creates or returns the field builder for in-place edits.
        onChanged();
        return getDataModelStructFieldBuilder().getBuilder();
      }
      /**
       * <code>.DataModelStruct dataModelStruct = 2;</code>
       */
      public DataModelStructOrBuilder getDataModelStructOrBuilder() {
        // Gives a readable view without building: field builder view when one exists, otherwise
        // message or default instance.
        if (dataModelStructBuilder_ != null) {
          return dataModelStructBuilder_.getMessageOrBuilder();
        } else {
          return dataModelStruct_ == null ?
              DataModelStruct.getDefaultInstance() : dataModelStruct_;
        }
      }
      /**
       * <code>.DataModelStruct dataModelStruct = 2;</code>
       */
      private com.lorbenex.grpc.shaded.com.google.protobuf.SingleFieldBuilderV3<
          DataModelStruct, DataModelStruct.Builder, DataModelStructOrBuilder>
          getDataModelStructFieldBuilder() {
        // Lazily creates the field builder seeded with the current value and moves ownership of
        // the state into it.
        if (dataModelStructBuilder_ == null) {
          dataModelStructBuilder_ = new com.lorbenex.grpc.shaded.com.google.protobuf.SingleFieldBuilderV3<
              DataModelStruct, DataModelStruct.Builder, DataModelStructOrBuilder>(
                  getDataModelStruct(),
                  getParentForChildren(),
                  isClean());
          dataModelStruct_ = null;
        }
        return dataModelStructBuilder_;
      }

      /**
       * Plain form of field 3; null means absent.
       */
      private FieldsSchemaStruct fieldsSchemaStruct_;
      /**
       * Field builder for field 3; when non-null it replaces fieldsSchemaStruct_ as the holder of
       * the state.
       */
      private com.lorbenex.grpc.shaded.com.google.protobuf.SingleFieldBuilderV3<
          FieldsSchemaStruct, FieldsSchemaStruct.Builder, FieldsSchemaStructOrBuilder> fieldsSchemaStructBuilder_;
      /**
       * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
       */
      public boolean hasFieldsSchemaStruct() {
        // Presence includes the mere existence of a field builder.
        return fieldsSchemaStructBuilder_ != null || fieldsSchemaStruct_ != null;
      }
      /**
       * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
       */
      public FieldsSchemaStruct getFieldsSchemaStruct() {
        // Reads from whichever form is active, with the default instance standing in for an absent
        // field.
        if (fieldsSchemaStructBuilder_ == null) {
          return fieldsSchemaStruct_ == null ? FieldsSchemaStruct.getDefaultInstance() : fieldsSchemaStruct_;
        } else {
          return fieldsSchemaStructBuilder_.getMessage();
        }
      }
      /**
       * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
       */
      public Builder setFieldsSchemaStruct(FieldsSchemaStruct value) {
        // Replaces field 3 outright; use mergeFieldsSchemaStruct to combine with an existing
        // value.
        if (fieldsSchemaStructBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          fieldsSchemaStruct_ = value;
          onChanged();
        } else {
          fieldsSchemaStructBuilder_.setMessage(value);
        }

        return this;
      }
      /**
       * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
       */
      public Builder setFieldsSchemaStruct(
          FieldsSchemaStruct.Builder builderForValue) {
        if (fieldsSchemaStructBuilder_ == null) {
          // The passed builder is built now and its result stored.
          fieldsSchemaStruct_ = builderForValue.build();
          onChanged();
        } else {
          fieldsSchemaStructBuilder_.setMessage(builderForValue.build());
        }

        return this;
      }
      /**
       * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
       */
      public Builder mergeFieldsSchemaStruct(FieldsSchemaStruct value) {
        // Merge rule as for the other two fields: combine when present, adopt when absent.
        if (fieldsSchemaStructBuilder_ == null) {
          if (fieldsSchemaStruct_ != null) {
            fieldsSchemaStruct_ =
              FieldsSchemaStruct.newBuilder(fieldsSchemaStruct_).mergeFrom(value).buildPartial();
          } else {
            fieldsSchemaStruct_ = value;
          }
          onChanged();
        } else {
          fieldsSchemaStructBuilder_.mergeFrom(value);
        }

        return this;
      }
      /**
       * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
       */
      public Builder clearFieldsSchemaStruct() {
        // Clears both forms of field 3, leaving it absent.
        if (fieldsSchemaStructBuilder_ == null) {
          fieldsSchemaStruct_ = null;
          onChanged();
        } else {
          fieldsSchemaStruct_ = null;
          fieldsSchemaStructBuilder_ = null;
        }

        return this;
      }
      /**
       * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
       */
      public FieldsSchemaStruct.Builder getFieldsSchemaStructBuilder() {
        
        // Returns the nested builder after reporting the change; edits to it show up in the next
        // build of this builder.
        onChanged();
        return getFieldsSchemaStructFieldBuilder().getBuilder();
      }
      /**
       * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
       */
      public FieldsSchemaStructOrBuilder getFieldsSchemaStructOrBuilder() {
        // Read-only view of field 3 without forcing a build.
        if (fieldsSchemaStructBuilder_ != null) {
          return fieldsSchemaStructBuilder_.getMessageOrBuilder();
        } else {
          return fieldsSchemaStruct_ == null ?
              FieldsSchemaStruct.getDefaultInstance() : fieldsSchemaStruct_;
        }
      }
      /**
       * <code>.FieldsSchemaStruct fieldsSchemaStruct = 3;</code>
       */
      private com.lorbenex.grpc.shaded.com.google.protobuf.SingleFieldBuilderV3<
          FieldsSchemaStruct, FieldsSchemaStruct.Builder, FieldsSchemaStructOrBuilder>
          getFieldsSchemaStructFieldBuilder() {
        // Seeds the new field builder from getFieldsSchemaStruct and clears the plain field, so
        // the two forms never both hold a value.
        if (fieldsSchemaStructBuilder_ == null) {
          fieldsSchemaStructBuilder_ = new com.lorbenex.grpc.shaded.com.google.protobuf.SingleFieldBuilderV3<
              FieldsSchemaStruct, FieldsSchemaStruct.Builder, FieldsSchemaStructOrBuilder>(
                  getFieldsSchemaStruct(),
                  getParentForChildren(),
                  isClean());
          fieldsSchemaStruct_ = null;
        }
        return fieldsSchemaStructBuilder_;
      }
      @Override
      public final Builder setUnknownFields(
          final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        // Narrows the return type; the base class replaces the unknown-field set.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        // Narrows the return type; the base class merges the given set into the current one.
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:ViewInfoStruct)
    }

    // @@protoc_insertion_point(class_scope:ViewInfoStruct)
    private static final ViewInfoStruct DEFAULT_INSTANCE;
    static {
      // Shared instance with all three sub-messages absent.
      DEFAULT_INSTANCE = new ViewInfoStruct();
    }

    public static ViewInfoStruct getDefaultInstance() {
      // Returned by the OrBuilder-style getters of other types when a ViewInfoStruct field is
      // absent.
      return DEFAULT_INSTANCE;
    }

    /**
     * The parser every static parse method and the builder's stream merge use.
     */
    private static final com.lorbenex.grpc.shaded.com.google.protobuf.Parser<ViewInfoStruct>
        PARSER = new com.lorbenex.grpc.shaded.com.google.protobuf.AbstractParser<ViewInfoStruct>() {
      @Override
      public ViewInfoStruct parsePartialFrom(
          com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
          com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
        // Delegates to the stream constructor, which handles repeated fields by merging.
        return new ViewInfoStruct(input, extensionRegistry);
      }
    };

    public static com.lorbenex.grpc.shaded.com.google.protobuf.Parser<ViewInfoStruct> parser() {
      // Exposes the parser, for example so another message's stream constructor can call
      // readMessage with it.
      return PARSER;
    }

    @Override
    public com.lorbenex.grpc.shaded.com.google.protobuf.Parser<ViewInfoStruct> getParserForType() {
      return PARSER;
    }

    @Override
    public ViewInfoStruct getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view of ViewNameStruct's single string field, implemented by the message and its
   * builder.
   */
  public interface ViewNameStructOrBuilder extends
       com.lorbenex.grpc.shaded.com.google.protobuf.MessageOrBuilder {

	// @@protoc_insertion_point(interface_extends:ViewNameStruct)
	
    /**
     * <code>string viewName = 1;</code>
     */
    String getViewName();
    /**
     * <code>string viewName = 1;</code>
     */
    com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getViewNameBytes();
  }
  /**
   * Protobuf type {@code ViewNameStruct}
   */
  public  static final class ViewNameStruct extends
      com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:ViewNameStruct)
      ViewNameStructOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use ViewNameStruct.newBuilder() to construct.
    private ViewNameStruct(com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * The single field starts empty, so a message parsed from empty input has viewName "".
     */
    private ViewNameStruct() {
      viewName_ = "";
    }

    @Override
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Returns a new empty ViewNameStruct.
      return new ViewNameStruct();
    }

    @Override
    public final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Unknown fields preserved across parse and reserialize.
      return this.unknownFields;
    }
    private ViewNameStruct(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // this() sets viewName to "" before reading, so it is never null.
      this();
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1, length-delimited (1 << 3 | 2); a second occurrence overwrites the
            // first, which is why merging into ViewInfoStruct's field keeps whichever non-empty
            // value came last.
            case 10: {
              String s = input.readStringRequireUtf8();

              viewName_ = s;
              break;
            }
          }
        }
      } catch (com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
        // Failure carries the partial message, with viewName if it was read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Unknown fields are stored whether parsing finished or failed.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Entry 2 of the file descriptor's message types.
      return SourceQueryProto.internal_static_ViewNameStruct_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Reflection uses the single accessor name "ViewName" registered for this type.
      return SourceQueryProto.internal_static_ViewNameStruct_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              ViewNameStruct.class, Builder.class);
    }

    /**
     * Field number 1, giving wire tag 10.
     */
    public static final int VIEWNAME_FIELD_NUMBER = 1;
    /**
     * String after parsing, ByteString after getViewNameBytes or a bytes-based set in the builder;
     * the getters convert and cache.
     */
    private volatile Object viewName_;
    /**
     * <code>string viewName = 1;</code>
     */
    public String getViewName() {
      // Decodes and caches on first call after the field held bytes.
      Object ref = viewName_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs = 
            (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        viewName_ = s;
        return s;
      }
    }
    /**
     * <code>string viewName = 1;</code>
     */
    public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getViewNameBytes() {
      // Encodes and caches on first call after the field held text.
      Object ref = viewName_;
      if (ref instanceof String) {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b = 
            com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        viewName_ = b;
        return b;
      } else {
        return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
      }
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required field, so the first check caches 1.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Writes nothing for an empty viewName, so an empty ViewNameStruct serializes to zero bytes
      // apart from unknown fields.
      if (!getViewNameBytes().isEmpty()) {
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.writeString(output, 1, viewName_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // Cached size, -1 until first computed.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (!getViewNameBytes().isEmpty()) {
        // Example: viewName "orders" gives 1 tag byte + 1 length byte + 6 data bytes = 8 bytes.
        size += com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.computeStringSize(1, viewName_);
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
      if (!(obj instanceof ViewNameStruct)) {
        return super.equals(obj);
      }
      ViewNameStruct other = (ViewNameStruct) obj;

      // Compares decoded text, independent of which form each side caches.
      if (!getViewName()
          .equals(other.getViewName())) return false;
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Hash from descriptor, field number 1, the string's hash and the unknown fields.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + VIEWNAME_FIELD_NUMBER;
      hash = (53 * hash) + getViewName().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static ViewNameStruct parseFrom(
        java.nio.ByteBuffer data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // Byte-level parse overloads all delegate to PARSER.
      return PARSER.parseFrom(data);
    }
    public static ViewNameStruct parseFrom(
        java.nio.ByteBuffer data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ViewNameStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ViewNameStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ViewNameStruct parseFrom(byte[] data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static ViewNameStruct parseFrom(
        byte[] data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static ViewNameStruct parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Stream-based parse that keeps I/O errors as IOException.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static ViewNameStruct parseFrom(
        java.io.InputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static ViewNameStruct parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Length-prefixed read of one ViewNameStruct from a stream.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static ViewNameStruct parseDelimitedFrom(
        java.io.InputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static ViewNameStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static ViewNameStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Blank builder with viewName "".
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(ViewNameStruct prototype) {
      // Copies the prototype's viewName only if non-empty, plus its unknown fields.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Skips the merge for the default instance, whose only field is empty.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Parent-linked builder; this is the kind ViewInfoStruct's field builder creates for its
      // nested ViewNameStruct.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code ViewNameStruct}
     */
    public static final class Builder extends
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:ViewNameStruct)
        ViewNameStructOrBuilder {
      public static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return SourceQueryProto.internal_static_ViewNameStruct_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return SourceQueryProto.internal_static_ViewNameStruct_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ViewNameStruct.class, Builder.class);
      }

      // Construct using com.solberix.spider.rpc.generated.SourceQueryProto.ViewNameStruct.newBuilder()
      private Builder() {
        // The hook has nothing to set up for a type with only a string field.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // Resets the unknown fields, then viewName to "".
        super.clear();
        viewName_ = "";

        return this;
      }

      @Override
      public com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return SourceQueryProto.internal_static_ViewNameStruct_descriptor;
      }

      @Override
      public ViewNameStruct getDefaultInstanceForType() {
        return ViewNameStruct.getDefaultInstance();
      }

      @Override
      public ViewNameStruct build() {
        // Cannot fail the initialization check, since the type has no required fields.
        ViewNameStruct result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public ViewNameStruct buildPartial() {
        // Copies the raw String or ByteString into the new message.
        ViewNameStruct result = new ViewNameStruct(this);
        result.viewName_ = viewName_;
        // Lets the base builder update its parent-notification state after a build.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // Narrows clone's return type; the copy itself is made by the base class.
        return super.clone();
      }
      @Override
      public Builder setField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.lorbenex.grpc.shaded.com.google.protobuf.Message other) {
        if (other instanceof ViewNameStruct) {
          // Fast path for ViewNameStruct input; others use reflection.
          return mergeFrom((ViewNameStruct)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(ViewNameStruct other) {
        // Merging the default instance does nothing.
        if (other == ViewNameStruct.getDefaultInstance()) {
          return this;
        }
        // Non-empty viewName in other wins; empty leaves this builder's value.
        if (!other.getViewName().isEmpty()) {
          viewName_ = other.viewName_;
          onChanged();
        }
        // Unknown fields are merged, and onChanged is reported even when no known field changed.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
          com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        ViewNameStruct parsedMessage = null;
        try {
          // Parse first, then merge the parsed message.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // Recovers the partial message so the finally block can merge it before the error is
          // rethrown.
          parsedMessage = (ViewNameStruct) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder copy of viewName, starting as "".
       */
      private Object viewName_ = "";
      /**
       * <code>string viewName = 1;</code>
       */
      public String getViewName() {
        // Returns text, decoding and caching bytes if the builder holds a ByteString.
        Object ref = viewName_;
        if (!(ref instanceof String)) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs =
              (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
          String s = bs.toStringUtf8();
          viewName_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string viewName = 1;</code>
       */
      public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
          getViewNameBytes() {
        // Returns bytes, encoding and caching text if the builder holds a String.
        Object ref = viewName_;
        if (ref instanceof String) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b =
              com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                  (String) ref);
          viewName_ = b;
          return b;
        } else {
          return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string viewName = 1;</code>
       */
      public Builder setViewName(
          String value) {
        // Null is refused; "" is accepted and means the same as clearing.
        if (value == null) {
    throw new NullPointerException();
  }
  
        viewName_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string viewName = 1;</code>
       */
      public Builder clearViewName() {
        
        // Restores "" from the default instance.
        viewName_ = getDefaultInstance().getViewName();
        onChanged();
        return this;
      }
      /**
       * <code>string viewName = 1;</code>
       */
      public Builder setViewNameBytes(
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 before storing them.
  checkByteStringIsUtf8(value);
        
        viewName_ = value;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:ViewNameStruct)
    }

    // @@protoc_insertion_point(class_scope:ViewNameStruct)
    private static final ViewNameStruct DEFAULT_INSTANCE;
    static {
      // Shared empty ViewNameStruct, also what ViewInfoStruct's getter returns when its field 1 is
      // absent.
      DEFAULT_INSTANCE = new ViewNameStruct();
    }

    public static ViewNameStruct getDefaultInstance() {
      // Returns the shared empty instance.
      return DEFAULT_INSTANCE;
    }

    /**
     * Parser used by the static parse methods and by ViewInfoStruct's stream constructor through
     * parser().
     */
    private static final com.lorbenex.grpc.shaded.com.google.protobuf.Parser<ViewNameStruct>
        PARSER = new com.lorbenex.grpc.shaded.com.google.protobuf.AbstractParser<ViewNameStruct>() {
      @Override
      public ViewNameStruct parsePartialFrom(
          com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
          com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
        // Delegates to the stream constructor.
        return new ViewNameStruct(input, extensionRegistry);
      }
    };

    public static com.lorbenex.grpc.shaded.com.google.protobuf.Parser<ViewNameStruct> parser() {
      // Public access to the parser; ViewInfoStruct calls this when reading its nested field.
      return PARSER;
    }

    @Override
    public com.lorbenex.grpc.shaded.com.google.protobuf.Parser<ViewNameStruct> getParserForType() {
      return PARSER;
    }

    @Override
    public ViewNameStruct getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view of JobGroupStruct's two string fields, shared by message and builder.
   */
  public interface JobGroupStructOrBuilder extends
       com.lorbenex.grpc.shaded.com.google.protobuf.MessageOrBuilder {

	// @@protoc_insertion_point(interface_extends:JobGroupStruct)
	
    /**
     * <code>string groupId = 1;</code>
     */
    String getGroupId();
    /**
     * <code>string groupId = 1;</code>
     */
    com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getGroupIdBytes();

    /**
     * <code>string description = 2;</code>
     */
    String getDescription();
    /**
     * <code>string description = 2;</code>
     */
    com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getDescriptionBytes();
  }
  /**
   * Protobuf type {@code JobGroupStruct}
   */
  public  static final class JobGroupStruct extends
      com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:JobGroupStruct)
      JobGroupStructOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use JobGroupStruct.newBuilder() to construct.
    private JobGroupStruct(com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    private JobGroupStruct() {
      // Both strings start empty, so absent fields read as "".
      groupId_ = "";
      description_ = "";
    }

    @Override
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Returns a new JobGroupStruct with both fields empty.
      return new JobGroupStruct();
    }

    @Override
    public final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet
    getUnknownFields() {
      // Unknown fields preserved across a parse and reserialize.
      return this.unknownFields;
    }
    private JobGroupStruct(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // this() sets both fields to "" before any input is read.
      this();
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // Tag loop as in the other types; 0 ends input and unknown tags go to the unknown-field
          // set.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 = field 1, length-delimited (1 << 3 | 2); last occurrence wins.
            case 10: {
              String s = input.readStringRequireUtf8();

              groupId_ = s;
              break;
            }
            // Tag 18 = field 2, length-delimited (2 << 3 | 2); last occurrence wins.
            case 18: {
              String s = input.readStringRequireUtf8();

              description_ = s;
              break;
            }
          }
        }
      } catch (com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
        // The partial message, with whichever of the two strings was read, travels with the
        // exception.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Stores the unknown fields whether parsing succeeded or not.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Entry 3 of the file descriptor's message types.
      return SourceQueryProto.internal_static_JobGroupStruct_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Reflection uses the accessor names "GroupId" and "Description" registered for this type.
      return SourceQueryProto.internal_static_JobGroupStruct_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              JobGroupStruct.class, Builder.class);
    }

    /**
     * Field number 1, giving wire tag 10.
     */
    public static final int GROUPID_FIELD_NUMBER = 1;
    /**
     * String or ByteString, converted and cached by the getters.
     */
    private volatile Object groupId_;
    /**
     * <code>string groupId = 1;</code>
     */
    public String getGroupId() {
      // Returns text, decoding and caching any stored bytes once.
      Object ref = groupId_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs = 
            (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        groupId_ = s;
        return s;
      }
    }
    /**
     * <code>string groupId = 1;</code>
     */
    public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getGroupIdBytes() {
      // Returns bytes, encoding and caching any stored text once.
      Object ref = groupId_;
      if (ref instanceof String) {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b = 
            com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        groupId_ = b;
        return b;
      } else {
        return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Field number 2, giving wire tag 18.
     */
    public static final int DESCRIPTION_FIELD_NUMBER = 2;
    /**
     * Same cached two-form storage as groupId_.
     */
    private volatile Object description_;
    /**
     * <code>string description = 2;</code>
     */
    public String getDescription() {
      // Decodes stored bytes once, then serves the cached String.
      Object ref = description_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs = 
            (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        description_ = s;
        return s;
      }
    }
    /**
     * <code>string description = 2;</code>
     */
    public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getDescriptionBytes() {
      // Encodes stored text once, then serves the cached ByteString.
      Object ref = description_;
      if (ref instanceof String) {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b = 
            com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        description_ = b;
        return b;
      } else {
        return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
      }
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields, so the check caches 1 and returns true.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // groupId then description, each only when non-empty, followed by unknown fields.
      if (!getGroupIdBytes().isEmpty()) {
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.writeString(output, 1, groupId_);
      }
      if (!getDescriptionBytes().isEmpty()) {
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.writeString(output, 2, description_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      // Reuses the cached size once computed.
      if (size != -1) return size;

      size = 0;
      if (!getGroupIdBytes().isEmpty()) {
        // Example: groupId "g1" adds 1 tag byte + 1 length byte + 2 data bytes = 4 bytes.
        size += com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.computeStringSize(1, groupId_);
      }
      if (!getDescriptionBytes().isEmpty()) {
        size += com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.computeStringSize(2, description_);
      }
      // Unknown fields are counted because writeTo emits them.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof JobGroupStruct)) {
        return super.equals(obj);
      }
      JobGroupStruct other = (JobGroupStruct) obj;

      // Both strings are compared as decoded text, then the unknown fields.
      if (!getGroupId()
          .equals(other.getGroupId())) return false;
      if (!getDescription()
          .equals(other.getDescription())) return false;
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Descriptor, then each field number and value hash, then the unknown fields.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + GROUPID_FIELD_NUMBER;
      hash = (53 * hash) + getGroupId().hashCode();
      hash = (37 * hash) + DESCRIPTION_FIELD_NUMBER;
      hash = (53 * hash) + getDescription().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static JobGroupStruct parseFrom(
        java.nio.ByteBuffer data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // Byte-level parse overloads delegate to PARSER.
      return PARSER.parseFrom(data);
    }
    public static JobGroupStruct parseFrom(
        java.nio.ByteBuffer data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static JobGroupStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static JobGroupStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static JobGroupStruct parseFrom(byte[] data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static JobGroupStruct parseFrom(
        byte[] data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static JobGroupStruct parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Stream parse that keeps I/O errors as IOException.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static JobGroupStruct parseFrom(
        java.io.InputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static JobGroupStruct parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads one length-prefixed JobGroupStruct from a stream.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static JobGroupStruct parseDelimitedFrom(
        java.io.InputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static JobGroupStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static JobGroupStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Blank builder with both fields "".
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(JobGroupStruct prototype) {
      // Copies only the prototype's non-empty fields and unknown fields.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Skips the merge for the default instance.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Parent-linked builder for nested editing.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code JobGroupStruct}
     */
    public static final class Builder extends
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:JobGroupStruct)
        JobGroupStructOrBuilder {
      public static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return SourceQueryProto.internal_static_JobGroupStruct_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return SourceQueryProto.internal_static_JobGroupStruct_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                JobGroupStruct.class, Builder.class);
      }

      // Construct using com.solberix.spider.rpc.generated.SourceQueryProto.JobGroupStruct.newBuilder()
      private Builder() {
        // The hook does nothing for this type.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // Resets the unknown fields, then both strings to "".
        super.clear();
        groupId_ = "";

        description_ = "";

        return this;
      }

      @Override
      public com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return SourceQueryProto.internal_static_JobGroupStruct_descriptor;
      }

      @Override
      public JobGroupStruct getDefaultInstanceForType() {
        return JobGroupStruct.getDefaultInstance();
      }

      @Override
      public JobGroupStruct build() {
        // Never fails the initialization check for this type.
        JobGroupStruct result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public JobGroupStruct buildPartial() {
        // Copies both raw field objects into the new message.
        JobGroupStruct result = new JobGroupStruct(this);
        result.groupId_ = groupId_;
        result.description_ = description_;
        // Updates the base builder's post-build state.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // Narrows clone's return type.
        return super.clone();
      }
      @Override
      public Builder setField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.lorbenex.grpc.shaded.com.google.protobuf.Message other) {
        if (other instanceof JobGroupStruct) {
          // JobGroupStruct input merges field by field; other types via reflection.
          return mergeFrom((JobGroupStruct)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(JobGroupStruct other) {
        // Merging the default instance is a no-op.
        if (other == JobGroupStruct.getDefaultInstance()) {
          return this;
        }
        // A non-empty groupId in other overwrites; an empty one leaves the current value. Example:
        // builder groupId "g1", other groupId "" → stays "g1".
        if (!other.getGroupId().isEmpty()) {
          groupId_ = other.groupId_;
          onChanged();
        }
        // Same rule for description.
        if (!other.getDescription().isEmpty()) {
          description_ = other.description_;
          onChanged();
        }
        // Unknown fields from other are merged in.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
          com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        JobGroupStruct parsedMessage = null;
        try {
          // Parse a complete message, then merge it.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // On error, whatever was read is still merged before the exception is rethrown.
          parsedMessage = (JobGroupStruct) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder copy of groupId, starting as "".
       */
      private Object groupId_ = "";
      /**
       * <code>string groupId = 1;</code>
       */
      public String getGroupId() {
        // Returns text, decoding and caching bytes once.
        Object ref = groupId_;
        if (!(ref instanceof String)) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs =
              (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
          String s = bs.toStringUtf8();
          groupId_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string groupId = 1;</code>
       */
      public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
          getGroupIdBytes() {
        // Returns bytes, encoding and caching text once.
        Object ref = groupId_;
        if (ref instanceof String) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b =
              com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                  (String) ref);
          groupId_ = b;
          return b;
        } else {
          return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string groupId = 1;</code>
       */
      public Builder setGroupId(
          String value) {
        // Refuses null; any String, including "", is stored.
        if (value == null) {
    throw new NullPointerException();
  }
  
        groupId_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string groupId = 1;</code>
       */
      public Builder clearGroupId() {
        
        // Resets groupId to "" from the default instance.
        groupId_ = getDefaultInstance().getGroupId();
        onChanged();
        return this;
      }
      /**
       * <code>string groupId = 1;</code>
       */
      public Builder setGroupIdBytes(
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // UTF-8 is checked before the bytes replace the current value.
  checkByteStringIsUtf8(value);
        
        groupId_ = value;
        onChanged();
        return this;
      }

      /**
       * Builder copy of description, starting as "".
       */
      private Object description_ = "";
      /**
       * <code>string description = 2;</code>
       */
      public String getDescription() {
        // Decodes and caches bytes when present, otherwise returns the String.
        Object ref = description_;
        if (!(ref instanceof String)) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs =
              (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
          String s = bs.toStringUtf8();
          description_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string description = 2;</code>
       */
      public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
          getDescriptionBytes() {
        // Encodes and caches text when present, otherwise returns the ByteString.
        Object ref = description_;
        if (ref instanceof String) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b =
              com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                  (String) ref);
          description_ = b;
          return b;
        } else {
          return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string description = 2;</code>
       */
      public Builder setDescription(
          String value) {
        // Refuses null; "" has the same wire effect as clearing.
        if (value == null) {
    throw new NullPointerException();
  }
  
        description_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string description = 2;</code>
       */
      public Builder clearDescription() {
        
        // Resets description to "".
        description_ = getDefaultInstance().getDescription();
        onChanged();
        return this;
      }
      /**
       * <code>string description = 2;</code>
       */
      public Builder setDescriptionBytes(
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Bytes must be valid UTF-8 to be stored.
  checkByteStringIsUtf8(value);
        
        description_ = value;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:JobGroupStruct)
    }

    // @@protoc_insertion_point(class_scope:JobGroupStruct)
    private static final JobGroupStruct DEFAULT_INSTANCE;
    static {
      // Shared JobGroupStruct with both fields empty.
      DEFAULT_INSTANCE = new JobGroupStruct();
    }

    public static JobGroupStruct getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Parser behind every static parse method of this type.
     */
    private static final com.lorbenex.grpc.shaded.com.google.protobuf.Parser<JobGroupStruct>
        PARSER = new com.lorbenex.grpc.shaded.com.google.protobuf.AbstractParser<JobGroupStruct>() {
      @Override
      public JobGroupStruct parsePartialFrom(
          com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
          com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
        // Delegates to the stream constructor.
        return new JobGroupStruct(input, extensionRegistry);
      }
    };

    public static com.lorbenex.grpc.shaded.com.google.protobuf.Parser<JobGroupStruct> parser() {
      return PARSER;
    }

    @Override
    public com.lorbenex.grpc.shaded.com.google.protobuf.Parser<JobGroupStruct> getParserForType() {
      return PARSER;
    }

    @Override
    public JobGroupStruct getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view of QueryStruct: a text field, an int32 and a raw bytes field, shared by message
   * and builder.
   */
  public interface QueryStructOrBuilder extends
       com.lorbenex.grpc.shaded.com.google.protobuf.MessageOrBuilder {

	// @@protoc_insertion_point(interface_extends:QueryStruct)
	
    /**
     * <code>string sql = 1;</code>
     */
    String getSql();
    /**
     * <code>string sql = 1;</code>
     */
    com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getSqlBytes();

    /**
     * <code>int32 limit = 2;</code>
     */
    int getLimit();

    /**
     * <code>bytes extraFunction = 3;</code>
     */
    com.lorbenex.grpc.shaded.com.google.protobuf.ByteString getExtraFunction();
  }
  /**
   * Protobuf type {@code QueryStruct}
   */
  public  static final class QueryStruct extends
      com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:QueryStruct)
      QueryStructOrBuilder {
  private static final long serialVersionUID = 0L;
    // Use QueryStruct.newBuilder() to construct.
    private QueryStruct(com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }
    /**
     * sql starts as "" and extraFunction as the empty ByteString; limit_ is an int and starts at 0
     * by Java default.
     */
    private QueryStruct() {
      sql_ = "";
      // ByteString.EMPTY is the shared empty instance, the same object the builder's mergeFrom
      // compares against.
      extraFunction_ = com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.EMPTY;
    }

    @Override
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      return new QueryStruct();
    }

    @Override
    public final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    private QueryStruct(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // this() sets the defaults before reading, so absent fields read as "", 0 and empty bytes.
      this();
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet.Builder unknownFields =
          com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // Tag loop as in the other types; 0 ends input and unknown tags go to the unknown-field
          // set.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 = field 1, length-delimited (1 << 3 | 2), decoded as UTF-8 text.
            case 10: {
              String s = input.readStringRequireUtf8();

              sql_ = s;
              break;
            }
            // Tag 16 = field 2 with wire type 0 (2 << 3 | 0), the varint encoding used for int32.
            case 16: {

              // readInt32 reads a varint and keeps the low 32 bits, so negative limits written by
              // other senders come back negative.
              limit_ = input.readInt32();
              break;
            }
            // Tag 26 = field 3, length-delimited (3 << 3 | 2), raw bytes with no UTF-8 check.
            case 26: {

              // readBytes returns the field's bytes as an immutable ByteString.
              extraFunction_ = input.readBytes();
              break;
            }
          }
        }
      } catch (com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
        // The partial message carries whichever of the three fields were read before the error.
        throw e.setUnfinishedMessage(this);
      } catch (java.io.IOException e) {
        throw new com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Unknown fields are stored on success and failure alike.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Entry 4 of the file descriptor's message types.
      return SourceQueryProto.internal_static_QueryStruct_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Reflection uses "Sql", "Limit" and "ExtraFunction" as accessor names for this type.
      return SourceQueryProto.internal_static_QueryStruct_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              QueryStruct.class, Builder.class);
    }

    /**
     * Field number 1, giving wire tag 10.
     */
    public static final int SQL_FIELD_NUMBER = 1;
    /**
     * String or ByteString, converted and cached by the getters like the other string fields.
     */
    private volatile Object sql_;
    /**
     * <code>string sql = 1;</code>
     */
    public String getSql() {
      // Returns text, decoding and caching any stored bytes once.
      Object ref = sql_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs = 
            (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        sql_ = s;
        return s;
      }
    }
    /**
     * <code>string sql = 1;</code>
     */
    public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
        getSqlBytes() {
      // Returns bytes, encoding and caching any stored text once; writeTo relies on this to test
      // for emptiness.
      Object ref = sql_;
      if (ref instanceof String) {
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b = 
            com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        sql_ = b;
        return b;
      } else {
        return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Field number 2, giving wire tag 16.
     */
    public static final int LIMIT_FIELD_NUMBER = 2;
    /**
     * 0 is both the default and the value that is not written.
     */
    private int limit_;
    /**
     * <code>int32 limit = 2;</code>
     */
    public int getLimit() {
      // Returned as stored; the message applies no range rule, so negative values pass through.
      return limit_;
    }

    /**
     * Field number 3, giving wire tag 26.
     */
    public static final int EXTRAFUNCTION_FIELD_NUMBER = 3;
    /**
     * Raw bytes held only as a ByteString: there is no String form, no conversion and no cache.
     */
    private com.lorbenex.grpc.shaded.com.google.protobuf.ByteString extraFunction_;
    /**
     * <code>bytes extraFunction = 3;</code>
     */
    public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString getExtraFunction() {
      // ByteString is immutable, so handing out the stored instance cannot change the message.
      return extraFunction_;
    }

    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No required fields, so the first check caches 1.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // sql only when non-empty, like the other string fields.
      if (!getSqlBytes().isEmpty()) {
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.writeString(output, 1, sql_);
      }
      // limit only when non-zero. Example: limit 100 → tag byte 16 plus a one-byte varint, 2
      // bytes; limit 300 needs a two-byte varint, 3 bytes.
      if (limit_ != 0) {
        output.writeInt32(2, limit_);
      }
      // extraFunction only when it has at least one byte.
      if (!extraFunction_.isEmpty()) {
        output.writeBytes(3, extraFunction_);
      }
      // Unknown fields go last.
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      // Cached size reused after the first computation.
      if (size != -1) return size;

      size = 0;
      if (!getSqlBytes().isEmpty()) {
        // Example: sql "select 1" (8 bytes) adds 1 tag byte + 1 length byte + 8 = 10 bytes.
        size += com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.computeStringSize(1, sql_);
      }
      if (limit_ != 0) {
        // computeInt32Size matches what writeInt32 writes; a negative limit is sign-extended to a
        // 10-byte varint, 11 bytes with the tag.
        size += com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, limit_);
      }
      if (!extraFunction_.isEmpty()) {
        // computeBytesSize covers the tag, the length prefix and the bytes themselves.
        size += com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, extraFunction_);
      }
      // Unknown fields are counted to match writeTo.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof QueryStruct)) {
        return super.equals(obj);
      }
      QueryStruct other = (QueryStruct) obj;

      // sql compared as decoded text.
      if (!getSql()
          .equals(other.getSql())) return false;
      // limit compared as plain ints.
      if (getLimit()
          != other.getLimit()) return false;
      // extraFunction compared by content through ByteString.equals, not by identity.
      if (!getExtraFunction()
          .equals(other.getExtraFunction())) return false;
      // Unknown fields must match too.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Descriptor, then each field's number and value, then the unknown fields.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + SQL_FIELD_NUMBER;
      hash = (53 * hash) + getSql().hashCode();
      hash = (37 * hash) + LIMIT_FIELD_NUMBER;
      // The int itself is the value hash for limit.
      hash = (53 * hash) + getLimit();
      hash = (37 * hash) + EXTRAFUNCTION_FIELD_NUMBER;
      // ByteString's content hash is used for extraFunction.
      hash = (53 * hash) + getExtraFunction().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static QueryStruct parseFrom(
        java.nio.ByteBuffer data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // Byte-level parse overloads delegate to PARSER.
      return PARSER.parseFrom(data);
    }
    public static QueryStruct parseFrom(
        java.nio.ByteBuffer data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static QueryStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static QueryStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.ByteString data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static QueryStruct parseFrom(byte[] data)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static QueryStruct parseFrom(
        byte[] data,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static QueryStruct parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Stream parse that keeps I/O errors as IOException.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static QueryStruct parseFrom(
        java.io.InputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static QueryStruct parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads one length-prefixed QueryStruct from a stream.
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static QueryStruct parseDelimitedFrom(
        java.io.InputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static QueryStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static QueryStruct parseFrom(
        com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
        com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Blank builder with sql "", limit 0 and empty extraFunction.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(QueryStruct prototype) {
      // Copies the prototype's non-default fields and its unknown fields.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance needs no merge; any other message is copied via mergeFrom.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // Parent-linked builder for nested editing.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code QueryStruct}
     */
    public static final class Builder extends
        com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:QueryStruct)
        QueryStructOrBuilder {
      public static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return SourceQueryProto.internal_static_QueryStruct_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return SourceQueryProto.internal_static_QueryStruct_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                QueryStruct.class, Builder.class);
      }

      // Construct using com.solberix.spider.rpc.generated.SourceQueryProto.QueryStruct.newBuilder()
      private Builder() {
        // The hook does nothing for this type.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // Resets the unknown fields, then each field below to its default.
        super.clear();
        sql_ = "";

        // Plain int reset; no presence is tracked, so 0 means "not set".
        limit_ = 0;

        // Back to the shared empty ByteString.
        extraFunction_ = com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.EMPTY;

        return this;
      }

      @Override
      public com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return SourceQueryProto.internal_static_QueryStruct_descriptor;
      }

      @Override
      public QueryStruct getDefaultInstanceForType() {
        return QueryStruct.getDefaultInstance();
      }

      @Override
      public QueryStruct build() {
        // Never fails the initialization check for this type.
        QueryStruct result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public QueryStruct buildPartial() {
        // Copies sql's raw object, the int and the immutable ByteString into the new message.
        QueryStruct result = new QueryStruct(this);
        result.sql_ = sql_;
        result.limit_ = limit_;
        result.extraFunction_ = extraFunction_;
        // Updates the base builder's post-build state.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        // Narrows clone's return type.
        return super.clone();
      }
      @Override
      public Builder setField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(com.lorbenex.grpc.shaded.com.google.protobuf.Message other) {
        if (other instanceof QueryStruct) {
          // QueryStruct input merges field by field; other types via reflection.
          return mergeFrom((QueryStruct)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(QueryStruct other) {
        // Merging the default instance is a no-op.
        if (other == QueryStruct.getDefaultInstance()) {
          return this;
        }
        // A non-empty sql in other overwrites; an empty one leaves the current value.
        if (!other.getSql().isEmpty()) {
          sql_ = other.sql_;
          onChanged();
        }
        // A non-zero limit overwrites through setLimit, which also calls onChanged. Example:
        // builder limit 50, other limit 0 → stays 50; other limit 10 → becomes 10.
        if (other.getLimit() != 0) {
          setLimit(other.getLimit());
        }
        // The test is on identity with ByteString.EMPTY, so only that shared instance is skipped;
        // any other ByteString, even one with no bytes, is copied in through setExtraFunction.
        if (other.getExtraFunction() != com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.EMPTY) {
          setExtraFunction(other.getExtraFunction());
        }
        // Unknown fields from other are merged in.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
          com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        QueryStruct parsedMessage = null;
        try {
          // Parse a complete message, then merge it.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // On error, the partial message is merged in the finally block before the exception is
          // rethrown.
          parsedMessage = (QueryStruct) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      /**
       * Builder copy of sql, starting as "".
       */
      private Object sql_ = "";
      /**
       * <code>string sql = 1;</code>
       */
      public String getSql() {
        // Returns text, decoding and caching bytes once.
        Object ref = sql_;
        if (!(ref instanceof String)) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString bs =
              (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
          String s = bs.toStringUtf8();
          sql_ = s;
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>string sql = 1;</code>
       */
      public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString
          getSqlBytes() {
        // Returns bytes, encoding and caching text once.
        Object ref = sql_;
        if (ref instanceof String) {
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString b =
              com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                  (String) ref);
          sql_ = b;
          return b;
        } else {
          return (com.lorbenex.grpc.shaded.com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string sql = 1;</code>
       */
      public Builder setSql(
          String value) {
        // Refuses null; any String, including "", is stored.
        if (value == null) {
    throw new NullPointerException();
  }
  
        sql_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>string sql = 1;</code>
       */
      public Builder clearSql() {
        
        // Resets sql to "" from the default instance.
        sql_ = getDefaultInstance().getSql();
        onChanged();
        return this;
      }
      /**
       * <code>string sql = 1;</code>
       */
      public Builder setSqlBytes(
          com.lorbenex.grpc.shaded.com.google.protobuf.ByteString value) {
        if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 before storing them.
  checkByteStringIsUtf8(value);
        
        sql_ = value;
        onChanged();
        return this;
      }

      /**
       * Builder copy of limit, 0 until set.
       */
      private int limit_ ;
      /**
       * <code>int32 limit = 2;</code>
       */
      public int getLimit() {
        // Returns the stored int as is.
        return limit_;
      }
      /**
       * <code>int32 limit = 2;</code>
       */
      public Builder setLimit(int value) {
        
        // Accepts any int, including 0 and negatives; 0 is then not serialized, and a negative
        // value costs 11 bytes on the wire.
        limit_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>int32 limit = 2;</code>
       */
      public Builder clearLimit() {
        
        // Sets limit back to 0, which writeTo then omits.
        limit_ = 0;
        onChanged();
        return this;
      }

      /**
       * Builder copy of extraFunction, starting as the shared empty ByteString.
       */
      private com.lorbenex.grpc.shaded.com.google.protobuf.ByteString extraFunction_ = com.lorbenex.grpc.shaded.com.google.protobuf.ByteString.EMPTY;
      /**
       * <code>bytes extraFunction = 3;</code>
       */
      public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString getExtraFunction() {
        // Returns the stored immutable ByteString.
        return extraFunction_;
      }
      /**
       * <code>bytes extraFunction = 3;</code>
       */
      public Builder setExtraFunction(com.lorbenex.grpc.shaded.com.google.protobuf.ByteString value) {
        // Null is refused; no UTF-8 check applies, since this field holds raw bytes.
        if (value == null) {
    throw new NullPointerException();
  }
  
        extraFunction_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>bytes extraFunction = 3;</code>
       */
      public Builder clearExtraFunction() {
        
        // Resets to the default instance's value, the empty ByteString.
        extraFunction_ = getDefaultInstance().getExtraFunction();
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        // Narrows the return type; the base class replaces the unknown-field set.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        // Narrows the return type; the base class merges into the current set.
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:QueryStruct)
    }

    // @@protoc_insertion_point(class_scope:QueryStruct)
    private static final QueryStruct DEFAULT_INSTANCE;
    static {
      // Shared QueryStruct with empty sql, limit 0 and empty extraFunction.
      DEFAULT_INSTANCE = new QueryStruct();
    }

    public static QueryStruct getDefaultInstance() {
      // Returns the shared default instance.
      return DEFAULT_INSTANCE;
    }

    /**
     * Parser behind every static parse method of this type.
     */
    private static final com.lorbenex.grpc.shaded.com.google.protobuf.Parser<QueryStruct>
        PARSER = new com.lorbenex.grpc.shaded.com.google.protobuf.AbstractParser<QueryStruct>() {
      @Override
      public QueryStruct parsePartialFrom(
          com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream input,
          com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException {
        // Delegates to the stream constructor.
        return new QueryStruct(input, extensionRegistry);
      }
    };

    public static com.lorbenex.grpc.shaded.com.google.protobuf.Parser<QueryStruct> parser() {
      // Public access to the parser.
      return PARSER;
    }

    @Override
    public com.lorbenex.grpc.shaded.com.google.protobuf.Parser<QueryStruct> getParserForType() {
      return PARSER;
    }

    @Override
    public QueryStruct getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Descriptor and accessor-table pairs, one per message type, all assigned in the static block
   * below; the message and builder classes read them through getDescriptor and
   * internalGetFieldAccessorTable.
   */
  private static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
    internal_static_CreateViewStruct_descriptor;
  private static final
    com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_CreateViewStruct_fieldAccessorTable;
  private static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
    internal_static_ViewInfoStruct_descriptor;
  private static final
    com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ViewInfoStruct_fieldAccessorTable;
  private static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
    internal_static_ViewNameStruct_descriptor;
  private static final
    com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_ViewNameStruct_fieldAccessorTable;
  private static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
    internal_static_JobGroupStruct_descriptor;
  private static final
    com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_JobGroupStruct_fieldAccessorTable;
  private static final com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.Descriptor
    internal_static_QueryStruct_descriptor;
  private static final
    com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_QueryStruct_fieldAccessorTable;

  public static com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    // File-level descriptor; getMessageTypes on it supplies the five per-type descriptors.
    return descriptor;
  }
  private static  com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized description of the schema, split across string pieces;
    // internalBuildGeneratedFileFrom joins and parses them into the file descriptor.
    String[] descriptorData = {
      "\n\022source_query.proto\032\014common.proto\"T\n\020Cr" +
      "eateViewStruct\022\016\n\006format\030\001 \001(\t\022\016\n\006dbPath" +
      "\030\002 \001(\t\022\016\n\006dbName\030\003 \001(\t\022\020\n\010viewName\030\004 \001(\t" +
      "\"\225\001\n\016ViewInfoStruct\022\'\n\016viewNameStruct\030\001 " +
      "\001(\0132\017.ViewNameStruct\022)\n\017dataModelStruct\030" +
      "\002 \001(\0132\020.DataModelStruct\022/\n\022fieldsSchemaS" +
      "truct\030\003 \001(\0132\023.FieldsSchemaStruct\"\"\n\016View" +
      "NameStruct\022\020\n\010viewName\030\001 \001(\t\"6\n\016JobGroup" +
      "Struct\022\017\n\007groupId\030\001 \001(\t\022\023\n\013description\030\002" +
      " \001(\t\"@\n\013QueryStruct\022\013\n\003sql\030\001 \001(\t\022\r\n\005limi" +
      "t\030\002 \001(\005\022\025\n\rextraFunction\030\003 \001(\f2\332\002\n\022Sour" +
      "ceQueryService\0222\n\022InternalCreateView\022\017.V" +
      "iewInfoStruct\032\t.VoidInfo\"\000\022,\n\nCreateView" +
      "\022\021.CreateViewStruct\032\t.VoidInfo\"\000\0221\n\021Defa" +
      "ultCreateView\022\017.ViewNameStruct\032\t.VoidInf" +
      "o\"\000\022\'\n\013TryDropView\022\013.StringInfo\032\t.VoidIn" +
      "fo\"\000\022+\n\013SetJobGroup\022\017.JobGroupStruct\032\t.V" +
      "oidInfo\"\000\022+\n\017CancelByGroupId\022\013.StringInfo" +
      "\032\t.VoidInfo\"\000\022,\n\010SqlQuery\022\014.QueryStruct\032" +
      "\020.DataModelStruct\"\000B\065\n\041com.solberix.spider" +
      ".rpc.generatedB\020SourceQueryProtob\006proto3"
    };
    // Builds the file descriptor with CommonProto's descriptor as its dependency, which the
    // references to message types declared outside this class are resolved against.
    descriptor = com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors.FileDescriptor[] {
          CommonProto.getDescriptor(),
        });
    // Indexes 0 to 4 follow the order of the message types in the serialized schema; a mismatch
    // would bind a class to another type's descriptor.
    internal_static_CreateViewStruct_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Field names in the form used for accessor lookup by reflection: "Format" pairs with
    // getFormat, setFormat and clearFormat, and so on for the other three.
    internal_static_CreateViewStruct_fieldAccessorTable = new
      com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_CreateViewStruct_descriptor,
        new String[] { "Format", "DbPath", "DbName", "ViewName", });
    internal_static_ViewInfoStruct_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // Sub-message fields, so reflection also looks up hasViewNameStruct-style presence methods
    // alongside the getters and setters.
    internal_static_ViewInfoStruct_fieldAccessorTable = new
      com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ViewInfoStruct_descriptor,
        new String[] { "ViewNameStruct", "DataModelStruct", "FieldsSchemaStruct", });
    internal_static_ViewNameStruct_descriptor =
      getDescriptor().getMessageTypes().get(2);
    // One accessor name for ViewNameStruct's single field.
    internal_static_ViewNameStruct_fieldAccessorTable = new
      com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_ViewNameStruct_descriptor,
        new String[] { "ViewName", });
    internal_static_JobGroupStruct_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Accessor names for JobGroupStruct's two string fields.
    internal_static_JobGroupStruct_fieldAccessorTable = new
      com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_JobGroupStruct_descriptor,
        new String[] { "GroupId", "Description", });
    internal_static_QueryStruct_descriptor =
      getDescriptor().getMessageTypes().get(4);
    // "Sql", "Limit" and "ExtraFunction" pair with getSql/setSql, getLimit/setLimit and
    // getExtraFunction/setExtraFunction.
    internal_static_QueryStruct_fieldAccessorTable = new
      com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_QueryStruct_descriptor,
        new String[] { "Sql", "Limit", "ExtraFunction", });
    CommonProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
