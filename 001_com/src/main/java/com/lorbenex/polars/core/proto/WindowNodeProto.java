/*
 * Holds one plan node as an immutable protobuf message: an id, an optional nested PlanNodeProto
 * source, a column name, five repeated lists (groupingSet, orderSchemas, functionCallsKey,
 * functionCallsValue, outputs) and a stableSort flag, plus a mutable Builder that assembles it.
 * Bytes come in through the static parseFrom methods, which all reach the private stream
 * constructor through PARSER, and go out through writeTo, whose size getSerializedSize computes
 * under exactly the same conditions. In the Builder, each repeated field is live either as a plain
 * list guarded by a copy-on-write bit in bitField0_ or as a lazily created field builder, never
 * both. buildPartial hands only unmodifiable lists to the message it creates.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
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
import java.util.List;

/**
 * Protobuf type {@code plannode.WindowNodeProto}
 */
public  final class WindowNodeProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode.WindowNodeProto)
        WindowNodeProtoOrBuilder {
/**
 * Fixed serialization version, so Java serialization of this class does not depend on a hash
 * computed from its structure.
 */
private static final long serialVersionUID = 0L;
  // Use WindowNodeProto.newBuilder() to construct.
  private WindowNodeProto(GeneratedMessageV3.Builder<?> builder) {
    // Only Builder.buildPartial calls this, and it assigns every field on the new instance right
    // after this constructor returns.
    super(builder);
  }
  /**
   * Sets the proto3 defaults for the reference fields: an empty column and immutable empty lists;
   * id, source and stableSort keep Java's 0, null and false. DEFAULT_INSTANCE and the parsing
   * constructor both start from this state.
   */
  private WindowNodeProto() {
    column_ = "";
    groupingSet_ = java.util.Collections.emptyList();
    orderSchemas_ = java.util.Collections.emptyList();
    functionCallsKey_ = java.util.Collections.emptyList();
    functionCallsValue_ = java.util.Collections.emptyList();
    outputs_ = java.util.Collections.emptyList();
  }

  /**
   * Returns a new message with the same defaults as DEFAULT_INSTANCE; the parameter is never read
   * and only marks the call as coming from the library.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new WindowNodeProto();
  }

  /**
   * Unknown fields are those whose numbers this class does not know, kept while parsing. writeTo,
   * getSerializedSize, equals and hashCode all include them, so they survive a parse followed by a
   * re-serialize.
   */
  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads one message from the stream tag by tag until end of input or an end-group tag. Each tag
   * is the field number shifted left three bits, plus the wire type; for example, field 2 sent as
   * a length-delimited value gives 2 << 3 | 2 = 18. Tags that match no field go to the unknown
   * field set. On any failure, the partly filled instance is attached to the thrown exception so
   * callers can still see what was read.
   */
  private WindowNodeProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starts from the defaults so that fields missing from the input keep their proto3 default
    // values.
    this();
    // A null registry is rejected before any bytes are consumed.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // One bit per repeated field (0x01 groupingSet, 0x02 orderSchemas, 0x04 functionCallsKey, 0x08
    // functionCallsValue, 0x10 outputs). A set bit records that the field was switched from the
    // shared empty list to a private ArrayList, and the finally block uses it to know which lists
    // to wrap.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at end of input, and case 0 then ends the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 8: {

            // Tag 8 is field 1 with the varint wire type (1 << 3 | 0). A repeated occurrence
            // overwrites the earlier value, so the last id in the stream wins.
            id_ = input.readInt64();
            break;
          }
          case 18: {
            // Tag 18 is field 2, length-delimited. If source already appeared earlier in the
            // stream, the new occurrence is merged into the old one rather than replacing it,
            // which is the protobuf rule for a singular message field seen twice.
            PlanNodeProto.Builder subBuilder = null;
            if (source_ != null) {
              subBuilder = source_.toBuilder();
            }
            source_ = input.readMessage(PlanNodeProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(source_);
              source_ = subBuilder.buildPartial();
            }

            break;
          }
          case 26: {
            // Tag 26 is field 3. readStringRequireUtf8 fails the parse on invalid UTF-8, so after
            // parsing column_ always holds a String; the last occurrence wins.
            java.lang.String s = input.readStringRequireUtf8();

            column_ = s;
            break;
          }
          case 34: {
            // Tag 34 is field 4. The first element replaces the shared empty list with a new
            // ArrayList and sets bit 0x01; later elements are appended, so the list keeps stream
            // order.
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              groupingSet_ = new java.util.ArrayList<RowexpressionMeta.VariableReferenceProto>();
              mutable_bitField0_ |= 0x00000001;
            }
            groupingSet_.add(
                input.readMessage(RowexpressionMeta.VariableReferenceProto.parser(), extensionRegistry));
            break;
          }
          case 42: {
            // Tag 42 is field 5. It uses the same lazy-list pattern with bit 0x02, appending sort
            // schemas in the order they arrive.
            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
              orderSchemas_ = new java.util.ArrayList<SortSchemaProto>();
              mutable_bitField0_ |= 0x00000002;
            }
            orderSchemas_.add(
                input.readMessage(SortSchemaProto.parser(), extensionRegistry));
            break;
          }
          case 50: {
            // Tag 50 is field 6, with bit 0x04 marking that functionCallsKey_ now holds a private
            // ArrayList.
            if (!((mutable_bitField0_ & 0x00000004) != 0)) {
              functionCallsKey_ = new java.util.ArrayList<RowexpressionMeta.VariableReferenceProto>();
              mutable_bitField0_ |= 0x00000004;
            }
            functionCallsKey_.add(
                input.readMessage(RowexpressionMeta.VariableReferenceProto.parser(), extensionRegistry));
            break;
          }
          case 58: {
            // Tag 58 is field 7, with bit 0x08; each WindowCallProto is parsed with the same
            // extension registry and appended in stream order.
            if (!((mutable_bitField0_ & 0x00000008) != 0)) {
              functionCallsValue_ = new java.util.ArrayList<WindowCallProto>();
              mutable_bitField0_ |= 0x00000008;
            }
            functionCallsValue_.add(
                input.readMessage(WindowCallProto.parser(), extensionRegistry));
            break;
          }
          case 66: {
            // Tag 66 is field 8, with bit 0x10 for outputs_.
            if (!((mutable_bitField0_ & 0x00000010) != 0)) {
              outputs_ = new java.util.ArrayList<RowexpressionMeta.VariableReferenceProto>();
              mutable_bitField0_ |= 0x00000010;
            }
            outputs_.add(
                input.readMessage(RowexpressionMeta.VariableReferenceProto.parser(), extensionRegistry));
            break;
          }
          case 72: {
            // Tag 72 is field 9 with the varint wire type (9 << 3 | 0 = 72); any nonzero varint
            // reads as true.
            stableSort_ = input.readBool();
            break;
          }
          default: {
            // Any other tag is stored in unknownFields. parseUnknownField returns false only for
            // an end-group tag, which also ends the loop.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly built message so that callers can inspect the fields read before the
      // error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped so that this constructor throws only
      // InvalidProtocolBufferException, again carrying the partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs after success and after failure alike. Each list that became an ArrayList is wrapped
      // unmodifiable, so neither the finished message nor a partial one handed out through an
      // exception can be changed later.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        groupingSet_ = java.util.Collections.unmodifiableList(groupingSet_);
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
      // Freezes the collected unknown fields. makeExtensionsImmutable is the library's post-parse
      // hook; this class extends GeneratedMessageV3 directly and declares no extensions.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  /**
   * The schema descriptor lives in PlannodeMeta. hashCode mixes it in, and reflective field access
   * resolves field names and numbers through it.
   */
  public static final Descriptors.Descriptor
  getDescriptor() {
    return PlannodeMeta.internal_static_plannode_WindowNodeProto_descriptor;
  }

  /**
   * Binds the descriptor's fields to the accessors of this class and its Builder, initialising the
   * table on first use. The reflective overrides on the Builder (setField, clearField and the
   * like) go through this table in the superclass.
   */
  @Override
  protected FieldAccessorTable
  internalGetFieldAccessorTable() {
    return PlannodeMeta.internal_static_plannode_WindowNodeProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            WindowNodeProto.class, WindowNodeProto.Builder.class);
  }

  /**
   * Wire field number of id. hashCode also mixes the number in just before the value.
   */
  public static final int ID_FIELD_NUMBER = 1;
  /**
   * Defaults to 0, which writeTo treats as unset and does not write.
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

  public static final int SOURCE_FIELD_NUMBER = 2;
  /**
   * Null means the field was never set. getSource hides this by returning the default instance, so
   * use hasSource to tell an unset source from one set to defaults.
   */
  private PlanNodeProto source_;
  /**
   * <code>.plannode.PlanNodeProto source = 2;</code>
   * @return Whether the source field is set.
   */
  @Override
  public boolean hasSource() {
    // Presence is tracked only by the reference being non-null, unlike id or column, which have no
    // presence of their own.
    return source_ != null;
  }
  /**
   * <code>.plannode.PlanNodeProto source = 2;</code>
   * @return The source.
   */
  @Override
  public PlanNodeProto getSource() {
    // Never returns null: an unset source reads as PlanNodeProto's default instance.
    return source_ == null ? PlanNodeProto.getDefaultInstance() : source_;
  }
  /**
   * <code>.plannode.PlanNodeProto source = 2;</code>
   */
  @Override
  public PlanNodeProtoOrBuilder getSourceOrBuilder() {
    // The immutable message is its own OrBuilder view, so this simply returns getSource.
    return getSource();
  }

  public static final int COLUMN_FIELD_NUMBER = 3;
  /**
   * Holds either a String or the UTF-8 ByteString of the same text. Each getter converts on demand
   * and writes the converted form back into the field. The field is volatile, so a value swapped
   * in by one thread is visible to other threads reading it.
   */
  private volatile Object column_;
  /**
   * <code>string column = 3;</code>
   * @return The column.
   */
  @Override
  public String getColumn() {
    // For example, once getColumnBytes has cached a ByteString for "ab", this decodes it a single
    // time and stores the String back; later calls take the String branch directly.
    Object ref = column_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      column_ = s;
      return s;
    }
  }
  /**
   * <code>string column = 3;</code>
   * @return The bytes for column.
   */
  @Override
  public ByteString
  getColumnBytes() {
    // Encodes the String once and caches the ByteString. writeTo and getSerializedSize call this
    // first, so serialising leaves column_ holding bytes.
    Object ref = column_;
    if (ref instanceof String) {
      ByteString b =
          ByteString.copyFromUtf8(
              (String) ref);
      column_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int GROUPINGSET_FIELD_NUMBER = 4;
  /**
   * Always unmodifiable and never null: the shared empty list by default, or a list wrapped by the
   * parsing constructor or Builder.buildPartial.
   */
  private List<RowexpressionMeta.VariableReferenceProto> groupingSet_;
  /**
   * <code>repeated VariableReferenceProto groupingSet = 4;</code>
   */
  @Override
  public List<RowexpressionMeta.VariableReferenceProto> getGroupingSetList() {
    // Returns the stored list itself without copying; callers cannot modify it because every path
    // that sets the field stores an unmodifiable list.
    return groupingSet_;
  }
  /**
   * <code>repeated VariableReferenceProto groupingSet = 4;</code>
   */
  @Override
  public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
      getGroupingSetOrBuilderList() {
    // The same list as getGroupingSetList, typed for the OrBuilder interface.
    return groupingSet_;
  }
  /**
   * <code>repeated VariableReferenceProto groupingSet = 4;</code>
   */
  @Override
  public int getGroupingSetCount() {
    // Returns 0 when the field was absent from the input, since the field is never null.
    return groupingSet_.size();
  }
  /**
   * <code>repeated VariableReferenceProto groupingSet = 4;</code>
   */
  @Override
  public RowexpressionMeta.VariableReferenceProto getGroupingSet(int index) {
    // An index outside 0 to count minus 1 throws IndexOutOfBoundsException from List.get.
    return groupingSet_.get(index);
  }
  /**
   * <code>repeated VariableReferenceProto groupingSet = 4;</code>
   */
  @Override
  public RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupingSetOrBuilder(
      int index) {
    return groupingSet_.get(index);
  }

  public static final int ORDERSCHEMAS_FIELD_NUMBER = 5;
  /**
   * Same storage rules as groupingSet_: unmodifiable, never null, and in the order read from the
   * stream or added on the Builder.
   */
  private List<SortSchemaProto> orderSchemas_;
  /**
   * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
   */
  @Override
  public List<SortSchemaProto> getOrderSchemasList() {
    // writeTo emits the elements in exactly this order, so the order survives a round trip.
    return orderSchemas_;
  }
  /**
   * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
   */
  @Override
  public List<? extends SortSchemaProtoOrBuilder>
      getOrderSchemasOrBuilderList() {
    // The same instance as getOrderSchemasList, widened to the OrBuilder type.
    return orderSchemas_;
  }
  /**
   * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
   */
  @Override
  public int getOrderSchemasCount() {
    return orderSchemas_.size();
  }
  /**
   * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
   */
  @Override
  public SortSchemaProto getOrderSchemas(int index) {
    // The index is checked only by the underlying List.get.
    return orderSchemas_.get(index);
  }
  /**
   * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
   */
  @Override
  public SortSchemaProtoOrBuilder getOrderSchemasOrBuilder(
      int index) {
    return orderSchemas_.get(index);
  }

  public static final int FUNCTIONCALLSKEY_FIELD_NUMBER = 6;
  /**
   * Unmodifiable and never null, like the other repeated fields; its length is not tied to that of
   * any other list.
   */
  private List<RowexpressionMeta.VariableReferenceProto> functionCallsKey_;
  /**
   * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
   */
  @Override
  public List<RowexpressionMeta.VariableReferenceProto> getFunctionCallsKeyList() {
    // Returned without copying; element i is the i-th field-6 record read or added.
    return functionCallsKey_;
  }
  /**
   * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
   */
  @Override
  public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
      getFunctionCallsKeyOrBuilderList() {
    return functionCallsKey_;
  }
  /**
   * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
   */
  @Override
  public int getFunctionCallsKeyCount() {
    return functionCallsKey_.size();
  }
  /**
   * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
   */
  @Override
  public RowexpressionMeta.VariableReferenceProto getFunctionCallsKey(int index) {
    return functionCallsKey_.get(index);
  }
  /**
   * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
   */
  @Override
  public RowexpressionMeta.VariableReferenceProtoOrBuilder getFunctionCallsKeyOrBuilder(
      int index) {
    return functionCallsKey_.get(index);
  }

  public static final int FUNCTIONCALLSVALUE_FIELD_NUMBER = 7;
  /**
   * Unmodifiable and never null; holds the WindowCallProto messages of field 7 in their stored
   * order.
   */
  private List<WindowCallProto> functionCallsValue_;
  /**
   * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
   */
  @Override
  public List<WindowCallProto> getFunctionCallsValueList() {
    // Returns the stored unmodifiable list directly.
    return functionCallsValue_;
  }
  /**
   * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
   */
  @Override
  public List<? extends WindowCallProtoOrBuilder>
      getFunctionCallsValueOrBuilderList() {
    return functionCallsValue_;
  }
  /**
   * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
   */
  @Override
  public int getFunctionCallsValueCount() {
    return functionCallsValue_.size();
  }
  /**
   * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
   */
  @Override
  public WindowCallProto getFunctionCallsValue(int index) {
    return functionCallsValue_.get(index);
  }
  /**
   * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
   */
  @Override
  public WindowCallProtoOrBuilder getFunctionCallsValueOrBuilder(
      int index) {
    return functionCallsValue_.get(index);
  }

  public static final int OUTPUTS_FIELD_NUMBER = 8;
  /**
   * Unmodifiable and never null; the references of field 8 in stored order.
   */
  private List<RowexpressionMeta.VariableReferenceProto> outputs_;
  /**
   * <code>repeated VariableReferenceProto outputs = 8;</code>
   */
  @Override
  public List<RowexpressionMeta.VariableReferenceProto> getOutputsList() {
    // Returned without a copy, so repeated calls return the same list instance.
    return outputs_;
  }
  /**
   * <code>repeated VariableReferenceProto outputs = 8;</code>
   */
  @Override
  public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
      getOutputsOrBuilderList() {
    return outputs_;
  }
  /**
   * <code>repeated VariableReferenceProto outputs = 8;</code>
   */
  @Override
  public int getOutputsCount() {
    return outputs_.size();
  }
  /**
   * <code>repeated VariableReferenceProto outputs = 8;</code>
   */
  @Override
  public RowexpressionMeta.VariableReferenceProto getOutputs(int index) {
    return outputs_.get(index);
  }
  /**
   * <code>repeated VariableReferenceProto outputs = 8;</code>
   */
  @Override
  public RowexpressionMeta.VariableReferenceProtoOrBuilder getOutputsOrBuilder(
      int index) {
    return outputs_.get(index);
  }

  public static final int STABLESORT_FIELD_NUMBER = 9;
  /**
   * false is the default and is never written; hashCode still mixes this value in on every
   * computation.
   */
  private boolean stableSort_;
  /**
   * <code>bool stableSort = 9;</code>
   * @return The stableSort.
   */
  @Override
  public boolean getStableSort() {
    return stableSort_;
  }

  /**
   * Caches the initialization check: -1 means not yet computed and 1 means initialized. This
   * message has no required fields and makes no checks, so the first call stores 1 and every call
   * returns true.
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

  /**
   * Writes fields in ascending field-number order and skips the proto3 defaults: id 0, an unset
   * source, an empty column, empty lists and false. Unknown fields kept from parsing are appended
   * last. Each list element is written as its own length-delimited record under the same field
   * number.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // A zero id is indistinguishable from an absent one on the wire, so it is left out.
    if (id_ != 0L) {
      output.writeInt64(1, id_);
    }
    if (source_ != null) {
      output.writeMessage(2, getSource());
    }
    // getColumnBytes both tests for emptiness and caches the UTF-8 bytes, so writeString finds a
    // ByteString in column_ and writes it without encoding again.
    if (!getColumnBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 3, column_);
    }
    // An empty list writes nothing. A list of three references writes three separate field-4
    // records, and parsing appends them back in the same order.
    for (int i = 0; i < groupingSet_.size(); i++) {
      output.writeMessage(4, groupingSet_.get(i));
    }
    for (int i = 0; i < orderSchemas_.size(); i++) {
      output.writeMessage(5, orderSchemas_.get(i));
    }
    for (int i = 0; i < functionCallsKey_.size(); i++) {
      output.writeMessage(6, functionCallsKey_.get(i));
    }
    for (int i = 0; i < functionCallsValue_.size(); i++) {
      output.writeMessage(7, functionCallsValue_.get(i));
    }
    for (int i = 0; i < outputs_.size(); i++) {
      output.writeMessage(8, outputs_.get(i));
    }
    if (stableSort_ != false) {
      output.writeBool(9, stableSort_);
    }
    // Unknown fields are written after all known ones, in the order they were kept.
    unknownFields.writeTo(output);
  }

  /**
   * The result is memoized in memoizedSize, which is -1 until first computed; the message is
   * immutable, so the cached value stays correct. The conditions here must match writeTo field for
   * field, or a caller that sizes a buffer from this value would get a mismatch.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (id_ != 0L) {
      // For example, id 5 costs 1 tag byte plus 1 varint byte, 2 in total. A negative id is
      // encoded as a 10-byte varint, so it costs 11.
      size += CodedOutputStream
        .computeInt64Size(1, id_);
    }
    if (source_ != null) {
      size += CodedOutputStream
        .computeMessageSize(2, getSource());
    }
    if (!getColumnBytes().isEmpty()) {
      // The cost is one tag byte, a varint length prefix and the UTF-8 bytes; for example, column
      // "abc" costs 1 + 1 + 3 = 5.
      size += GeneratedMessageV3.computeStringSize(3, column_);
    }
    // Each element costs its tag, the varint of its own size and its size; for example, an element
    // of 4 bytes under field 4 adds 1 + 1 + 4 = 6.
    for (int i = 0; i < groupingSet_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(4, groupingSet_.get(i));
    }
    for (int i = 0; i < orderSchemas_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(5, orderSchemas_.get(i));
    }
    for (int i = 0; i < functionCallsKey_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(6, functionCallsKey_.get(i));
    }
    for (int i = 0; i < functionCallsValue_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(7, functionCallsValue_.get(i));
    }
    for (int i = 0; i < outputs_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(8, outputs_.get(i));
    }
    if (stableSort_ != false) {
      // A true flag costs 2 bytes: the tag 72 and the value 1.
      size += CodedOutputStream
        .computeBoolSize(9, stableSort_);
    }
    // Unknown fields count toward the size because writeTo always writes them.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares field by field; an object of another class falls back to the superclass comparison.
   * Source presence is compared before content, so an unset source differs from one explicitly set
   * to the default instance, even though getSource returns equal values for both. Lists compare
   * element-wise in order, and unknown fields must also match.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof WindowNodeProto)) {
      // For a non-WindowNodeProto argument the superclass decides, comparing through descriptors
      // rather than these typed getters.
      return super.equals(obj);
    }
    WindowNodeProto other = (WindowNodeProto) obj;

    if (getId()
        != other.getId()) return false;
    if (hasSource() != other.hasSource()) return false;
    if (hasSource()) {
      if (!getSource()
          .equals(other.getSource())) return false;
    }
    // getColumn decodes a cached ByteString if needed, so a column held as a String and one held
    // as bytes with the same text compare equal.
    if (!getColumn()
        .equals(other.getColumn())) return false;
    if (!getGroupingSetList()
        .equals(other.getGroupingSetList())) return false;
    if (!getOrderSchemasList()
        .equals(other.getOrderSchemasList())) return false;
    if (!getFunctionCallsKeyList()
        .equals(other.getFunctionCallsKeyList())) return false;
    if (!getFunctionCallsValueList()
        .equals(other.getFunctionCallsValueList())) return false;
    if (!getOutputsList()
        .equals(other.getOutputsList())) return false;
    if (getStableSort()
        != other.getStableSort()) return false;
    // Two messages with the same known fields but different unknown fields are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  /**
   * Memoized in memoizedHashCode, where 0 means not yet computed; a hash that really computes to 0
   * is simply recomputed on each call. id, column and stableSort are always mixed in, while source
   * and the lists are mixed in only when set or non-empty. This matches equals, where an empty
   * list and an absent one are the same.
   */
  @Override
  public int hashCode() {
    // The message is immutable, so a hash once computed stays valid.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    // Mixing in the field number before the value makes the same value in different fields
    // contribute differently to the hash.
    hash = (37 * hash) + ID_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getId());
    if (hasSource()) {
      hash = (37 * hash) + SOURCE_FIELD_NUMBER;
      hash = (53 * hash) + getSource().hashCode();
    }
    hash = (37 * hash) + COLUMN_FIELD_NUMBER;
    hash = (53 * hash) + getColumn().hashCode();
    // Skipping empty lists keeps equal messages equal in hash, because an empty list is also what
    // an absent field reads as.
    if (getGroupingSetCount() > 0) {
      hash = (37 * hash) + GROUPINGSET_FIELD_NUMBER;
      hash = (53 * hash) + getGroupingSetList().hashCode();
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
    hash = (37 * hash) + STABLESORT_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getStableSort());
    // Unknown fields are mixed in last, consistent with equals comparing them.
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload delegates to PARSER. The parser runs the stream constructor and then
   * checks isInitialized, a check that always passes here.
   */
  public static WindowNodeProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowNodeProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowNodeProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowNodeProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static WindowNodeProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static WindowNodeProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  /**
   * InputStream variants go through parseWithIOException so that I/O failures surface as
   * IOException rather than wrapped in InvalidProtocolBufferException.
   */
  public static WindowNodeProto parseFrom(
      InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WindowNodeProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and parses only that many bytes, so several messages can be
   * read one after another from a single stream. Returns null if the stream is already at its end.
   */
  public static WindowNodeProto parseDelimitedFrom(
      InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static WindowNodeProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * For an already open CodedInputStream; parsing stops at the stream's end or at an end-group
   * tag.
   */
  public static WindowNodeProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static WindowNodeProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Starts from the default instance, which toBuilder turns into a fresh, empty Builder.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Returns a builder prefilled with the prototype's non-default fields, merged into an empty
   * builder.
   */
  public static Builder newBuilder(WindowNodeProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // For the default instance a fresh Builder is enough. Any other message is merged in, so only
    // its non-default fields are copied, and its lists are shared until the builder edits them.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Creates a builder attached to a parent builder, for editing this message as a nested field of
   * another; changes notify the parent.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code plannode.WindowNodeProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:plannode.WindowNodeProto)
      WindowNodeProtoOrBuilder {
    /**
     * The same descriptor the message class returns, so reflective access from either side sees
     * one schema.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PlannodeMeta.internal_static_plannode_WindowNodeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PlannodeMeta.internal_static_plannode_WindowNodeProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              WindowNodeProto.class, WindowNodeProto.Builder.class);
    }

    /**
     * Builders start empty and are obtained through newBuilder or toBuilder rather than
     * constructed directly.
     */
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When the library-wide alwaysUseFieldBuilders flag is on, this switches all five repeated
     * fields into field-builder mode at construction. Source is not forced; it stays a plain field
     * until getSourceBuilder is called.
     */
    private void maybeForceBuilderInitialization() {
      if (WindowNodeProto
              .alwaysUseFieldBuilders) {
        getGroupingSetFieldBuilder();
        getOrderSchemasFieldBuilder();
        getFunctionCallsKeyFieldBuilder();
        getFunctionCallsValueFieldBuilder();
        getOutputsFieldBuilder();
      }
    }
    /**
     * Resets every field to its default. A repeated field in plain-list mode goes back to the
     * shared empty list with its ownership bit cleared; in builder mode the field builder is
     * emptied but kept. A nested source builder is discarded.
     */
    @Override
    public Builder clear() {
      super.clear();
      id_ = 0L;

      // Both branches null source_, and the builder branch also drops sourceBuilder_, so source
      // returns to plain mode with no value.
      if (sourceBuilder_ == null) {
        source_ = null;
      } else {
        source_ = null;
        sourceBuilder_ = null;
      }
      column_ = "";

      // Clearing the bit matters: the shared empty list must be copied by
      // ensureGroupingSetIsMutable before any later add.
      if (groupingSetBuilder_ == null) {
        groupingSet_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        groupingSetBuilder_.clear();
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
      stableSort_ = false;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return PlannodeMeta.internal_static_plannode_WindowNodeProto_descriptor;
    }

    @Override
    public WindowNodeProto getDefaultInstanceForType() {
      return WindowNodeProto.getDefaultInstance();
    }

    /**
     * Calls buildPartial and then checks initialization; since isInitialized always returns true
     * here, it never throws for missing fields.
     */
    @Override
    public WindowNodeProto build() {
      WindowNodeProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Copies every field into a new message. Lists this builder owns (bit set) are wrapped
     * unmodifiable and the bit cleared, so the message and the builder share the list until the
     * builder's next edit copies it first; the built message therefore never changes afterwards.
     * Fields in builder mode ask their field builder to build.
     */
    @Override
    public WindowNodeProto buildPartial() {
      WindowNodeProto result = new WindowNodeProto(this);
      int from_bitField0_ = bitField0_;
      result.id_ = id_;
      // A nested source builder is built now, freezing its current state into the result.
      if (sourceBuilder_ == null) {
        result.source_ = source_;
      } else {
        result.source_ = sourceBuilder_.build();
      }
      // Shares the String or ByteString as it is; both are immutable.
      result.column_ = column_;
      // After this step a later addGroupingSet on the builder copies the list, leaving
      // result.groupingSet_ untouched.
      if (groupingSetBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0)) {
          groupingSet_ = java.util.Collections.unmodifiableList(groupingSet_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.groupingSet_ = groupingSet_;
      } else {
        result.groupingSet_ = groupingSetBuilder_.build();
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
      // A plain boolean, copied by value.
      result.stableSort_ = stableSort_;
      onBuilt();
      return result;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    /**
     * These reflective overrides only narrow the return type to Builder; the superclass does the
     * work through the field accessor table.
     */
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
     * Another WindowNodeProto takes the typed path; any other Message is merged reflectively by
     * the superclass, matching fields by descriptor.
     */
    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof WindowNodeProto) {
        return mergeFrom((WindowNodeProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merges other into this builder. Scalars and column are overwritten only when other holds a
     * non-default value, source is merged recursively, list elements are appended after existing
     * ones, and unknown fields are merged. For example, with id 7 here and 0 in other, id stays 7;
     * with stableSort true here and false in other, it stays true.
     */
    public Builder mergeFrom(WindowNodeProto other) {
      // Merging the default instance changes nothing, so this returns early without calling
      // onChanged.
      if (other == WindowNodeProto.getDefaultInstance()) return this;
      if (other.getId() != 0L) {
        setId(other.getId());
      }
      if (other.hasSource()) {
        mergeSource(other.getSource());
      }
      if (!other.getColumn().isEmpty()) {
        // Copies the stored representation, String or ByteString, without converting it.
        column_ = other.column_;
        onChanged();
      }
      // If this list is empty, other's unmodifiable list is adopted by reference and the ownership
      // bit cleared, so a later edit here copies it first. Otherwise the list is made private and
      // other's elements are appended after the existing ones.
      if (groupingSetBuilder_ == null) {
        if (!other.groupingSet_.isEmpty()) {
          if (groupingSet_.isEmpty()) {
            groupingSet_ = other.groupingSet_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureGroupingSetIsMutable();
            groupingSet_.addAll(other.groupingSet_);
          }
          onChanged();
        }
      } else {
        // In builder mode, an empty field builder is discarded so that other's list can be adopted
        // by reference, as in the plain case; a field builder is recreated only when
        // alwaysUseFieldBuilders requires builder mode. A non-empty field builder appends other's
        // messages instead.
        if (!other.groupingSet_.isEmpty()) {
          if (groupingSetBuilder_.isEmpty()) {
            groupingSetBuilder_.dispose();
            groupingSetBuilder_ = null;
            groupingSet_ = other.groupingSet_;
            bitField0_ = (bitField0_ & ~0x00000001);
            groupingSetBuilder_ =
              WindowNodeProto
                 .alwaysUseFieldBuilders ? getGroupingSetFieldBuilder() : null;
          } else {
            groupingSetBuilder_.addAllMessages(other.groupingSet_);
          }
        }
      }
      // The same adopt-or-append rule for orderSchemas, using bit 0x02 and orderSchemasBuilder_.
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
              WindowNodeProto
                 .alwaysUseFieldBuilders ? getOrderSchemasFieldBuilder() : null;
          } else {
            orderSchemasBuilder_.addAllMessages(other.orderSchemas_);
          }
        }
      }
      // The same adopt-or-append rule for functionCallsKey, with bit 0x04.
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
              WindowNodeProto
                 .alwaysUseFieldBuilders ? getFunctionCallsKeyFieldBuilder() : null;
          } else {
            functionCallsKeyBuilder_.addAllMessages(other.functionCallsKey_);
          }
        }
      }
      // The same adopt-or-append rule for functionCallsValue, with bit 0x08.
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
              WindowNodeProto
                 .alwaysUseFieldBuilders ? getFunctionCallsValueFieldBuilder() : null;
          } else {
            functionCallsValueBuilder_.addAllMessages(other.functionCallsValue_);
          }
        }
      }
      // The same adopt-or-append rule for outputs, with bit 0x10.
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
              WindowNodeProto
                 .alwaysUseFieldBuilders ? getOutputsFieldBuilder() : null;
          } else {
            outputsBuilder_.addAllMessages(other.outputs_);
          }
        }
      }
      // Only true is carried over; merging a message whose flag is false leaves this builder's
      // flag as it is.
      if (other.getStableSort() != false) {
        setStableSort(other.getStableSort());
      }
      // Unknown fields are merged, not replaced, and onChanged notifies any parent builder once
      // for the whole merge.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    /**
     * There are no required fields, so the builder always counts as complete.
     */
    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Parses a whole message from the stream and merges it into this builder. If parsing fails,
     * the finally block still merges the fields read so far before the exception propagates.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      WindowNodeProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // unwrapIOException rethrows an underlying I/O error as such, after the partial message
        // has been captured for the merge.
        parsedMessage = (WindowNodeProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Ownership bits for the five plain lists: 0x01 groupingSet, 0x02 orderSchemas, 0x04
     * functionCallsKey, 0x08 functionCallsValue, 0x10 outputs. A set bit means the list is a
     * private ArrayList this builder may mutate; a clear bit means the list may be shared and must
     * be copied before any change.
     */
    private int bitField0_;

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

      // Any long is accepted; 0 equals the default and is then left out when serialised.
      id_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearId() {

      id_ = 0L;
      onChanged();
      return this;
    }

    /**
     * Holds the plain value of source while no nested builder exists. Once getSourceFieldBuilder
     * runs, the value moves into sourceBuilder_ and this field is null.
     */
    private PlanNodeProto source_;
    private SingleFieldBuilderV3<
            PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder> sourceBuilder_;
    /**
     * <code>.plannode.PlanNodeProto source = 2;</code>
     * @return Whether the source field is set.
     */
    public boolean hasSource() {
      // True once a nested builder exists, even if nothing was set through it, so calling
      // getSourceBuilder alone marks the field as present.
      return sourceBuilder_ != null || source_ != null;
    }
    /**
     * <code>.plannode.PlanNodeProto source = 2;</code>
     * @return The source.
     */
    public PlanNodeProto getSource() {
      if (sourceBuilder_ == null) {
        return source_ == null ? PlanNodeProto.getDefaultInstance() : source_;
      } else {
        return sourceBuilder_.getMessage();
      }
    }
    /**
     * <code>.plannode.PlanNodeProto source = 2;</code>
     */
    public Builder setSource(PlanNodeProto value) {
      // Null is rejected in plain mode; in builder mode the value is handed to the nested builder
      // instead.
      if (sourceBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        source_ = value;
        onChanged();
      } else {
        sourceBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.plannode.PlanNodeProto source = 2;</code>
     */
    public Builder setSource(
        PlanNodeProto.Builder builderForValue) {
      // Builds the given builder now, so later changes to that builder are not reflected here.
      if (sourceBuilder_ == null) {
        source_ = builderForValue.build();
        onChanged();
      } else {
        sourceBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.plannode.PlanNodeProto source = 2;</code>
     */
    public Builder mergeSource(PlanNodeProto value) {
      // With an existing value, the fields set in value are merged into a copy of the current
      // source and the rest are kept; with no current value, value is taken as it is. In builder
      // mode the nested builder does the merge.
      if (sourceBuilder_ == null) {
        if (source_ != null) {
          source_ =
            PlanNodeProto.newBuilder(source_).mergeFrom(value).buildPartial();
        } else {
          source_ = value;
        }
        onChanged();
      } else {
        sourceBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.plannode.PlanNodeProto source = 2;</code>
     */
    public Builder clearSource() {
      // In builder mode the nested builder is dropped entirely, returning the field to plain mode
      // with no value.
      if (sourceBuilder_ == null) {
        source_ = null;
        onChanged();
      } else {
        source_ = null;
        sourceBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.plannode.PlanNodeProto source = 2;</code>
     */
    public PlanNodeProto.Builder getSourceBuilder() {

      // Switches source into builder mode and marks this builder changed, because edits through
      // the returned builder alter this message.
      onChanged();
      return getSourceFieldBuilder().getBuilder();
    }
    /**
     * <code>.plannode.PlanNodeProto source = 2;</code>
     */
    public PlanNodeProtoOrBuilder getSourceOrBuilder() {
      // Reads from whichever holder is live, and falls back to the default instance when source is
      // unset.
      if (sourceBuilder_ != null) {
        return sourceBuilder_.getMessageOrBuilder();
      } else {
        return source_ == null ?
            PlanNodeProto.getDefaultInstance() : source_;
      }
    }
    /**
     * <code>.plannode.PlanNodeProto source = 2;</code>
     */
    private SingleFieldBuilderV3<
            PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder>
        getSourceFieldBuilder() {
      // Created on first need from the current value (the default instance when unset), with this
      // builder as its parent. source_ is nulled so the nested builder is the only holder from
      // then on.
      if (sourceBuilder_ == null) {
        sourceBuilder_ = new SingleFieldBuilderV3<>(
                getSource(),
                getParentForChildren(),
                isClean());
        source_ = null;
      }
      return sourceBuilder_;
    }

    /**
     * Uses the same String-or-ByteString caching as the message field; starts as the empty string.
     */
    private Object column_ = "";
    /**
     * <code>string column = 3;</code>
     * @return The column.
     */
    public String getColumn() {
      // Decodes a ByteString set through setColumnBytes once and caches the String.
      Object ref = column_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        column_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string column = 3;</code>
     * @return The bytes for column.
     */
    public ByteString
        getColumnBytes() {
      Object ref = column_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        column_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string column = 3;</code>
     * @param value The column to set.
     * @return This builder for chaining.
     */
    public Builder setColumn(
        String value) {
      // Null is rejected; any other string, including the empty one, is stored, and it is written
      // only if non-empty.
      if (value == null) {
    throw new NullPointerException();
  }

      column_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string column = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearColumn() {

      // Resets to the default instance's column, which is the empty string.
      column_ = getDefaultInstance().getColumn();
      onChanged();
      return this;
    }
    /**
     * <code>string column = 3;</code>
     * @param value The bytes for column to set.
     * @return This builder for chaining.
     */
    public Builder setColumnBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8, so the field can always be decoded as a string.
  checkByteStringIsUtf8(value);

      column_ = value;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared immutable empty list with bit 0x01 clear; ensureGroupingSetIsMutable
     * copies it into an ArrayList before the first edit.
     */
    private List<RowexpressionMeta.VariableReferenceProto> groupingSet_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write: while the bit is clear, the current list may be shared with a built or merged
     * message, so it is copied and the bit set. Later edits mutate the copy in place.
     */
    private void ensureGroupingSetIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        groupingSet_ = new java.util.ArrayList<RowexpressionMeta.VariableReferenceProto>(groupingSet_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * Once created, this field builder owns the elements and groupingSet_ is null; every accessor
     * below checks which of the two is live.
     */
    private RepeatedFieldBuilderV3<
            RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder> groupingSetBuilder_;

    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public List<RowexpressionMeta.VariableReferenceProto> getGroupingSetList() {
      if (groupingSetBuilder_ == null) {
        // Wrapped so that callers cannot edit the list without going through the ownership bit.
        return java.util.Collections.unmodifiableList(groupingSet_);
      } else {
        return groupingSetBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public int getGroupingSetCount() {
      if (groupingSetBuilder_ == null) {
        return groupingSet_.size();
      } else {
        return groupingSetBuilder_.getCount();
      }
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public RowexpressionMeta.VariableReferenceProto getGroupingSet(int index) {
      if (groupingSetBuilder_ == null) {
        return groupingSet_.get(index);
      } else {
        return groupingSetBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public Builder setGroupingSet(
        int index, RowexpressionMeta.VariableReferenceProto value) {
      // Replaces an existing element; an index outside the current range throws from List.set.
      if (groupingSetBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureGroupingSetIsMutable();
        groupingSet_.set(index, value);
        onChanged();
      } else {
        groupingSetBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public Builder setGroupingSet(
        int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
      // Builds builderForValue at call time. A null builder fails with NullPointerException when
      // build is called.
      if (groupingSetBuilder_ == null) {
        ensureGroupingSetIsMutable();
        groupingSet_.set(index, builderForValue.build());
        onChanged();
      } else {
        groupingSetBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public Builder addGroupingSet(RowexpressionMeta.VariableReferenceProto value) {
      if (groupingSetBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureGroupingSetIsMutable();
        groupingSet_.add(value);
        onChanged();
      } else {
        groupingSetBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public Builder addGroupingSet(
        int index, RowexpressionMeta.VariableReferenceProto value) {
      // Inserts at index and shifts later elements right; index may equal the count, which
      // appends.
      if (groupingSetBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureGroupingSetIsMutable();
        groupingSet_.add(index, value);
        onChanged();
      } else {
        groupingSetBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public Builder addGroupingSet(
        RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
      if (groupingSetBuilder_ == null) {
        ensureGroupingSetIsMutable();
        groupingSet_.add(builderForValue.build());
        onChanged();
      } else {
        groupingSetBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public Builder addGroupingSet(
        int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
      if (groupingSetBuilder_ == null) {
        ensureGroupingSetIsMutable();
        groupingSet_.add(index, builderForValue.build());
        onChanged();
      } else {
        groupingSetBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public Builder addAllGroupingSet(
        Iterable<? extends RowexpressionMeta.VariableReferenceProto> values) {
      // Makes the list private first, then appends every element of values in iteration order.
      if (groupingSetBuilder_ == null) {
        ensureGroupingSetIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, groupingSet_);
        onChanged();
      } else {
        groupingSetBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public Builder clearGroupingSet() {
      // Goes back to the shared empty list and clears bit 0x01, so nothing is copied until the
      // next edit.
      if (groupingSetBuilder_ == null) {
        groupingSet_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        groupingSetBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public Builder removeGroupingSet(int index) {
      // Copies the list first if it is shared, then removes the element and shifts later ones
      // left.
      if (groupingSetBuilder_ == null) {
        ensureGroupingSetIsMutable();
        groupingSet_.remove(index);
        onChanged();
      } else {
        groupingSetBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public RowexpressionMeta.VariableReferenceProto.Builder getGroupingSetBuilder(
        int index) {
      // Forces the whole field into builder mode and returns a live builder for one element; edits
      // to it show up in getGroupingSet and in the next build.
      return getGroupingSetFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupingSetOrBuilder(
        int index) {
      if (groupingSetBuilder_ == null) {
        // In plain mode the stored message itself serves as the OrBuilder view.
        return groupingSet_.get(index);  } else {
        return groupingSetBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
         getGroupingSetOrBuilderList() {
      if (groupingSetBuilder_ != null) {
        return groupingSetBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(groupingSet_);
      }
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public RowexpressionMeta.VariableReferenceProto.Builder addGroupingSetBuilder() {
      // Appends a new element that starts as the default instance and returns its builder for
      // in-place editing.
      return getGroupingSetFieldBuilder().addBuilder(
          RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public RowexpressionMeta.VariableReferenceProto.Builder addGroupingSetBuilder(
        int index) {
      return getGroupingSetFieldBuilder().addBuilder(
          index, RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
    }
    /**
     * <code>repeated VariableReferenceProto groupingSet = 4;</code>
     */
    public List<RowexpressionMeta.VariableReferenceProto.Builder>
         getGroupingSetBuilderList() {
      return getGroupingSetFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
            RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getGroupingSetFieldBuilder() {
      // Hands the list to a new RepeatedFieldBuilderV3 together with a flag saying whether the
      // list is already private, then nulls groupingSet_. The field stays in builder mode until
      // clear or mergeFrom discards the field builder.
      if (groupingSetBuilder_ == null) {
        groupingSetBuilder_ = new RepeatedFieldBuilderV3<>(
                groupingSet_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        groupingSet_ = null;
      }
      return groupingSetBuilder_;
    }

    /**
     * orderSchemas follows the same two-mode scheme as groupingSet, with ownership bit 0x02.
     */
    private List<SortSchemaProto> orderSchemas_ =
      java.util.Collections.emptyList();
    /**
     * Copies a possibly shared list before the first edit and sets bit 0x02.
     */
    private void ensureOrderSchemasIsMutable() {
      if (!((bitField0_ & 0x00000002) != 0)) {
        orderSchemas_ = new java.util.ArrayList<SortSchemaProto>(orderSchemas_);
        bitField0_ |= 0x00000002;
       }
    }

    /**
     * Once created, it holds the sort schemas and orderSchemas_ is null.
     */
    private RepeatedFieldBuilderV3<
            SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder> orderSchemasBuilder_;

    /**
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public List<SortSchemaProto> getOrderSchemasList() {
      if (orderSchemasBuilder_ == null) {
        return java.util.Collections.unmodifiableList(orderSchemas_);
      } else {
        return orderSchemasBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public int getOrderSchemasCount() {
      if (orderSchemasBuilder_ == null) {
        return orderSchemas_.size();
      } else {
        return orderSchemasBuilder_.getCount();
      }
    }
    /**
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public SortSchemaProto getOrderSchemas(int index) {
      if (orderSchemasBuilder_ == null) {
        return orderSchemas_.get(index);
      } else {
        return orderSchemasBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public Builder setOrderSchemas(
        int index, SortSchemaProto value) {
      // Null values are rejected only on the plain-list path; an out-of-range index throws from
      // List.set.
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
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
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
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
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
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public Builder addOrderSchemas(
        int index, SortSchemaProto value) {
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
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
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
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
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
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public Builder addAllOrderSchemas(
        Iterable<? extends SortSchemaProto> values) {
      // Appends all values after the current elements, preserving their iteration order.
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
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public Builder clearOrderSchemas() {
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
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public Builder removeOrderSchemas(int index) {
      // Removes one sort schema, copying a shared list first.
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
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public SortSchemaProto.Builder getOrderSchemasBuilder(
        int index) {
      // Switches orderSchemas permanently into builder mode before returning the element's
      // builder.
      return getOrderSchemasFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public SortSchemaProtoOrBuilder getOrderSchemasOrBuilder(
        int index) {
      if (orderSchemasBuilder_ == null) {
        return orderSchemas_.get(index);  } else {
        return orderSchemasBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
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
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public SortSchemaProto.Builder addOrderSchemasBuilder() {
      return getOrderSchemasFieldBuilder().addBuilder(
          SortSchemaProto.getDefaultInstance());
    }
    /**
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public SortSchemaProto.Builder addOrderSchemasBuilder(
        int index) {
      return getOrderSchemasFieldBuilder().addBuilder(
          index, SortSchemaProto.getDefaultInstance());
    }
    /**
     * <code>repeated plannode.SortSchemaProto orderSchemas = 5;</code>
     */
    public List<SortSchemaProto.Builder>
         getOrderSchemasBuilderList() {
      return getOrderSchemasFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
            SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder>
        getOrderSchemasFieldBuilder() {
      // Passes the current list and whether bit 0x02 marks it private, then nulls orderSchemas_.
      if (orderSchemasBuilder_ == null) {
        orderSchemasBuilder_ = new RepeatedFieldBuilderV3<>(
                orderSchemas_,
                ((bitField0_ & 0x00000002) != 0),
                getParentForChildren(),
                isClean());
        orderSchemas_ = null;
      }
      return orderSchemasBuilder_;
    }

    /**
     * functionCallsKey uses the same two-mode scheme, with ownership bit 0x04.
     */
    private List<RowexpressionMeta.VariableReferenceProto> functionCallsKey_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write guard for functionCallsKey_, keyed on bit 0x04.
     */
    private void ensureFunctionCallsKeyIsMutable() {
      if (!((bitField0_ & 0x00000004) != 0)) {
        functionCallsKey_ = new java.util.ArrayList<RowexpressionMeta.VariableReferenceProto>(functionCallsKey_);
        bitField0_ |= 0x00000004;
       }
    }

    private RepeatedFieldBuilderV3<
            RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder> functionCallsKeyBuilder_;

    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public List<RowexpressionMeta.VariableReferenceProto> getFunctionCallsKeyList() {
      // Returns an unmodifiable view of the plain list, or the field builder's message list in
      // builder mode.
      if (functionCallsKeyBuilder_ == null) {
        return java.util.Collections.unmodifiableList(functionCallsKey_);
      } else {
        return functionCallsKeyBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public int getFunctionCallsKeyCount() {
      if (functionCallsKeyBuilder_ == null) {
        return functionCallsKey_.size();
      } else {
        return functionCallsKeyBuilder_.getCount();
      }
    }
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public RowexpressionMeta.VariableReferenceProto getFunctionCallsKey(int index) {
      if (functionCallsKeyBuilder_ == null) {
        return functionCallsKey_.get(index);
      } else {
        return functionCallsKeyBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public Builder setFunctionCallsKey(
        int index, RowexpressionMeta.VariableReferenceProto value) {
      // Rejects a null value in plain mode, then replaces the element at index in the private
      // copy.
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
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public Builder setFunctionCallsKey(
        int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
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
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public Builder addFunctionCallsKey(RowexpressionMeta.VariableReferenceProto value) {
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
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public Builder addFunctionCallsKey(
        int index, RowexpressionMeta.VariableReferenceProto value) {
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
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public Builder addFunctionCallsKey(
        RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
      if (functionCallsKeyBuilder_ == null) {
        ensureFunctionCallsKeyIsMutable();
        functionCallsKey_.add(builderForValue.build());
        onChanged();
      } else {
        functionCallsKeyBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public Builder addFunctionCallsKey(
        int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
      // Inserts the built element at index; index equal to the count appends.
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
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public Builder addAllFunctionCallsKey(
        Iterable<? extends RowexpressionMeta.VariableReferenceProto> values) {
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
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public Builder clearFunctionCallsKey() {
      // Goes back to the shared empty list and clears bit 0x04.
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
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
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
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public RowexpressionMeta.VariableReferenceProto.Builder getFunctionCallsKeyBuilder(
        int index) {
      // Forces builder mode and returns the element's builder; later edits through it are seen by
      // build.
      return getFunctionCallsKeyFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public RowexpressionMeta.VariableReferenceProtoOrBuilder getFunctionCallsKeyOrBuilder(
        int index) {
      if (functionCallsKeyBuilder_ == null) {
        return functionCallsKey_.get(index);  } else {
        return functionCallsKeyBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
         getFunctionCallsKeyOrBuilderList() {
      if (functionCallsKeyBuilder_ != null) {
        return functionCallsKeyBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(functionCallsKey_);
      }
    }
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public RowexpressionMeta.VariableReferenceProto.Builder addFunctionCallsKeyBuilder() {
      return getFunctionCallsKeyFieldBuilder().addBuilder(
          RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
    }
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public RowexpressionMeta.VariableReferenceProto.Builder addFunctionCallsKeyBuilder(
        int index) {
      return getFunctionCallsKeyFieldBuilder().addBuilder(
          index, RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
    }
    /**
     * <code>repeated VariableReferenceProto functionCallsKey = 6;</code>
     */
    public List<RowexpressionMeta.VariableReferenceProto.Builder>
         getFunctionCallsKeyBuilderList() {
      return getFunctionCallsKeyFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
            RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getFunctionCallsKeyFieldBuilder() {
      // Moves the list into a new field builder along with its ownership flag and nulls
      // functionCallsKey_.
      if (functionCallsKeyBuilder_ == null) {
        functionCallsKeyBuilder_ = new RepeatedFieldBuilderV3<>(
                functionCallsKey_,
                ((bitField0_ & 0x00000004) != 0),
                getParentForChildren(),
                isClean());
        functionCallsKey_ = null;
      }
      return functionCallsKeyBuilder_;
    }

    /**
     * functionCallsValue holds WindowCallProto messages under the same two-mode scheme, with
     * ownership bit 0x08.
     */
    private List<WindowCallProto> functionCallsValue_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write guard for functionCallsValue_, keyed on bit 0x08.
     */
    private void ensureFunctionCallsValueIsMutable() {
      if (!((bitField0_ & 0x00000008) != 0)) {
        functionCallsValue_ = new java.util.ArrayList<WindowCallProto>(functionCallsValue_);
        bitField0_ |= 0x00000008;
       }
    }

    private RepeatedFieldBuilderV3<
            WindowCallProto, WindowCallProto.Builder, WindowCallProtoOrBuilder> functionCallsValueBuilder_;

    /**
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public List<WindowCallProto> getFunctionCallsValueList() {
      // In plain mode the caller gets a read-only view, so edits must go through the add, set and
      // remove methods.
      if (functionCallsValueBuilder_ == null) {
        return java.util.Collections.unmodifiableList(functionCallsValue_);
      } else {
        return functionCallsValueBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public int getFunctionCallsValueCount() {
      if (functionCallsValueBuilder_ == null) {
        return functionCallsValue_.size();
      } else {
        return functionCallsValueBuilder_.getCount();
      }
    }
    /**
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public WindowCallProto getFunctionCallsValue(int index) {
      if (functionCallsValueBuilder_ == null) {
        return functionCallsValue_.get(index);
      } else {
        return functionCallsValueBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public Builder setFunctionCallsValue(
        int index, WindowCallProto value) {
      // Replaces the window call at index after copying a shared list; null is rejected in plain
      // mode.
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
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public Builder setFunctionCallsValue(
        int index, WindowCallProto.Builder builderForValue) {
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
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public Builder addFunctionCallsValue(WindowCallProto value) {
      // Appends one window call after a null check and a copy-on-write step.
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
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public Builder addFunctionCallsValue(
        int index, WindowCallProto value) {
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
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public Builder addFunctionCallsValue(
        WindowCallProto.Builder builderForValue) {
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
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public Builder addFunctionCallsValue(
        int index, WindowCallProto.Builder builderForValue) {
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
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public Builder addAllFunctionCallsValue(
        Iterable<? extends WindowCallProto> values) {
      // Copies values into this builder's private list, keeping their order.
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
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public Builder clearFunctionCallsValue() {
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
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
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
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public WindowCallProto.Builder getFunctionCallsValueBuilder(
        int index) {
      // Returns a live builder for one window call, which switches the field into builder mode.
      return getFunctionCallsValueFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public WindowCallProtoOrBuilder getFunctionCallsValueOrBuilder(
        int index) {
      if (functionCallsValueBuilder_ == null) {
        return functionCallsValue_.get(index);  } else {
        return functionCallsValueBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public List<? extends WindowCallProtoOrBuilder>
         getFunctionCallsValueOrBuilderList() {
      if (functionCallsValueBuilder_ != null) {
        return functionCallsValueBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(functionCallsValue_);
      }
    }
    /**
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public WindowCallProto.Builder addFunctionCallsValueBuilder() {
      // Appends a default WindowCallProto and returns its builder.
      return getFunctionCallsValueFieldBuilder().addBuilder(
          WindowCallProto.getDefaultInstance());
    }
    /**
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public WindowCallProto.Builder addFunctionCallsValueBuilder(
        int index) {
      return getFunctionCallsValueFieldBuilder().addBuilder(
          index, WindowCallProto.getDefaultInstance());
    }
    /**
     * <code>repeated plannode.WindowCallProto functionCallsValue = 7;</code>
     */
    public List<WindowCallProto.Builder>
         getFunctionCallsValueBuilderList() {
      return getFunctionCallsValueFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
            WindowCallProto, WindowCallProto.Builder, WindowCallProtoOrBuilder>
        getFunctionCallsValueFieldBuilder() {
      // Creates the field builder on first use from the current list and bit 0x08, then nulls
      // functionCallsValue_.
      if (functionCallsValueBuilder_ == null) {
        functionCallsValueBuilder_ = new RepeatedFieldBuilderV3<>(
                functionCallsValue_,
                ((bitField0_ & 0x00000008) != 0),
                getParentForChildren(),
                isClean());
        functionCallsValue_ = null;
      }
      return functionCallsValueBuilder_;
    }

    /**
     * outputs uses the same two-mode scheme, with ownership bit 0x10.
     */
    private List<RowexpressionMeta.VariableReferenceProto> outputs_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write guard for outputs_, keyed on bit 0x10.
     */
    private void ensureOutputsIsMutable() {
      if (!((bitField0_ & 0x00000010) != 0)) {
        outputs_ = new java.util.ArrayList<RowexpressionMeta.VariableReferenceProto>(outputs_);
        bitField0_ |= 0x00000010;
       }
    }

    private RepeatedFieldBuilderV3<
            RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder> outputsBuilder_;

    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public List<RowexpressionMeta.VariableReferenceProto> getOutputsList() {
      // Returns a read-only view in plain mode, or the field builder's current messages in builder
      // mode.
      if (outputsBuilder_ == null) {
        return java.util.Collections.unmodifiableList(outputs_);
      } else {
        return outputsBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public int getOutputsCount() {
      if (outputsBuilder_ == null) {
        return outputs_.size();
      } else {
        return outputsBuilder_.getCount();
      }
    }
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public RowexpressionMeta.VariableReferenceProto getOutputs(int index) {
      if (outputsBuilder_ == null) {
        return outputs_.get(index);
      } else {
        return outputsBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public Builder setOutputs(
        int index, RowexpressionMeta.VariableReferenceProto value) {
      // Rejects a null value in plain mode and replaces the element at index in the private list.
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
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public Builder setOutputs(
        int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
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
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public Builder addOutputs(RowexpressionMeta.VariableReferenceProto value) {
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
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public Builder addOutputs(
        int index, RowexpressionMeta.VariableReferenceProto value) {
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
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public Builder addOutputs(
        RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
      if (outputsBuilder_ == null) {
        ensureOutputsIsMutable();
        outputs_.add(builderForValue.build());
        onChanged();
      } else {
        outputsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public Builder addOutputs(
        int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
      // Builds the element now and inserts it at index, shifting later outputs right.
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
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public Builder addAllOutputs(
        Iterable<? extends RowexpressionMeta.VariableReferenceProto> values) {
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
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public Builder clearOutputs() {
      // Goes back to the shared empty list and clears bit 0x10, or empties the field builder in
      // builder mode.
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
     * <code>repeated VariableReferenceProto outputs = 8;</code>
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
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public RowexpressionMeta.VariableReferenceProto.Builder getOutputsBuilder(
        int index) {
      // Forces outputs into builder mode and returns the builder for one element.
      return getOutputsFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public RowexpressionMeta.VariableReferenceProtoOrBuilder getOutputsOrBuilder(
        int index) {
      if (outputsBuilder_ == null) {
        return outputs_.get(index);  } else {
        return outputsBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
         getOutputsOrBuilderList() {
      if (outputsBuilder_ != null) {
        return outputsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(outputs_);
      }
    }
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public RowexpressionMeta.VariableReferenceProto.Builder addOutputsBuilder() {
      // Appends a default reference and returns its builder.
      return getOutputsFieldBuilder().addBuilder(
          RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
    }
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public RowexpressionMeta.VariableReferenceProto.Builder addOutputsBuilder(
        int index) {
      return getOutputsFieldBuilder().addBuilder(
          index, RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
    }
    /**
     * <code>repeated VariableReferenceProto outputs = 8;</code>
     */
    public List<RowexpressionMeta.VariableReferenceProto.Builder>
         getOutputsBuilderList() {
      return getOutputsFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
            RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getOutputsFieldBuilder() {
      // Creates the field builder on first use from outputs_ and bit 0x10, then nulls outputs_.
      if (outputsBuilder_ == null) {
        outputsBuilder_ = new RepeatedFieldBuilderV3<>(
                outputs_,
                ((bitField0_ & 0x00000010) != 0),
                getParentForChildren(),
                isClean());
        outputs_ = null;
      }
      return outputsBuilder_;
    }

    /**
     * Defaults to false; only true is ever written to the wire.
     */
    private boolean stableSort_ ;
    /**
     * <code>bool stableSort = 9;</code>
     * @return The stableSort.
     */
    @Override
    public boolean getStableSort() {
      return stableSort_;
    }
    /**
     * <code>bool stableSort = 9;</code>
     * @param value The stableSort to set.
     * @return This builder for chaining.
     */
    public Builder setStableSort(boolean value) {

      // Any value is stored; setting false is the same as clearing as far as serialisation is
      // concerned.
      stableSort_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool stableSort = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearStableSort() {

      // Resets to the default, after which the flag is left out of serialisation.
      stableSort_ = false;
      onChanged();
      return this;
    }
    /**
     * Replaces, rather than merges, the unknown fields the builder carries into build.
     */
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    /**
     * Merges the given unknown fields into those already held; mergeFrom(WindowNodeProto) relies
     * on this.
     */
    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:plannode.WindowNodeProto)
  }

  // @@protoc_insertion_point(class_scope:plannode.WindowNodeProto)
  private static final WindowNodeProto DEFAULT_INSTANCE;
  static {
    // Built once with the constructor defaults; getDefaultInstance, toBuilder's early return and
    // clearColumn all read from it.
    DEFAULT_INSTANCE = new WindowNodeProto();
  }

  /**
   * Every caller gets the same shared instance; equal to any message whose fields are all at their
   * defaults.
   */
  public static WindowNodeProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * One shared parser for the class. parsePartialFrom runs the stream constructor without the
   * initialization check, which parseFrom adds on top.
   */
  private static final Parser<WindowNodeProto>
      PARSER = new AbstractParser<WindowNodeProto>() {
    @Override
    public WindowNodeProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // All parsing funnels through this one constructor, whatever the input source.
      return new WindowNodeProto(input, extensionRegistry);
    }
  };

  /**
   * Exposes the same PARSER for code that parses nested fields of this type, as this class does
   * with PlanNodeProto.parser().
   */
  public static Parser<WindowNodeProto> parser() {
    return PARSER;
  }

  /**
   * The same PARSER as parser(), for code that only holds an instance.
   */
  @Override
  public Parser<WindowNodeProto> getParserForType() {
    return PARSER;
  }

  /**
   * The same shared default instance that getDefaultInstance returns.
   */
  @Override
  public WindowNodeProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
