/*
 * Holds one window-function call as an immutable protocol buffers message. Its fields are an alias
 * string, an ordered list of row-expression arguments and a window function kind kept as a raw
 * enum number. It also has optional argument-type, return-type and frame sub-messages and three
 * boolean flags. Bytes come in through the static parseFrom family, which all go through PARSER
 * and the private stream constructor that reads tag by tag; writeTo and getSerializedSize write
 * back out only the fields that differ from their defaults. The nested Builder collects field
 * values, buildPartial hands that state to a new message, and mergeFrom folds another message in
 * field by field. Size and hash code are computed once and cached on the message, which relies on
 * a built message keeping its field values.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProtoOrBuilder;
import com.lorbenex.polars.proto.v2.table.DataTypeProto;
import com.lorbenex.polars.proto.v2.table.DataTypeProtoOrBuilder;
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
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code plannode.v2.WindowCallProto}
 */
public final class WindowCallProto extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:plannode.v2.WindowCallProto)
    WindowCallProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use WindowCallProto.newBuilder() to construct.
  private WindowCallProto(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Sets the defaults that both the parsing constructor and DEFAULT_INSTANCE start from: empty
   * alias, the shared immutable empty argument list and kind number 0. The three sub-message
   * fields stay null, which hasArgType, hasReturnType and hasFrame read as unset, and the three
   * booleans stay false.
   */
  private WindowCallProto() {
    alias_ = "";
    args_ = Collections.emptyList();
    windowFunKind_ = 0;
  }

  /**
   * Lets the base class create a new empty message of this type; it returns a fresh object, never
   * the shared DEFAULT_INSTANCE.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new WindowCallProto();
  }

  /**
   * These are the wire fields whose tag this class does not handle. They are kept so that writeTo
   * can write them back unchanged and so that equals and hashCode take them into account.
   */
  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads fields until tag 0, which marks the end of the input or of the enclosing length, or
   * until parseUnknownField meets an end-group tag. Each tag packs field number and wire type as
   * number times 8 plus type. For example, alias (field 1, length-delimited type 2) arrives as 10,
   * and windowFunKind (field 3, varint type 0) arrives as 24. A repeated scalar field overwrites
   * the earlier value, args accumulate, and a repeated sub-message merges into the one already
   * read.
   */
  private WindowCallProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any byte is consumed, although only the nested
    // readMessage calls use it.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0 records whether args_ has been replaced by a private ArrayList during this parse.
    // Until then args_ is the shared immutable empty list set by the no-arg constructor and must
    // not be added to.
    int mutable_bitField0_ = 0;
    // Unrecognised fields are collected apart from the message and attached in the finally block,
    // whether the parse succeeds or fails.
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
          // Field 1, length-delimited. readStringRequireUtf8 throws InvalidProtocolBufferException
          // on bytes that are not valid UTF-8, so a bad alias aborts the whole parse rather than
          // being stored.
          case 10: {
            String s = input.readStringRequireUtf8();

            alias_ = s;
            break;
          }
          // Field 2, tag 18 (2 times 8 plus 2). The first argument swaps the empty list for an
          // ArrayList and sets bit 0, and each later argument is appended. Wire order becomes
          // argument order: three field-2 records yield a list of size 3 in the order they were
          // read.
          case 18: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              args_ = new ArrayList<RowExpressionProto>();
              mutable_bitField0_ |= 0x00000001;
            }
            args_.add(
                input.readMessage(RowExpressionProto.parser(), extensionRegistry));
            break;
          }
          // Field 3, tag 24. The raw number is stored without checking it against
          // WindowFunctionKindProto, so a number this build does not know is still kept and
          // written back by writeTo; getWindowFunKind reports it as UNRECOGNIZED.
          case 24: {
            int rawValue = input.readEnum();

            windowFunKind_ = rawValue;
            break;
          }
          // Field 4, tag 34 (4 times 8 plus 2). If argType already appeared earlier in the same
          // input, the new occurrence is merged into the old one through a builder instead of
          // replacing it. This is the protocol buffers rule for a singular message field seen
          // twice.
          case 34: {
            DataTypeProto.Builder subBuilder = null;
            if (argType_ != null) {
              subBuilder = argType_.toBuilder();
            }
            argType_ = input.readMessage(DataTypeProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(argType_);
              argType_ = subBuilder.buildPartial();
            }

            break;
          }
          // Field 5, tag 42; a second returnType occurrence is merged into the first exactly as
          // argType is.
          case 42: {
            DataTypeProto.Builder subBuilder = null;
            if (returnType_ != null) {
              subBuilder = returnType_.toBuilder();
            }
            returnType_ = input.readMessage(DataTypeProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(returnType_);
              returnType_ = subBuilder.buildPartial();
            }

            break;
          }
          // Field 6, tag 50; a second frame occurrence is merged into the first exactly as argType
          // is.
          case 50: {
            WindowFrameProto.Builder subBuilder = null;
            if (frame_ != null) {
              subBuilder = frame_.toBuilder();
            }
            frame_ = input.readMessage(WindowFrameProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(frame_);
              frame_ = subBuilder.buildPartial();
            }

            break;
          }
          // Fields 7, 8 and 9 are varint booleans with tags 56, 64 and 72; when one appears more
          // than once, the last value read wins.
          case 56: {

            ignoreNulls_ = input.readBool();
            break;
          }
          case 64: {

            distinct_ = input.readBool();
            break;
          }
          case 72: {

            approximate_ = input.readBool();
            break;
          }
          // Any other tag lands in unknownFields, including a known field number sent with an
          // unexpected wire type. A false return means an end-group tag was met, which ends this
          // message.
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
      // Attaches what was read so far to the exception, so that
      // Builder.mergeFrom(CodedInputStream, ...) can still merge the partial message before
      // rethrowing.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // A plain I/O failure is wrapped so that this constructor throws a single exception type,
      // which also carries the partial message.
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure. args_ is wrapped as unmodifiable only if this parse
      // created the ArrayList (bit 0); the shared empty list is already immutable. Unknown fields
      // are then built and attached.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        args_ = Collections.unmodifiableList(args_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  /**
   * The schema descriptor held by PlannodeMetaV2; besides reflection, hashCode mixes its hash into
   * every message hash.
   */
  public static final Descriptors.Descriptor
      getDescriptor() {
    return PlannodeMetaV2.internal_static_plannode_v2_WindowCallProto_descriptor;
  }

  /**
   * Maps descriptor fields to this class's getters for reflective access such as getField.
   * ensureFieldAccessorsInitialized fills the table on first use.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return PlannodeMetaV2.internal_static_plannode_v2_WindowCallProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            WindowCallProto.class, WindowCallProto.Builder.class);
  }

  /**
   * Holds either a String or a ByteString. Parsing stores a String; getAliasBytes may swap in the
   * encoded bytes, and getAlias swaps a decoded String back. It is volatile because these swaps
   * can happen on a message read from several threads, and both forms hold the same text.
   */
  public static final int ALIAS_FIELD_NUMBER = 1;
  private volatile Object alias_;
  /**
   * <code>string alias = 1;</code>
   * @return The alias.
   */
  @Override
  public String getAlias() {
    // A cached ByteString is decoded once and the String stored back, so later calls return it
    // directly. For example, bytes holding sum_x become the String sum_x on the first call, and
    // the second call takes the String branch.
    Object ref = alias_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      alias_ = s;
      return s;
    }
  }
  /**
   * <code>string alias = 1;</code>
   * @return The bytes for alias.
   */
  @Override
  public ByteString
      getAliasBytes() {
    // Encodes to UTF-8 once and caches the ByteString. writeTo and getSerializedSize both call
    // this, so serialising repeatedly reuses the same bytes. An empty alias yields an empty
    // ByteString, which makes both skip field 1.
    Object ref = alias_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      alias_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int ARGS_FIELD_NUMBER = 2;
  /**
   * Never changed after construction. It is either the shared empty list, a list wrapped as
   * unmodifiable by the parse or by buildPartial, or a list taken from a field builder's build.
   * That is why the getters below return it without copying.
   */
  private List<RowExpressionProto> args_;
  /**
   * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
   */
  @Override
  public List<RowExpressionProto> getArgsList() {
    return args_;
  }
  /**
   * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
   */
  @Override
  public List<? extends RowExpressionProtoOrBuilder>
      getArgsOrBuilderList() {
    // Returns the same list as getArgsList, typed as the read-only view interface; a built message
    // serves as its own view.
    return args_;
  }
  /**
   * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
   */
  @Override
  public int getArgsCount() {
    return args_.size();
  }
  /**
   * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
   */
  @Override
  public RowExpressionProto getArgs(int index) {
    // An index outside 0 to getArgsCount() minus 1 throws IndexOutOfBoundsException from List.get.
    return args_.get(index);
  }
  /**
   * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
   */
  @Override
  public RowExpressionProtoOrBuilder getArgsOrBuilder(
      int index) {
    return args_.get(index);
  }

  public static final int WINDOWFUNKIND_FIELD_NUMBER = 3;
  /**
   * Stores the raw wire number rather than the enum constant, so numbers missing from
   * WindowFunctionKindProto survive parsing and re-serialisation.
   */
  private int windowFunKind_;
  /**
   * <code>.plannode.v2.WindowFunctionKindProto windowFunKind = 3;</code>
   * @return The enum numeric value on the wire for windowFunKind.
   */
  @Override
  public int getWindowFunKindValue() {
    return windowFunKind_;
  }
  /**
   * <code>.plannode.v2.WindowFunctionKindProto windowFunKind = 3;</code>
   * @return The windowFunKind.
   */
  @Override
  public WindowFunctionKindProto getWindowFunKind() {
    // valueOf returns null for a number with no matching constant, and that null becomes
    // UNRECOGNIZED, so callers never get null. Because every unknown number maps to the same
    // UNRECOGNIZED, use getWindowFunKindValue when the exact number matters.
    @SuppressWarnings("deprecation")
    WindowFunctionKindProto result = WindowFunctionKindProto.valueOf(windowFunKind_);
    return result == null ? WindowFunctionKindProto.UNRECOGNIZED : result;
  }

  public static final int ARGTYPE_FIELD_NUMBER = 4;
  /**
   * Null means unset. hasArgType tests for null, while getArgType substitutes the default
   * DataTypeProto so readers never see null. A field set to an empty DataTypeProto is therefore
   * told apart from an unset one only through hasArgType.
   */
  private DataTypeProto argType_;
  /**
   * <code>.table.DataTypeProto argType = 4;</code>
   * @return Whether the argType field is set.
   */
  @Override
  public boolean hasArgType() {
    return argType_ != null;
  }
  /**
   * <code>.table.DataTypeProto argType = 4;</code>
   * @return The argType.
   */
  @Override
  public DataTypeProto getArgType() {
    return argType_ == null ? DataTypeProto.getDefaultInstance() : argType_;
  }
  /**
   * <code>.table.DataTypeProto argType = 4;</code>
   */
  @Override
  public DataTypeProtoOrBuilder getArgTypeOrBuilder() {
    // Gives the same value as getArgType, including the default substitute when the field is
    // unset.
    return getArgType();
  }

  public static final int RETURNTYPE_FIELD_NUMBER = 5;
  /**
   * Same presence rule as argType_: null means unset, and getReturnType substitutes the default
   * DataTypeProto.
   */
  private DataTypeProto returnType_;
  /**
   * <code>.table.DataTypeProto returnType = 5;</code>
   * @return Whether the returnType field is set.
   */
  @Override
  public boolean hasReturnType() {
    return returnType_ != null;
  }
  /**
   * <code>.table.DataTypeProto returnType = 5;</code>
   * @return The returnType.
   */
  @Override
  public DataTypeProto getReturnType() {
    return returnType_ == null ? DataTypeProto.getDefaultInstance() : returnType_;
  }
  /**
   * <code>.table.DataTypeProto returnType = 5;</code>
   */
  @Override
  public DataTypeProtoOrBuilder getReturnTypeOrBuilder() {
    return getReturnType();
  }

  public static final int FRAME_FIELD_NUMBER = 6;
  /**
   * Same presence rule as argType_: null means unset, and getFrame substitutes the default
   * WindowFrameProto.
   */
  private WindowFrameProto frame_;
  /**
   * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
   * @return Whether the frame field is set.
   */
  @Override
  public boolean hasFrame() {
    return frame_ != null;
  }
  /**
   * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
   * @return The frame.
   */
  @Override
  public WindowFrameProto getFrame() {
    return frame_ == null ? WindowFrameProto.getDefaultInstance() : frame_;
  }
  /**
   * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
   */
  @Override
  public WindowFrameProtoOrBuilder getFrameOrBuilder() {
    return getFrame();
  }

  public static final int IGNORENULLS_FIELD_NUMBER = 7;
  /**
   * A plain boolean with no presence bit, so false cannot be told apart from never set; writeTo
   * omits false, and the same holds for distinct_ and approximate_.
   */
  private boolean ignoreNulls_;
  /**
   * <code>bool ignoreNulls = 7;</code>
   * @return The ignoreNulls.
   */
  @Override
  public boolean getIgnoreNulls() {
    return ignoreNulls_;
  }

  public static final int DISTINCT_FIELD_NUMBER = 8;
  private boolean distinct_;
  /**
   * <code>bool distinct = 8;</code>
   * @return The distinct.
   */
  @Override
  public boolean getDistinct() {
    return distinct_;
  }

  public static final int APPROXIMATE_FIELD_NUMBER = 9;
  private boolean approximate_;
  /**
   * <code>bool approximate = 9;</code>
   * @return The approximate.
   */
  @Override
  public boolean getApproximate() {
    return approximate_;
  }

  /**
   * Caches isInitialized: -1 means not yet computed, 1 means true and 0 means false. No field of
   * this type is required, so the first call stores 1 and every call returns true.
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

  /**
   * Writes fields in ascending field-number order and skips each field at its default: empty
   * alias, empty list, kind equal to WINDOW_SUM's number, null sub-messages and false booleans.
   * Unknown fields are written last. Its conditions must match getSerializedSize, because a buffer
   * sized by that method receives exactly these bytes.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Tests the encoded bytes rather than the String, which also leaves the UTF-8 form cached in
    // alias_ for the write on the next line.
    if (!getAliasBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, alias_);
    }
    // Each argument is written as its own field-2 record with its own length prefix; an empty list
    // writes nothing.
    for (int i = 0; i < args_.size(); i++) {
      output.writeMessage(2, args_.get(i));
    }
    // Skips the value equal to WINDOW_SUM's number; getSerializedSize applies the same test, so
    // the counted size and the written bytes agree.
    if (windowFunKind_ != WindowFunctionKindProto.WINDOW_SUM.getNumber()) {
      output.writeEnum(3, windowFunKind_);
    }
    if (argType_ != null) {
      // After the null check, getArgType returns argType_ itself rather than the default
      // substitute.
      output.writeMessage(4, getArgType());
    }
    if (returnType_ != null) {
      output.writeMessage(5, getReturnType());
    }
    if (frame_ != null) {
      output.writeMessage(6, getFrame());
    }
    if (ignoreNulls_ != false) {
      output.writeBool(7, ignoreNulls_);
    }
    if (distinct_ != false) {
      output.writeBool(8, distinct_);
    }
    if (approximate_ != false) {
      output.writeBool(9, approximate_);
    }
    unknownFields.writeTo(output);
  }

  /**
   * Computes the byte count once and caches it in memoizedSize, where -1 means not yet computed.
   * For example, a message whose only non-default field is alias x costs 3 bytes: tag byte 10,
   * length byte 1 and one data byte.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getAliasBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, alias_);
    }
    // Each argument adds a one-byte tag, a varint length prefix and the argument's own serialised
    // size.
    for (int i = 0; i < args_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(2, args_.get(i));
    }
    if (windowFunKind_ != WindowFunctionKindProto.WINDOW_SUM.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(3, windowFunKind_);
    }
    if (argType_ != null) {
      size += CodedOutputStream
        .computeMessageSize(4, getArgType());
    }
    if (returnType_ != null) {
      size += CodedOutputStream
        .computeMessageSize(5, getReturnType());
    }
    if (frame_ != null) {
      size += CodedOutputStream
        .computeMessageSize(6, getFrame());
    }
    // A true flag costs 2 bytes, a tag byte and a one-byte varint; false adds nothing, matching
    // writeTo.
    if (ignoreNulls_ != false) {
      size += CodedOutputStream
        .computeBoolSize(7, ignoreNulls_);
    }
    if (distinct_ != false) {
      size += CodedOutputStream
        .computeBoolSize(8, distinct_);
    }
    if (approximate_ != false) {
      size += CodedOutputStream
        .computeBoolSize(9, approximate_);
    }
    // Unknown fields are counted because writeTo writes them back out.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares field by field and then the unknown fields; an object of another class goes to the
   * base equals. Sub-messages compare presence first. So an unset argType differs from one set to
   * an empty DataTypeProto, although getArgType returns equal values for both.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof WindowCallProto)) {
      return super.equals(obj);
    }
    WindowCallProto other = (WindowCallProto) obj;

    if (!getAlias()
        .equals(other.getAlias())) return false;
    // List equality depends on order, so the same arguments in a different order make the messages
    // unequal.
    if (!getArgsList()
        .equals(other.getArgsList())) return false;
    // Compares raw numbers, so two different unknown kinds are unequal even though both report
    // UNRECOGNIZED.
    if (windowFunKind_ != other.windowFunKind_) return false;
    if (hasArgType() != other.hasArgType()) return false;
    if (hasArgType()) {
      if (!getArgType()
          .equals(other.getArgType())) return false;
    }
    if (hasReturnType() != other.hasReturnType()) return false;
    if (hasReturnType()) {
      if (!getReturnType()
          .equals(other.getReturnType())) return false;
    }
    if (hasFrame() != other.hasFrame()) return false;
    if (hasFrame()) {
      if (!getFrame()
          .equals(other.getFrame())) return false;
    }
    if (getIgnoreNulls()
        != other.getIgnoreNulls()) return false;
    if (getDistinct()
        != other.getDistinct()) return false;
    if (getApproximate()
        != other.getApproximate()) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  /**
   * Caches the result in memoizedHashCode, with 0 meaning not yet computed; a hash that happens to
   * be 0 is recomputed on each call with the same result. Each field mixes in its field number and
   * value. args is included only when non-empty and sub-messages only when set, which follows the
   * presence checks in equals, so equal messages get equal hashes.
   */
  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixing in the descriptor's hash makes the message type part of every hash, not just the
    // field values.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ALIAS_FIELD_NUMBER;
    hash = (53 * hash) + getAlias().hashCode();
    if (getArgsCount() > 0) {
      hash = (37 * hash) + ARGS_FIELD_NUMBER;
      hash = (53 * hash) + getArgsList().hashCode();
    }
    hash = (37 * hash) + WINDOWFUNKIND_FIELD_NUMBER;
    hash = (53 * hash) + windowFunKind_;
    if (hasArgType()) {
      hash = (37 * hash) + ARGTYPE_FIELD_NUMBER;
      hash = (53 * hash) + getArgType().hashCode();
    }
    if (hasReturnType()) {
      hash = (37 * hash) + RETURNTYPE_FIELD_NUMBER;
      hash = (53 * hash) + getReturnType().hashCode();
    }
    if (hasFrame()) {
      hash = (37 * hash) + FRAME_FIELD_NUMBER;
      hash = (53 * hash) + getFrame().hashCode();
    }
    hash = (37 * hash) + IGNORENULLS_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getIgnoreNulls());
    hash = (37 * hash) + DISTINCT_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getDistinct());
    hash = (37 * hash) + APPROXIMATE_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getApproximate());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * The byte-array, ByteBuffer and ByteString variants hand the data to PARSER. The library's
   * parseFrom runs the stream constructor and then checks isInitialized, reporting any failure as
   * InvalidProtocolBufferException.
   */
  public static WindowCallProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowCallProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowCallProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowCallProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowCallProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowCallProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The InputStream variants go through parseWithIOException, so an IOException raised by the
   * stream itself reaches the caller as that IOException rather than wrapped.
   */
  public static WindowCallProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WindowCallProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix and then exactly that many bytes, so several messages can be read
   * one after another from one stream. At end of stream it returns null instead of throwing.
   */
  public static WindowCallProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static WindowCallProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Takes an existing CodedInputStream, so a caller can read this message from the current
   * position of a larger input.
   */
  public static WindowCallProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WindowCallProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Goes through DEFAULT_INSTANCE.toBuilder, which for the default instance skips merging and
   * returns an empty Builder.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Starts from an empty Builder and merges prototype in, so the copy follows mergeFrom's rules.
   * Default-valued fields of prototype are skipped, which changes nothing here because the new
   * builder already holds the defaults.
   */
  public static Builder newBuilder(WindowCallProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * Merging from DEFAULT_INSTANCE would change nothing, so that case skips the merge; any other
   * message is copied into a fresh Builder through mergeFrom.
   */
  @Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Used when this message is edited as a nested field of another builder; onChanged calls in the
   * new builder then reach that parent.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code plannode.v2.WindowCallProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:plannode.v2.WindowCallProto)
      WindowCallProtoOrBuilder {
    /**
     * The Builder shares the message's descriptor and accessor table, so reflective setField and
     * getField calls on it reach the same fields as on the message.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PlannodeMetaV2.internal_static_plannode_v2_WindowCallProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PlannodeMetaV2.internal_static_plannode_v2_WindowCallProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WindowCallProto.class, WindowCallProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.proto.v2.plannode.WindowCallProto.newBuilder()
    private Builder() {
      // Only the argument list may get an eager field builder here; the argType, returnType and
      // frame field builders are created when first requested.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When the library flag alwaysUseFieldBuilders is off, args stay in a plain list until
     * getArgsBuilder, addArgsBuilder or getArgsBuilderList first needs nested builders.
     */
    private void maybeForceBuilderInitialization() {
      if (WindowCallProto.alwaysUseFieldBuilders) {
        getArgsFieldBuilder();
      }
    }
    /**
     * Resets every field to the defaults of the message's no-arg constructor. A live argType,
     * returnType or frame field builder is dropped rather than cleared, so a nested builder handed
     * out earlier is detached and later edits to it no longer reach this builder. The args field
     * builder, by contrast, is kept and emptied.
     */
    @Override
    public Builder clear() {
      super.clear();
      alias_ = "";

      if (argsBuilder_ == null) {
        args_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        argsBuilder_.clear();
      }
      windowFunKind_ = 0;

      if (argTypeBuilder_ == null) {
        argType_ = null;
      } else {
        argType_ = null;
        argTypeBuilder_ = null;
      }
      if (returnTypeBuilder_ == null) {
        returnType_ = null;
      } else {
        returnType_ = null;
        returnTypeBuilder_ = null;
      }
      if (frameBuilder_ == null) {
        frame_ = null;
      } else {
        frame_ = null;
        frameBuilder_ = null;
      }
      ignoreNulls_ = false;

      distinct_ = false;

      approximate_ = false;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return PlannodeMetaV2.internal_static_plannode_v2_WindowCallProto_descriptor;
    }

    @Override
    public WindowCallProto getDefaultInstanceForType() {
      return WindowCallProto.getDefaultInstance();
    }

    /**
     * Since this type has no required fields, the isInitialized check passes and build returns the
     * same message buildPartial produced.
     */
    @Override
    public WindowCallProto build() {
      WindowCallProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Moves the builder's state into a new message without deep copying. Sub-message fields take
     * the field builder's built value when one exists and the plain field otherwise. onBuilt then
     * marks the builder as clean, so its next change is reported to a parent again.
     */
    @Override
    public WindowCallProto buildPartial() {
      WindowCallProto result = new WindowCallProto(this);
      int from_bitField0_ = bitField0_;
      result.alias_ = alias_;
      // The plain list is made unmodifiable and bit 0 cleared before the message shares it. The
      // next edit through ensureArgsIsMutable then copies the list instead of changing the one the
      // message now holds.
      if (argsBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0)) {
          args_ = Collections.unmodifiableList(args_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.args_ = args_;
      } else {
        result.args_ = argsBuilder_.build();
      }
      result.windowFunKind_ = windowFunKind_;
      if (argTypeBuilder_ == null) {
        result.argType_ = argType_;
      } else {
        result.argType_ = argTypeBuilder_.build();
      }
      if (returnTypeBuilder_ == null) {
        result.returnType_ = returnType_;
      } else {
        result.returnType_ = returnTypeBuilder_.build();
      }
      if (frameBuilder_ == null) {
        result.frame_ = frame_;
      } else {
        result.frame_ = frameBuilder_.build();
      }
      result.ignoreNulls_ = ignoreNulls_;
      result.distinct_ = distinct_;
      result.approximate_ = approximate_;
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
      if (other instanceof WindowCallProto) {
        return mergeFrom((WindowCallProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Fields set in other overwrite this builder's, and default ones leave it alone: empty alias,
     * kind 0 and false flags are skipped. Arguments are appended, set sub-messages are merged
     * recursively, and unknown fields are merged. As a result, merging can never reset a true flag
     * to false or copy kind 0 over another kind.
     */
    public Builder mergeFrom(WindowCallProto other) {
      if (other == WindowCallProto.getDefaultInstance()) return this;
      if (!other.getAlias().isEmpty()) {
        alias_ = other.alias_;
        onChanged();
      }
      if (argsBuilder_ == null) {
        // An empty builder takes over other's immutable list instead of copying it, and clears bit
        // 0. Example: merging a message with 2 arguments into an empty builder shares that
        // 2-element list. Adding a third then makes ensureArgsIsMutable copy it into a new
        // ArrayList, which ends with 3 elements.
        if (!other.args_.isEmpty()) {
          if (args_.isEmpty()) {
            args_ = other.args_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureArgsIsMutable();
            args_.addAll(other.args_);
          }
          onChanged();
        }
      } else {
        // An empty field builder is disposed so other's list can be shared in the same way. The
        // field builder is recreated only when alwaysUseFieldBuilders asks for it; a non-empty one
        // just gets other's arguments appended.
        if (!other.args_.isEmpty()) {
          if (argsBuilder_.isEmpty()) {
            argsBuilder_.dispose();
            argsBuilder_ = null;
            args_ = other.args_;
            bitField0_ = (bitField0_ & ~0x00000001);
            argsBuilder_ = 
              WindowCallProto.alwaysUseFieldBuilders ?
                 getArgsFieldBuilder() : null;
          } else {
            argsBuilder_.addAllMessages(other.args_);
          }
        }
      }
      // Compares against 0, not WINDOW_SUM's number, so any non-zero kind in other replaces this
      // builder's kind.
      if (other.windowFunKind_ != 0) {
        setWindowFunKindValue(other.getWindowFunKindValue());
      }
      if (other.hasArgType()) {
        mergeArgType(other.getArgType());
      }
      if (other.hasReturnType()) {
        mergeReturnType(other.getReturnType());
      }
      if (other.hasFrame()) {
        mergeFrame(other.getFrame());
      }
      if (other.getIgnoreNulls() != false) {
        setIgnoreNulls(other.getIgnoreNulls());
      }
      if (other.getDistinct() != false) {
        setDistinct(other.getDistinct());
      }
      if (other.getApproximate() != false) {
        setApproximate(other.getApproximate());
      }
      // Unknown fields from other are merged in, and onChanged is signalled once more at the end
      // even when nothing else changed.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    /**
     * No field of this type is required, so a builder is always complete.
     */
    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Parses a full message from the stream and merges it into this builder. On a parse error, the
     * partially read message is still merged in the finally block before the error is rethrown, so
     * the builder keeps the fields that came before the bad bytes.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      WindowCallProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // unwrapIOException rethrows a plain IOException when one caused the failure, otherwise
        // the InvalidProtocolBufferException itself.
        parsedMessage = (WindowCallProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0 (0x1) set means args_ is a private ArrayList this builder may edit. When it is clear,
     * args_ may be the shared empty list or a list also held by a built message or by other, and
     * it must be copied before editing.
     */
    private int bitField0_;

    /**
     * Holds a String or a ByteString like the message's alias_: setAliasBytes stores bytes, and
     * getAlias converts them once and keeps the String.
     */
    private Object alias_ = "";
    /**
     * <code>string alias = 1;</code>
     * @return The alias.
     */
    public String getAlias() {
      Object ref = alias_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        alias_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string alias = 1;</code>
     * @return The bytes for alias.
     */
    public ByteString
        getAliasBytes() {
      Object ref = alias_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        alias_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string alias = 1;</code>
     * @param value The alias to set.
     * @return This builder for chaining.
     */
    public Builder setAlias(
        String value) {
      // Null is rejected here; the empty string is the value that clears the field.
      if (value == null) { throw new NullPointerException(); }
      
      alias_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string alias = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearAlias() {
      
      // Restores the default instance's value, the empty string, which writeTo then omits.
      alias_ = getDefaultInstance().getAlias();
      onChanged();
      return this;
    }
    /**
     * <code>string alias = 1;</code>
     * @param value The bytes for alias to set.
     * @return This builder for chaining.
     */
    public Builder setAliasBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Bytes that are not valid UTF-8 are rejected with IllegalArgumentException, the same rule
      // the parser enforces through readStringRequireUtf8.
      checkByteStringIsUtf8(value);
      
      alias_ = value;
      onChanged();
      return this;
    }

    private List<RowExpressionProto> args_ = Collections.emptyList();
    /**
     * Copy on write: the first edit after a share copies args_ into a new ArrayList and sets bit
     * 0, and later edits reuse that copy. Without this step, add or set would throw on an
     * unmodifiable list or change a list a built message still holds.
     */
    private void ensureArgsIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        args_ = new ArrayList<RowExpressionProto>(args_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * Once non-null it owns the argument list and args_ is null (see getArgsFieldBuilder), which
     * is why each args method checks it first.
     */
    private RepeatedFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> argsBuilder_;

    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public List<RowExpressionProto> getArgsList() {
      // Returns an unmodifiable view of the current list, not a copy; callers cannot add through
      // it.
      if (argsBuilder_ == null) {
        return Collections.unmodifiableList(args_);
      } else {
        return argsBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public int getArgsCount() {
      if (argsBuilder_ == null) {
        return args_.size();
      } else {
        return argsBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public RowExpressionProto getArgs(int index) {
      if (argsBuilder_ == null) {
        return args_.get(index);
      } else {
        return argsBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public Builder setArgs(
        int index, RowExpressionProto value) {
      // The index must be within 0 to getArgsCount() minus 1. On the plain-list path, null is
      // rejected before ensureArgsIsMutable makes any copy.
      if (argsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureArgsIsMutable();
        args_.set(index, value);
        onChanged();
      } else {
        argsBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public Builder setArgs(
        int index, RowExpressionProto.Builder builderForValue) {
      // builderForValue is built at call time, so later edits to that builder do not reach this
      // list.
      if (argsBuilder_ == null) {
        ensureArgsIsMutable();
        args_.set(index, builderForValue.build());
        onChanged();
      } else {
        argsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public Builder addArgs(RowExpressionProto value) {
      if (argsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureArgsIsMutable();
        args_.add(value);
        onChanged();
      } else {
        argsBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public Builder addArgs(
        int index, RowExpressionProto value) {
      // Inserts at index and shifts later arguments right; an index equal to the count appends.
      if (argsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureArgsIsMutable();
        args_.add(index, value);
        onChanged();
      } else {
        argsBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public Builder addArgs(
        RowExpressionProto.Builder builderForValue) {
      if (argsBuilder_ == null) {
        ensureArgsIsMutable();
        args_.add(builderForValue.build());
        onChanged();
      } else {
        argsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public Builder addArgs(
        int index, RowExpressionProto.Builder builderForValue) {
      if (argsBuilder_ == null) {
        ensureArgsIsMutable();
        args_.add(index, builderForValue.build());
        onChanged();
      } else {
        argsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public Builder addAllArgs(
        Iterable<? extends RowExpressionProto> values) {
      // AbstractMessageLite.Builder.addAll rejects null elements with NullPointerException; the
      // plain list is made private first so a shared list is never changed.
      if (argsBuilder_ == null) {
        ensureArgsIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, args_);
        onChanged();
      } else {
        argsBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public Builder clearArgs() {
      // Goes back to the shared empty list rather than emptying the ArrayList, which may already
      // be held by a built message.
      if (argsBuilder_ == null) {
        args_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        argsBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public Builder removeArgs(int index) {
      // Removes the argument at index and shifts later ones left, after making the list private if
      // it was shared.
      if (argsBuilder_ == null) {
        ensureArgsIsMutable();
        args_.remove(index);
        onChanged();
      } else {
        argsBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public RowExpressionProto.Builder getArgsBuilder(
        int index) {
      // Switches args for good to the field builder (see getArgsFieldBuilder); edits to the
      // returned nested builder show up in this builder's arguments.
      return getArgsFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public RowExpressionProtoOrBuilder getArgsOrBuilder(
        int index) {
      if (argsBuilder_ == null) {
        return args_.get(index);  } else {
        return argsBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public List<? extends RowExpressionProtoOrBuilder>
         getArgsOrBuilderList() {
      if (argsBuilder_ != null) {
        return argsBuilder_.getMessageOrBuilderList();
      } else {
        return Collections.unmodifiableList(args_);
      }
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public RowExpressionProto.Builder addArgsBuilder() {
      // Appends a default argument and returns its builder for editing in place; getArgsCount
      // grows by one straight away.
      return getArgsFieldBuilder().addBuilder(
          RowExpressionProto.getDefaultInstance());
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public RowExpressionProto.Builder addArgsBuilder(
        int index) {
      return getArgsFieldBuilder().addBuilder(
          index, RowExpressionProto.getDefaultInstance());
    }
    /**
     * <code>repeated .row_expression.v2.RowExpressionProto args = 2;</code>
     */
    public List<RowExpressionProto.Builder> 
         getArgsBuilderList() {
      return getArgsFieldBuilder().getBuilderList();
    }
    /**
     * Hands the current list and its ownership bit to a RepeatedFieldBuilderV3 and sets args_ to
     * null, so no code reads a stale plain list afterwards. The parent and isClean values let
     * edits to nested builders call back into onChanged.
     */
    private RepeatedFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> 
        getArgsFieldBuilder() {
      if (argsBuilder_ == null) {
        argsBuilder_ = new RepeatedFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                args_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        args_ = null;
      }
      return argsBuilder_;
    }

    private int windowFunKind_ = 0;
    /**
     * <code>.plannode.v2.WindowFunctionKindProto windowFunKind = 3;</code>
     * @return The enum numeric value on the wire for windowFunKind.
     */
    @Override
    public int getWindowFunKindValue() {
      return windowFunKind_;
    }
    /**
     * <code>.plannode.v2.WindowFunctionKindProto windowFunKind = 3;</code>
     * @param value The enum numeric value on the wire for windowFunKind to set.
     * @return This builder for chaining.
     */
    public Builder setWindowFunKindValue(int value) {
      
      // Any int is accepted without checking it against WindowFunctionKindProto; an unknown number
      // reads back as UNRECOGNIZED from getWindowFunKind.
      windowFunKind_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.plannode.v2.WindowFunctionKindProto windowFunKind = 3;</code>
     * @return The windowFunKind.
     */
    @Override
    public WindowFunctionKindProto getWindowFunKind() {
      @SuppressWarnings("deprecation")
      WindowFunctionKindProto result = WindowFunctionKindProto.valueOf(windowFunKind_);
      return result == null ? WindowFunctionKindProto.UNRECOGNIZED : result;
    }
    /**
     * <code>.plannode.v2.WindowFunctionKindProto windowFunKind = 3;</code>
     * @param value The windowFunKind to set.
     * @return This builder for chaining.
     */
    public Builder setWindowFunKind(WindowFunctionKindProto value) {
      // Null is rejected; the constant's getNumber becomes the stored raw value.
      if (value == null) {
        throw new NullPointerException();
      }
      
      windowFunKind_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.plannode.v2.WindowFunctionKindProto windowFunKind = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearWindowFunKind() {
      
      // Back to 0, the value mergeFrom treats as unset and does not copy.
      windowFunKind_ = 0;
      onChanged();
      return this;
    }

    private DataTypeProto argType_;
    /**
     * As with args, only one of argType_ and argTypeBuilder_ holds the value at a time, and
     * hasArgType checks both.
     */
    private SingleFieldBuilderV3<
        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder> argTypeBuilder_;
    /**
     * <code>.table.DataTypeProto argType = 4;</code>
     * @return Whether the argType field is set.
     */
    public boolean hasArgType() {
      // Creating the field builder through getArgTypeBuilder makes the field count as set, even if
      // nothing on it is changed afterwards.
      return argTypeBuilder_ != null || argType_ != null;
    }
    /**
     * <code>.table.DataTypeProto argType = 4;</code>
     * @return The argType.
     */
    @Override
    public DataTypeProto getArgType() {
      if (argTypeBuilder_ == null) {
        return argType_ == null ? DataTypeProto.getDefaultInstance() : argType_;
      } else {
        return argTypeBuilder_.getMessage();
      }
    }
    /**
     * <code>.table.DataTypeProto argType = 4;</code>
     */
    public Builder setArgType(DataTypeProto value) {
      // Replaces the whole value; mergeArgType combines it with what is already there instead.
      if (argTypeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        argType_ = value;
        onChanged();
      } else {
        argTypeBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.table.DataTypeProto argType = 4;</code>
     */
    public Builder setArgType(
        DataTypeProto.Builder builderForValue) {
      if (argTypeBuilder_ == null) {
        argType_ = builderForValue.build();
        onChanged();
      } else {
        argTypeBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.table.DataTypeProto argType = 4;</code>
     */
    public Builder mergeArgType(DataTypeProto value) {
      // If a value is already present, the fields set in value override it through DataTypeProto's
      // own merge; otherwise value is stored as given. buildPartial skips the isInitialized check
      // on the merged result.
      if (argTypeBuilder_ == null) {
        if (argType_ != null) {
          argType_ =
            DataTypeProto.newBuilder(argType_).mergeFrom(value).buildPartial();
        } else {
          argType_ = value;
        }
        onChanged();
      } else {
        argTypeBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.table.DataTypeProto argType = 4;</code>
     */
    public Builder clearArgType() {
      // Dropping the field builder detaches any nested builder handed out before, so edits to it
      // are no longer seen here.
      if (argTypeBuilder_ == null) {
        argType_ = null;
        onChanged();
      } else {
        argType_ = null;
        argTypeBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.table.DataTypeProto argType = 4;</code>
     */
    public DataTypeProto.Builder getArgTypeBuilder() {
      
      // From here on the field counts as set (hasArgType becomes true), so the change is signalled
      // before the builder is returned.
      onChanged();
      return getArgTypeFieldBuilder().getBuilder();
    }
    /**
     * <code>.table.DataTypeProto argType = 4;</code>
     */
    @Override
    public DataTypeProtoOrBuilder getArgTypeOrBuilder() {
      if (argTypeBuilder_ != null) {
        return argTypeBuilder_.getMessageOrBuilder();
      } else {
        return argType_ == null ?
            DataTypeProto.getDefaultInstance() : argType_;
      }
    }
    /**
     * <code>.table.DataTypeProto argType = 4;</code>
     */
    private SingleFieldBuilderV3<
        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>
        getArgTypeFieldBuilder() {
      // Seeds the field builder with getArgType(), so an unset field starts from the default
      // DataTypeProto. argType_ is then set to null, leaving the field builder as the single
      // holder.
      if (argTypeBuilder_ == null) {
        argTypeBuilder_ = new SingleFieldBuilderV3<
            DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>(
                getArgType(),
                getParentForChildren(),
                isClean());
        argType_ = null;
      }
      return argTypeBuilder_;
    }

    /**
     * Stored in two places like argType: one of returnType_ and returnTypeBuilder_ holds the
     * value, and hasReturnType checks both.
     */
    private DataTypeProto returnType_;
    private SingleFieldBuilderV3<
        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder> returnTypeBuilder_;
    /**
     * <code>.table.DataTypeProto returnType = 5;</code>
     * @return Whether the returnType field is set.
     */
    public boolean hasReturnType() {
      return returnTypeBuilder_ != null || returnType_ != null;
    }
    /**
     * <code>.table.DataTypeProto returnType = 5;</code>
     * @return The returnType.
     */
    @Override
    public DataTypeProto getReturnType() {
      if (returnTypeBuilder_ == null) {
        return returnType_ == null ? DataTypeProto.getDefaultInstance() : returnType_;
      } else {
        return returnTypeBuilder_.getMessage();
      }
    }
    /**
     * <code>.table.DataTypeProto returnType = 5;</code>
     */
    public Builder setReturnType(DataTypeProto value) {
      if (returnTypeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        returnType_ = value;
        onChanged();
      } else {
        returnTypeBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.table.DataTypeProto returnType = 5;</code>
     */
    public Builder setReturnType(
        DataTypeProto.Builder builderForValue) {
      if (returnTypeBuilder_ == null) {
        returnType_ = builderForValue.build();
        onChanged();
      } else {
        returnTypeBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.table.DataTypeProto returnType = 5;</code>
     */
    public Builder mergeReturnType(DataTypeProto value) {
      // Merges into an existing returnType through DataTypeProto's merge, or stores value as given
      // when none is present.
      if (returnTypeBuilder_ == null) {
        if (returnType_ != null) {
          returnType_ =
            DataTypeProto.newBuilder(returnType_).mergeFrom(value).buildPartial();
        } else {
          returnType_ = value;
        }
        onChanged();
      } else {
        returnTypeBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.table.DataTypeProto returnType = 5;</code>
     */
    public Builder clearReturnType() {
      // Dropping returnTypeBuilder_ detaches any nested builder handed out earlier, as
      // clearArgType does.
      if (returnTypeBuilder_ == null) {
        returnType_ = null;
        onChanged();
      } else {
        returnType_ = null;
        returnTypeBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.table.DataTypeProto returnType = 5;</code>
     */
    public DataTypeProto.Builder getReturnTypeBuilder() {
      
      onChanged();
      return getReturnTypeFieldBuilder().getBuilder();
    }
    /**
     * <code>.table.DataTypeProto returnType = 5;</code>
     */
    @Override
    public DataTypeProtoOrBuilder getReturnTypeOrBuilder() {
      if (returnTypeBuilder_ != null) {
        return returnTypeBuilder_.getMessageOrBuilder();
      } else {
        return returnType_ == null ?
            DataTypeProto.getDefaultInstance() : returnType_;
      }
    }
    /**
     * <code>.table.DataTypeProto returnType = 5;</code>
     */
    private SingleFieldBuilderV3<
        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>
        getReturnTypeFieldBuilder() {
      if (returnTypeBuilder_ == null) {
        returnTypeBuilder_ = new SingleFieldBuilderV3<
            DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>(
                getReturnType(),
                getParentForChildren(),
                isClean());
        returnType_ = null;
      }
      return returnTypeBuilder_;
    }

    /**
     * Stored in two places like argType: one of frame_ and frameBuilder_ holds the value, and
     * hasFrame checks both.
     */
    private WindowFrameProto frame_;
    private SingleFieldBuilderV3<
        WindowFrameProto, WindowFrameProto.Builder, WindowFrameProtoOrBuilder> frameBuilder_;
    /**
     * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
     * @return Whether the frame field is set.
     */
    public boolean hasFrame() {
      return frameBuilder_ != null || frame_ != null;
    }
    /**
     * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
     * @return The frame.
     */
    @Override
    public WindowFrameProto getFrame() {
      if (frameBuilder_ == null) {
        return frame_ == null ? WindowFrameProto.getDefaultInstance() : frame_;
      } else {
        return frameBuilder_.getMessage();
      }
    }
    /**
     * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
     */
    public Builder setFrame(WindowFrameProto value) {
      if (frameBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        frame_ = value;
        onChanged();
      } else {
        frameBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
     */
    public Builder setFrame(
        WindowFrameProto.Builder builderForValue) {
      if (frameBuilder_ == null) {
        frame_ = builderForValue.build();
        onChanged();
      } else {
        frameBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
     */
    public Builder mergeFrame(WindowFrameProto value) {
      // Merges into an existing frame through WindowFrameProto's merge, or stores value as given
      // when none is present.
      if (frameBuilder_ == null) {
        if (frame_ != null) {
          frame_ =
            WindowFrameProto.newBuilder(frame_).mergeFrom(value).buildPartial();
        } else {
          frame_ = value;
        }
        onChanged();
      } else {
        frameBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
     */
    public Builder clearFrame() {
      if (frameBuilder_ == null) {
        frame_ = null;
        onChanged();
      } else {
        frame_ = null;
        frameBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
     */
    public WindowFrameProto.Builder getFrameBuilder() {
      
      onChanged();
      return getFrameFieldBuilder().getBuilder();
    }
    /**
     * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
     */
    @Override
    public WindowFrameProtoOrBuilder getFrameOrBuilder() {
      if (frameBuilder_ != null) {
        return frameBuilder_.getMessageOrBuilder();
      } else {
        return frame_ == null ?
            WindowFrameProto.getDefaultInstance() : frame_;
      }
    }
    /**
     * <code>.plannode.v2.WindowFrameProto frame = 6;</code>
     */
    private SingleFieldBuilderV3<
        WindowFrameProto, WindowFrameProto.Builder, WindowFrameProtoOrBuilder>
        getFrameFieldBuilder() {
      // Seeds the field builder with getFrame(), so an unset frame starts from the default
      // WindowFrameProto, then sets frame_ to null.
      if (frameBuilder_ == null) {
        frameBuilder_ = new SingleFieldBuilderV3<
            WindowFrameProto, WindowFrameProto.Builder, WindowFrameProtoOrBuilder>(
                getFrame(),
                getParentForChildren(),
                isClean());
        frame_ = null;
      }
      return frameBuilder_;
    }

    private boolean ignoreNulls_ ;
    /**
     * <code>bool ignoreNulls = 7;</code>
     * @return The ignoreNulls.
     */
    @Override
    public boolean getIgnoreNulls() {
      return ignoreNulls_;
    }
    /**
     * <code>bool ignoreNulls = 7;</code>
     * @param value The ignoreNulls to set.
     * @return This builder for chaining.
     */
    public Builder setIgnoreNulls(boolean value) {
      
      // Setting false has the same effect as clearing: writeTo omits false and mergeFrom ignores
      // it. setDistinct and setApproximate behave the same way.
      ignoreNulls_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool ignoreNulls = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearIgnoreNulls() {
      
      ignoreNulls_ = false;
      onChanged();
      return this;
    }

    private boolean distinct_ ;
    /**
     * <code>bool distinct = 8;</code>
     * @return The distinct.
     */
    @Override
    public boolean getDistinct() {
      return distinct_;
    }
    /**
     * <code>bool distinct = 8;</code>
     * @param value The distinct to set.
     * @return This builder for chaining.
     */
    public Builder setDistinct(boolean value) {
      
      distinct_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool distinct = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearDistinct() {
      
      distinct_ = false;
      onChanged();
      return this;
    }

    private boolean approximate_ ;
    /**
     * <code>bool approximate = 9;</code>
     * @return The approximate.
     */
    @Override
    public boolean getApproximate() {
      return approximate_;
    }
    /**
     * <code>bool approximate = 9;</code>
     * @param value The approximate to set.
     * @return This builder for chaining.
     */
    public Builder setApproximate(boolean value) {
      
      approximate_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool approximate = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearApproximate() {
      
      approximate_ = false;
      onChanged();
      return this;
    }
    /**
     * Replaces the unknown fields as a whole; mergeUnknownFields adds to them instead.
     */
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


    // @@protoc_insertion_point(builder_scope:plannode.v2.WindowCallProto)
  }

  // @@protoc_insertion_point(class_scope:plannode.v2.WindowCallProto)
  private static final WindowCallProto DEFAULT_INSTANCE;
  static {
    // Built once during class initialisation from the no-arg constructor. newBuilder, toBuilder
    // and mergeFrom compare against it by reference to skip work.
    DEFAULT_INSTANCE = new WindowCallProto();
  }

  public static WindowCallProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Every parse entry point ends here. parsePartialFrom does not check isInitialized; the
   * library's parseFrom does that afterwards.
   */
  private static final Parser<WindowCallProto>
      PARSER = new AbstractParser<WindowCallProto>() {
    @Override
    public WindowCallProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new WindowCallProto(input, extensionRegistry);
    }
  };

  /**
   * Returned so other messages can parse nested WindowCallProto fields, as this class's
   * constructor does with RowExpressionProto.parser().
   */
  public static Parser<WindowCallProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<WindowCallProto> getParserForType() {
    return PARSER;
  }

  @Override
  public WindowCallProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
