/*
 * Holds one query reply: an enum type plus a oneof named detail that carries at most one of a
 * source-name string, a MetaProto, a BlockProto, a block id, an affected-row count or an
 * InfoResponse. Every parse path goes through PARSER into the stream constructor, which decodes
 * wire tags into type_ and the shared detailCase_/detail_ pair. writeTo, getSerializedSize, equals
 * and hashCode all read that same pair. The nested Builder keeps its own copy of the pair and can
 * move the message-valued cases into lazily created field builders. buildPartial copies the active
 * case into a new instance, and setting any detail case replaces whichever case was set before,
 * because all cases share one slot.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractParser;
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
 * Protobuf type {@code api.QueryResponse}
 */
public  final class QueryResponse extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.QueryResponse)
        QueryResponseOrBuilder {
private static final long serialVersionUID = 0L;
  // Use QueryResponse.newBuilder() to construct.
  private QueryResponse(GeneratedMessageV3.Builder<?> builder) {
    // Only the superclass state comes from the builder here; buildPartial assigns type_ and the
    // detail pair to the new instance right after this constructor returns.
    super(builder);
  }
  private QueryResponse() {
    // Enum number 0 is the starting type, and detailCase_ starts at 0 through its field
    // initializer, so a fresh instance has no detail set.
    type_ = 0;
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    // Lets the runtime create an empty instance reflectively; it gets the same defaults as
    // DEFAULT_INSTANCE.
    return new QueryResponse();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    // Fields read from the wire that this schema does not know are kept here, so writeTo can emit
    // them again and they survive a parse and reserialize round trip.
    return this.unknownFields;
  }
  private QueryResponse(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Runs the no-argument constructor first so type_ has its default before any tag is read; a
    // message without field 1 keeps 0.
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Unknown fields collect in a mutable builder during the loop and are frozen into the
    // message's set in the finally block.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      // Reads one tag per pass until the input ends or parseUnknownField reports a tag that ends
      // the message.
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // A tag of 0 is what readTag yields at the end of the input, so this is the normal exit.
          case 0:
            done = true;
            break;
          // Tag 8 is field 1 shifted left by three with wire type 0 (varint); the raw enum number
          // is stored without checking it, so a number QueryResponseType does not define is kept
          // and later reported by getType as UNRECOGNIZED.
          case 8: {
            int rawValue = input.readEnum();

            type_ = rawValue;
            break;
          }
          // Tag 18 is field 2 with wire type 2 (length-delimited); the string must be valid UTF-8,
          // and storing it sets case 2, replacing any detail read earlier.
          case 18: {
            String s = input.readStringRequireUtf8();
            detailCase_ = 2;
            detail_ = s;
            break;
          }
          // Tag 26 is field 3; if a MetaProto is already the active case, the new one is merged
          // into it, so two occurrences of field 3 combine their fields, while any other active
          // case is simply replaced.
          case 26: {
            MetaProto.Builder subBuilder = null;
            if (detailCase_ == 3) {
              subBuilder = ((MetaProto) detail_).toBuilder();
            }
            detail_ =
                input.readMessage(MetaProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((MetaProto) detail_);
              detail_ = subBuilder.buildPartial();
            }
            detailCase_ = 3;
            break;
          }
          // Tag 34 is field 4 and follows the same merge-or-replace rule as field 3, using
          // BlockProto.
          case 34: {
            BlockProto.Builder subBuilder = null;
            if (detailCase_ == 4) {
              subBuilder = ((BlockProto) detail_).toBuilder();
            }
            detail_ =
                input.readMessage(BlockProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((BlockProto) detail_);
              detail_ = subBuilder.buildPartial();
            }
            detailCase_ = 4;
            break;
          }
          // Tag 40 is field 5 with varint encoding; the long is boxed into detail_, so readers
          // must unbox it as a Long.
          case 40: {
            detailCase_ = 5;
            detail_ = input.readInt64();
            break;
          }
          // Tag 48 is field 6 and is stored the same way as field 5; only the case number tells
          // the two longs apart.
          case 48: {
            detailCase_ = 6;
            detail_ = input.readInt64();
            break;
          }
          // Tag 58 is field 7 and follows the merge-or-replace rule of field 3, using
          // InfoResponse.
          case 58: {
            InfoResponse.Builder subBuilder = null;
            if (detailCase_ == 7) {
              subBuilder = ((InfoResponse) detail_).toBuilder();
            }
            detail_ =
                input.readMessage(InfoResponse.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((InfoResponse) detail_);
              detail_ = subBuilder.buildPartial();
            }
            detailCase_ = 7;
            break;
          }
          // Any other tag, including a known field number with an unexpected wire type, goes to
          // the unknown-field set; a false result ends the loop.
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
      // Attaches the partly filled message to the exception so callers can see what was decoded
      // before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped so this constructor only throws
      // InvalidProtocolBufferException, again with the partial message attached.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so even a partial message carries its unknown fields
      // and is made immutable.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // The descriptor lives in CommonAPIProto; Builder.getDescriptor and getDescriptorForType
    // return the same object.
    return CommonAPIProto.internal_static_api_QueryResponse_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Reflection-based field access (setField, clearField and similar) goes through this table,
    // which is set up on first use for both this class and its Builder.
    return CommonAPIProto.internal_static_api_QueryResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            QueryResponse.class, Builder.class);
  }

  /**
   * Number of the active detail field: 0 for none, otherwise 2 through 7, matching the field
   * numbers.
   */
  private int detailCase_ = 0;
  /**
   * Runtime type depends on detailCase_: String or ByteString for 2, MetaProto for 3, BlockProto
   * for 4, Long for 5 and 6, InfoResponse for 7.
   */
  private Object detail_;
  /**
   * Names the oneof cases by their field numbers; DETAIL_NOT_SET stands for 0.
   */
  public enum DetailCase
      implements com.lorbenex.polars.protobuf.Internal.EnumLite,
      InternalOneOfEnum {
    TRANS_SOURCE_NAME(2),
    META_RESPONSE(3),
    BLOCK_RESPONSE(4),
    BLOCK_ID(5),
    AFFECTED_ROWS(6),
    CANCELINFO(7),
    DETAIL_NOT_SET(0);
    private final int value;
    private DetailCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static DetailCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Numbers outside the set return null; for example 1, the type field's number, is not a detail
     * case.
     */
    public static DetailCase forNumber(int value) {
      switch (value) {
        case 2: return TRANS_SOURCE_NAME;
        case 3: return META_RESPONSE;
        case 4: return BLOCK_RESPONSE;
        case 5: return BLOCK_ID;
        case 6: return AFFECTED_ROWS;
        case 7: return CANCELINFO;
        case 0: return DETAIL_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public DetailCase
  getDetailCase() {
    // This class only assigns detailCase_ the values 0 and 2 through 7, so the lookup always finds
    // a constant here.
    return DetailCase.forNumber(
        detailCase_);
  }

  /**
   * Field number constants; hashCode mixes them in so equal values in different fields hash
   * differently.
   */
  public static final int TYPE_FIELD_NUMBER = 1;
  private int type_;
  /**
   * <pre>
   * 响应报文类型
   * </pre>
   *
   * <code>.api.QueryResponseType type = 1;</code>
   * @return The enum numeric value on the wire for type.
   */
  @Override
  public int getTypeValue() {
    // Returns the stored number as is, including numbers the enum does not define.
    return type_;
  }
  /**
   * <pre>
   * 响应报文类型
   * </pre>
   *
   * <code>.api.QueryResponseType type = 1;</code>
   * @return The type.
   */
  @Override
  public QueryResponseType getType() {
    @SuppressWarnings("deprecation")
    QueryResponseType result = QueryResponseType.valueOf(type_);
    return result == null ? QueryResponseType.UNRECOGNIZED : result;
  }

  public static final int TRANS_SOURCE_NAME_FIELD_NUMBER = 2;
  /**
   * <pre>
   * 表id
   * </pre>
   *
   * <code>string trans_source_name = 2;</code>
   * @return Whether the transSourceName field is set.
   */
  @Override
  public boolean hasTransSourceName() {
    // True only while field 2 is the active case; setting or parsing any other detail field turns
    // this false.
    return detailCase_ == 2;
  }
  /**
   * <pre>
   * 表id
   * </pre>
   *
   * <code>string trans_source_name = 2;</code>
   * @return The transSourceName.
   */
  @Override
  public String getTransSourceName() {
    // Starts from "" so the method returns an empty string when another case is active; if detail_
    // holds bytes, they are decoded once and the String is cached back only while case 2 is still
    // active.
    Object ref = "";
    if (detailCase_ == 2) {
      ref = detail_;
    }
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.lorbenex.polars.protobuf.ByteString bs = (com.lorbenex.polars.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      if (detailCase_ == 2) {
        detail_ = s;
      }
      return s;
    }
  }
  /**
   * <pre>
   * 表id
   * </pre>
   *
   * <code>string trans_source_name = 2;</code>
   * @return The bytes for transSourceName.
   */
  @Override
  public com.lorbenex.polars.protobuf.ByteString
      getTransSourceNameBytes() {
    // Mirror of getTransSourceName: a String is encoded to UTF-8 bytes and cached for case 2; when
    // another case is active, the "" fallback is encoded into an empty ByteString that is returned
    // but not stored.
    Object ref = "";
    if (detailCase_ == 2) {
      ref = detail_;
    }
    if (ref instanceof String) {
      com.lorbenex.polars.protobuf.ByteString b =
          com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      if (detailCase_ == 2) {
        detail_ = b;
      }
      return b;
    } else {
      return (com.lorbenex.polars.protobuf.ByteString) ref;
    }
  }

  public static final int META_RESPONSE_FIELD_NUMBER = 3;
  /**
   * <pre>
   * 元数据
   * </pre>
   *
   * <code>.api.MetaProto meta_response = 3;</code>
   * @return Whether the metaResponse field is set.
   */
  @Override
  public boolean hasMetaResponse() {
    // Message-valued cases are tested only by case number; a MetaProto that is set but has no
    // fields still counts as present.
    return detailCase_ == 3;
  }
  /**
   * <pre>
   * 元数据
   * </pre>
   *
   * <code>.api.MetaProto meta_response = 3;</code>
   * @return The metaResponse.
   */
  @Override
  public MetaProto getMetaResponse() {
    // Returns the shared default instance instead of null when another case is active, so callers
    // can chain getters without null checks.
    if (detailCase_ == 3) {
      return (MetaProto) detail_;
    }
    return MetaProto.getDefaultInstance();
  }
  /**
   * <pre>
   * 元数据
   * </pre>
   *
   * <code>.api.MetaProto meta_response = 3;</code>
   */
  @Override
  public MetaProtoOrBuilder getMetaResponseOrBuilder() {
    // On the immutable message the OrBuilder view is just the message itself.
    if (detailCase_ == 3) {
      return (MetaProto) detail_;
    }
    return MetaProto.getDefaultInstance();
  }

  public static final int BLOCK_RESPONSE_FIELD_NUMBER = 4;
  /**
   * <pre>
   * 数据块
   * </pre>
   *
   * <code>.api.BlockProto block_response = 4;</code>
   * @return Whether the blockResponse field is set.
   */
  @Override
  public boolean hasBlockResponse() {
    return detailCase_ == 4;
  }
  /**
   * <pre>
   * 数据块
   * </pre>
   *
   * <code>.api.BlockProto block_response = 4;</code>
   * @return The blockResponse.
   */
  @Override
  public BlockProto getBlockResponse() {
    // Same rule as getMetaResponse: the cast is safe only because case 4 is always paired with a
    // BlockProto in detail_.
    if (detailCase_ == 4) {
      return (BlockProto) detail_;
    }
    return BlockProto.getDefaultInstance();
  }
  /**
   * <pre>
   * 数据块
   * </pre>
   *
   * <code>.api.BlockProto block_response = 4;</code>
   */
  @Override
  public BlockProtoOrBuilder getBlockResponseOrBuilder() {
    // Returns the stored BlockProto itself, since the immutable message has no nested builder.
    if (detailCase_ == 4) {
      return (BlockProto) detail_;
    }
    return BlockProto.getDefaultInstance();
  }

  public static final int BLOCK_ID_FIELD_NUMBER = 5;
  /**
   * <pre>
   * 数据块id
   * </pre>
   *
   * <code>int64 block_id = 5;</code>
   * @return Whether the blockId field is set.
   */
  @Override
  public boolean hasBlockId() {
    // The only way to tell a stored block id of 0 from an unset one, since getBlockId returns 0 in
    // both situations.
    return detailCase_ == 5;
  }
  /**
   * <pre>
   * 数据块id
   * </pre>
   *
   * <code>int64 block_id = 5;</code>
   * @return The blockId.
   */
  @Override
  public long getBlockId() {
    // Unboxes the Long stored for case 5 and gives 0 for any other case.
    if (detailCase_ == 5) {
      return (Long) detail_;
    }
    return 0L;
  }

  public static final int AFFECTED_ROWS_FIELD_NUMBER = 6;
  /**
   * <pre>
   * 影响行数
   * </pre>
   *
   * <code>int64 affected_rows = 6;</code>
   * @return Whether the affectedRows field is set.
   */
  @Override
  public boolean hasAffectedRows() {
    // As with hasBlockId, this separates an affected-row count of 0 from no count at all.
    return detailCase_ == 6;
  }
  /**
   * <pre>
   * 影响行数
   * </pre>
   *
   * <code>int64 affected_rows = 6;</code>
   * @return The affectedRows.
   */
  @Override
  public long getAffectedRows() {
    // Unboxes the Long stored for case 6; a block id in detail_ is not returned here because the
    // case number differs.
    if (detailCase_ == 6) {
      return (Long) detail_;
    }
    return 0L;
  }

  public static final int CANCELINFO_FIELD_NUMBER = 7;
  /**
   * <code>.api.InfoResponse cancelInfo = 7;</code>
   * @return Whether the cancelInfo field is set.
   */
  @Override
  public boolean hasCancelInfo() {
    // True only while field 7 is the active case, whatever the InfoResponse contains.
    return detailCase_ == 7;
  }
  /**
   * <code>.api.InfoResponse cancelInfo = 7;</code>
   * @return The cancelInfo.
   */
  @Override
  public InfoResponse getCancelInfo() {
    // Returns the default InfoResponse when field 7 is not the active case.
    if (detailCase_ == 7) {
      return (InfoResponse) detail_;
    }
    return InfoResponse.getDefaultInstance();
  }
  /**
   * <code>.api.InfoResponse cancelInfo = 7;</code>
   */
  @Override
  public InfoResponseOrBuilder getCancelInfoOrBuilder() {
    // Returns the stored InfoResponse itself, as the immutable message has no nested builder.
    if (detailCase_ == 7) {
      return (InfoResponse) detail_;
    }
    return InfoResponse.getDefaultInstance();
  }

  /**
   * Memo for isInitialized: -1 not yet checked, 1 true, 0 false.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    // Nothing in this class ever stores 0, so after the first call this always returns true.
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field is required, so the check always passes and is remembered as 1.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // The type is written only when it differs from QUERY_SOURCE_RESPONSE's number, so a message
    // carrying that type encodes no field 1 and decodes back to type_ 0.
    if (type_ != QueryResponseType.QUERY_SOURCE_RESPONSE.getNumber()) {
      output.writeEnum(1, type_);
    }
    // Fields go out in ascending field-number order; since detailCase_ holds a single value, at
    // most one of the detail branches below writes anything.
    if (detailCase_ == 2) {
      // writeString accepts detail_ as either String or ByteString, so bytes set through
      // setTransSourceNameBytes are written without being decoded.
      GeneratedMessageV3.writeString(output, 2, detail_);
    }
    if (detailCase_ == 3) {
      output.writeMessage(3, (MetaProto) detail_);
    }
    if (detailCase_ == 4) {
      output.writeMessage(4, (BlockProto) detail_);
    }
    if (detailCase_ == 5) {
      // The boxed Long is unboxed and written as a varint; this branch and the next write the same
      // kind of value under different field numbers.
      output.writeInt64(
          5, (long)((Long) detail_));
    }
    if (detailCase_ == 6) {
      output.writeInt64(
          6, (long)((Long) detail_));
    }
    if (detailCase_ == 7) {
      output.writeMessage(7, (InfoResponse) detail_);
    }
    // Unknown fields from parsing are appended after the known ones, which keeps unrecognized data
    // when the message is forwarded.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize of -1 means the size has not been computed yet; the message is immutable, so a
    // computed size stays valid.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Must use the same conditions as writeTo, or the computed size would not match the bytes
    // actually written.
    if (type_ != QueryResponseType.QUERY_SOURCE_RESPONSE.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(1, type_);
    }
    if (detailCase_ == 2) {
      size += GeneratedMessageV3.computeStringSize(2, detail_);
    }
    if (detailCase_ == 3) {
      size += CodedOutputStream
        .computeMessageSize(3, (MetaProto) detail_);
    }
    if (detailCase_ == 4) {
      size += CodedOutputStream
        .computeMessageSize(4, (BlockProto) detail_);
    }
    if (detailCase_ == 5) {
      size += CodedOutputStream
        .computeInt64Size(5, (long)((Long) detail_));
    }
    if (detailCase_ == 6) {
      size += CodedOutputStream
        .computeInt64Size(6, (long)((Long) detail_));
    }
    if (detailCase_ == 7) {
      size += CodedOutputStream
        .computeMessageSize(7, (InfoResponse) detail_);
    }
    // Unknown fields count toward the size because writeTo emits them too.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Objects of any other type are handed to the superclass comparison.
    if (!(obj instanceof QueryResponse)) {
      return super.equals(obj);
    }
    QueryResponse other = (QueryResponse) obj;

    // Raw numbers are compared, so two unrecognized types are equal only if their numbers match.
    if (type_ != other.type_) return false;
    // Comparing the cases first means the switch below only ever compares values of the same
    // field; a block id of 5 and an affected-row count of 5 are not equal.
    if (!getDetailCase().equals(other.getDetailCase())) return false;
    switch (detailCase_) {
      case 2:
        // Both sides go through getTransSourceName, so a message holding the name as bytes equals
        // one holding the same text as a String.
        if (!getTransSourceName()
            .equals(other.getTransSourceName())) return false;
        break;
      case 3:
        if (!getMetaResponse()
            .equals(other.getMetaResponse())) return false;
        break;
      case 4:
        if (!getBlockResponse()
            .equals(other.getBlockResponse())) return false;
        break;
      case 5:
        if (getBlockId()
            != other.getBlockId()) return false;
        break;
      case 6:
        if (getAffectedRows()
            != other.getAffectedRows()) return false;
        break;
      case 7:
        if (!getCancelInfo()
            .equals(other.getCancelInfo())) return false;
        break;
      case 0:
      default:
    }
    // Unknown fields also take part, so two messages that match on every known field but were
    // parsed from inputs with different extra fields are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed; a hash that really is 0 is simply recomputed on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts from 41, mixes in the descriptor with 19, then each set field as its field number
    // times 37 followed by its value times 53, and the unknown fields with 29, so equal messages
    // as judged by equals produce equal hashes.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TYPE_FIELD_NUMBER;
    hash = (53 * hash) + type_;
    switch (detailCase_) {
      case 2:
        hash = (37 * hash) + TRANS_SOURCE_NAME_FIELD_NUMBER;
        // Like equals, this hashes the decoded String, so String and ByteString storage of the
        // same name hash the same.
        hash = (53 * hash) + getTransSourceName().hashCode();
        break;
      case 3:
        hash = (37 * hash) + META_RESPONSE_FIELD_NUMBER;
        hash = (53 * hash) + getMetaResponse().hashCode();
        break;
      case 4:
        hash = (37 * hash) + BLOCK_RESPONSE_FIELD_NUMBER;
        hash = (53 * hash) + getBlockResponse().hashCode();
        break;
      case 5:
        hash = (37 * hash) + BLOCK_ID_FIELD_NUMBER;
        // Internal.hashLong folds the 64-bit value into an int so both halves affect the hash.
        hash = (53 * hash) + Internal.hashLong(
            getBlockId());
        break;
      case 6:
        hash = (37 * hash) + AFFECTED_ROWS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
            getAffectedRows());
        break;
      case 7:
        hash = (37 * hash) + CANCELINFO_FIELD_NUMBER;
        hash = (53 * hash) + getCancelInfo().hashCode();
        break;
      case 0:
      default:
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static QueryResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // The byte-oriented overloads throw InvalidProtocolBufferException on malformed input; all of
    // them go through PARSER and so through the stream constructor.
    return PARSER.parseFrom(data);
  }
  public static QueryResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryResponse parseFrom(
      com.lorbenex.polars.protobuf.ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryResponse parseFrom(
      com.lorbenex.polars.protobuf.ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static QueryResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static QueryResponse parseFrom(InputStream input)
      throws IOException {
    // Stream-based overloads report read failures as IOException; parseWithIOException unwraps the
    // protocol exception around an underlying I/O error.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static QueryResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static QueryResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix and then exactly that many bytes, which allows several messages
    // to be read one after another from the same stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static QueryResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static QueryResponse parseFrom(
      CodedInputStream input)
      throws IOException {
    // Lets a caller parse from a CodedInputStream it already holds, for example after reading
    // other data from it.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static QueryResponse parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starts from the empty default instance, which toBuilder turns into a brand-new Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(QueryResponse prototype) {
    // The result holds a copy of the prototype's fields; changes to the builder do not affect the
    // prototype.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it skips the merge.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder with a parent reports its changes upward, which is how a builder nested inside
    // another message's builder keeps that parent current.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code api.QueryResponse}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:api.QueryResponse)
      QueryResponseOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return CommonAPIProto.internal_static_api_QueryResponse_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return CommonAPIProto.internal_static_api_QueryResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              QueryResponse.class, Builder.class);
    }

    // Construct using QueryResponse.newBuilder()
    private Builder() {
      // The check in maybeForceBuilderInitialization has an empty body, so nothing is created
      // here; nested field builders only appear when a get...FieldBuilder method runs.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (QueryResponse.alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets the type and the detail pair; field builders created earlier stay attached, and
      // with detailCase_ at 0 their getters report default instances.
      super.clear();
      type_ = 0;

      detailCase_ = 0;
      detail_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return CommonAPIProto.internal_static_api_QueryResponse_descriptor;
    }

    @Override
    public QueryResponse getDefaultInstanceForType() {
      return QueryResponse.getDefaultInstance();
    }

    @Override
    public QueryResponse build() {
      // isInitialized on the result always returns true, so this never throws for this message
      // type.
      QueryResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public QueryResponse buildPartial() {
      // A new instance receives the builder's values; the builder stays usable and later changes
      // to it do not touch the result.
      QueryResponse result = new QueryResponse(this);
      result.type_ = type_;
      if (detailCase_ == 2) {
        // Case 2 is copied as is, whether it is a String or a ByteString.
        result.detail_ = detail_;
      }
      if (detailCase_ == 3) {
        // A live field builder owns the MetaProto, and detail_ is null in that state, so the value
        // must come from the field builder's build.
        if (metaResponseBuilder_ == null) {
          result.detail_ = detail_;
        } else {
          result.detail_ = metaResponseBuilder_.build();
        }
      }
      if (detailCase_ == 4) {
        if (blockResponseBuilder_ == null) {
          result.detail_ = detail_;
        } else {
          result.detail_ = blockResponseBuilder_.build();
        }
      }
      // The long cases copy the Long object as is.
      if (detailCase_ == 5) {
        result.detail_ = detail_;
      }
      if (detailCase_ == 6) {
        result.detail_ = detail_;
      }
      if (detailCase_ == 7) {
        if (cancelInfoBuilder_ == null) {
          result.detail_ = detail_;
        } else {
          result.detail_ = cancelInfoBuilder_.build();
        }
      }
      // The case is copied only after the matching value, so the result pairs detailCase_ with a
      // value of the matching type.
      result.detailCase_ = detailCase_;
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
      // This and the neighbouring overrides only narrow the return type to Builder and pass the
      // call to the superclass unchanged.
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
      // Another QueryResponse takes the typed path below; any other message is handled by the
      // superclass through reflection.
      if (other instanceof QueryResponse) {
        return mergeFrom((QueryResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(QueryResponse other) {
      // An identity check: merging the shared empty instance would change nothing, so it returns
      // at once without calling onChanged.
      if (other == QueryResponse.getDefaultInstance()) return this;
      // A type of 0 counts as unset and does not overwrite the builder's type; any other number,
      // even one the enum lacks, replaces it.
      if (other.type_ != 0) {
        setTypeValue(other.getTypeValue());
      }
      // String and long cases overwrite the current detail, while message cases merge into a value
      // of the same case; for example, a builder holding block id 5 merged with a message holding
      // affected rows 9 ends up with case 6 and value 9.
      switch (other.getDetailCase()) {
        case TRANS_SOURCE_NAME: {
          detailCase_ = 2;
          // The other message's String or ByteString is taken directly, without decoding.
          detail_ = other.detail_;
          onChanged();
          break;
        }
        case META_RESPONSE: {
          mergeMetaResponse(other.getMetaResponse());
          break;
        }
        case BLOCK_RESPONSE: {
          mergeBlockResponse(other.getBlockResponse());
          break;
        }
        case BLOCK_ID: {
          setBlockId(other.getBlockId());
          break;
        }
        case AFFECTED_ROWS: {
          setAffectedRows(other.getAffectedRows());
          break;
        }
        case CANCELINFO: {
          mergeCancelInfo(other.getCancelInfo());
          break;
        }
        case DETAIL_NOT_SET: {
          break;
        }
      }
      // Unknown fields from the other message are added to those already in the builder.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No field is required, so a builder is always complete enough for build.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      QueryResponse parsedMessage = null;
      try {
        // Parses a whole message first and then merges it, so fields already in the builder are
        // combined with the input using the same rules as mergeFrom(QueryResponse).
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error the part already decoded is still merged in the finally block, so the
        // builder keeps those fields before the underlying exception is rethrown.
        parsedMessage = (QueryResponse) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Same encoding as the message's pair, except that for cases 3, 4 and 7 the value may live in
     * the matching field builder while detail_ is null.
     */
    private int detailCase_ = 0;
    private Object detail_;
    public DetailCase
        getDetailCase() {
      return DetailCase.forNumber(
          detailCase_);
    }

    /**
     * Drops whichever detail case is set; field builders stay attached but report default
     * instances until their case is active again.
     */
    public Builder clearDetail() {
      detailCase_ = 0;
      detail_ = null;
      onChanged();
      return this;
    }


    /**
     * Raw enum number; setTypeValue can store numbers the enum does not define.
     */
    private int type_ = 0;
    /**
     * <pre>
     * 响应报文类型
     * </pre>
     *
     * <code>.api.QueryResponseType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @Override
    public int getTypeValue() {
      return type_;
    }
    /**
     * <pre>
     * 响应报文类型
     * </pre>
     *
     * <code>.api.QueryResponseType type = 1;</code>
     * @param value The enum numeric value on the wire for type to set.
     * @return This builder for chaining.
     */
    public Builder setTypeValue(int value) {
      // Any int is accepted without checking; getType then reports UNRECOGNIZED for an unknown
      // number.
      type_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 响应报文类型
     * </pre>
     *
     * <code>.api.QueryResponseType type = 1;</code>
     * @return The type.
     */
    @Override
    public QueryResponseType getType() {
      @SuppressWarnings("deprecation")
      QueryResponseType result = QueryResponseType.valueOf(type_);
      return result == null ? QueryResponseType.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     * 响应报文类型
     * </pre>
     *
     * <code>.api.QueryResponseType type = 1;</code>
     * @param value The type to set.
     * @return This builder for chaining.
     */
    public Builder setType(QueryResponseType value) {
      // A null enum is rejected; to go back to the default, use clearType.
      if (value == null) {
        throw new NullPointerException();
      }
      
      type_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 响应报文类型
     * </pre>
     *
     * <code>.api.QueryResponseType type = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearType() {
      
      // Resets the type to 0; a type of 0 is also what mergeFrom treats as not set.
      type_ = 0;
      onChanged();
      return this;
    }

    /**
     * <pre>
     * 表id
     * </pre>
     *
     * <code>string trans_source_name = 2;</code>
     * @return Whether the transSourceName field is set.
     */
    @Override
    public boolean hasTransSourceName() {
      return detailCase_ == 2;
    }
    /**
     * <pre>
     * 表id
     * </pre>
     *
     * <code>string trans_source_name = 2;</code>
     * @return The transSourceName.
     */
    @Override
    public String getTransSourceName() {
      // Same lookup and caching as the message's getter: bytes are decoded once and stored back as
      // a String only while case 2 is active.
      Object ref = "";
      if (detailCase_ == 2) {
        ref = detail_;
      }
      if (!(ref instanceof String)) {
        com.lorbenex.polars.protobuf.ByteString bs =
            (com.lorbenex.polars.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        if (detailCase_ == 2) {
          detail_ = s;
        }
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 表id
     * </pre>
     *
     * <code>string trans_source_name = 2;</code>
     * @return The bytes for transSourceName.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
        getTransSourceNameBytes() {
      // Encodes a stored String and caches the bytes for case 2; when another case is active it
      // returns an empty ByteString.
      Object ref = "";
      if (detailCase_ == 2) {
        ref = detail_;
      }
      if (ref instanceof String) {
        com.lorbenex.polars.protobuf.ByteString b =
            com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        if (detailCase_ == 2) {
          detail_ = b;
        }
        return b;
      } else {
        return (com.lorbenex.polars.protobuf.ByteString) ref;
      }
    }
    /**
     * <pre>
     * 表id
     * </pre>
     *
     * <code>string trans_source_name = 2;</code>
     * @param value The transSourceName to set.
     * @return This builder for chaining.
     */
    public Builder setTransSourceName(
        String value) {
      // Rejects null; setting the name makes case 2 active and drops any other detail value.
      if (value == null) {
    throw new NullPointerException();
  }
  detailCase_ = 2;
      detail_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 表id
     * </pre>
     *
     * <code>string trans_source_name = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearTransSourceName() {
      // Does nothing unless field 2 is the active case, so it cannot clear a different detail
      // field by mistake.
      if (detailCase_ == 2) {
        detailCase_ = 0;
        detail_ = null;
        onChanged();
      }
      return this;
    }
    /**
     * <pre>
     * 表id
     * </pre>
     *
     * <code>string trans_source_name = 2;</code>
     * @param value The bytes for transSourceName to set.
     * @return This builder for chaining.
     */
    public Builder setTransSourceNameBytes(
        com.lorbenex.polars.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 are rejected here, so case 2 always holds text that can be
  // decoded.
  checkByteStringIsUtf8(value);
      detailCase_ = 2;
      detail_ = value;
      onChanged();
      return this;
    }

    /**
     * Null until getMetaResponseBuilder or getMetaResponseFieldBuilder runs; from then on it holds
     * the MetaProto for case 3 and detail_ stays null for that case.
     */
    private SingleFieldBuilderV3<
        MetaProto, MetaProto.Builder, MetaProtoOrBuilder> metaResponseBuilder_;
    /**
     * <pre>
     * 元数据
     * </pre>
     *
     * <code>.api.MetaProto meta_response = 3;</code>
     * @return Whether the metaResponse field is set.
     */
    @Override
    public boolean hasMetaResponse() {
      return detailCase_ == 3;
    }
    /**
     * <pre>
     * 元数据
     * </pre>
     *
     * <code>.api.MetaProto meta_response = 3;</code>
     * @return The metaResponse.
     */
    @Override
    public MetaProto getMetaResponse() {
      // Reads from detail_ or the field builder, whichever currently owns the value, and gives the
      // default instance if case 3 is not active.
      if (metaResponseBuilder_ == null) {
        if (detailCase_ == 3) {
          return (MetaProto) detail_;
        }
        return MetaProto.getDefaultInstance();
      } else {
        if (detailCase_ == 3) {
          return metaResponseBuilder_.getMessage();
        }
        return MetaProto.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 元数据
     * </pre>
     *
     * <code>.api.MetaProto meta_response = 3;</code>
     */
    public Builder setMetaResponse(MetaProto value) {
      // Stores the value in whichever place owns case 3; either way any other active detail case
      // is replaced.
      if (metaResponseBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        detail_ = value;
        onChanged();
      } else {
        metaResponseBuilder_.setMessage(value);
      }
      detailCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * 元数据
     * </pre>
     *
     * <code>.api.MetaProto meta_response = 3;</code>
     */
    public Builder setMetaResponse(
        MetaProto.Builder builderForValue) {
      if (metaResponseBuilder_ == null) {
        // Builds a snapshot of builderForValue, so later edits to that builder do not reach this
        // one.
        detail_ = builderForValue.build();
        onChanged();
      } else {
        metaResponseBuilder_.setMessage(builderForValue.build());
      }
      detailCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * 元数据
     * </pre>
     *
     * <code>.api.MetaProto meta_response = 3;</code>
     */
    public Builder mergeMetaResponse(MetaProto value) {
      if (metaResponseBuilder_ == null) {
        // Merges only into a non-default MetaProto of the same case; when the current value is the
        // default instance or another case is active, the incoming value is taken as is and any
        // other detail is dropped.
        if (detailCase_ == 3 &&
            detail_ != MetaProto.getDefaultInstance()) {
          detail_ = MetaProto.newBuilder((MetaProto) detail_)
              .mergeFrom(value).buildPartial();
        } else {
          detail_ = value;
        }
        onChanged();
      } else {
        // With a field builder, an inactive case 3 gets its content replaced rather than merged,
        // so stale content left in the field builder is not combined with the new value.
        if (detailCase_ == 3) {
          metaResponseBuilder_.mergeFrom(value);
        } else {
          metaResponseBuilder_.setMessage(value);
        }
      }
      detailCase_ = 3;
      return this;
    }
    /**
     * <pre>
     * 元数据
     * </pre>
     *
     * <code>.api.MetaProto meta_response = 3;</code>
     */
    public Builder clearMetaResponse() {
      // Without a field builder the call is a no-op unless case 3 is active; with one, the field
      // builder is cleared even when another case is active.
      if (metaResponseBuilder_ == null) {
        if (detailCase_ == 3) {
          detailCase_ = 0;
          detail_ = null;
          onChanged();
        }
      } else {
        if (detailCase_ == 3) {
          detailCase_ = 0;
          detail_ = null;
        }
        metaResponseBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 元数据
     * </pre>
     *
     * <code>.api.MetaProto meta_response = 3;</code>
     */
    public MetaProto.Builder getMetaResponseBuilder() {
      // Makes case 3 active and returns a mutable nested builder; edits through it show up in this
      // builder and in later builds.
      return getMetaResponseFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 元数据
     * </pre>
     *
     * <code>.api.MetaProto meta_response = 3;</code>
     */
    @Override
    public MetaProtoOrBuilder getMetaResponseOrBuilder() {
      // Prefers the field builder's live view when one exists, so callers see edits that have not
      // been built yet.
      if ((detailCase_ == 3) && (metaResponseBuilder_ != null)) {
        return metaResponseBuilder_.getMessageOrBuilder();
      } else {
        if (detailCase_ == 3) {
          return (MetaProto) detail_;
        }
        return MetaProto.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 元数据
     * </pre>
     *
     * <code>.api.MetaProto meta_response = 3;</code>
     */
    private SingleFieldBuilderV3<
        MetaProto, MetaProto.Builder, MetaProtoOrBuilder>
        getMetaResponseFieldBuilder() {
      // Created once and seeded with the current MetaProto, or with the default instance when
      // another case is active, which discards that case's value.
      if (metaResponseBuilder_ == null) {
        if (!(detailCase_ == 3)) {
          detail_ = MetaProto.getDefaultInstance();
        }
        metaResponseBuilder_ = new SingleFieldBuilderV3<
            MetaProto, MetaProto.Builder, MetaProtoOrBuilder>(
                (MetaProto) detail_,
                getParentForChildren(),
                isClean());
        // The field builder now owns the value; detail_ is cleared so there is only one place
        // holding it.
        detail_ = null;
      }
      // Every call makes case 3 active and marks the builder changed, even when the field builder
      // already existed.
      detailCase_ = 3;
      onChanged();;
      return metaResponseBuilder_;
    }

    /**
     * Same ownership scheme as metaResponseBuilder_, for the BlockProto of case 4.
     */
    private SingleFieldBuilderV3<
        BlockProto, BlockProto.Builder, BlockProtoOrBuilder> blockResponseBuilder_;
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockProto block_response = 4;</code>
     * @return Whether the blockResponse field is set.
     */
    @Override
    public boolean hasBlockResponse() {
      return detailCase_ == 4;
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockProto block_response = 4;</code>
     * @return The blockResponse.
     */
    @Override
    public BlockProto getBlockResponse() {
      // Reads case 4 from detail_ or from the field builder, whichever owns it, and gives the
      // default instance when case 4 is not active.
      if (blockResponseBuilder_ == null) {
        if (detailCase_ == 4) {
          return (BlockProto) detail_;
        }
        return BlockProto.getDefaultInstance();
      } else {
        if (detailCase_ == 4) {
          return blockResponseBuilder_.getMessage();
        }
        return BlockProto.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockProto block_response = 4;</code>
     */
    public Builder setBlockResponse(BlockProto value) {
      // Same as setMetaResponse: the value goes to detail_ or the field builder, and case 4
      // replaces any other detail.
      if (blockResponseBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        detail_ = value;
        onChanged();
      } else {
        blockResponseBuilder_.setMessage(value);
      }
      detailCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockProto block_response = 4;</code>
     */
    public Builder setBlockResponse(
        BlockProto.Builder builderForValue) {
      if (blockResponseBuilder_ == null) {
        // Snapshot of builderForValue; later edits to it are not seen here.
        detail_ = builderForValue.build();
        onChanged();
      } else {
        blockResponseBuilder_.setMessage(builderForValue.build());
      }
      detailCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockProto block_response = 4;</code>
     */
    public Builder mergeBlockResponse(BlockProto value) {
      if (blockResponseBuilder_ == null) {
        // Merges only into an existing non-default BlockProto of case 4; otherwise takes the value
        // as is and drops any other detail.
        if (detailCase_ == 4 &&
            detail_ != BlockProto.getDefaultInstance()) {
          detail_ = BlockProto.newBuilder((BlockProto) detail_)
              .mergeFrom(value).buildPartial();
        } else {
          detail_ = value;
        }
        onChanged();
      } else {
        // As for case 3, an inactive case 4 has its field builder content replaced rather than
        // merged.
        if (detailCase_ == 4) {
          blockResponseBuilder_.mergeFrom(value);
        } else {
          blockResponseBuilder_.setMessage(value);
        }
      }
      detailCase_ = 4;
      return this;
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockProto block_response = 4;</code>
     */
    public Builder clearBlockResponse() {
      // Clears the field builder, when there is one, even if case 4 is not active.
      if (blockResponseBuilder_ == null) {
        if (detailCase_ == 4) {
          detailCase_ = 0;
          detail_ = null;
          onChanged();
        }
      } else {
        if (detailCase_ == 4) {
          detailCase_ = 0;
          detail_ = null;
        }
        blockResponseBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockProto block_response = 4;</code>
     */
    public BlockProto.Builder getBlockResponseBuilder() {
      // Switches to case 4 and hands out a live nested builder whose edits flow back into this
      // builder.
      return getBlockResponseFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockProto block_response = 4;</code>
     */
    @Override
    public BlockProtoOrBuilder getBlockResponseOrBuilder() {
      // Prefers the field builder's view so edits not yet built are visible.
      if ((detailCase_ == 4) && (blockResponseBuilder_ != null)) {
        return blockResponseBuilder_.getMessageOrBuilder();
      } else {
        if (detailCase_ == 4) {
          return (BlockProto) detail_;
        }
        return BlockProto.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 数据块
     * </pre>
     *
     * <code>.api.BlockProto block_response = 4;</code>
     */
    private SingleFieldBuilderV3<
        BlockProto, BlockProto.Builder, BlockProtoOrBuilder>
        getBlockResponseFieldBuilder() {
      // Seeds the field builder from the current BlockProto, or from the default instance when
      // another case was active, then hands ownership over by clearing detail_.
      if (blockResponseBuilder_ == null) {
        if (!(detailCase_ == 4)) {
          detail_ = BlockProto.getDefaultInstance();
        }
        blockResponseBuilder_ = new SingleFieldBuilderV3<
            BlockProto, BlockProto.Builder, BlockProtoOrBuilder>(
                (BlockProto) detail_,
                getParentForChildren(),
                isClean());
        detail_ = null;
      }
      detailCase_ = 4;
      onChanged();;
      return blockResponseBuilder_;
    }

    /**
     * <pre>
     * 数据块id
     * </pre>
     *
     * <code>int64 block_id = 5;</code>
     * @return Whether the blockId field is set.
     */
    @Override
    public boolean hasBlockId() {
      return detailCase_ == 5;
    }
    /**
     * <pre>
     * 数据块id
     * </pre>
     *
     * <code>int64 block_id = 5;</code>
     * @return The blockId.
     */
    @Override
    public long getBlockId() {
      if (detailCase_ == 5) {
        return (Long) detail_;
      }
      return 0L;
    }
    /**
     * <pre>
     * 数据块id
     * </pre>
     *
     * <code>int64 block_id = 5;</code>
     * @param value The blockId to set.
     * @return This builder for chaining.
     */
    public Builder setBlockId(long value) {
      // The long is boxed into detail_; storing 0 still makes case 5 active, so hasBlockId becomes
      // true.
      detailCase_ = 5;
      detail_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 数据块id
     * </pre>
     *
     * <code>int64 block_id = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearBlockId() {
      // Only clears when field 5 is the active case.
      if (detailCase_ == 5) {
        detailCase_ = 0;
        detail_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * <pre>
     * 影响行数
     * </pre>
     *
     * <code>int64 affected_rows = 6;</code>
     * @return Whether the affectedRows field is set.
     */
    @Override
    public boolean hasAffectedRows() {
      return detailCase_ == 6;
    }
    /**
     * <pre>
     * 影响行数
     * </pre>
     *
     * <code>int64 affected_rows = 6;</code>
     * @return The affectedRows.
     */
    @Override
    public long getAffectedRows() {
      if (detailCase_ == 6) {
        return (Long) detail_;
      }
      return 0L;
    }
    /**
     * <pre>
     * 影响行数
     * </pre>
     *
     * <code>int64 affected_rows = 6;</code>
     * @param value The affectedRows to set.
     * @return This builder for chaining.
     */
    public Builder setAffectedRows(long value) {
      // Shares the slot with block_id; setting a row count replaces a block id, and the reverse.
      detailCase_ = 6;
      detail_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 影响行数
     * </pre>
     *
     * <code>int64 affected_rows = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearAffectedRows() {
      // Only clears when field 6 is the active case.
      if (detailCase_ == 6) {
        detailCase_ = 0;
        detail_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * Same ownership scheme as metaResponseBuilder_, for the InfoResponse of case 7.
     */
    private SingleFieldBuilderV3<
        InfoResponse, InfoResponse.Builder, InfoResponseOrBuilder> cancelInfoBuilder_;
    /**
     * <code>.api.InfoResponse cancelInfo = 7;</code>
     * @return Whether the cancelInfo field is set.
     */
    @Override
    public boolean hasCancelInfo() {
      return detailCase_ == 7;
    }
    /**
     * <code>.api.InfoResponse cancelInfo = 7;</code>
     * @return The cancelInfo.
     */
    @Override
    public InfoResponse getCancelInfo() {
      // Reads case 7 from detail_ or from the field builder, whichever owns it, and gives the
      // default instance when case 7 is not active.
      if (cancelInfoBuilder_ == null) {
        if (detailCase_ == 7) {
          return (InfoResponse) detail_;
        }
        return InfoResponse.getDefaultInstance();
      } else {
        if (detailCase_ == 7) {
          return cancelInfoBuilder_.getMessage();
        }
        return InfoResponse.getDefaultInstance();
      }
    }
    /**
     * <code>.api.InfoResponse cancelInfo = 7;</code>
     */
    public Builder setCancelInfo(InfoResponse value) {
      // Stores the value wherever case 7 lives and makes case 7 active, replacing other detail.
      if (cancelInfoBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        detail_ = value;
        onChanged();
      } else {
        cancelInfoBuilder_.setMessage(value);
      }
      detailCase_ = 7;
      return this;
    }
    /**
     * <code>.api.InfoResponse cancelInfo = 7;</code>
     */
    public Builder setCancelInfo(
        InfoResponse.Builder builderForValue) {
      if (cancelInfoBuilder_ == null) {
        // Snapshot of builderForValue; later edits to that builder are not seen here.
        detail_ = builderForValue.build();
        onChanged();
      } else {
        cancelInfoBuilder_.setMessage(builderForValue.build());
      }
      detailCase_ = 7;
      return this;
    }
    /**
     * <code>.api.InfoResponse cancelInfo = 7;</code>
     */
    public Builder mergeCancelInfo(InfoResponse value) {
      if (cancelInfoBuilder_ == null) {
        // Merges only into an existing non-default InfoResponse of case 7; otherwise takes the
        // value as is.
        if (detailCase_ == 7 &&
            detail_ != InfoResponse.getDefaultInstance()) {
          detail_ = InfoResponse.newBuilder((InfoResponse) detail_)
              .mergeFrom(value).buildPartial();
        } else {
          detail_ = value;
        }
        onChanged();
      } else {
        // An inactive case 7 has its field builder content replaced rather than merged into stale
        // content.
        if (detailCase_ == 7) {
          cancelInfoBuilder_.mergeFrom(value);
        } else {
          cancelInfoBuilder_.setMessage(value);
        }
      }
      detailCase_ = 7;
      return this;
    }
    /**
     * <code>.api.InfoResponse cancelInfo = 7;</code>
     */
    public Builder clearCancelInfo() {
      // Clears the field builder, when there is one, even if another case is active.
      if (cancelInfoBuilder_ == null) {
        if (detailCase_ == 7) {
          detailCase_ = 0;
          detail_ = null;
          onChanged();
        }
      } else {
        if (detailCase_ == 7) {
          detailCase_ = 0;
          detail_ = null;
        }
        cancelInfoBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>.api.InfoResponse cancelInfo = 7;</code>
     */
    public InfoResponse.Builder getCancelInfoBuilder() {
      // Makes case 7 active and returns a live nested builder.
      return getCancelInfoFieldBuilder().getBuilder();
    }
    /**
     * <code>.api.InfoResponse cancelInfo = 7;</code>
     */
    @Override
    public InfoResponseOrBuilder getCancelInfoOrBuilder() {
      // Prefers the field builder's live view when case 7 is active and one exists.
      if ((detailCase_ == 7) && (cancelInfoBuilder_ != null)) {
        return cancelInfoBuilder_.getMessageOrBuilder();
      } else {
        if (detailCase_ == 7) {
          return (InfoResponse) detail_;
        }
        return InfoResponse.getDefaultInstance();
      }
    }
    /**
     * <code>.api.InfoResponse cancelInfo = 7;</code>
     */
    private SingleFieldBuilderV3<
        InfoResponse, InfoResponse.Builder, InfoResponseOrBuilder>
        getCancelInfoFieldBuilder() {
      // Seeds the field builder from the current InfoResponse, or from the default instance when
      // another case was active, then clears detail_ so only the field builder holds the value.
      if (cancelInfoBuilder_ == null) {
        if (!(detailCase_ == 7)) {
          detail_ = InfoResponse.getDefaultInstance();
        }
        cancelInfoBuilder_ = new SingleFieldBuilderV3<
            InfoResponse, InfoResponse.Builder, InfoResponseOrBuilder>(
                (InfoResponse) detail_,
                getParentForChildren(),
                isClean());
        detail_ = null;
      }
      detailCase_ = 7;
      onChanged();;
      return cancelInfoBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Declared final so subclasses cannot change how unknown fields are replaced; the superclass
      // does the work.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Final for the same reason; unknown fields are merged by the superclass.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:api.QueryResponse)
  }

  // @@protoc_insertion_point(class_scope:api.QueryResponse)
  private static final QueryResponse DEFAULT_INSTANCE;
  static {
    // The shared empty message with type 0 and no detail; toBuilder and mergeFrom check for it by
    // identity.
    DEFAULT_INSTANCE = new QueryResponse();
  }

  public static QueryResponse getDefaultInstance() {
    // The same instance is returned on every call, and toBuilder and mergeFrom recognise it by
    // identity.
    return DEFAULT_INSTANCE;
  }

  /**
   * Every parse in this class ends here; on malformed input the constructor's exception carries
   * whatever was decoded so far.
   */
  private static final Parser<QueryResponse>
      PARSER = new AbstractParser<QueryResponse>() {
    @Override
    public QueryResponse parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return new QueryResponse(input, extensionRegistry);
    }
  };

  public static Parser<QueryResponse> parser() {
    // Other messages, for example the protobuf runtime reading a QueryResponse field inside
    // another message, use this parser.
    return PARSER;
  }

  @Override
  public Parser<QueryResponse> getParserForType() {
    // Returns the same shared PARSER that parser() and every parseFrom overload use.
    return PARSER;
  }

  @Override
  public QueryResponse getDefaultInstanceForType() {
    // Returns the shared empty message, the same one getDefaultInstance returns.
    return DEFAULT_INSTANCE;
  }

}
