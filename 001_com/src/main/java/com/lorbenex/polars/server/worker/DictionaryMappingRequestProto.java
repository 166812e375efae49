/*
 * Holds one request message with six fields: a transaction, left and right table infos, left and
 * right column names, and a numeric request type. It reads and writes them in the protobuf wire
 * format. The private stream constructor parses tagged fields into the private members. `writeTo`
 * and `getSerializedSize` walk the same fields in field-number order and skip those left at their
 * defaults. The nested `Builder` holds mutable copies of the same fields and produces immutable
 * instances through `buildPartial`. Nested messages can also be edited in place through lazily
 * created field builders. `DEFAULT_INSTANCE` and `PARSER` are shared static singletons that the
 * factory and parse methods route through.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.TransactionProtoOrBuilder;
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
import com.lorbenex.polars.sun.proto.TableInfoProto;
import com.lorbenex.polars.sun.proto.TableInfoProtoOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code grpc.DictionaryMappingRequestProto}
 */
public final class DictionaryMappingRequestProto extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:grpc.DictionaryMappingRequestProto)
    DictionaryMappingRequestProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use DictionaryMappingRequestProto.newBuilder() to construct.
  private DictionaryMappingRequestProto(GeneratedMessageV3.Builder<?> builder) {
    // Only `buildPartial` uses this constructor, and it assigns every field right after this call;
    // the superclass takes what it needs from the builder.
    super(builder);
  }
  /**
   * Gives every scalar its protobuf default: empty strings and enum number 0. Message fields stay
   * null, which the `has*` methods read as "absent". `DEFAULT_INSTANCE` is built from this
   * constructor, so `clearLeftColumnName` and `clearRightColumnName` get their "" from here.
   */
  private DictionaryMappingRequestProto() {
    leftColumnName_ = "";
    rightColumnName_ = "";
    type_ = 0;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new DictionaryMappingRequestProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until the stream ends or an end-group tag is met. Each field is decoded into the
   * matching member and unrecognised fields are kept. A field number that repeats in the stream
   * replaces scalars but merges nested messages, as the protobuf format requires.
   */
  private DictionaryMappingRequestProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Setting the defaults first means that fields missing from the stream read back as "" or 0
    // and not null.
    this();
    // A null registry is rejected up front so that the nested `readMessage` calls never get null.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag packs `fieldNumber << 3 | wireType`, and `readTag` returns 0 at the end of input,
        // which ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 10 is field 1 (1<<3 = 8) with wire type 2 (length-delimited), giving 8+2.
          case 10: {
            TransactionProto.Builder subBuilder = null;
            // If the transaction was already read earlier in the same stream, the new copy is
            // merged over the old one through a builder rather than replacing it.
            if (transaction_ != null) {
              subBuilder = transaction_.toBuilder();
            }
            transaction_ = input.readMessage(TransactionProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(transaction_);
              transaction_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tag 18 is field 2 (16) plus wire type 2; the handling follows the transaction case.
          case 18: {
            TableInfoProto.Builder subBuilder = null;
            if (leftTableInfo_ != null) {
              subBuilder = leftTableInfo_.toBuilder();
            }
            leftTableInfo_ = input.readMessage(TableInfoProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(leftTableInfo_);
              leftTableInfo_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tag 26 is field 3 (24) plus wire type 2. `readStringRequireUtf8` fails the parse on
          // invalid UTF-8, so the stored value is always a decoded `String`.
          case 26: {
            String s = input.readStringRequireUtf8();

            leftColumnName_ = s;
            break;
          }
          // Tag 34 is field 4 (32) plus wire type 2, merged the same way as the left table info.
          case 34: {
            TableInfoProto.Builder subBuilder = null;
            if (rightTableInfo_ != null) {
              subBuilder = rightTableInfo_.toBuilder();
            }
            rightTableInfo_ = input.readMessage(TableInfoProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(rightTableInfo_);
              rightTableInfo_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tag 42 is field 5 (40) plus wire type 2, decoded like the left column name.
          case 42: {
            String s = input.readStringRequireUtf8();

            rightColumnName_ = s;
            break;
          }
          // Tag 48 is field 6 (48) with wire type 0 (varint). The raw number is stored without
          // checking it against the enum, so numbers unknown to this code survive a
          // parse-and-write round trip.
          case 48: {
            int rawValue = input.readEnum();

            type_ = rawValue;
            break;
          }
          // Any other tag goes into `unknownFields`. A false result means an end-group tag was
          // read, which also ends this message.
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
      // Attaches the half-filled message to the exception so callers such as
      // `Builder.mergeFrom(CodedInputStream, ...)` can still recover the fields read before the
      // failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped so this constructor throws only
      // `InvalidProtocolBufferException`, still carrying the partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so even a partially parsed instance has a non-null
      // `unknownFields` set holding everything gathered so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    return WorkerServiceProto.internal_static_grpc_DictionaryMappingRequestProto_descriptor;
  }

  /**
   * Gives protobuf reflection (such as `Builder.setField`) its field accessors; the accessors are
   * set up on first use and then reused.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return WorkerServiceProto.internal_static_grpc_DictionaryMappingRequestProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            DictionaryMappingRequestProto.class, Builder.class);
  }

  public static final int TRANSACTION_FIELD_NUMBER = 1;
  private TransactionProto transaction_;
  /**
   * <code>.grpc.TransactionProto transaction = 1;</code>
   */
  @Override
  public boolean hasTransaction() {
    // Presence of a message field is tracked only by null, so an explicitly set but empty
    // `TransactionProto` still counts as present.
    return transaction_ != null;
  }
  /**
   * <code>.grpc.TransactionProto transaction = 1;</code>
   */
  @Override
  public TransactionProto getTransaction() {
    // Never returns null: an absent transaction reads back as the shared empty default instance,
    // so use `hasTransaction` to tell "absent" from "empty".
    return transaction_ == null ? TransactionProto.getDefaultInstance() : transaction_;
  }
  /**
   * <code>.grpc.TransactionProto transaction = 1;</code>
   */
  @Override
  public TransactionProtoOrBuilder getTransactionOrBuilder() {
    return getTransaction();
  }

  public static final int LEFT_TABLE_INFO_FIELD_NUMBER = 2;
  private TableInfoProto leftTableInfo_;
  /**
   * <code>.grpc.TableInfoProto left_table_info = 2;</code>
   */
  @Override
  public boolean hasLeftTableInfo() {
    return leftTableInfo_ != null;
  }
  /**
   * <code>.grpc.TableInfoProto left_table_info = 2;</code>
   */
  @Override
  public TableInfoProto getLeftTableInfo() {
    return leftTableInfo_ == null ? TableInfoProto.getDefaultInstance() : leftTableInfo_;
  }
  /**
   * <code>.grpc.TableInfoProto left_table_info = 2;</code>
   */
  @Override
  public TableInfoProtoOrBuilder getLeftTableInfoOrBuilder() {
    return getLeftTableInfo();
  }

  public static final int LEFT_COLUMN_NAME_FIELD_NUMBER = 3;
  /**
   * Holds either a `String` or a `ByteString`, whichever was last asked for. It is volatile so
   * that a cached conversion written by one thread is seen whole by others.
   */
  private volatile Object leftColumnName_;
  /**
   * <code>string left_column_name = 3;</code>
   */
  @Override
  public String getLeftColumnName() {
    // Decodes a `ByteString` once and caches the `String` in the field. Later calls then return
    // the cached object with no further decoding.
    Object ref = leftColumnName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      leftColumnName_ = s;
      return s;
    }
  }
  /**
   * <code>string left_column_name = 3;</code>
   */
  @Override
  public ByteString
      getLeftColumnNameBytes() {
    // The reverse of `getLeftColumnName`: it encodes once to UTF-8 and caches the bytes. This lets
    // `writeTo` and `getSerializedSize` check emptiness and write without encoding again.
    Object ref = leftColumnName_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      leftColumnName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int RIGHT_TABLE_INFO_FIELD_NUMBER = 4;
  private TableInfoProto rightTableInfo_;
  /**
   * <code>.grpc.TableInfoProto right_table_info = 4;</code>
   */
  @Override
  public boolean hasRightTableInfo() {
    return rightTableInfo_ != null;
  }
  /**
   * <code>.grpc.TableInfoProto right_table_info = 4;</code>
   */
  @Override
  public TableInfoProto getRightTableInfo() {
    return rightTableInfo_ == null ? TableInfoProto.getDefaultInstance() : rightTableInfo_;
  }
  /**
   * <code>.grpc.TableInfoProto right_table_info = 4;</code>
   */
  @Override
  public TableInfoProtoOrBuilder getRightTableInfoOrBuilder() {
    return getRightTableInfo();
  }

  public static final int RIGHT_COLUMN_NAME_FIELD_NUMBER = 5;
  /**
   * Same lazily converted `String`/`ByteString` holder as `leftColumnName_`, with matching getters
   * below.
   */
  private volatile Object rightColumnName_;
  /**
   * <code>string right_column_name = 5;</code>
   */
  @Override
  public String getRightColumnName() {
    Object ref = rightColumnName_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      rightColumnName_ = s;
      return s;
    }
  }
  /**
   * <code>string right_column_name = 5;</code>
   */
  @Override
  public ByteString
      getRightColumnNameBytes() {
    Object ref = rightColumnName_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      rightColumnName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int TYPE_FIELD_NUMBER = 6;
  /**
   * Holds the raw wire number, not an enum constant, so values with no matching constant are kept
   * as they are.
   */
  private int type_;
  /**
   * <pre>
   * 是否新增字典，如果有新增两张表的数据都要，没有传过来的表要获取到全量数据
   * </pre>
   *
   * <code>.grpc.DictionaryRequestType type = 6;</code>
   */
  @Override
  public int getTypeValue() {
    return type_;
  }
  /**
   * <pre>
   * 是否新增字典，如果有新增两张表的数据都要，没有传过来的表要获取到全量数据
   * </pre>
   *
   * <code>.grpc.DictionaryRequestType type = 6;</code>
   */
  @Override
  public DictionaryRequestType getType() {
    // `valueOf` yields null for a number with no constant, and that case is reported as
    // `UNRECOGNIZED`; `getTypeValue` still gives the real number.
    @SuppressWarnings("deprecation")
    DictionaryRequestType result = DictionaryRequestType.valueOf(type_);
    return result == null ? DictionaryRequestType.UNRECOGNIZED : result;
  }

  /**
   * Tri-state cache: -1 means not yet checked, 1 means true, 0 means false. Nothing in this class
   * ever stores 0, so the check always ends in true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Writes fields in field-number order, and only the ones that differ from their defaults. An
    // absent message, an empty string or a default type adds no bytes.
    if (transaction_ != null) {
      output.writeMessage(1, getTransaction());
    }
    if (leftTableInfo_ != null) {
      output.writeMessage(2, getLeftTableInfo());
    }
    // Emptiness is tested on the UTF-8 bytes. Calling the bytes getter also leaves a cached
    // `ByteString` in the field for `writeString` to use.
    if (!getLeftColumnNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 3, leftColumnName_);
    }
    if (rightTableInfo_ != null) {
      output.writeMessage(4, getRightTableInfo());
    }
    if (!getRightColumnNameBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 5, rightColumnName_);
    }
    // The type is left out when it equals `GENERATE`'s number. `Builder.mergeFrom` instead tests
    // against 0, and the constructors and `clear` also use 0 as the default.
    if (type_ != DictionaryRequestType.GENERATE.getNumber()) {
      output.writeEnum(6, type_);
    }
    // Unknown fields kept from parsing are written back after the known ones, so data from newer
    // senders passes through.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means "not computed yet". Once computed, the size is cached, which is valid because
    // instances are not changed after they are built.
    int size = memoizedSize;
    if (size != -1) return size;

    // Each branch mirrors the matching condition in `writeTo`, so that the size computed here
    // equals the number of bytes `writeTo` emits.
    size = 0;
    if (transaction_ != null) {
      size += CodedOutputStream
        .computeMessageSize(1, getTransaction());
    }
    if (leftTableInfo_ != null) {
      size += CodedOutputStream
        .computeMessageSize(2, getLeftTableInfo());
    }
    if (!getLeftColumnNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(3, leftColumnName_);
    }
    if (rightTableInfo_ != null) {
      size += CodedOutputStream
        .computeMessageSize(4, getRightTableInfo());
    }
    if (!getRightColumnNameBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(5, rightColumnName_);
    }
    if (type_ != DictionaryRequestType.GENERATE.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(6, type_);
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
    if (!(obj instanceof DictionaryMappingRequestProto)) {
      // A different type is handed to the superclass comparison rather than being reported unequal
      // here.
      return super.equals(obj);
    }
    DictionaryMappingRequestProto other = (DictionaryMappingRequestProto) obj;

    // Presence is compared before content: an absent transaction never equals a present empty one,
    // even though both getters return an equal default.
    if (hasTransaction() != other.hasTransaction()) return false;
    if (hasTransaction()) {
      if (!getTransaction()
          .equals(other.getTransaction())) return false;
    }
    if (hasLeftTableInfo() != other.hasLeftTableInfo()) return false;
    if (hasLeftTableInfo()) {
      if (!getLeftTableInfo()
          .equals(other.getLeftTableInfo())) return false;
    }
    // Strings are compared as decoded values, so a field held as `ByteString` equals the same text
    // held as `String`.
    if (!getLeftColumnName()
        .equals(other.getLeftColumnName())) return false;
    if (hasRightTableInfo() != other.hasRightTableInfo()) return false;
    if (hasRightTableInfo()) {
      if (!getRightTableInfo()
          .equals(other.getRightTableInfo())) return false;
    }
    if (!getRightColumnName()
        .equals(other.getRightColumnName())) return false;
    // Raw numbers are compared, so two different unrecognised type numbers are unequal even though
    // `getType` returns `UNRECOGNIZED` for both.
    if (type_ != other.type_) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks "not computed"; a hash that really works out to 0 is just computed again on each
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // The seed 41 becomes 19*41 + d = 779 + d for descriptor hash d. Each present field then adds
    // 37*h + fieldNumber and 53*h + valueHash, and unknown fields fold in last with 29*h. Absent
    // message fields are skipped, which matches the presence check in `equals`.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasTransaction()) {
      hash = (37 * hash) + TRANSACTION_FIELD_NUMBER;
      hash = (53 * hash) + getTransaction().hashCode();
    }
    if (hasLeftTableInfo()) {
      hash = (37 * hash) + LEFT_TABLE_INFO_FIELD_NUMBER;
      hash = (53 * hash) + getLeftTableInfo().hashCode();
    }
    hash = (37 * hash) + LEFT_COLUMN_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getLeftColumnName().hashCode();
    if (hasRightTableInfo()) {
      hash = (37 * hash) + RIGHT_TABLE_INFO_FIELD_NUMBER;
      hash = (53 * hash) + getRightTableInfo().hashCode();
    }
    hash = (37 * hash) + RIGHT_COLUMN_NAME_FIELD_NUMBER;
    hash = (53 * hash) + getRightColumnName().hashCode();
    hash = (37 * hash) + TYPE_FIELD_NUMBER;
    hash = (53 * hash) + type_;
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * The `ByteBuffer`, `ByteString` and `byte[]` overloads all go through `PARSER`, and so through
   * the stream constructor, with or without an extension registry.
   */
  public static DictionaryMappingRequestProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static DictionaryMappingRequestProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static DictionaryMappingRequestProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static DictionaryMappingRequestProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static DictionaryMappingRequestProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static DictionaryMappingRequestProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream overloads go through `parseWithIOException`, which lets plain `IOException`s reach the
   * caller rather than wrapping them.
   */
  public static DictionaryMappingRequestProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static DictionaryMappingRequestProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * The delimited forms first read a varint length prefix and then parse only that many bytes.
   * This lets several messages share one stream.
   */
  public static DictionaryMappingRequestProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static DictionaryMappingRequestProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static DictionaryMappingRequestProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static DictionaryMappingRequestProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // `DEFAULT_INSTANCE.toBuilder()` returns a plain `new Builder()`, so a new builder starts with
    // every field at its default.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(DictionaryMappingRequestProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Merging from the default instance would change nothing, so that case skips the merge.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // The parent link lets changes in this builder notify an enclosing builder when this message
    // is edited as a nested field.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code grpc.DictionaryMappingRequestProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:grpc.DictionaryMappingRequestProto)
      DictionaryMappingRequestProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return WorkerServiceProto.internal_static_grpc_DictionaryMappingRequestProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return WorkerServiceProto.internal_static_grpc_DictionaryMappingRequestProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              DictionaryMappingRequestProto.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.server.worker.DictionaryMappingRequestProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.lorbenex.polars.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets every field to the defaults of the no-argument constructor. Any nested field
      // builders are dropped too, so builders handed out earlier no longer affect this one.
      super.clear();
      if (transactionBuilder_ == null) {
        transaction_ = null;
      } else {
        transaction_ = null;
        transactionBuilder_ = null;
      }
      if (leftTableInfoBuilder_ == null) {
        leftTableInfo_ = null;
      } else {
        leftTableInfo_ = null;
        leftTableInfoBuilder_ = null;
      }
      leftColumnName_ = "";

      if (rightTableInfoBuilder_ == null) {
        rightTableInfo_ = null;
      } else {
        rightTableInfo_ = null;
        rightTableInfoBuilder_ = null;
      }
      rightColumnName_ = "";

      type_ = 0;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return WorkerServiceProto.internal_static_grpc_DictionaryMappingRequestProto_descriptor;
    }

    @Override
    public DictionaryMappingRequestProto getDefaultInstanceForType() {
      return DictionaryMappingRequestProto.getDefaultInstance();
    }

    @Override
    public DictionaryMappingRequestProto build() {
      // Builds and then checks `isInitialized`. Because that check always passes for this message,
      // `build` behaves like `buildPartial`.
      DictionaryMappingRequestProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public DictionaryMappingRequestProto buildPartial() {
      // Copies the current values into a new immutable instance. For a nested field that is being
      // edited through a field builder, that builder's `build()` result is used instead of the
      // plain field.
      DictionaryMappingRequestProto result = new DictionaryMappingRequestProto(this);
      if (transactionBuilder_ == null) {
        result.transaction_ = transaction_;
      } else {
        result.transaction_ = transactionBuilder_.build();
      }
      if (leftTableInfoBuilder_ == null) {
        result.leftTableInfo_ = leftTableInfo_;
      } else {
        result.leftTableInfo_ = leftTableInfoBuilder_.build();
      }
      result.leftColumnName_ = leftColumnName_;
      if (rightTableInfoBuilder_ == null) {
        result.rightTableInfo_ = rightTableInfo_;
      } else {
        result.rightTableInfo_ = rightTableInfoBuilder_.build();
      }
      result.rightColumnName_ = rightColumnName_;
      result.type_ = type_;
      // Tells the base builder that a message was produced from the current state, so the next
      // change notifies its parent again.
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
      // A generic `Message` of this exact type takes the typed merge below. Any other type falls
      // back to the superclass merge, which works through reflection.
      if (other instanceof DictionaryMappingRequestProto) {
        return mergeFrom((DictionaryMappingRequestProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(DictionaryMappingRequestProto other) {
      // Merging the shared default instance would change nothing, so it returns at once.
      if (other == DictionaryMappingRequestProto.getDefaultInstance()) return this;
      if (other.hasTransaction()) {
        mergeTransaction(other.getTransaction());
      }
      if (other.hasLeftTableInfo()) {
        mergeLeftTableInfo(other.getLeftTableInfo());
      }
      // Strings and the type are copied only when they differ from their defaults. An empty name
      // or a type of 0 in `other` never overwrites a value already set here, while nested messages
      // are merged field by field.
      if (!other.getLeftColumnName().isEmpty()) {
        leftColumnName_ = other.leftColumnName_;
        onChanged();
      }
      if (other.hasRightTableInfo()) {
        mergeRightTableInfo(other.getRightTableInfo());
      }
      if (!other.getRightColumnName().isEmpty()) {
        rightColumnName_ = other.rightColumnName_;
        onChanged();
      }
      if (other.type_ != 0) {
        setTypeValue(other.getTypeValue());
      }
      // Unknown fields from `other` are combined with this builder's own rather than replacing
      // them.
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
      // Parses a full message from the stream and merges it into this builder.
      DictionaryMappingRequestProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error the partly read message is recovered, and the `finally` block still
        // merges it before the exception goes on. So this builder keeps every field read before
        // the failure.
        parsedMessage = (DictionaryMappingRequestProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * At any time the transaction is held in exactly one of these: the plain `transaction_` field
     * until a field builder is requested, then only `transactionBuilder_`.
     */
    private TransactionProto transaction_;
    private SingleFieldBuilderV3<
            TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder> transactionBuilder_;
    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     */
    public boolean hasTransaction() {
      // True once a field builder exists, even if nothing was set in it, because
      // `getTransactionBuilder` implies that the field is present.
      return transactionBuilder_ != null || transaction_ != null;
    }
    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     */
    public TransactionProto getTransaction() {
      if (transactionBuilder_ == null) {
        return transaction_ == null ? TransactionProto.getDefaultInstance() : transaction_;
      } else {
        return transactionBuilder_.getMessage();
      }
    }
    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     */
    public Builder setTransaction(TransactionProto value) {
      // A null message is rejected on the plain path; once a field builder exists, `setMessage`
      // handles the value instead.
      if (transactionBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        transaction_ = value;
        onChanged();
      } else {
        transactionBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     */
    public Builder setTransaction(
        TransactionProto.Builder builderForValue) {
      // The given builder is built right away, so later changes to `builderForValue` do not reach
      // this field.
      if (transactionBuilder_ == null) {
        transaction_ = builderForValue.build();
        onChanged();
      } else {
        transactionBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     */
    public Builder mergeTransaction(TransactionProto value) {
      // With an existing value, the two are merged field by field into a new message. With none,
      // `value` is stored as is.
      if (transactionBuilder_ == null) {
        if (transaction_ != null) {
          transaction_ =
            TransactionProto.newBuilder(transaction_).mergeFrom(value).buildPartial();
        } else {
          transaction_ = value;
        }
        onChanged();
      } else {
        transactionBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     */
    public Builder clearTransaction() {
      // Dropping the field builder as well brings back the plain-field state, so `hasTransaction`
      // becomes false.
      if (transactionBuilder_ == null) {
        transaction_ = null;
        onChanged();
      } else {
        transaction_ = null;
        transactionBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     */
    public TransactionProto.Builder getTransactionBuilder() {
      
      // Marks the field present and changed before handing out the mutable nested builder; edits
      // through that builder later show up in `getTransaction` and `buildPartial`.
      onChanged();
      return getTransactionFieldBuilder().getBuilder();
    }
    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     */
    public TransactionProtoOrBuilder getTransactionOrBuilder() {
      if (transactionBuilder_ != null) {
        return transactionBuilder_.getMessageOrBuilder();
      } else {
        return transaction_ == null ?
            TransactionProto.getDefaultInstance() : transaction_;
      }
    }
    /**
     * <code>.grpc.TransactionProto transaction = 1;</code>
     */
    private SingleFieldBuilderV3<
            TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder>
        getTransactionFieldBuilder() {
      // The field builder is created on first request, seeded with the current value (or the
      // default instance). The plain field is then nulled so that the builder alone owns the value
      // from here on.
      if (transactionBuilder_ == null) {
        transactionBuilder_ = new SingleFieldBuilderV3<
                TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder>(
                getTransaction(),
                getParentForChildren(),
                isClean());
        transaction_ = null;
      }
      return transactionBuilder_;
    }

    /**
     * Same plain-field or field-builder pair as the transaction, and its methods below follow the
     * same rules.
     */
    private TableInfoProto leftTableInfo_;
    private SingleFieldBuilderV3<
            TableInfoProto, TableInfoProto.Builder, TableInfoProtoOrBuilder> leftTableInfoBuilder_;
    /**
     * <code>.grpc.TableInfoProto left_table_info = 2;</code>
     */
    public boolean hasLeftTableInfo() {
      return leftTableInfoBuilder_ != null || leftTableInfo_ != null;
    }
    /**
     * <code>.grpc.TableInfoProto left_table_info = 2;</code>
     */
    public TableInfoProto getLeftTableInfo() {
      if (leftTableInfoBuilder_ == null) {
        return leftTableInfo_ == null ? TableInfoProto.getDefaultInstance() : leftTableInfo_;
      } else {
        return leftTableInfoBuilder_.getMessage();
      }
    }
    /**
     * <code>.grpc.TableInfoProto left_table_info = 2;</code>
     */
    public Builder setLeftTableInfo(TableInfoProto value) {
      if (leftTableInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        leftTableInfo_ = value;
        onChanged();
      } else {
        leftTableInfoBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.grpc.TableInfoProto left_table_info = 2;</code>
     */
    public Builder setLeftTableInfo(
        TableInfoProto.Builder builderForValue) {
      if (leftTableInfoBuilder_ == null) {
        leftTableInfo_ = builderForValue.build();
        onChanged();
      } else {
        leftTableInfoBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.grpc.TableInfoProto left_table_info = 2;</code>
     */
    public Builder mergeLeftTableInfo(TableInfoProto value) {
      if (leftTableInfoBuilder_ == null) {
        if (leftTableInfo_ != null) {
          leftTableInfo_ =
            TableInfoProto.newBuilder(leftTableInfo_).mergeFrom(value).buildPartial();
        } else {
          leftTableInfo_ = value;
        }
        onChanged();
      } else {
        leftTableInfoBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.grpc.TableInfoProto left_table_info = 2;</code>
     */
    public Builder clearLeftTableInfo() {
      if (leftTableInfoBuilder_ == null) {
        leftTableInfo_ = null;
        onChanged();
      } else {
        leftTableInfo_ = null;
        leftTableInfoBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.grpc.TableInfoProto left_table_info = 2;</code>
     */
    public TableInfoProto.Builder getLeftTableInfoBuilder() {
      
      onChanged();
      return getLeftTableInfoFieldBuilder().getBuilder();
    }
    /**
     * <code>.grpc.TableInfoProto left_table_info = 2;</code>
     */
    public TableInfoProtoOrBuilder getLeftTableInfoOrBuilder() {
      if (leftTableInfoBuilder_ != null) {
        return leftTableInfoBuilder_.getMessageOrBuilder();
      } else {
        return leftTableInfo_ == null ?
            TableInfoProto.getDefaultInstance() : leftTableInfo_;
      }
    }
    /**
     * <code>.grpc.TableInfoProto left_table_info = 2;</code>
     */
    private SingleFieldBuilderV3<
            TableInfoProto, TableInfoProto.Builder, TableInfoProtoOrBuilder>
        getLeftTableInfoFieldBuilder() {
      if (leftTableInfoBuilder_ == null) {
        leftTableInfoBuilder_ = new SingleFieldBuilderV3<
                TableInfoProto, TableInfoProto.Builder, TableInfoProtoOrBuilder>(
                getLeftTableInfo(),
                getParentForChildren(),
                isClean());
        leftTableInfo_ = null;
      }
      return leftTableInfoBuilder_;
    }

    /**
     * Holds a `String` or a UTF-8 `ByteString` and is converted on demand, as in the message
     * class. It is not volatile here, since builders are not meant to be shared across threads.
     */
    private Object leftColumnName_ = "";
    /**
     * <code>string left_column_name = 3;</code>
     */
    public String getLeftColumnName() {
      Object ref = leftColumnName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        leftColumnName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string left_column_name = 3;</code>
     */
    public ByteString
        getLeftColumnNameBytes() {
      Object ref = leftColumnName_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        leftColumnName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string left_column_name = 3;</code>
     */
    public Builder setLeftColumnName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      leftColumnName_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string left_column_name = 3;</code>
     */
    public Builder clearLeftColumnName() {
      
      // Takes the default instance's value, which its constructor sets to "".
      leftColumnName_ = getDefaultInstance().getLeftColumnName();
      onChanged();
      return this;
    }
    /**
     * <code>string left_column_name = 3;</code>
     */
    public Builder setLeftColumnNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes must be valid UTF-8 before they are stored, so the string getter can always decode them.
  checkByteStringIsUtf8(value);
      
      leftColumnName_ = value;
      onChanged();
      return this;
    }

    /**
     * Same ownership rules as `leftTableInfo_`, applied to field 4.
     */
    private TableInfoProto rightTableInfo_;
    private SingleFieldBuilderV3<
            TableInfoProto, TableInfoProto.Builder, TableInfoProtoOrBuilder> rightTableInfoBuilder_;
    /**
     * <code>.grpc.TableInfoProto right_table_info = 4;</code>
     */
    public boolean hasRightTableInfo() {
      return rightTableInfoBuilder_ != null || rightTableInfo_ != null;
    }
    /**
     * <code>.grpc.TableInfoProto right_table_info = 4;</code>
     */
    public TableInfoProto getRightTableInfo() {
      if (rightTableInfoBuilder_ == null) {
        return rightTableInfo_ == null ? TableInfoProto.getDefaultInstance() : rightTableInfo_;
      } else {
        return rightTableInfoBuilder_.getMessage();
      }
    }
    /**
     * <code>.grpc.TableInfoProto right_table_info = 4;</code>
     */
    public Builder setRightTableInfo(TableInfoProto value) {
      if (rightTableInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        rightTableInfo_ = value;
        onChanged();
      } else {
        rightTableInfoBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.grpc.TableInfoProto right_table_info = 4;</code>
     */
    public Builder setRightTableInfo(
        TableInfoProto.Builder builderForValue) {
      if (rightTableInfoBuilder_ == null) {
        rightTableInfo_ = builderForValue.build();
        onChanged();
      } else {
        rightTableInfoBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.grpc.TableInfoProto right_table_info = 4;</code>
     */
    public Builder mergeRightTableInfo(TableInfoProto value) {
      if (rightTableInfoBuilder_ == null) {
        if (rightTableInfo_ != null) {
          rightTableInfo_ =
            TableInfoProto.newBuilder(rightTableInfo_).mergeFrom(value).buildPartial();
        } else {
          rightTableInfo_ = value;
        }
        onChanged();
      } else {
        rightTableInfoBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.grpc.TableInfoProto right_table_info = 4;</code>
     */
    public Builder clearRightTableInfo() {
      if (rightTableInfoBuilder_ == null) {
        rightTableInfo_ = null;
        onChanged();
      } else {
        rightTableInfo_ = null;
        rightTableInfoBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.grpc.TableInfoProto right_table_info = 4;</code>
     */
    public TableInfoProto.Builder getRightTableInfoBuilder() {
      
      onChanged();
      return getRightTableInfoFieldBuilder().getBuilder();
    }
    /**
     * <code>.grpc.TableInfoProto right_table_info = 4;</code>
     */
    public TableInfoProtoOrBuilder getRightTableInfoOrBuilder() {
      if (rightTableInfoBuilder_ != null) {
        return rightTableInfoBuilder_.getMessageOrBuilder();
      } else {
        return rightTableInfo_ == null ?
            TableInfoProto.getDefaultInstance() : rightTableInfo_;
      }
    }
    /**
     * <code>.grpc.TableInfoProto right_table_info = 4;</code>
     */
    private SingleFieldBuilderV3<
            TableInfoProto, TableInfoProto.Builder, TableInfoProtoOrBuilder>
        getRightTableInfoFieldBuilder() {
      if (rightTableInfoBuilder_ == null) {
        rightTableInfoBuilder_ = new SingleFieldBuilderV3<
                TableInfoProto, TableInfoProto.Builder, TableInfoProtoOrBuilder>(
                getRightTableInfo(),
                getParentForChildren(),
                isClean());
        rightTableInfo_ = null;
      }
      return rightTableInfoBuilder_;
    }

    /**
     * Same dual representation and conversion rules as `leftColumnName_`, applied to field 5.
     */
    private Object rightColumnName_ = "";
    /**
     * <code>string right_column_name = 5;</code>
     */
    public String getRightColumnName() {
      Object ref = rightColumnName_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        rightColumnName_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string right_column_name = 5;</code>
     */
    public ByteString
        getRightColumnNameBytes() {
      Object ref = rightColumnName_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        rightColumnName_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string right_column_name = 5;</code>
     */
    public Builder setRightColumnName(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      rightColumnName_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string right_column_name = 5;</code>
     */
    public Builder clearRightColumnName() {
      
      rightColumnName_ = getDefaultInstance().getRightColumnName();
      onChanged();
      return this;
    }
    /**
     * <code>string right_column_name = 5;</code>
     */
    public Builder setRightColumnNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      rightColumnName_ = value;
      onChanged();
      return this;
    }

    /**
     * Raw wire number, 0 by default, matching the value that the message's constructor and `clear`
     * use.
     */
    private int type_ = 0;
    /**
     * <pre>
     * 是否新增字典，如果有新增两张表的数据都要，没有传过来的表要获取到全量数据
     * </pre>
     *
     * <code>.grpc.DictionaryRequestType type = 6;</code>
     */
    @Override
    public int getTypeValue() {
      return type_;
    }
    /**
     * <pre>
     * 是否新增字典，如果有新增两张表的数据都要，没有传过来的表要获取到全量数据
     * </pre>
     *
     * <code>.grpc.DictionaryRequestType type = 6;</code>
     */
    public Builder setTypeValue(int value) {
      // Accepts any int without checking it; a number with no enum constant reads back as
      // `UNRECOGNIZED` from `getType`.
      type_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 是否新增字典，如果有新增两张表的数据都要，没有传过来的表要获取到全量数据
     * </pre>
     *
     * <code>.grpc.DictionaryRequestType type = 6;</code>
     */
    @Override
    public DictionaryRequestType getType() {
      @SuppressWarnings("deprecation")
      DictionaryRequestType result = DictionaryRequestType.valueOf(type_);
      return result == null ? DictionaryRequestType.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * 是否新增字典，如果有新增两张表的数据都要，没有传过来的表要获取到全量数据
     * </pre>
     *
     * <code>.grpc.DictionaryRequestType type = 6;</code>
     */
    public Builder setType(DictionaryRequestType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      // Stores the constant's wire number. Passing `UNRECOGNIZED` here depends on what its
      // `getNumber` does, which this class does not control.
      type_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 是否新增字典，如果有新增两张表的数据都要，没有传过来的表要获取到全量数据
     * </pre>
     *
     * <code>.grpc.DictionaryRequestType type = 6;</code>
     */
    public Builder clearType() {
      
      type_ = 0;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:grpc.DictionaryMappingRequestProto)
  }

  // @@protoc_insertion_point(class_scope:grpc.DictionaryMappingRequestProto)
  private static final DictionaryMappingRequestProto DEFAULT_INSTANCE;
  static {
    // Built once through the no-argument constructor, with every field at its default. It serves
    // as the empty value for `newBuilder`, `clear*` and the identity checks in `toBuilder` and
    // `mergeFrom`.
    DEFAULT_INSTANCE = new DictionaryMappingRequestProto();
  }

  public static DictionaryMappingRequestProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Shared, stateless parser used by every `parseFrom` overload and by nested parsing of this
   * type.
   */
  private static final Parser<DictionaryMappingRequestProto>
      PARSER = new AbstractParser<DictionaryMappingRequestProto>() {
    @Override
    public DictionaryMappingRequestProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Parsing is done entirely by the stream constructor; "partial" means the result is returned
      // without an initialization check.
      return new DictionaryMappingRequestProto(input, extensionRegistry);
    }
  };

  public static Parser<DictionaryMappingRequestProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<DictionaryMappingRequestProto> getParserForType() {
    return PARSER;
  }

  @Override
  public DictionaryMappingRequestProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
