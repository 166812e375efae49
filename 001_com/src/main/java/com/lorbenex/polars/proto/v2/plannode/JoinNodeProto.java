/*
 * Holds one join node of a query plan as an immutable protocol-buffer message with six fields: a
 * 64-bit id, a join type kept as its raw enum number, a list of output variable references, a list
 * of equality join clauses, an optional row-expression join condition and a boolean flag.
 * Instances come from the nested Builder, from the shared PARSER (which runs the stream-reading
 * constructor), or from DEFAULT_INSTANCE. writeTo and getSerializedSize encode the same fields in
 * field-number order and skip default values. The Builder keeps each list either as a plain list
 * or behind a field builder, and tracks with bit flags whether it owns a mutable copy.
 */
package com.lorbenex.polars.proto.v2.plannode;

import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProto;
import com.lorbenex.polars.proto.v2.row_expression.RowExpressionProtoOrBuilder;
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
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Messages are treated as immutable once built or parsed, which is what lets getSerializedSize and
 * hashCode cache their results in memoizedSize and memoizedHashCode.
 */
public final class JoinNodeProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode.v2.JoinNodeProto)
        JoinNodeProtoOrBuilder {
private static final long serialVersionUID = 0L;
  // Use JoinNodeProto.newBuilder() to construct.
  private JoinNodeProto(GeneratedMessageV3.Builder<?> builder) {
    // The superclass takes the builder's unknown fields; buildPartial then copies every declared
    // field into the new instance one by one.
    super(builder);
  }
  /**
   * Sets every field to its default: join type number 0, empty immutable lists, and a null
   * joinCondition_, which hasJoinCondition reports as absent. DEFAULT_INSTANCE, newInstance and
   * the parsing constructor all start from here.
   */
  private JoinNodeProto() {
    joinType_ = 0;
    outputs_ = java.util.Collections.emptyList();
    equalConditions_ = java.util.Collections.emptyList();
  }

  /**
   * Reflection support in the base class calls this to get a blank instance; it holds only
   * defaults and is not the shared DEFAULT_INSTANCE.
   */
  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      UnusedPrivateParameter unused) {
    return new JoinNodeProto();
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Reads tags until the input ends or an end-group tag appears, filling fields directly on this
   * half-built instance. A field that appears more than once follows protobuf rules: scalars keep
   * the last value, list entries are appended, and the message field is merged.
   */
  private JoinNodeProto(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // The registry is rejected up front so a null never reaches the nested readMessage calls.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0x1 means outputs_ has been swapped for a private ArrayList and bit 0x2 means the same
    // for equalConditions_; until then both still point at the shared immutable empty lists from
    // this().
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is the field number shifted left three bits plus a wire type, so 8 is field 1 as a
        // varint, 26 is field 3 as length-delimited (3 << 3 = 24, plus 2) and 48 is field 6 as a
        // varint.
        int tag = input.readTag();
        switch (tag) {
          // Tag 0 is what readTag returns at the end of the input, so it ends the loop normally.
          case 0:
            done = true;
            break;
          case 8: {

            id_ = input.readInt64();
            break;
          }
          case 16: {
            // The number is stored without checking it against JoinTypeProto, so a value this code
            // does not know still survives a parse and re-encode; getJoinType reports it as
            // UNRECOGNIZED.
            int rawValue = input.readEnum();

            joinType_ = rawValue;
            break;
          }
          case 26: {
            // The list is allocated only on the first entry, so a message without outputs keeps
            // the shared empty list and allocates nothing.
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              outputs_ = new java.util.ArrayList<VariableReferenceProto>();
              mutable_bitField0_ |= 0x00000001;
            }
            outputs_.add(
                input.readMessage(VariableReferenceProto.parser(), extensionRegistry));
            break;
          }
          case 34: {
            // Same lazy allocation as the outputs list, tracked by bit 0x2.
            if (!((mutable_bitField0_ & 0x00000002) != 0)) {
              equalConditions_ = new java.util.ArrayList<EqualJoinClauseProto>();
              mutable_bitField0_ |= 0x00000002;
            }
            equalConditions_.add(
                input.readMessage(EqualJoinClauseProto.parser(), extensionRegistry));
            break;
          }
          case 42: {
            RowExpressionProto.Builder subBuilder = null;
            // When field 5 occurs twice, the second copy is merged into the first instead of
            // replacing it: a builder is taken from the earlier value, the new one is merged on
            // top, and the result is built partially.
            if (joinCondition_ != null) {
              subBuilder = joinCondition_.toBuilder();
            }
            joinCondition_ = input.readMessage(RowExpressionProto.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(joinCondition_);
              joinCondition_ = subBuilder.buildPartial();
            }

            break;
          }
          case 48: {

            needInflateCheck_ = input.readBool();
            break;
          }
          default: {
            // Fields with numbers this message does not declare are kept in unknownFields so
            // writeTo can emit them again. A false return marks an end-group tag, which stops the
            // loop.
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The half-filled instance is attached to the exception so callers such as Builder.mergeFrom
      // can recover what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Any other I/O failure is wrapped into the protocol exception type, again carrying the
      // partial message.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message attached to an exception
      // holds unmodifiable lists and a built unknown-field set.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        outputs_ = java.util.Collections.unmodifiableList(outputs_);
      }
      if (((mutable_bitField0_ & 0x00000002) != 0)) {
        equalConditions_ = java.util.Collections.unmodifiableList(
            equalConditions_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  /**
   * The descriptor and the accessor table below both come from PlannodeMetaV2 and drive
   * reflection-based access such as setField and clearField.
   */
  public static final Descriptors.Descriptor
      getDescriptor() {
    return PlannodeMetaV2.internal_static_plannode_v2_JoinNodeProto_descriptor;
  }

  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return PlannodeMetaV2.internal_static_plannode_v2_JoinNodeProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            JoinNodeProto.class, Builder.class);
  }

  public static final int ID_FIELD_NUMBER = 1;
  private long id_;
  /**
   * <code>int64 id = 1;</code>
   * @return The id.
   */
  public long getId() {
    return id_;
  }

  public static final int JOINTYPE_FIELD_NUMBER = 2;
  /**
   * Kept as the raw wire number rather than as the enum, so numbers outside JoinTypeProto are not
   * lost.
   */
  private int joinType_;
  /**
   * <code>.plannode.v2.JoinTypeProto joinType = 2;</code>
   * @return The enum numeric value on the wire for joinType.
   */
  public int getJoinTypeValue() {
    return joinType_;
  }
  /**
   * <code>.plannode.v2.JoinTypeProto joinType = 2;</code>
   * @return The joinType.
   */
  public JoinTypeProto getJoinType() {
    // valueOf returns null for a number JoinTypeProto does not define; that case maps to
    // UNRECOGNIZED, so this getter never returns null, while getJoinTypeValue still gives the
    // exact number.
    @SuppressWarnings("deprecation")
    JoinTypeProto result = JoinTypeProto.valueOf(joinType_);
    return result == null ? JoinTypeProto.UNRECOGNIZED : result;
  }

  public static final int OUTPUTS_FIELD_NUMBER = 3;
  /**
   * After parsing this holds an unmodifiable list; after buildPartial it holds whatever list the
   * builder handed over, so callers should treat the returned list as read-only.
   */
  private List<VariableReferenceProto> outputs_;
  public List<VariableReferenceProto> getOutputsList() {
    return outputs_;
  }
  public List<? extends VariableReferenceProtoOrBuilder>
      getOutputsOrBuilderList() {
    return outputs_;
  }
  public int getOutputsCount() {
    return outputs_.size();
  }
  public VariableReferenceProto getOutputs(int index) {
    return outputs_.get(index);
  }
  public VariableReferenceProtoOrBuilder getOutputsOrBuilder(
      int index) {
    return outputs_.get(index);
  }

  public static final int EQUALCONDITIONS_FIELD_NUMBER = 4;
  private List<EqualJoinClauseProto> equalConditions_;
  /**
   * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
   */
  public List<EqualJoinClauseProto> getEqualConditionsList() {
    return equalConditions_;
  }
  /**
   * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
   */
  public List<? extends EqualJoinClauseProtoOrBuilder>
      getEqualConditionsOrBuilderList() {
    return equalConditions_;
  }
  /**
   * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
   */
  public int getEqualConditionsCount() {
    return equalConditions_.size();
  }
  /**
   * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
   */
  public EqualJoinClauseProto getEqualConditions(int index) {
    return equalConditions_.get(index);
  }
  /**
   * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
   */
  public EqualJoinClauseProtoOrBuilder getEqualConditionsOrBuilder(
      int index) {
    return equalConditions_.get(index);
  }

  public static final int JOINCONDITION_FIELD_NUMBER = 5;
  private RowExpressionProto joinCondition_;
  /**
   * Presence is tracked by null, so a condition that was explicitly set to the default instance
   * still counts as present.
   */
  public boolean hasJoinCondition() {
    return joinCondition_ != null;
  }
  /**
   * When nothing is set this returns the shared default RowExpressionProto rather than null; use
   * hasJoinCondition to tell the two cases apart.
   */
  public RowExpressionProto getJoinCondition() {
    return joinCondition_ == null ? RowExpressionProto.getDefaultInstance() : joinCondition_;
  }
  public RowExpressionProtoOrBuilder getJoinConditionOrBuilder() {
    return getJoinCondition();
  }

  public static final int NEEDINFLATECHECK_FIELD_NUMBER = 6;
  private boolean needInflateCheck_;
  /**
   * <code>bool needInflateCheck = 6;</code>
   * @return The needInflateCheck.
   */
  public boolean getNeedInflateCheck() {
    return needInflateCheck_;
  }

  /**
   * -1 means not yet checked, 1 means initialized and 0 means not. This message has no required
   * fields and only ever stores 1, so the check always succeeds.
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
   * Writes fields in ascending field-number order and leaves out scalars that equal their
   * defaults, so an all-default message writes only its unknown fields. getSerializedSize must
   * skip exactly the same fields or the length prefixes of enclosing messages will be wrong.
   */
  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (id_ != 0L) {
      output.writeInt64(1, id_);
    }
    // The join type is skipped when it equals JOIN_TYPE_INNER's number, so that join type adds no
    // bytes to the encoding.
    if (joinType_ != com.lorbenex.polars.proto.v2.plannode.JoinTypeProto.JOIN_TYPE_INNER.getNumber()) {
      output.writeEnum(2, joinType_);
    }
    // Each list entry is written as its own length-delimited field 3 record, in list order; an
    // empty list writes nothing.
    for (int i = 0; i < outputs_.size(); i++) {
      output.writeMessage(3, outputs_.get(i));
    }
    for (int i = 0; i < equalConditions_.size(); i++) {
      output.writeMessage(4, equalConditions_.get(i));
    }
    // Only a present condition is written, so an unset field stays unset after a round trip.
    if (joinCondition_ != null) {
      output.writeMessage(5, getJoinCondition());
    }
    if (needInflateCheck_ != false) {
      output.writeBool(6, needInflateCheck_);
    }
    // Unknown fields captured during parsing go last, after the declared fields.
    unknownFields.writeTo(output);
  }

  /**
   * Applies the same skip rules as writeTo and caches the total in memoizedSize, where -1 means
   * not yet computed. The cache depends on the message never changing after construction.
   */
  @Override
  public int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (id_ != 0L) {
      size += CodedOutputStream
        .computeInt64Size(1, id_);
    }
    if (joinType_ != com.lorbenex.polars.proto.v2.plannode.JoinTypeProto.JOIN_TYPE_INNER.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(2, joinType_);
    }
    for (int i = 0; i < outputs_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, outputs_.get(i));
    }
    for (int i = 0; i < equalConditions_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(4, equalConditions_.get(i));
    }
    if (joinCondition_ != null) {
      size += CodedOutputStream
        .computeMessageSize(5, getJoinCondition());
    }
    if (needInflateCheck_ != false) {
      size += CodedOutputStream
        .computeBoolSize(6, needInflateCheck_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares field by field, including the raw join-type number and the unknown fields, so two
   * messages that differ only in fields this code does not declare are still unequal.
   */
  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Any other type is handed to the base implementation instead of simply returning false.
    if (!(obj instanceof JoinNodeProto)) {
      return super.equals(obj);
    }
    JoinNodeProto other = (JoinNodeProto) obj;

    if (getId()
        != other.getId()) return false;
    if (joinType_ != other.joinType_) return false;
    if (!getOutputsList()
        .equals(other.getOutputsList())) return false;
    if (!getEqualConditionsList()
        .equals(other.getEqualConditionsList())) return false;
    // Presence is compared before content, so a message with no condition is not equal to one
    // holding the default RowExpressionProto.
    if (hasJoinCondition() != other.hasJoinCondition()) return false;
    if (hasJoinCondition()) {
      if (!getJoinCondition()
          .equals(other.getJoinCondition())) return false;
    }
    if (getNeedInflateCheck()
        != other.getNeedInflateCheck()) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  /**
   * Mixes the descriptor, then each field's number and value, using the multipliers 37 and 53 per
   * field. Lists and the condition contribute only when non-empty or present, while id, join type
   * and the flag always contribute. The result is cached in memoizedHashCode.
   */
  @Override
  public int hashCode() {
    // 0 is taken to mean not yet computed, so a message whose hash works out to exactly 0
    // recomputes it on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ID_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashLong(
        getId());
    hash = (37 * hash) + JOINTYPE_FIELD_NUMBER;
    hash = (53 * hash) + joinType_;
    // Skipping empty lists keeps the hash consistent with equals, since an empty list is equal to
    // an absent one.
    if (getOutputsCount() > 0) {
      hash = (37 * hash) + OUTPUTS_FIELD_NUMBER;
      hash = (53 * hash) + getOutputsList().hashCode();
    }
    if (getEqualConditionsCount() > 0) {
      hash = (37 * hash) + EQUALCONDITIONS_FIELD_NUMBER;
      hash = (53 * hash) + getEqualConditionsList().hashCode();
    }
    if (hasJoinCondition()) {
      hash = (37 * hash) + JOINCONDITION_FIELD_NUMBER;
      hash = (53 * hash) + getJoinCondition().hashCode();
    }
    hash = (37 * hash) + NEEDINFLATECHECK_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        getNeedInflateCheck());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload hands its input to PARSER, which runs the stream constructor. The
   * variants without a registry use an empty one.
   */
  public static JoinNodeProto parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static JoinNodeProto parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static JoinNodeProto parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static JoinNodeProto parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static JoinNodeProto parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static JoinNodeProto parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream overloads go through parseWithIOException so that a plain IOException from the stream
   * reaches the caller unwrapped instead of as a protocol exception.
   */
  public static JoinNodeProto parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static JoinNodeProto parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then only that many bytes, so several messages can be
   * read one after another from a single stream.
   */
  public static JoinNodeProto parseDelimitedFrom(InputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static JoinNodeProto parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static JoinNodeProto parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static JoinNodeProto parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  /**
   * A new builder holds only defaults because it comes from DEFAULT_INSTANCE.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Copies the prototype's values into a fresh builder through mergeFrom, so default-valued
   * scalars in the prototype are not copied; for a fresh builder the result is the same.
   */
  public static Builder newBuilder(JoinNodeProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  /**
   * The default instance gets an empty builder without a merge pass; any other message is merged
   * into a new builder field by field.
   */
  @Override
  public Builder toBuilder() {
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * This builder is linked to a parent builder so that edits to this nested message mark the
   * parent as changed.
   */
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code plannode.v2.JoinNodeProto}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:plannode.v2.JoinNodeProto)
      JoinNodeProtoOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PlannodeMetaV2.internal_static_plannode_v2_JoinNodeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PlannodeMetaV2.internal_static_plannode_v2_JoinNodeProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              JoinNodeProto.class, Builder.class);
    }

    // Construct using com.lorbenex.polars.proto.v2.plannode.JoinNodeProto.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    /**
     * When alwaysUseFieldBuilders is set, both lists switch to field-builder mode right away; the
     * join condition is not included and stays in plain mode until it is first accessed through a
     * builder.
     */
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getOutputsFieldBuilder();
        getEqualConditionsFieldBuilder();
      }
    }
    /**
     * Resets every field to its default. A list already in field-builder mode stays in that mode
     * and is only emptied, while a join-condition field builder is dropped and the builder goes
     * back to plain mode.
     */
    @Override
    public Builder clear() {
      super.clear();
      id_ = 0L;

      joinType_ = 0;

      if (outputsBuilder_ == null) {
        outputs_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        outputsBuilder_.clear();
      }
      if (equalConditionsBuilder_ == null) {
        equalConditions_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
      } else {
        equalConditionsBuilder_.clear();
      }
      // Both branches set joinCondition_ to null, and the field builder is dropped as well, so
      // hasJoinCondition becomes false in either mode.
      if (joinConditionBuilder_ == null) {
        joinCondition_ = null;
      } else {
        joinCondition_ = null;
        joinConditionBuilder_ = null;
      }
      needInflateCheck_ = false;

      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return PlannodeMetaV2.internal_static_plannode_v2_JoinNodeProto_descriptor;
    }

    @Override
    public JoinNodeProto getDefaultInstanceForType() {
      return JoinNodeProto.getDefaultInstance();
    }

    /**
     * isInitialized on this message always returns true, so in practice build never throws and
     * gives the same result as buildPartial.
     */
    @Override
    public JoinNodeProto build() {
      JoinNodeProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Copies the builder's state into a new message. Lists in plain mode are handed over without
     * copying, so the builder first wraps them as unmodifiable and clears its ownership bit; any
     * later edit on the builder then makes a fresh copy instead of changing the built message.
     */
    @Override
    public JoinNodeProto buildPartial() {
      JoinNodeProto result = new JoinNodeProto(this);
      int from_bitField0_ = bitField0_;
      result.id_ = id_;
      result.joinType_ = joinType_;
      // Example: after two addOutputs calls bit 0x1 is set and outputs_ is a private ArrayList.
      // Here it is wrapped, the bit is cleared, and a third addOutputs call copies the two entries
      // into a new list before adding the third.
      if (outputsBuilder_ == null) {
        if (((bitField0_ & 0x00000001) != 0)) {
          outputs_ = java.util.Collections.unmodifiableList(outputs_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.outputs_ = outputs_;
      } else {
        result.outputs_ = outputsBuilder_.build();
      }
      if (equalConditionsBuilder_ == null) {
        if (((bitField0_ & 0x00000002) != 0)) {
          equalConditions_ = java.util.Collections.unmodifiableList(equalConditions_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.equalConditions_ = equalConditions_;
      } else {
        result.equalConditions_ = equalConditionsBuilder_.build();
      }
      // In field-builder mode the condition is built from the field builder; otherwise the stored
      // message, or null when absent, is copied over.
      if (joinConditionBuilder_ == null) {
        result.joinCondition_ = joinCondition_;
      } else {
        result.joinCondition_ = joinConditionBuilder_.build();
      }
      result.needInflateCheck_ = needInflateCheck_;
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
    /**
     * A JoinNodeProto uses the typed merge below; any other message type goes through the base
     * class's reflection-based merge.
     */
    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof JoinNodeProto) {
        return mergeFrom((JoinNodeProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Scalars are copied only when the other message holds a non-default value, lists are appended
     * and the condition is merged recursively. Example: with id 5 and outputs [c] here, merging a
     * message with id 0 and outputs [a, b] leaves id 5 and outputs [c, a, b].
     */
    public Builder mergeFrom(JoinNodeProto other) {
      // Merging the default instance would change nothing, so the method returns at once, without
      // calling onChanged.
      if (other == JoinNodeProto.getDefaultInstance()) return this;
      // An id of 0 in the other message is treated as unset, so a merge can never reset a non-zero
      // id back to 0.
      if (other.getId() != 0L) {
        setId(other.getId());
      }
      if (other.joinType_ != 0) {
        setJoinTypeValue(other.getJoinTypeValue());
      }
      // When this list is empty, the other message's list is shared instead of copied and the
      // ownership bit is cleared, so ensureOutputsIsMutable copies it before any later edit.
      if (outputsBuilder_ == null) {
        if (!other.outputs_.isEmpty()) {
          if (outputs_.isEmpty()) {
            outputs_ = other.outputs_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureOutputsIsMutable();
            outputs_.addAll(other.outputs_);
          }
          onChanged();
        }
      } else {
        if (!other.outputs_.isEmpty()) {
          // An empty field builder is thrown away so the other list can be shared as in plain
          // mode; a new field builder is made only if alwaysUseFieldBuilders requires
          // field-builder mode.
          if (outputsBuilder_.isEmpty()) {
            outputsBuilder_.dispose();
            outputsBuilder_ = null;
            outputs_ = other.outputs_;
            bitField0_ = (bitField0_ & ~0x00000001);
            outputsBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getOutputsFieldBuilder() : null;
          } else {
            outputsBuilder_.addAllMessages(other.outputs_);
          }
        }
      }
      if (equalConditionsBuilder_ == null) {
        if (!other.equalConditions_.isEmpty()) {
          if (equalConditions_.isEmpty()) {
            equalConditions_ = other.equalConditions_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensureEqualConditionsIsMutable();
            equalConditions_.addAll(other.equalConditions_);
          }
          onChanged();
        }
      } else {
        if (!other.equalConditions_.isEmpty()) {
          if (equalConditionsBuilder_.isEmpty()) {
            equalConditionsBuilder_.dispose();
            equalConditionsBuilder_ = null;
            equalConditions_ = other.equalConditions_;
            bitField0_ = (bitField0_ & ~0x00000002);
            equalConditionsBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getEqualConditionsFieldBuilder() : null;
          } else {
            equalConditionsBuilder_.addAllMessages(other.equalConditions_);
          }
        }
      }
      // An absent condition in the other message leaves this one untouched; a present one is
      // merged, not assigned.
      if (other.hasJoinCondition()) {
        mergeJoinCondition(other.getJoinCondition());
      }
      if (other.getNeedInflateCheck() != false) {
        setNeedInflateCheck(other.getNeedInflateCheck());
      }
      // Unknown fields from both messages are combined, so fields this code does not declare carry
      // through a merge.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    /**
     * The builder has no required fields to check, so it always reports itself as initialized.
     */
    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * Parses a whole message from the stream first and only then merges it into this builder, so
     * fields are merged as whole messages rather than written while they are read.
     */
    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      JoinNodeProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse failure, whatever was read before the error is still merged (in the finally
        // block below) before the exception is rethrown.
        parsedMessage = (JoinNodeProto) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        // parsedMessage stays null only when the parse fails without attaching an unfinished
        // message; in that case the builder is left unchanged.
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0x1 says outputs_ is a mutable list owned by this builder and bit 0x2 says the same for
     * equalConditions_. When a bit is clear the list may be shared with a built or merged message
     * and must be copied before it is changed.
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

    private int joinType_ = 0;
    /**
     * <code>.plannode.v2.JoinTypeProto joinType = 2;</code>
     * @return The enum numeric value on the wire for joinType.
     */
    @Override public int getJoinTypeValue() {
      return joinType_;
    }
    /**
     * <code>.plannode.v2.JoinTypeProto joinType = 2;</code>
     * @param value The enum numeric value on the wire for joinType to set.
     * @return This builder for chaining.
     */
    public Builder setJoinTypeValue(int value) {
      
      // The number is stored without validation, so any int can be set, including numbers
      // JoinTypeProto does not define.
      joinType_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.plannode.v2.JoinTypeProto joinType = 2;</code>
     * @return The joinType.
     */
    @Override
    public JoinTypeProto getJoinType() {
      @SuppressWarnings("deprecation")
      JoinTypeProto result = JoinTypeProto.valueOf(joinType_);
      return result == null ? JoinTypeProto.UNRECOGNIZED : result;
    }
    /**
     * <code>.plannode.v2.JoinTypeProto joinType = 2;</code>
     * @param value The joinType to set.
     * @return This builder for chaining.
     */
    public Builder setJoinType(JoinTypeProto value) {
      // Null is rejected here; an enum value is stored as its wire number, so later reads through
      // getJoinType map it back to the same constant.
      if (value == null) {
        throw new NullPointerException();
      }
      
      joinType_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.plannode.v2.JoinTypeProto joinType = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearJoinType() {
      
      joinType_ = 0;
      onChanged();
      return this;
    }

    /**
     * Starts as the shared immutable empty list and becomes null once getOutputsFieldBuilder moves
     * the entries into outputsBuilder_; every accessor checks outputsBuilder_ first for that
     * reason.
     */
    private List<VariableReferenceProto> outputs_ =
      java.util.Collections.emptyList();
    /**
     * Copy-on-write step: the current list, which may be shared or unmodifiable, is copied into a
     * new ArrayList the first time it is changed after the bit was cleared.
     */
    private void ensureOutputsIsMutable() {
      if (!((bitField0_ & 0x00000001) != 0)) {
        outputs_ = new java.util.ArrayList<VariableReferenceProto>(outputs_);
        bitField0_ |= 0x00000001;
       }
    }

    /**
     * Non-null only in field-builder mode, where entries can be edited in place through nested
     * builders; once created it stays in use until clear or a merge replaces it.
     */
    private RepeatedFieldBuilderV3<
        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder> outputsBuilder_;

    /**
     * In plain mode callers get a read-only view, so changes must go through the add, set and
     * remove methods, which track ownership and call onChanged.
     */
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
      // The nested builder is built at the time of the call, so later changes to builderForValue
      // do not reach the stored entry.
      if (outputsBuilder_ == null) {
        ensureOutputsIsMutable();
        outputs_.set(index, builderForValue.build());
        onChanged();
      } else {
        outputsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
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
     * The incoming values are appended after the existing entries in iteration order, once the
     * list has been made mutable.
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
     * In plain mode the shared empty list is put back and ownership is dropped rather than the
     * current list being emptied, since that list may be held by a built message.
     */
    public Builder clearOutputs() {
      if (outputsBuilder_ == null) {
        outputs_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        outputsBuilder_.clear();
      }
      return this;
    }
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
      // Asking for an entry's builder moves the whole list into field-builder mode, so edits made
      // to the returned builder appear in later builds.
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
     * Lazily creates the field builder around the current list, telling it whether this builder
     * owns that list so it copies before changing a shared one. outputs_ is then set to null so
     * the list has only one live copy.
     */
    private RepeatedFieldBuilderV3<
        VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>
        getOutputsFieldBuilder() {
      if (outputsBuilder_ == null) {
        outputsBuilder_ = new RepeatedFieldBuilderV3<
            VariableReferenceProto, VariableReferenceProto.Builder, VariableReferenceProtoOrBuilder>(
                outputs_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        outputs_ = null;
      }
      return outputsBuilder_;
    }

    private List<EqualJoinClauseProto> equalConditions_ =
      java.util.Collections.emptyList();
    /**
     * Same copy-on-write scheme as ensureOutputsIsMutable, tracked by bit 0x2.
     */
    private void ensureEqualConditionsIsMutable() {
      if (!((bitField0_ & 0x00000002) != 0)) {
        equalConditions_ = new java.util.ArrayList<EqualJoinClauseProto>(equalConditions_);
        bitField0_ |= 0x00000002;
       }
    }

    private RepeatedFieldBuilderV3<
        EqualJoinClauseProto, EqualJoinClauseProto.Builder, EqualJoinClauseProtoOrBuilder> equalConditionsBuilder_;

    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public List<EqualJoinClauseProto> getEqualConditionsList() {
      if (equalConditionsBuilder_ == null) {
        return java.util.Collections.unmodifiableList(equalConditions_);
      } else {
        return equalConditionsBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public int getEqualConditionsCount() {
      if (equalConditionsBuilder_ == null) {
        return equalConditions_.size();
      } else {
        return equalConditionsBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public EqualJoinClauseProto getEqualConditions(int index) {
      if (equalConditionsBuilder_ == null) {
        return equalConditions_.get(index);
      } else {
        return equalConditionsBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public Builder setEqualConditions(
        int index, EqualJoinClauseProto value) {
      if (equalConditionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureEqualConditionsIsMutable();
        equalConditions_.set(index, value);
        onChanged();
      } else {
        equalConditionsBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public Builder setEqualConditions(
        int index, EqualJoinClauseProto.Builder builderForValue) {
      if (equalConditionsBuilder_ == null) {
        ensureEqualConditionsIsMutable();
        equalConditions_.set(index, builderForValue.build());
        onChanged();
      } else {
        equalConditionsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public Builder addEqualConditions(EqualJoinClauseProto value) {
      if (equalConditionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureEqualConditionsIsMutable();
        equalConditions_.add(value);
        onChanged();
      } else {
        equalConditionsBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public Builder addEqualConditions(
        int index, EqualJoinClauseProto value) {
      if (equalConditionsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureEqualConditionsIsMutable();
        equalConditions_.add(index, value);
        onChanged();
      } else {
        equalConditionsBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public Builder addEqualConditions(
        EqualJoinClauseProto.Builder builderForValue) {
      if (equalConditionsBuilder_ == null) {
        ensureEqualConditionsIsMutable();
        equalConditions_.add(builderForValue.build());
        onChanged();
      } else {
        equalConditionsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public Builder addEqualConditions(
        int index, EqualJoinClauseProto.Builder builderForValue) {
      if (equalConditionsBuilder_ == null) {
        ensureEqualConditionsIsMutable();
        equalConditions_.add(index, builderForValue.build());
        onChanged();
      } else {
        equalConditionsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public Builder addAllEqualConditions(
        Iterable<? extends EqualJoinClauseProto> values) {
      if (equalConditionsBuilder_ == null) {
        ensureEqualConditionsIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, equalConditions_);
        onChanged();
      } else {
        equalConditionsBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public Builder clearEqualConditions() {
      if (equalConditionsBuilder_ == null) {
        equalConditions_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        equalConditionsBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public Builder removeEqualConditions(int index) {
      if (equalConditionsBuilder_ == null) {
        ensureEqualConditionsIsMutable();
        equalConditions_.remove(index);
        onChanged();
      } else {
        equalConditionsBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public EqualJoinClauseProto.Builder getEqualConditionsBuilder(
        int index) {
      return getEqualConditionsFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public EqualJoinClauseProtoOrBuilder getEqualConditionsOrBuilder(
        int index) {
      if (equalConditionsBuilder_ == null) {
        return equalConditions_.get(index);  } else {
        return equalConditionsBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public List<? extends EqualJoinClauseProtoOrBuilder>
         getEqualConditionsOrBuilderList() {
      if (equalConditionsBuilder_ != null) {
        return equalConditionsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(equalConditions_);
      }
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public EqualJoinClauseProto.Builder addEqualConditionsBuilder() {
      return getEqualConditionsFieldBuilder().addBuilder(
          EqualJoinClauseProto.getDefaultInstance());
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public EqualJoinClauseProto.Builder addEqualConditionsBuilder(
        int index) {
      return getEqualConditionsFieldBuilder().addBuilder(
          index, EqualJoinClauseProto.getDefaultInstance());
    }
    /**
     * <code>repeated .plannode.v2.EqualJoinClauseProto equalConditions = 4;</code>
     */
    public List<EqualJoinClauseProto.Builder>
         getEqualConditionsBuilderList() {
      return getEqualConditionsFieldBuilder().getBuilderList();
    }
    /**
     * Same handover as getOutputsFieldBuilder: the current list and its ownership bit go into the
     * field builder, and equalConditions_ is set to null.
     */
    private RepeatedFieldBuilderV3<
        EqualJoinClauseProto, EqualJoinClauseProto.Builder, EqualJoinClauseProtoOrBuilder>
        getEqualConditionsFieldBuilder() {
      if (equalConditionsBuilder_ == null) {
        equalConditionsBuilder_ = new RepeatedFieldBuilderV3<
            EqualJoinClauseProto, EqualJoinClauseProto.Builder, EqualJoinClauseProtoOrBuilder>(
                equalConditions_,
                ((bitField0_ & 0x00000002) != 0),
                getParentForChildren(),
                isClean());
        equalConditions_ = null;
      }
      return equalConditionsBuilder_;
    }

    /**
     * In plain mode null means no condition is set; in field-builder mode this stays null and
     * joinConditionBuilder_ holds the value.
     */
    private RowExpressionProto joinCondition_;
    private SingleFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> joinConditionBuilder_;
    /**
     * Once a field builder exists the field counts as present even if nothing was assigned, for
     * example right after getJoinConditionBuilder.
     */
    public boolean hasJoinCondition() {
      return joinConditionBuilder_ != null || joinCondition_ != null;
    }
    /**
     * With no condition set this returns the default RowExpressionProto, never null.
     */
    public RowExpressionProto getJoinCondition() {
      if (joinConditionBuilder_ == null) {
        return joinCondition_ == null ? RowExpressionProto.getDefaultInstance() : joinCondition_;
      } else {
        return joinConditionBuilder_.getMessage();
      }
    }
    /**
     * Null is rejected in plain mode; in field-builder mode the value goes straight to the field
     * builder.
     */
    public Builder setJoinCondition(RowExpressionProto value) {
      if (joinConditionBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        joinCondition_ = value;
        onChanged();
      } else {
        joinConditionBuilder_.setMessage(value);
      }

      return this;
    }
    public Builder setJoinCondition(
        RowExpressionProto.Builder builderForValue) {
      if (joinConditionBuilder_ == null) {
        joinCondition_ = builderForValue.build();
        onChanged();
      } else {
        joinConditionBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * An existing condition is merged field by field with the incoming one through a fresh
     * RowExpressionProto builder; with no condition set, the incoming message is stored as it is.
     */
    public Builder mergeJoinCondition(RowExpressionProto value) {
      if (joinConditionBuilder_ == null) {
        if (joinCondition_ != null) {
          joinCondition_ =
            RowExpressionProto.newBuilder(joinCondition_).mergeFrom(value).buildPartial();
        } else {
          joinCondition_ = value;
        }
        onChanged();
      } else {
        joinConditionBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * Clearing in field-builder mode drops the field builder, so hasJoinCondition returns false
     * again.
     */
    public Builder clearJoinCondition() {
      if (joinConditionBuilder_ == null) {
        joinCondition_ = null;
        onChanged();
      } else {
        joinCondition_ = null;
        joinConditionBuilder_ = null;
      }

      return this;
    }
    /**
     * Switches the field to field-builder mode, seeded with the current condition or the default
     * instance, so after this call hasJoinCondition is true even if the returned builder is never
     * changed.
     */
    public RowExpressionProto.Builder getJoinConditionBuilder() {
      
      onChanged();
      return getJoinConditionFieldBuilder().getBuilder();
    }
    public RowExpressionProtoOrBuilder getJoinConditionOrBuilder() {
      if (joinConditionBuilder_ != null) {
        return joinConditionBuilder_.getMessageOrBuilder();
      } else {
        return joinCondition_ == null ?
            RowExpressionProto.getDefaultInstance() : joinCondition_;
      }
    }
    /**
     * getJoinCondition is read before joinCondition_ is set to null, so the field builder starts
     * from the current value, or the default instance when nothing was set.
     */
    private SingleFieldBuilderV3<
        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getJoinConditionFieldBuilder() {
      if (joinConditionBuilder_ == null) {
        joinConditionBuilder_ = new SingleFieldBuilderV3<
            RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                getJoinCondition(),
                getParentForChildren(),
                isClean());
        joinCondition_ = null;
      }
      return joinConditionBuilder_;
    }

    private boolean needInflateCheck_ ;
    /**
     * <code>bool needInflateCheck = 6;</code>
     * @return The needInflateCheck.
     */
    @Override
    public boolean getNeedInflateCheck() {
      return needInflateCheck_;
    }
    /**
     * <code>bool needInflateCheck = 6;</code>
     * @param value The needInflateCheck to set.
     * @return This builder for chaining.
     */
    public Builder setNeedInflateCheck(boolean value) {
      
      needInflateCheck_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool needInflateCheck = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearNeedInflateCheck() {
      
      needInflateCheck_ = false;
      onChanged();
      return this;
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


    // @@protoc_insertion_point(builder_scope:plannode.v2.JoinNodeProto)
  }

  // @@protoc_insertion_point(class_scope:plannode.v2.JoinNodeProto)
  private static final JoinNodeProto DEFAULT_INSTANCE;
  static {
    // The shared all-default instance: id 0, join type number 0, empty lists, no join condition
    // and the flag false. newBuilder and getDefaultInstance both use it.
    DEFAULT_INSTANCE = new JoinNodeProto();
  }

  public static JoinNodeProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The only parser used by the parseFrom methods and the builder's stream merge; parsePartialFrom
   * runs the reading constructor, which attaches a partial message to any parse exception it
   * throws.
   */
  private static final Parser<JoinNodeProto>
      PARSER = new AbstractParser<JoinNodeProto>() {
    @Override
    public JoinNodeProto parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new JoinNodeProto(input, extensionRegistry);
    }
  };

  /**
   * Other messages that contain a JoinNodeProto can use this parser to read it as a nested field,
   * as this class does with VariableReferenceProto.parser().
   */
  public static Parser<JoinNodeProto> parser() {
    return PARSER;
  }

  @Override
  public Parser<JoinNodeProto> getParserForType() {
    return PARSER;
  }

  @Override
  public JoinNodeProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
