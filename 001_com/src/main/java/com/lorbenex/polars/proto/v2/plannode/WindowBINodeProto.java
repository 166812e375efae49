/*
 * Holds one window plan node as an immutable protobuf message made of an int64 id and five
 * repeated sub-message lists: group keys, order schemas, function-call keys, function-call values
 * and outputs. It also converts that node to and from the protobuf wire format. Bytes enter
 * through the static parseFrom family, which funnels into PARSER and the private stream
 * constructor; values assembled in code go through the nested Builder, whose buildPartial hands
 * its lists to a new instance. The Builder keeps each repeated field either as a plain list, with
 * an ownership bit in bitField0_, or as a RepeatedFieldBuilderV3, switching one way to the builder
 * form. Serialized size and hash code are computed on first use and cached in fields inherited
 * from the base class.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProto;
import com.lorbenex.polars.proto.v2.row_expression.VariableReferenceProtoOrBuilder;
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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Protobuf type {@code plannode_v2.WindowBINodeProto}
 */
public final class WindowBINodeProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode_v2.WindowBINodeProto)
        WindowBINodeProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use WindowBINodeProto.newBuilder() to construct.
  private WindowBINodeProto(GeneratedMessageV3.Builder<?> builder) {
    // Only Builder.buildPartial calls this, and it then assigns id_ and all five lists itself. The
    // superclass constructor takes what it needs from the builder, such as its unknown fields.
    super(builder);
  }
  /**
   * Starts every repeated field as the shared immutable empty list, so an absent field reads as
   * empty, never null, and costs no allocation. id_ keeps its Java default of 0. DEFAULT_INSTANCE
   * and the stream constructor both begin here.
   */
  private WindowBINodeProto() {
    groupKeys_ = java.util.Collections.emptyList();
    orderSchemas_ = java.util.Collections.emptyList();
    functionCallsKey_ = java.util.Collections.emptyList();
    functionCallsValue_ = java.util.Collections.emptyList();
    outputs_ = java.util.Collections.emptyList();
  }

  /**
   * Lets the runtime create a blank instance without going through a builder. The parameter is
   * ignored and serves only to give this override its signature.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new WindowBINodeProto();
  }

  /**
   * Holds fields whose tags the stream constructor did not recognise. writeTo appends them again,
   * so a message read and rewritten keeps data that this schema does not know about.
   */
  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads one tag at a time until readTag returns 0 at end of input, or until the unknown-field
   * handler asks to stop. Each tag is (field number << 3) | wire type. Repeated entries are
   * appended in the order they appear on the wire, so the lists keep the sender's order. Entries
   * for one field that are split across separate parts of the stream still end up in a single
   * list.
   */
  private WindowBINodeProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any byte is read, so the nested readMessage calls below
    // can pass it on without checking it again.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Local mask with one bit per repeated field: 0x01 groupKeys, 0x02 orderSchemas, 0x04
    // functionCallsKey, 0x08 functionCallsValue, 0x10 outputs. A set bit means this parse has
    // already replaced the shared empty list with its own ArrayList. The finally block freezes
    // only those lists.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // readTag yields 0 when the input is exhausted, which ends the loop normally rather than
          // by exception.
          case 0:
            done = true;
            break;
          // Tag 8 = 1 << 3 | 0, field 1 with varint encoding, the int64 id. If the field occurs
          // twice, the later value overwrites the earlier one.
          case 8: {

            id_ = input.readInt64();
            break;
          }
          // Tag 18 = 2 << 3 | 2, field 2 as a length-delimited record, one group key. The first
          // such record swaps the empty list for an ArrayList and sets bit 0x01, so the records
          // after it append to that same list instead of allocating again.
          case 18: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              groupKeys_ = new java.util.ArrayList<VariableReferenceProto>();
              mutable_bitField0_ |= 0x00000001;
            }
            groupKeys_.add(
                input.readMessage(VariableReferenceProto.parser(), extensionRegistry));
            break;
          }
          // Tag 26 = 3 << 3 | 2: one order schema, appended under bit 0x02. Each record is decoded
          // completely by SortSchemaProto's own parser before it is added.
          case 26: {
            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
              orderSchemas_ = new java.util.ArrayList<SortSchemaProto>();
              mutable_bitField0_ |= 0x00000002;
            }
            orderSchemas_.add(
                input.readMessage(SortSchemaProto.parser(), extensionRegistry));
            break;
          }
          // Tag 34 = 4 << 3 | 2: one function-call key reference, appended under bit 0x04.
          case 34: {
            if (!((mutable_bitField0_ & 0x00000004) != 0)) {
              functionCallsKey_ = new java.util.ArrayList<VariableReferenceProto>();
              mutable_bitField0_ |= 0x00000004;
            }
            functionCallsKey_.add(
                input.readMessage(VariableReferenceProto.parser(), extensionRegistry));
            break;
          }
          // Tag 42 = 5 << 3 | 2: one function-call value, appended under bit 0x08. This list grows
          // on its own, separate from the key list at field 4, and its length is whatever the
          // input supplies.
          case 42: {
            if (!((mutable_bitField0_ & 0x00000008) != 0)) {
              functionCallsValue_ = new java.util.ArrayList<WindowBIFunctionCallProto>();
              mutable_bitField0_ |= 0x00000008;
            }
            functionCallsValue_.add(
                input.readMessage(WindowBIFunctionCallProto.parser(), extensionRegistry));
            break;
          }
          // Tag 50 = 6 << 3 | 2: one output reference, appended under bit 0x10.
          case 50: {
            if (!((mutable_bitField0_ & 0x00000010) != 0)) {
              outputs_ = new java.util.ArrayList<VariableReferenceProto>();
              mutable_bitField0_ |= 0x00000010;
            }
            outputs_.add(
                input.readMessage(VariableReferenceProto.parser(), extensionRegistry));
            break;
          }
          // Every other tag lands here, including a known field number sent with a different wire
          // type: field 1 as length-delimited is tag 10, which matches no case above.
          // parseUnknownField stores the field in unknownFields. A false return, as for an
          // end-group tag, stops the loop.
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
      // Attaches the partly filled message to the exception, so a caller can still recover the
      // fields read before the failure; Builder.mergeFrom(CodedInputStream, ...) does exactly
      // this.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped into the same exception type with the partial message
      // attached, so callers handle one kind of failure.
      throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
    } finally {
      // Runs after both success and failure. Each list this parse allocated is wrapped
      // unmodifiable, because the getters return these fields without copying. Lists the parse
      // never touched are still the shared empty list and need no wrapping.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        groupKeys_ = java.util.Collections.unmodifiableList(groupKeys_);
      }
      if (((mutable_bitField0_ & 0x00000002) != 0)) {
        orderSchemas_ = java.util.Collections.unmodifiableList(orderSchemas_);
      }
      if (((mutable_bitField0_ & 0x00000004) != 0)) {
        functionCallsKey_ = java.util.Collections.unmodifiableList(functionCallsKey_);
      }
      if (((mutable_bitField0_ & 0x00000008) != 0)) {
        functionCallsValue_ = java.util.Collections.unmodifiableList(functionCallsValue_);
      }
      if (((mutable_bitField0_ & 0x00000010) != 0)) {
        outputs_ = java.util.Collections.unmodifiableList(outputs_);
      }
      // Unknown fields are frozen here as well, so even a partial message carries whatever
      // unrecognised data came before the error.
      this.unknownFields = unknownFields.build();
      // Lets the base class freeze any extension state now that parsing is over.
      makeExtensionsImmutable();
    }
  }
  /**
   * Returns the schema descriptor kept in PlannodeMetaV2. hashCode mixes it in, and
   * reflection-based field access relies on it.
   */
  public static final Descriptors.Descriptor
      getDescriptor() {
    return PlannodeMetaV2.internal_static_plannode_v2_WindowBINodeProto_descriptor;
  }

  /**
   * Connects this class and its Builder to the shared accessor table used for descriptor-based get
   * and set. The ensure call does its setup once and is cheap afterwards.
   */
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return PlannodeMetaV2.internal_static_plannode_v2_WindowBINodeProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            WindowBINodeProto.class, WindowBINodeProto.Builder.class);
  }

  /**
   * The field-number constants match the wire tags decoded in the stream constructor, and hashCode
   * mixes them in ahead of each field's value.
   */
  public static final int ID_FIELD_NUMBER = 1;
  /**
   * A proto3 scalar, so 0 counts as unset: writeTo and getSerializedSize skip it, and
   * Builder.mergeFrom does not copy it.
   */
  private long id_;
  /**
   * <code>int64 id = 1;</code>
   * @return The id.
   */
  @Override
  public long getId() {
    return id_;
  }

  public static final int GROUPKEYS_FIELD_NUMBER = 2;
  /**
   * Holds either the shared empty list or an unmodifiable list, set once by a constructor or by
   * buildPartial. The getters below return it directly, which is only sound because nothing can
   * change it after the message exists.
   */
  private List<VariableReferenceProto> groupKeys_;
  @Override
  public List<VariableReferenceProto> getGroupKeysList() {
    return groupKeys_;
  }
  /**
   * Returns the same list object, typed as the read-only OrBuilder view; in a built message each
   * element is already a finished VariableReferenceProto.
   */
  @Override
  public List<? extends VariableReferenceProtoOrBuilder>
      getGroupKeysOrBuilderList() {
    return groupKeys_;
  }
  @Override
  public int getGroupKeysCount() {
    return groupKeys_.size();
  }
  /**
   * An index outside 0..count-1 throws IndexOutOfBoundsException from the list; no default element
   * is substituted.
   */
  @Override
  public VariableReferenceProto getGroupKeys(int index) {
    return groupKeys_.get(index);
  }
  @Override
  public VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
      int index) {
    return groupKeys_.get(index);
  }

  public static final int ORDERSCHEMAS_FIELD_NUMBER = 3;
  /**
   * Entries from field 3, in wire or insertion order. Like every list field here, it is never null
   * and never modifiable once the message is built.
   */
  private List<SortSchemaProto> orderSchemas_;
  /**
   * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
   */
  @Override
  public List<SortSchemaProto> getOrderSchemasList() {
    return orderSchemas_;
  }
  /**
   * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
   */
  @Override
  public List<? extends SortSchemaProtoOrBuilder>
      getOrderSchemasOrBuilderList() {
    return orderSchemas_;
  }
  /**
   * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
   */
  @Override
  public int getOrderSchemasCount() {
    return orderSchemas_.size();
  }
  /**
   * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
   */
  @Override
  public SortSchemaProto getOrderSchemas(int index) {
    return orderSchemas_.get(index);
  }
  /**
   * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
   */
  @Override
  public SortSchemaProtoOrBuilder getOrderSchemasOrBuilder(
      int index) {
    return orderSchemas_.get(index);
  }

  public static final int FUNCTIONCALLSKEY_FIELD_NUMBER = 4;
  /**
   * Entries from field 4. The field is kept apart from functionCallsValue_ at field 5: each has
   * its own list, count and accessors.
   */
  private List<VariableReferenceProto> functionCallsKey_;
  @Override
  public List<VariableReferenceProto> getFunctionCallsKeyList() {
    return functionCallsKey_;
  }
  @Override
  public List<? extends VariableReferenceProtoOrBuilder>
      getFunctionCallsKeyOrBuilderList() {
    return functionCallsKey_;
  }
  @Override
  public int getFunctionCallsKeyCount() {
    return functionCallsKey_.size();
  }
  @Override
  public VariableReferenceProto getFunctionCallsKey(int index) {
    return functionCallsKey_.get(index);
  }
  @Override
  public VariableReferenceProtoOrBuilder getFunctionCallsKeyOrBuilder(
      int index) {
    return functionCallsKey_.get(index);
  }

  public static final int FUNCTIONCALLSVALUE_FIELD_NUMBER = 5;
  /**
   * Entries from field 5, the only list of WindowBIFunctionCallProto messages; the other four hold
   * VariableReferenceProto or SortSchemaProto.
   */
  private List<WindowBIFunctionCallProto> functionCallsValue_;
  /**
   * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
   */
  @Override
  public List<WindowBIFunctionCallProto> getFunctionCallsValueList() {
    return functionCallsValue_;
  }
  /**
   * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
   */
  @Override
  public List<? extends WindowBIFunctionCallProtoOrBuilder>
      getFunctionCallsValueOrBuilderList() {
    return functionCallsValue_;
  }
  /**
   * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
   */
  @Override
  public int getFunctionCallsValueCount() {
    return functionCallsValue_.size();
  }
  /**
   * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
   */
  @Override
  public WindowBIFunctionCallProto getFunctionCallsValue(int index) {
    return functionCallsValue_.get(index);
  }
  /**
   * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
   */
  @Override
  public WindowBIFunctionCallProtoOrBuilder getFunctionCallsValueOrBuilder(
      int index) {
    return functionCallsValue_.get(index);
  }

  public static final int OUTPUTS_FIELD_NUMBER = 6;
  /**
   * Entries from field 6, in the order they were added or read.
   */
  private List<VariableReferenceProto> outputs_;
  @Override
  public List<VariableReferenceProto> getOutputsList() {
    return outputs_;
  }
  @Override
  public List<? extends VariableReferenceProtoOrBuilder>
      getOutputsOrBuilderList() {
    return outputs_;
  }
  @Override
  public int getOutputsCount() {
    return outputs_.size();
  }
  @Override
  public VariableReferenceProto getOutputs(int index) {
    return outputs_.get(index);
  }
  @Override
  public VariableReferenceProtoOrBuilder getOutputsOrBuilder(
      int index) {
    return outputs_.get(index);
  }

  /**
   * Cached result of isInitialized: -1 not yet checked, 0 missing required data, 1 complete. No
   * code in this class stores 0, so the first call stores 1 and every call returns true.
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
   * Writes the fields in field-number order, 1 to 6, followed by the unknown fields, so the stream
   * constructor reads the output back into an equal message. Every list element becomes its own
   * length-delimited record under the field's tag, because repeated message fields are never
   * packed.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // A zero id is left out entirely; a reader that finds no field 1 gets 0 back, so the round
    // trip is still exact.
    if (id_ != 0L) {
      output.writeInt64(1, id_);
    }
    // writeMessage writes the tag, then the element's length, then its bytes. The length comes
    // from the element's own getSerializedSize, which that element caches.
    for (int i = 0; i < groupKeys_.size(); i++) {
      output.writeMessage(2, groupKeys_.get(i));
    }
    for (int i = 0; i < orderSchemas_.size(); i++) {
      output.writeMessage(3, orderSchemas_.get(i));
    }
    for (int i = 0; i < functionCallsKey_.size(); i++) {
      output.writeMessage(4, functionCallsKey_.get(i));
    }
    for (int i = 0; i < functionCallsValue_.size(); i++) {
      output.writeMessage(5, functionCallsValue_.get(i));
    }
    for (int i = 0; i < outputs_.size(); i++) {
      output.writeMessage(6, outputs_.get(i));
    }
    // Unknown fields go last, after every known field, as getSerializedSize also counts them.
    unknownFields.writeTo(output);
  }

  /**
   * The size is cached in memoizedSize, with -1 meaning not yet computed; caching is sound because
   * the message cannot change. Example: id 5 plus one group key whose own size is 3 bytes gives
   * computeInt64Size = 1 tag + 1 varint = 2, and computeMessageSize = 1 tag + 1 length + 3 = 5,
   * for 7 bytes before unknown fields.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // A zero id adds nothing, matching what writeTo actually emits; the two methods must agree
    // byte for byte.
    if (id_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(1, id_);
    }
    for (int i = 0; i < groupKeys_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(2, groupKeys_.get(i));
    }
    for (int i = 0; i < orderSchemas_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, orderSchemas_.get(i));
    }
    for (int i = 0; i < functionCallsKey_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(4, functionCallsKey_.get(i));
    }
    for (int i = 0; i < functionCallsValue_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(5, functionCallsValue_.get(i));
    }
    for (int i = 0; i < outputs_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(6, outputs_.get(i));
    }
    // Adding the unknown fields makes the total equal to the bytes writeTo produces, which
    // delimited writing and buffer sizing depend on.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares the fields in declaration order and stops at the first difference. Lists are compared
   * with List.equals, so element order matters: [a, b] and [b, a] are unequal. Unknown fields
   * count too, so two messages with the same known fields but different unrecognised data are not
   * equal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // An argument of another type is passed to the superclass comparison instead of being rejected
    // at once.
    if (!(obj instanceof WindowBINodeProto)) {
      return super.equals(obj);
    }
    WindowBINodeProto other = (WindowBINodeProto) obj;

    if (getId()
        != other.getId()) return false;
    if (!getGroupKeysList()
        .equals(other.getGroupKeysList())) return false;
    if (!getOrderSchemasList()
        .equals(other.getOrderSchemasList())) return false;
    if (!getFunctionCallsKeyList()
        .equals(other.getFunctionCallsKeyList())) return false;
    if (!getFunctionCallsValueList()
        .equals(other.getFunctionCallsValueList())) return false;
    if (!getOutputsList()
        .equals(other.getOutputsList())) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  /**
   * The hash is cached in memoizedHashCode, with 0 meaning not yet computed. A hash that really
   * comes out as 0 is recomputed on each call, with the same result.
   */
  @Override
  public int hashCode() {
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixing in the descriptor keeps messages of different types apart even when their field
    // values match.
    hash = (19 * hash) + getDescriptor().hashCode();
    // The id is always mixed in, even when it is 0. Each list is mixed in only when it is
    // non-empty, and each field's number goes in before its value, so the same list in two
    // different fields hashes differently. Equal messages still hash equally, because equals
    // treats an empty list and an absent field the same way.
    hash = (37 * hash) + ID_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getId());
    if (getGroupKeysCount() > 0) {
      hash = (37 * hash) + GROUPKEYS_FIELD_NUMBER;
      hash = (53 * hash) + getGroupKeysList().hashCode();
    }
    if (getOrderSchemasCount() > 0) {
      hash = (37 * hash) + ORDERSCHEMAS_FIELD_NUMBER;
      hash = (53 * hash) + getOrderSchemasList().hashCode();
    }
    if (getFunctionCallsKeyCount() > 0) {
      hash = (37 * hash) + FUNCTIONCALLSKEY_FIELD_NUMBER;
      hash = (53 * hash) + getFunctionCallsKeyList().hashCode();
    }
    if (getFunctionCallsValueCount() > 0) {
      hash = (37 * hash) + FUNCTIONCALLSVALUE_FIELD_NUMBER;
      hash = (53 * hash) + getFunctionCallsValueList().hashCode();
    }
    if (getOutputsCount() > 0) {
      hash = (37 * hash) + OUTPUTS_FIELD_NUMBER;
      hash = (53 * hash) + getOutputsList().hashCode();
    }
    // Unknown fields close the hash, in step with equals comparing them last.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload hands the input to PARSER, which runs the stream constructor and then
   * rejects a result whose isInitialized is false. Malformed bytes raise
   * InvalidProtocolBufferException with the partial message attached.
   */
  public static WindowBINodeProto parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  /**
   * The registry is passed on to each nested readMessage. It must not be null, because the stream
   * constructor throws NullPointerException before it reads anything.
   */
  public static WindowBINodeProto parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Same path as the ByteBuffer form. The input must hold exactly one message; no length prefix is
   * expected.
   */
  public static WindowBINodeProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowBINodeProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Parses a whole byte array as one message. Extra bytes that form valid fields are treated as
   * more fields, not as a separate message.
   */
  public static WindowBINodeProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowBINodeProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Reads until the stream ends. Through parseWithIOException an I/O failure reaches the caller as
   * its original IOException rather than as a wrapped parse exception.
   */
  public static WindowBINodeProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static WindowBINodeProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix and then exactly that many bytes, so several messages written one
   * after another can be read back from a single stream. If the stream is already at its end, the
   * result is null rather than an exception.
   */
  public static WindowBINodeProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }
  public static WindowBINodeProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads from the CodedInputStream's current position until it reports end of input; only what
   * readTag consumes is taken.
   */
  public static WindowBINodeProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static WindowBINodeProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * The instance form of newBuilder, used where only an existing message is at hand.
   */
  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starting from DEFAULT_INSTANCE makes toBuilder take its cheap branch, which returns an empty
   * Builder with nothing merged in.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies the prototype's non-default fields through mergeFrom. Its lists are shared by reference
   * until the new builder first changes them, so the prototype is never altered.
   */
  public static Builder newBuilder(WindowBINodeProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * The default instance needs no merge, since every field is already empty. Any other instance is
   * merged into a fresh Builder, which yields a builder that produces an equal message.
   */
  @Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Creates a builder tied to a parent builder, so that edits made to it reach the parent through
   * onChanged. The runtime asks for this form when the message is edited as a nested field of
   * another message.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code plannode_v2.WindowBINodeProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:plannode_v2.WindowBINodeProto)
      WindowBINodeProtoOrBuilder {
    /**
     * The Builder reports the same descriptor as the message, since both describe the same schema.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PlannodeMetaV2.internal_static_plannode_v2_WindowBINodeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PlannodeMetaV2.internal_static_plannode_v2_WindowBINodeProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WindowBINodeProto.class, WindowBINodeProto.Builder.class);
    }

    // Construct using com.lorbenex.polars.proto.v2.plannode.WindowBINodeProto.newBuilder()
    private Builder() {
      // Both constructors end in maybeForceBuilderInitialization, so in the runtime mode where
      // alwaysUseFieldBuilders is set, every repeated field starts out in nested-builder form.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * Outside that mode this does nothing, and each field stays a plain list until one of the
     * get...Builder or add...Builder methods first asks for its field builder.
     */
    private void maybeForceBuilderInitialization() {
      if (WindowBINodeProto.alwaysUseFieldBuilders) {
        getGroupKeysFieldBuilder();
        getOrderSchemasFieldBuilder();
        getFunctionCallsKeyFieldBuilder();
        getFunctionCallsValueFieldBuilder();
        getOutputsFieldBuilder();
      }
    }
    /**
     * Resets id to 0 and empties every list. A field already in nested-builder form stays in that
     * form and is emptied in place. The others go back to the shared empty list with their
     * ownership bit cleared, so the next edit allocates a new list instead of touching one that a
     * built message may hold.
     */
    @Override
    public Builder clear() {
      super.clear();
      id_ = 0L;

      if (groupKeysBuilder_ == null) {
        groupKeys_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        groupKeysBuilder_.clear();
      }
      if (orderSchemasBuilder_ == null) {
        orderSchemas_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
      } else {
        orderSchemasBuilder_.clear();
      }
      if (functionCallsKeyBuilder_ == null) {
        functionCallsKey_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
      } else {
        functionCallsKeyBuilder_.clear();
      }
      if (functionCallsValueBuilder_ == null) {
        functionCallsValue_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
      } else {
        functionCallsValueBuilder_.clear();
      }
      if (outputsBuilder_ == null) {
        outputs_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);
      } else {
        outputsBuilder_.clear();
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return PlannodeMetaV2.internal_static_plannode_v2_WindowBINodeProto_descriptor;
    }

    /**
     * Returns the shared all-empty message; it is the same object getDefaultInstance returns.
     */
    @Override
    public WindowBINodeProto getDefaultInstanceForType() {
      return WindowBINodeProto.getDefaultInstance();
    }

    /**
     * The message's isInitialized always returns true, so build returns the same object
     * buildPartial makes; the check and exception keep to the general builder contract.
     */
    @Override
    public WindowBINodeProto build() {
      WindowBINodeProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Hands each list to the new message without copying it. A plain list is first wrapped
     * unmodifiable and has its ownership bit cleared, so the builder's next edit copies it and the
     * built message keeps its contents. Example: addGroupKeys(a) then build() gives m1 with [a]; a
     * later addGroupKeys(b) copies into a new list [a, b], while m1 still holds [a].
     */
    @Override
    public WindowBINodeProto buildPartial() {
      WindowBINodeProto result = new WindowBINodeProto(this);
      int from_bitField0_ = bitField0_;
      // The scalar is copied by value; editing the builder afterwards cannot affect the built
      // message.
      result.id_ = id_;
      if (groupKeysBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0)) {
          groupKeys_ = java.util.Collections.unmodifiableList(groupKeys_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.groupKeys_ = groupKeys_;
      } else {
        // In nested-builder form the field builder produces the list itself, building any child
        // builders that were handed out.
        result.groupKeys_ = groupKeysBuilder_.build();
      }
      if (orderSchemasBuilder_ == null) {
        if (((bitField0_ & 0x00000002) != 0)) {
          orderSchemas_ = java.util.Collections.unmodifiableList(orderSchemas_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.orderSchemas_ = orderSchemas_;
      } else {
        result.orderSchemas_ = orderSchemasBuilder_.build();
      }
      if (functionCallsKeyBuilder_ == null) {
        if (((bitField0_ & 0x00000004) != 0)) {
          functionCallsKey_ = java.util.Collections.unmodifiableList(functionCallsKey_);
          bitField0_ = (bitField0_ & ~0x00000004);
        }
        result.functionCallsKey_ = functionCallsKey_;
      } else {
        result.functionCallsKey_ = functionCallsKeyBuilder_.build();
      }
      if (functionCallsValueBuilder_ == null) {
        if (((bitField0_ & 0x00000008) != 0)) {
          functionCallsValue_ = java.util.Collections.unmodifiableList(functionCallsValue_);
          bitField0_ = (bitField0_ & ~0x00000008);
        }
        result.functionCallsValue_ = functionCallsValue_;
      } else {
        result.functionCallsValue_ = functionCallsValueBuilder_.build();
      }
      if (outputsBuilder_ == null) {
        if (((bitField0_ & 0x00000010) != 0)) {
          outputs_ = java.util.Collections.unmodifiableList(outputs_);
          bitField0_ = (bitField0_ & ~0x00000010);
        }
        result.outputs_ = outputs_;
      } else {
        result.outputs_ = outputsBuilder_.build();
      }
      // Marks the builder as having produced a message, so the next change notifies a parent
      // builder again.
      onBuilt();
      return result;
    }

    /**
     * These overrides, through mergeUnknownFields, return the base-class result as Builder so that
     * calls can be chained; the base class does the work.
     */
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
    /**
     * A message of the same type takes the typed merge below. Any other message goes through the
     * base class's descriptor-driven merge, which matches fields by descriptor.
     */
    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof WindowBINodeProto) {
        return mergeFrom((WindowBINodeProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Overwrites id only when the other message's id is non-zero, and appends each of its lists
     * after this builder's entries: merging [a] into [b] gives [b, a]. Merging the default
     * instance returns at once without firing onChanged.
     */
    public Builder mergeFrom(WindowBINodeProto other) {
      if (other == WindowBINodeProto.getDefaultInstance()) return this;
      if (other.getId() != 0L) {
        setId(other.getId());
      }
      if (groupKeysBuilder_ == null) {
        if (!other.groupKeys_.isEmpty()) {
          // When this side is still empty, the other message's list is taken by reference instead
          // of copied. Clearing bit 0x01 marks it as not owned, so the next edit copies it and the
          // source message is never changed.
          if (groupKeys_.isEmpty()) {
            groupKeys_ = other.groupKeys_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            // Otherwise the builder makes sure it owns a private list before appending, for the
            // same reason.
            ensureGroupKeysIsMutable();
            groupKeys_.addAll(other.groupKeys_);
          }
          // onChanged fires only when something was actually merged into the field, sparing a
          // parent builder needless notifications.
          onChanged();
        }
      } else {
        // In nested-builder form, an empty field builder is discarded and the field goes back to
        // sharing the other message's list. A new field builder is set up only in
        // alwaysUseFieldBuilders mode, as during construction. A non-empty field builder simply
        // gets the other messages appended.
        if (!other.groupKeys_.isEmpty()) {
          if (groupKeysBuilder_.isEmpty()) {
            groupKeysBuilder_.dispose();
            groupKeysBuilder_ = null;
            groupKeys_ = other.groupKeys_;
            bitField0_ = (bitField0_ & ~0x00000001);
            groupKeysBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getGroupKeysFieldBuilder() : null;
          } else {
            groupKeysBuilder_.addAllMessages(other.groupKeys_);
          }
        }
      }
      // Order schemas follow the same merge rules under bit 0x02: a shared list when this side is
      // empty, an owned copy with append otherwise.
      if (orderSchemasBuilder_ == null) {
        if (!other.orderSchemas_.isEmpty()) {
          if (orderSchemas_.isEmpty()) {
            orderSchemas_ = other.orderSchemas_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensureOrderSchemasIsMutable();
            orderSchemas_.addAll(other.orderSchemas_);
          }
          onChanged();
        }
      } else {
        if (!other.orderSchemas_.isEmpty()) {
          if (orderSchemasBuilder_.isEmpty()) {
            orderSchemasBuilder_.dispose();
            orderSchemasBuilder_ = null;
            orderSchemas_ = other.orderSchemas_;
            bitField0_ = (bitField0_ & ~0x00000002);
            orderSchemasBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getOrderSchemasFieldBuilder() : null;
          } else {
            orderSchemasBuilder_.addAllMessages(other.orderSchemas_);
          }
        }
      }
      // Function-call keys merge under bit 0x04 without regard to the values merged next; the two
      // lists are appended separately.
      if (functionCallsKeyBuilder_ == null) {
        if (!other.functionCallsKey_.isEmpty()) {
          if (functionCallsKey_.isEmpty()) {
            functionCallsKey_ = other.functionCallsKey_;
            bitField0_ = (bitField0_ & ~0x00000004);
          } else {
            ensureFunctionCallsKeyIsMutable();
            functionCallsKey_.addAll(other.functionCallsKey_);
          }
          onChanged();
        }
      } else {
        if (!other.functionCallsKey_.isEmpty()) {
          if (functionCallsKeyBuilder_.isEmpty()) {
            functionCallsKeyBuilder_.dispose();
            functionCallsKeyBuilder_ = null;
            functionCallsKey_ = other.functionCallsKey_;
            bitField0_ = (bitField0_ & ~0x00000004);
            functionCallsKeyBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getFunctionCallsKeyFieldBuilder() : null;
          } else {
            functionCallsKeyBuilder_.addAllMessages(other.functionCallsKey_);
          }
        }
      }
      // Function-call values merge under bit 0x08, appended after any this builder already holds.
      if (functionCallsValueBuilder_ == null) {
        if (!other.functionCallsValue_.isEmpty()) {
          if (functionCallsValue_.isEmpty()) {
            functionCallsValue_ = other.functionCallsValue_;
            bitField0_ = (bitField0_ & ~0x00000008);
          } else {
            ensureFunctionCallsValueIsMutable();
            functionCallsValue_.addAll(other.functionCallsValue_);
          }
          onChanged();
        }
      } else {
        if (!other.functionCallsValue_.isEmpty()) {
          if (functionCallsValueBuilder_.isEmpty()) {
            functionCallsValueBuilder_.dispose();
            functionCallsValueBuilder_ = null;
            functionCallsValue_ = other.functionCallsValue_;
            bitField0_ = (bitField0_ & ~0x00000008);
            functionCallsValueBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getFunctionCallsValueFieldBuilder() : null;
          } else {
            functionCallsValueBuilder_.addAllMessages(other.functionCallsValue_);
          }
        }
      }
      // Outputs merge under bit 0x10, the last of the five lists.
      if (outputsBuilder_ == null) {
        if (!other.outputs_.isEmpty()) {
          if (outputs_.isEmpty()) {
            outputs_ = other.outputs_;
            bitField0_ = (bitField0_ & ~0x00000010);
          } else {
            ensureOutputsIsMutable();
            outputs_.addAll(other.outputs_);
          }
          onChanged();
        }
      } else {
        if (!other.outputs_.isEmpty()) {
          if (outputsBuilder_.isEmpty()) {
            outputsBuilder_.dispose();
            outputsBuilder_ = null;
            outputs_ = other.outputs_;
            bitField0_ = (bitField0_ & ~0x00000010);
            outputsBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getOutputsFieldBuilder() : null;
          } else {
            outputsBuilder_.addAllMessages(other.outputs_);
          }
        }
      }
      // Unknown fields are merged after the known ones. The final onChanged fires even when the
      // merge added only unknown fields or nothing at all.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    /**
     * Always true, in line with the message's own isInitialized.
     */
    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Parses a whole message first and then merges it, so id and lists follow the rules of
     * mergeFrom(WindowBINodeProto): a non-zero id overwrites, and entries are appended. On a parse
     * error the partial message carried by the exception is still merged in the finally block
     * before the error is rethrown. The builder therefore keeps whatever was read up to the
     * failure.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      WindowBINodeProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (WindowBINodeProto) e.getUnfinishedMessage();
        // Rethrows the underlying IOException if an I/O failure caused the error; otherwise it
        // rethrows the parse exception itself.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * One bit per repeated field: 0x01 groupKeys, 0x02 orderSchemas, 0x04 functionCallsKey, 0x08
     * functionCallsValue, 0x10 outputs. A set bit means the builder owns a private ArrayList it
     * may change in place. A clear bit means the list may be shared, with the empty singleton, a
     * merged message or a built message, and must be copied before any change.
     */
    private int bitField0_;

    /**
     * Copied into the message by buildPartial and reset by clear.
     */
    private long id_ ;
    /**
     * <code>int64 id = 1;</code>
     * @return The id.
     */
    @Override
    public long getId() {
      return id_;
    }
    /**
     * <code>int64 id = 1;</code>
     * @param value The id to set.
     * @return This builder for chaining.
     */
    public Builder setId(long value) {
      
      // Any long is accepted. Setting 0 makes the field indistinguishable from unset once written,
      // because writeTo skips zero.
      id_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearId() {
      
      // Equivalent to setId(0), and like it still notifies a parent through onChanged.
      id_ = 0L;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared empty list. It becomes null once getGroupKeysFieldBuilder has run,
     * after which groupKeysBuilder_ holds the data. Every accessor checks which of the two is
     * live, and exactly one of them is at any time.
     */
    private List<VariableReferenceProto> groupKeys_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write: the first time the builder must change the list, it copies the current
     * contents into a new ArrayList and sets bit 0x01, so later edits reuse that copy. Every
     * change to groupKeys_ goes through this first, while no field builder exists.
     */
    private void ensureGroupKeysIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        groupKeys_ = new java.util.ArrayList<VariableReferenceProto>(groupKeys_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * Created on demand and never set back to null, except briefly inside mergeFrom. Once it
     * exists, groupKeys_ is unused.
     */
    private RepeatedFieldBuilderV3<
        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> groupKeysBuilder_;

    /**
     * Returns a read-only view over the live list, not a snapshot. Adds made while bit 0x01 is
     * already set show through the view; an edit that first copies the list does not.
     */
    public List<VariableReferenceProto> getGroupKeysList() {
      if (groupKeysBuilder_ == null) {
        return java.util.Collections.unmodifiableList(groupKeys_);
      } else {
        return groupKeysBuilder_.getMessageList();
      }
    }
    /**
     * Counts whichever form is live, without switching forms.
     */
    public int getGroupKeysCount() {
      if (groupKeysBuilder_ == null) {
        return groupKeys_.size();
      } else {
        return groupKeysBuilder_.getCount();
      }
    }
    public VariableReferenceProto getGroupKeys(int index) {
      if (groupKeysBuilder_ == null) {
        return groupKeys_.get(index);
      } else {
        return groupKeysBuilder_.getMessage(index);
      }
    }
    /**
     * Replaces the element at an index in 0..count-1. A null value is rejected before the list is
     * copied, so that failure leaves the builder unchanged.
     */
    public Builder setGroupKeys(
        int index, VariableReferenceProto value) {
      if (groupKeysBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureGroupKeysIsMutable();
        groupKeys_.set(index, value);
        onChanged();
      } else {
        groupKeysBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * Builds builderForValue right away and stores the result, so later changes to that builder do
     * not reach this list.
     */
    public Builder setGroupKeys(
        int index, VariableReferenceProto.Builder builderForValue) {
      if (groupKeysBuilder_ == null) {
        ensureGroupKeysIsMutable();
        groupKeys_.set(index, builderForValue.build());
        onChanged();
      } else {
        groupKeysBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * Appends at the end. Null throws NullPointerException in list form; in builder form the check
     * is left to the field builder.
     */
    public Builder addGroupKeys(VariableReferenceProto value) {
      if (groupKeysBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureGroupKeysIsMutable();
        groupKeys_.add(value);
        onChanged();
      } else {
        groupKeysBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * The index may equal the current count, which appends; a larger index throws
     * IndexOutOfBoundsException from the list.
     */
    public Builder addGroupKeys(
        int index, VariableReferenceProto value) {
      if (groupKeysBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureGroupKeysIsMutable();
        groupKeys_.add(index, value);
        onChanged();
      } else {
        groupKeysBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * Stores builderForValue.build(), a finished message, not the builder itself.
     */
    public Builder addGroupKeys(
        VariableReferenceProto.Builder builderForValue) {
      if (groupKeysBuilder_ == null) {
        ensureGroupKeysIsMutable();
        groupKeys_.add(builderForValue.build());
        onChanged();
      } else {
        groupKeysBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addGroupKeys(
        int index, VariableReferenceProto.Builder builderForValue) {
      if (groupKeysBuilder_ == null) {
        ensureGroupKeysIsMutable();
        groupKeys_.add(index, builderForValue.build());
        onChanged();
      } else {
        groupKeysBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * AbstractMessageLite.Builder.addAll appends the elements in iteration order and rejects null
     * elements with NullPointerException.
     */
    public Builder addAllGroupKeys(
        Iterable<? extends VariableReferenceProto> values) {
      if (groupKeysBuilder_ == null) {
        ensureGroupKeysIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, groupKeys_);
        onChanged();
      } else {
        groupKeysBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * Switches to the shared empty list instead of clearing in place, because the current list may
     * still belong to a built message.
     */
    public Builder clearGroupKeys() {
      if (groupKeysBuilder_ == null) {
        groupKeys_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        groupKeysBuilder_.clear();
      }
      return this;
    }
    /**
     * Removes one element and shifts the later ones down by one index; it copies first if the list
     * is shared.
     */
    public Builder removeGroupKeys(int index) {
      if (groupKeysBuilder_ == null) {
        ensureGroupKeysIsMutable();
        groupKeys_.remove(index);
        onChanged();
      } else {
        groupKeysBuilder_.remove(index);
      }
      return this;
    }
    /**
     * Moves the field to nested-builder form for the rest of this builder's life, then returns an
     * editable builder for the element. Changes made through that builder appear in this builder
     * and in what it builds next.
     */
    public VariableReferenceProto.Builder getGroupKeysBuilder(
        int index) {
      return getGroupKeysFieldBuilder().getBuilder(index);
    }
    /**
     * Returns the stored message in list form, or the live element builder in builder form,
     * without building anything.
     */
    public VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
        int index) {
      if (groupKeysBuilder_ == null) {
        return groupKeys_.get(index);  } else {
        return groupKeysBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * In list form this is a read-only view of the messages; in builder form the field builder
     * supplies the view.
     */
    public List<? extends VariableReferenceProtoOrBuilder>
         getGroupKeysOrBuilderList() {
      if (groupKeysBuilder_ != null) {
        return groupKeysBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(groupKeys_);
      }
    }
    /**
     * Appends a default VariableReferenceProto and returns its builder for editing in place; this
     * also switches the field to nested-builder form.
     */
    public VariableReferenceProto.Builder addGroupKeysBuilder() {
      return getGroupKeysFieldBuilder().addBuilder(
          VariableReferenceProto.getDefaultInstance());
    }
    public VariableReferenceProto.Builder addGroupKeysBuilder(
        int index) {
      return getGroupKeysFieldBuilder().addBuilder(
          index, VariableReferenceProto.getDefaultInstance());
    }
    /**
     * Returns live builders for every element, so the whole field moves to builder form.
     */
    public List<VariableReferenceProto.Builder>
         getGroupKeysBuilderList() {
      return getGroupKeysFieldBuilder().getBuilderList();
    }
    /**
     * Moves the field into a RepeatedFieldBuilderV3 on first call. It passes whether the current
     * list is owned, from bit 0x01, so the field builder knows whether it may change the list or
     * must copy it first. It then nulls groupKeys_ so that no path can read the old list.
     */
    private RepeatedFieldBuilderV3<
        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>
        getGroupKeysFieldBuilder() {
      if (groupKeysBuilder_ == null) {
        groupKeysBuilder_ = new RepeatedFieldBuilderV3<
            VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>(
                groupKeys_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        groupKeys_ = null;
      }
      return groupKeysBuilder_;
    }

    /**
     * Order schemas in list form, paired with orderSchemasBuilder_ in the same either-or way as
     * the group keys.
     */
    private List<SortSchemaProto> orderSchemas_ =
      java.util.Collections.emptyList();
    /**
     * Example of this copy-on-write: after mergeFrom takes another message's [s1] with bit 0x02
     * clear, addOrderSchemas(s2) copies here into a new [s1, s2], while the source message still
     * holds [s1].
     */
    private void ensureOrderSchemasIsMutable() {
      if (!((bitField0_ & 0x00000002) != 0)) {
        orderSchemas_ = new java.util.ArrayList<SortSchemaProto>(orderSchemas_);
        bitField0_ |= 0x00000002;
       }
    }

    /**
     * Set by getOrderSchemasFieldBuilder; once it exists, orderSchemas_ is null.
     */
    private RepeatedFieldBuilderV3<
        SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder> orderSchemasBuilder_;

    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public List<SortSchemaProto> getOrderSchemasList() {
      if (orderSchemasBuilder_ == null) {
        return java.util.Collections.unmodifiableList(orderSchemas_);
      } else {
        return orderSchemasBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public int getOrderSchemasCount() {
      if (orderSchemasBuilder_ == null) {
        return orderSchemas_.size();
      } else {
        return orderSchemasBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public SortSchemaProto getOrderSchemas(int index) {
      if (orderSchemasBuilder_ == null) {
        return orderSchemas_.get(index);
      } else {
        return orderSchemasBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public Builder setOrderSchemas(
        int index, SortSchemaProto value) {
      // The null check comes before any copy, so a rejected value costs no allocation.
      if (orderSchemasBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOrderSchemasIsMutable();
        orderSchemas_.set(index, value);
        onChanged();
      } else {
        orderSchemasBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public Builder setOrderSchemas(
        int index, SortSchemaProto.Builder builderForValue) {
      if (orderSchemasBuilder_ == null) {
        ensureOrderSchemasIsMutable();
        orderSchemas_.set(index, builderForValue.build());
        onChanged();
      } else {
        orderSchemasBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public Builder addOrderSchemas(SortSchemaProto value) {
      if (orderSchemasBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOrderSchemasIsMutable();
        orderSchemas_.add(value);
        onChanged();
      } else {
        orderSchemasBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public Builder addOrderSchemas(
        int index, SortSchemaProto value) {
      // Inserting at index 0 puts the value ahead of all existing order schemas; the list keeps
      // insertion order exactly.
      if (orderSchemasBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOrderSchemasIsMutable();
        orderSchemas_.add(index, value);
        onChanged();
      } else {
        orderSchemasBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public Builder addOrderSchemas(
        SortSchemaProto.Builder builderForValue) {
      if (orderSchemasBuilder_ == null) {
        ensureOrderSchemasIsMutable();
        orderSchemas_.add(builderForValue.build());
        onChanged();
      } else {
        orderSchemasBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public Builder addOrderSchemas(
        int index, SortSchemaProto.Builder builderForValue) {
      if (orderSchemasBuilder_ == null) {
        ensureOrderSchemasIsMutable();
        orderSchemas_.add(index, builderForValue.build());
        onChanged();
      } else {
        orderSchemasBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public Builder addAllOrderSchemas(
        Iterable<? extends SortSchemaProto> values) {
      if (orderSchemasBuilder_ == null) {
        ensureOrderSchemasIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, orderSchemas_);
        onChanged();
      } else {
        orderSchemasBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public Builder clearOrderSchemas() {
      // In builder form the field builder is emptied in place, and the field stays in builder
      // form.
      if (orderSchemasBuilder_ == null) {
        orderSchemas_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        orderSchemasBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public Builder removeOrderSchemas(int index) {
      if (orderSchemasBuilder_ == null) {
        ensureOrderSchemasIsMutable();
        orderSchemas_.remove(index);
        onChanged();
      } else {
        orderSchemasBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public SortSchemaProto.Builder getOrderSchemasBuilder(
        int index) {
      // Switches the field to builder form before it looks up the index.
      return getOrderSchemasFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public SortSchemaProtoOrBuilder getOrderSchemasOrBuilder(
        int index) {
      if (orderSchemasBuilder_ == null) {
        return orderSchemas_.get(index);  } else {
        return orderSchemasBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public List<? extends SortSchemaProtoOrBuilder>
         getOrderSchemasOrBuilderList() {
      if (orderSchemasBuilder_ != null) {
        return orderSchemasBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(orderSchemas_);
      }
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public SortSchemaProto.Builder addOrderSchemasBuilder() {
      // The new element starts as SortSchemaProto's default instance and is filled in through the
      // returned builder.
      return getOrderSchemasFieldBuilder().addBuilder(
          SortSchemaProto.getDefaultInstance());
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public SortSchemaProto.Builder addOrderSchemasBuilder(
        int index) {
      return getOrderSchemasFieldBuilder().addBuilder(
          index, SortSchemaProto.getDefaultInstance());
    }
    /**
     * <code>repeated .plannode_v2.SortSchemaProto orderSchemas = 3;</code>
     */
    public List<SortSchemaProto.Builder>
         getOrderSchemasBuilderList() {
      return getOrderSchemasFieldBuilder().getBuilderList();
    }
    /**
     * Follows the same handover as getGroupKeysFieldBuilder, using bit 0x02 for ownership.
     */
    private RepeatedFieldBuilderV3<
        SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder>
        getOrderSchemasFieldBuilder() {
      if (orderSchemasBuilder_ == null) {
        orderSchemasBuilder_ = new RepeatedFieldBuilderV3<
            SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder>(
                orderSchemas_,
                ((bitField0_ & 0x00000002) != 0),
                getParentForChildren(),
                isClean());
        orderSchemas_ = null;
      }
      return orderSchemasBuilder_;
    }

    /**
     * Function-call keys in list form, edited separately from functionCallsValue_; no method here
     * adds to or removes from both together.
     */
    private List<VariableReferenceProto> functionCallsKey_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write under bit 0x04: shared until the first change, then private until the next
     * buildPartial.
     */
    private void ensureFunctionCallsKeyIsMutable() {
      if (!((bitField0_ & 0x00000004) != 0)) {
        functionCallsKey_ = new java.util.ArrayList<VariableReferenceProto>(functionCallsKey_);
        bitField0_ |= 0x00000004;
       }
    }

    /**
     * Field builder for function-call keys; non-null means functionCallsKey_ is null.
     */
    private RepeatedFieldBuilderV3<
        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> functionCallsKeyBuilder_;

    public List<VariableReferenceProto> getFunctionCallsKeyList() {
      if (functionCallsKeyBuilder_ == null) {
        return java.util.Collections.unmodifiableList(functionCallsKey_);
      } else {
        return functionCallsKeyBuilder_.getMessageList();
      }
    }
    public int getFunctionCallsKeyCount() {
      if (functionCallsKeyBuilder_ == null) {
        return functionCallsKey_.size();
      } else {
        return functionCallsKeyBuilder_.getCount();
      }
    }
    public VariableReferenceProto getFunctionCallsKey(int index) {
      if (functionCallsKeyBuilder_ == null) {
        return functionCallsKey_.get(index);
      } else {
        return functionCallsKeyBuilder_.getMessage(index);
      }
    }
    /**
     * Replaces in place. In builder form the element's old builder, if one was handed out, stops
     * being part of this field.
     */
    public Builder setFunctionCallsKey(
        int index, VariableReferenceProto value) {
      if (functionCallsKeyBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFunctionCallsKeyIsMutable();
        functionCallsKey_.set(index, value);
        onChanged();
      } else {
        functionCallsKeyBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setFunctionCallsKey(
        int index, VariableReferenceProto.Builder builderForValue) {
      if (functionCallsKeyBuilder_ == null) {
        ensureFunctionCallsKeyIsMutable();
        functionCallsKey_.set(index, builderForValue.build());
        onChanged();
      } else {
        functionCallsKeyBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * Appends a key. The value list at field 5 is not touched, so callers that keep the two
     * aligned must add to both.
     */
    public Builder addFunctionCallsKey(VariableReferenceProto value) {
      if (functionCallsKeyBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFunctionCallsKeyIsMutable();
        functionCallsKey_.add(value);
        onChanged();
      } else {
        functionCallsKeyBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addFunctionCallsKey(
        int index, VariableReferenceProto value) {
      if (functionCallsKeyBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFunctionCallsKeyIsMutable();
        functionCallsKey_.add(index, value);
        onChanged();
      } else {
        functionCallsKeyBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addFunctionCallsKey(
        VariableReferenceProto.Builder builderForValue) {
      if (functionCallsKeyBuilder_ == null) {
        ensureFunctionCallsKeyIsMutable();
        functionCallsKey_.add(builderForValue.build());
        onChanged();
      } else {
        functionCallsKeyBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addFunctionCallsKey(
        int index, VariableReferenceProto.Builder builderForValue) {
      if (functionCallsKeyBuilder_ == null) {
        ensureFunctionCallsKeyIsMutable();
        functionCallsKey_.add(index, builderForValue.build());
        onChanged();
      } else {
        functionCallsKeyBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * Appends every element of values after the existing keys, in iteration order.
     */
    public Builder addAllFunctionCallsKey(
        Iterable<? extends VariableReferenceProto> values) {
      if (functionCallsKeyBuilder_ == null) {
        ensureFunctionCallsKeyIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, functionCallsKey_);
        onChanged();
      } else {
        functionCallsKeyBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * Clears only the keys; the function-call values stay as they were.
     */
    public Builder clearFunctionCallsKey() {
      if (functionCallsKeyBuilder_ == null) {
        functionCallsKey_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
      } else {
        functionCallsKeyBuilder_.clear();
      }
      return this;
    }
    /**
     * Removing a key shifts later keys down by one, with no matching change to the value list.
     */
    public Builder removeFunctionCallsKey(int index) {
      if (functionCallsKeyBuilder_ == null) {
        ensureFunctionCallsKeyIsMutable();
        functionCallsKey_.remove(index);
        onChanged();
      } else {
        functionCallsKeyBuilder_.remove(index);
      }
      return this;
    }
    public VariableReferenceProto.Builder getFunctionCallsKeyBuilder(
        int index) {
      return getFunctionCallsKeyFieldBuilder().getBuilder(index);
    }
    public VariableReferenceProtoOrBuilder getFunctionCallsKeyOrBuilder(
        int index) {
      if (functionCallsKeyBuilder_ == null) {
        return functionCallsKey_.get(index);  } else {
        return functionCallsKeyBuilder_.getMessageOrBuilder(index);
      }
    }
    public List<? extends VariableReferenceProtoOrBuilder>
         getFunctionCallsKeyOrBuilderList() {
      if (functionCallsKeyBuilder_ != null) {
        return functionCallsKeyBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(functionCallsKey_);
      }
    }
    /**
     * Appends a default VariableReferenceProto and returns its builder, moving the key field into
     * builder form.
     */
    public VariableReferenceProto.Builder addFunctionCallsKeyBuilder() {
      return getFunctionCallsKeyFieldBuilder().addBuilder(
          VariableReferenceProto.getDefaultInstance());
    }
    public VariableReferenceProto.Builder addFunctionCallsKeyBuilder(
        int index) {
      return getFunctionCallsKeyFieldBuilder().addBuilder(
          index, VariableReferenceProto.getDefaultInstance());
    }
    public List<VariableReferenceProto.Builder>
         getFunctionCallsKeyBuilderList() {
      return getFunctionCallsKeyFieldBuilder().getBuilderList();
    }
    /**
     * Same handover as the other fields, with bit 0x04 telling the field builder whether it owns
     * the list.
     */
    private RepeatedFieldBuilderV3<
        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>
        getFunctionCallsKeyFieldBuilder() {
      if (functionCallsKeyBuilder_ == null) {
        functionCallsKeyBuilder_ = new RepeatedFieldBuilderV3<
            VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>(
                functionCallsKey_,
                ((bitField0_ & 0x00000004) != 0),
                getParentForChildren(),
                isClean());
        functionCallsKey_ = null;
      }
      return functionCallsKeyBuilder_;
    }

    /**
     * Function-call values in list form, the WindowBIFunctionCallProto counterpart to the key list
     * above.
     */
    private List<WindowBIFunctionCallProto> functionCallsValue_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write under bit 0x08, needed before any set, add, addAll or remove in list form.
     */
    private void ensureFunctionCallsValueIsMutable() {
      if (!((bitField0_ & 0x00000008) != 0)) {
        functionCallsValue_ = new java.util.ArrayList<WindowBIFunctionCallProto>(functionCallsValue_);
        bitField0_ |= 0x00000008;
       }
    }

    /**
     * Field builder for function-call values; non-null means functionCallsValue_ is null.
     */
    private RepeatedFieldBuilderV3<
        WindowBIFunctionCallProto, WindowBIFunctionCallProto.Builder, WindowBIFunctionCallProtoOrBuilder> functionCallsValueBuilder_;

    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public List<WindowBIFunctionCallProto> getFunctionCallsValueList() {
      if (functionCallsValueBuilder_ == null) {
        return java.util.Collections.unmodifiableList(functionCallsValue_);
      } else {
        return functionCallsValueBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public int getFunctionCallsValueCount() {
      if (functionCallsValueBuilder_ == null) {
        return functionCallsValue_.size();
      } else {
        return functionCallsValueBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public WindowBIFunctionCallProto getFunctionCallsValue(int index) {
      if (functionCallsValueBuilder_ == null) {
        return functionCallsValue_.get(index);
      } else {
        return functionCallsValueBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public Builder setFunctionCallsValue(
        int index, WindowBIFunctionCallProto value) {
      // Index must lie in 0..count-1, and null is refused before the list is copied.
      if (functionCallsValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFunctionCallsValueIsMutable();
        functionCallsValue_.set(index, value);
        onChanged();
      } else {
        functionCallsValueBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public Builder setFunctionCallsValue(
        int index, WindowBIFunctionCallProto.Builder builderForValue) {
      if (functionCallsValueBuilder_ == null) {
        ensureFunctionCallsValueIsMutable();
        functionCallsValue_.set(index, builderForValue.build());
        onChanged();
      } else {
        functionCallsValueBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public Builder addFunctionCallsValue(WindowBIFunctionCallProto value) {
      // Appends one function call at the end of the list.
      if (functionCallsValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFunctionCallsValueIsMutable();
        functionCallsValue_.add(value);
        onChanged();
      } else {
        functionCallsValueBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public Builder addFunctionCallsValue(
        int index, WindowBIFunctionCallProto value) {
      if (functionCallsValueBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureFunctionCallsValueIsMutable();
        functionCallsValue_.add(index, value);
        onChanged();
      } else {
        functionCallsValueBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public Builder addFunctionCallsValue(
        WindowBIFunctionCallProto.Builder builderForValue) {
      if (functionCallsValueBuilder_ == null) {
        ensureFunctionCallsValueIsMutable();
        functionCallsValue_.add(builderForValue.build());
        onChanged();
      } else {
        functionCallsValueBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public Builder addFunctionCallsValue(
        int index, WindowBIFunctionCallProto.Builder builderForValue) {
      if (functionCallsValueBuilder_ == null) {
        ensureFunctionCallsValueIsMutable();
        functionCallsValue_.add(index, builderForValue.build());
        onChanged();
      } else {
        functionCallsValueBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public Builder addAllFunctionCallsValue(
        Iterable<? extends WindowBIFunctionCallProto> values) {
      // Appends all given function calls, keeping their iteration order.
      if (functionCallsValueBuilder_ == null) {
        ensureFunctionCallsValueIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, functionCallsValue_);
        onChanged();
      } else {
        functionCallsValueBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public Builder clearFunctionCallsValue() {
      // Clears only the values and leaves the keys as they were.
      if (functionCallsValueBuilder_ == null) {
        functionCallsValue_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000008);
        onChanged();
      } else {
        functionCallsValueBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public Builder removeFunctionCallsValue(int index) {
      if (functionCallsValueBuilder_ == null) {
        ensureFunctionCallsValueIsMutable();
        functionCallsValue_.remove(index);
        onChanged();
      } else {
        functionCallsValueBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public WindowBIFunctionCallProto.Builder getFunctionCallsValueBuilder(
        int index) {
      // Returns a live builder for an existing function call; changes made through it appear in
      // the next build.
      return getFunctionCallsValueFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public WindowBIFunctionCallProtoOrBuilder getFunctionCallsValueOrBuilder(
        int index) {
      if (functionCallsValueBuilder_ == null) {
        return functionCallsValue_.get(index);  } else {
        return functionCallsValueBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public List<? extends WindowBIFunctionCallProtoOrBuilder>
         getFunctionCallsValueOrBuilderList() {
      if (functionCallsValueBuilder_ != null) {
        return functionCallsValueBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(functionCallsValue_);
      }
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public WindowBIFunctionCallProto.Builder addFunctionCallsValueBuilder() {
      // Appends a default WindowBIFunctionCallProto and returns its builder for editing in place.
      return getFunctionCallsValueFieldBuilder().addBuilder(
          WindowBIFunctionCallProto.getDefaultInstance());
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public WindowBIFunctionCallProto.Builder addFunctionCallsValueBuilder(
        int index) {
      return getFunctionCallsValueFieldBuilder().addBuilder(
          index, WindowBIFunctionCallProto.getDefaultInstance());
    }
    /**
     * <code>repeated .plannode_v2.WindowBIFunctionCallProto functionCallsValue = 5;</code>
     */
    public List<WindowBIFunctionCallProto.Builder>
         getFunctionCallsValueBuilderList() {
      return getFunctionCallsValueFieldBuilder().getBuilderList();
    }
    /**
     * Hands the value list to a new field builder along with its ownership bit 0x08, then nulls
     * the list.
     */
    private RepeatedFieldBuilderV3<
        WindowBIFunctionCallProto, WindowBIFunctionCallProto.Builder, WindowBIFunctionCallProtoOrBuilder>
        getFunctionCallsValueFieldBuilder() {
      if (functionCallsValueBuilder_ == null) {
        functionCallsValueBuilder_ = new RepeatedFieldBuilderV3<
            WindowBIFunctionCallProto, WindowBIFunctionCallProto.Builder, WindowBIFunctionCallProtoOrBuilder>(
                functionCallsValue_,
                ((bitField0_ & 0x00000008) != 0),
                getParentForChildren(),
                isClean());
        functionCallsValue_ = null;
      }
      return functionCallsValueBuilder_;
    }

    /**
     * Output references in list form, the last of the five repeated fields.
     */
    private List<VariableReferenceProto> outputs_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write under bit 0x10, which buildPartial clears each time it hands the list to a
     * message.
     */
    private void ensureOutputsIsMutable() {
      if (!((bitField0_ & 0x00000010) != 0)) {
        outputs_ = new java.util.ArrayList<VariableReferenceProto>(outputs_);
        bitField0_ |= 0x00000010;
       }
    }

    /**
     * Field builder for outputs; non-null means outputs_ is null.
     */
    private RepeatedFieldBuilderV3<
        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> outputsBuilder_;

    public List<VariableReferenceProto> getOutputsList() {
      if (outputsBuilder_ == null) {
        return java.util.Collections.unmodifiableList(outputs_);
      } else {
        return outputsBuilder_.getMessageList();
      }
    }
    public int getOutputsCount() {
      if (outputsBuilder_ == null) {
        return outputs_.size();
      } else {
        return outputsBuilder_.getCount();
      }
    }
    public VariableReferenceProto getOutputs(int index) {
      if (outputsBuilder_ == null) {
        return outputs_.get(index);
      } else {
        return outputsBuilder_.getMessage(index);
      }
    }
    /**
     * Replaces the output at index; null is refused and an out-of-range index throws.
     */
    public Builder setOutputs(
        int index, VariableReferenceProto value) {
      if (outputsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOutputsIsMutable();
        outputs_.set(index, value);
        onChanged();
      } else {
        outputsBuilder_.setMessage(index, value);
      }
      return this;
    }
    public Builder setOutputs(
        int index, VariableReferenceProto.Builder builderForValue) {
      if (outputsBuilder_ == null) {
        ensureOutputsIsMutable();
        outputs_.set(index, builderForValue.build());
        onChanged();
      } else {
        outputsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * Appends an output reference after the existing ones.
     */
    public Builder addOutputs(VariableReferenceProto value) {
      if (outputsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOutputsIsMutable();
        outputs_.add(value);
        onChanged();
      } else {
        outputsBuilder_.addMessage(value);
      }
      return this;
    }
    public Builder addOutputs(
        int index, VariableReferenceProto value) {
      if (outputsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureOutputsIsMutable();
        outputs_.add(index, value);
        onChanged();
      } else {
        outputsBuilder_.addMessage(index, value);
      }
      return this;
    }
    public Builder addOutputs(
        VariableReferenceProto.Builder builderForValue) {
      if (outputsBuilder_ == null) {
        ensureOutputsIsMutable();
        outputs_.add(builderForValue.build());
        onChanged();
      } else {
        outputsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    public Builder addOutputs(
        int index, VariableReferenceProto.Builder builderForValue) {
      if (outputsBuilder_ == null) {
        ensureOutputsIsMutable();
        outputs_.add(index, builderForValue.build());
        onChanged();
      } else {
        outputsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * Adds the given references in iteration order after the current outputs.
     */
    public Builder addAllOutputs(
        Iterable<? extends VariableReferenceProto> values) {
      if (outputsBuilder_ == null) {
        ensureOutputsIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, outputs_);
        onChanged();
      } else {
        outputsBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * Goes back to the shared empty list with bit 0x10 cleared, or empties the field builder in
     * builder form.
     */
    public Builder clearOutputs() {
      if (outputsBuilder_ == null) {
        outputs_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000010);
        onChanged();
      } else {
        outputsBuilder_.clear();
      }
      return this;
    }
    /**
     * Removes one output and shifts later ones down.
     */
    public Builder removeOutputs(int index) {
      if (outputsBuilder_ == null) {
        ensureOutputsIsMutable();
        outputs_.remove(index);
        onChanged();
      } else {
        outputsBuilder_.remove(index);
      }
      return this;
    }
    public VariableReferenceProto.Builder getOutputsBuilder(
        int index) {
      // Returns a live element builder, switching outputs to builder form.
      return getOutputsFieldBuilder().getBuilder(index);
    }
    public VariableReferenceProtoOrBuilder getOutputsOrBuilder(
        int index) {
      if (outputsBuilder_ == null) {
        return outputs_.get(index);  } else {
        return outputsBuilder_.getMessageOrBuilder(index);
      }
    }
    public List<? extends VariableReferenceProtoOrBuilder>
         getOutputsOrBuilderList() {
      if (outputsBuilder_ != null) {
        return outputsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(outputs_);
      }
    }
    /**
     * Appends a default reference and returns its builder.
     */
    public VariableReferenceProto.Builder addOutputsBuilder() {
      return getOutputsFieldBuilder().addBuilder(
          VariableReferenceProto.getDefaultInstance());
    }
    public VariableReferenceProto.Builder addOutputsBuilder(
        int index) {
      return getOutputsFieldBuilder().addBuilder(
          index, VariableReferenceProto.getDefaultInstance());
    }
    public List<VariableReferenceProto.Builder>
         getOutputsBuilderList() {
      return getOutputsFieldBuilder().getBuilderList();
    }
    /**
     * Hands the outputs over to a field builder together with bit 0x10, then nulls outputs_.
     */
    private RepeatedFieldBuilderV3<
        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>
        getOutputsFieldBuilder() {
      if (outputsBuilder_ == null) {
        outputsBuilder_ = new RepeatedFieldBuilderV3<
            VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>(
                outputs_,
                ((bitField0_ & 0x00000010) != 0),
                getParentForChildren(),
                isClean());
        outputs_ = null;
      }
      return outputsBuilder_;
    }
    /**
     * Replaces the whole unknown-field set; mergeUnknownFields below combines with the existing
     * set instead.
     */
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    /**
     * Used at the end of mergeFrom(WindowBINodeProto) to carry the other message's unrecognised
     * fields along.
     */
    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:plannode_v2.WindowBINodeProto)
  }

  // @@protoc_insertion_point(class_scope:plannode_v2.WindowBINodeProto)
  private static final WindowBINodeProto DEFAULT_INSTANCE;
  static {
    // Built once through the no-arg constructor, with id 0 and five empty lists. It is shared by
    // getDefaultInstance and newBuilder, and by the identity check at the top of
    // Builder.mergeFrom.
    DEFAULT_INSTANCE = new WindowBINodeProto();
  }

  /**
   * Every call returns the same object, so comparing by identity against it is reliable.
   */
  public static WindowBINodeProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Every parse entry point ends in parsePartialFrom, which only constructs the message. Checking
   * initialization is left to the caller, such as the parseFrom methods above.
   */
  private static final Parser<WindowBINodeProto>
      PARSER = new AbstractParser<WindowBINodeProto>() {
    @Override
    public WindowBINodeProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // All decoding happens in the private stream constructor; the parser adds nothing between it
      // and the caller.
      return new WindowBINodeProto(input, extensionRegistry);
    }
  };

  /**
   * Lets an enclosing message read this one as a nested field through readMessage, as this class
   * reads its own nested types.
   */
  public static Parser<WindowBINodeProto> parser() {
    return PARSER;
  }

  /**
   * Returns the same PARSER as parser(), reachable from an instance.
   */
  @Override
  public Parser<WindowBINodeProto> getParserForType() {
    return PARSER;
  }

  /**
   * Always DEFAULT_INSTANCE, whatever the state of this message.
   */
  @Override
  public WindowBINodeProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
