/*
 * Defines the serialized form of one aggregation plan node as a protobuf message. It carries an
 * int64 id, four repeated lists (groupKeys, aggregationsKey, aggregationsValue, selectedOutputs),
 * an optional child PlanNodeProto in source, and a repeated groupSets list. Bytes enter through
 * PARSER, which runs the private parsing constructor; objects leave through writeTo, which must
 * emit exactly what getSerializedSize counts. Edits happen only in the nested Builder. The Builder
 * keeps each list either as a plain list guarded by an ownership bit in bitField0_, or inside a
 * lazily created field builder. buildPartial freezes those lists and hands them to a new immutable
 * message.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable message value; every field is assigned by the parsing constructor or by
 * Builder.buildPartial. After that, nothing in this class writes them again, apart from the cached
 * size, hash and initialization flag. Accessors return the stored lists themselves, so two
 * messages built from one builder may share list objects.
 */
public final class AggregateNodeProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:plannode.AggregateNodeProto)
        AggregateNodeProtoOrBuilder {
    /**
     * Java serialization version marker; instances written and read by Java serialization must
     * agree on it.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Used only by Builder.buildPartial. The superclass constructor takes the builder's unknown
     * fields. Every list field stays null until buildPartial assigns it a few lines later, so the
     * half-made object must not escape before then.
     */
    private AggregateNodeProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Starts every list as the shared immutable empty list, so getters, writeTo, equals and
     * hashCode never meet null. id_ stays 0 and source_ stays null, which is exactly the state of
     * DEFAULT_INSTANCE and the starting point of the parsing constructor.
     */
    private AggregateNodeProto() {
        groupKeys_ = Collections.emptyList();
        aggregationsKey_ = Collections.emptyList();
        aggregationsValue_ = Collections.emptyList();
        selectedOutputs_ = Collections.emptyList();
        groupSets_ = Collections.emptyList();
    }

    /**
     * Runtime hook that creates a fresh empty message. It always allocates a new object rather
     * than returning DEFAULT_INSTANCE, so the caller may fill it without touching the shared
     * default.
     */
    @Override
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new AggregateNodeProto();
    }

    /**
     * Gives back fields read from the wire whose numbers this class does not handle. writeTo and
     * getSerializedSize append them, so unknown data survives a parse-then-write round trip
     * unchanged.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads one message from the stream, tag by tag, until the stream ends or a group ends. A tag
     * packs the field number and wire type as (number << 3) | type. So 8 is field 1 as a varint
     * (1<<3|0), 18 is field 2 length-delimited (2<<3|2), and 58 is field 7 length-delimited
     * (7<<3|2). A field that arrives with an unexpected wire type produces a different number and
     * falls to default, where it is kept as an unknown field.
     */
    private AggregateNodeProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // The registry is checked before any byte is consumed, so a null registry fails without
        // advancing the input.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Per-parse record of which list fields have been replaced by a private ArrayList: 0x1
        // groupKeys_, 0x2 aggregationsKey_, 0x4 aggregationsValue_, 0x8 selectedOutputs_, 0x10
        // groupSets_. Fields that never appeared keep the shared empty list, and the finally block
        // leaves them alone.
        int mutable_bitField0_ = 0;
        // Collects unrecognised tags instead of dropping them; the set is built into
        // this.unknownFields once parsing stops.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, which the case 0 branch turns into a
                // normal stop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // A switch picks its case by value, not by position, so default being listed
                    // first changes nothing. parseUnknownField stores the field in unknownFields.
                    // It returns false on an end-group tag, which ends this message's loop so an
                    // enclosing group parse can continue.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 8: {
                        // A scalar seen twice keeps the last value. For example, id tags carrying
                        // 3 and then 9 leave id_ at 9.
                        id_ = input.readInt64();
                        break;
                    }
                    case 18: {
                        // The first field-2 record swaps the shared empty list for a private
                        // ArrayList and sets bit 0x1; later records only append. Three field-2
                        // records therefore yield a three-element list in wire order. The empty
                        // list itself is never written to.
                        if ((mutable_bitField0_ & 0x00000001) == 0) {
                            groupKeys_ = new ArrayList<RowexpressionMeta.VariableReferenceProto>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        groupKeys_.add(
                                input.readMessage(RowexpressionMeta.VariableReferenceProto.parser(), extensionRegistry));
                        break;
                    }
                    case 26: {
                        // Same lazy-allocation pattern as groupKeys_, under bit 0x2; entries are
                        // nested column-reference messages parsed with their own parser.
                        if ((mutable_bitField0_ & 0x00000002) == 0) {
                            aggregationsKey_ = new ArrayList<RowexpressionMeta.VariableReferenceProto>();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        aggregationsKey_.add(
                                input.readMessage(RowexpressionMeta.VariableReferenceProto.parser(), extensionRegistry));
                        break;
                    }
                    case 34: {
                        // The elements here are AggregateCallProto messages, so each record is
                        // handed to that type's parser rather than the column-reference parser;
                        // the ownership bit is 0x4.
                        if ((mutable_bitField0_ & 0x00000004) == 0) {
                            aggregationsValue_ = new ArrayList<AggregateCallProto>();
                            mutable_bitField0_ |= 0x00000004;
                        }
                        aggregationsValue_.add(
                                input.readMessage(AggregateCallProto.parser(), extensionRegistry));
                        break;
                    }
                    case 42: {
                        // Bit 0x8 marks that selectedOutputs_ now holds this parse's own list;
                        // records keep their wire order.
                        if ((mutable_bitField0_ & 0x00000008) == 0) {
                            selectedOutputs_ = new ArrayList<RowexpressionMeta.VariableReferenceProto>();
                            mutable_bitField0_ |= 0x00000008;
                        }
                        selectedOutputs_.add(
                                input.readMessage(RowexpressionMeta.VariableReferenceProto.parser(), extensionRegistry));
                        break;
                    }
                    case 50: {
                        // source is a single embedded message, so a repeated field-6 record merges
                        // into the earlier value instead of replacing it. Suppose the first record
                        // sets only some of the child's fields and the second sets others. The
                        // earlier value is turned into a builder, the new one is merged over it,
                        // and buildPartial produces the combined child.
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
                    case 58: {
                        // groupSets_ uses bit 0x10; the element type is AggregateGroupingSetProto,
                        // read with that type's parser.
                        if ((mutable_bitField0_ & 0x00000010) == 0) {
                            groupSets_ = new ArrayList<AggregateGroupingSetProto>();
                            mutable_bitField0_ |= 0x00000010;
                        }
                        groupSets_.add(
                                input.readMessage(AggregateGroupingSetProto.parser(), extensionRegistry));
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so callers such as
            // Builder.mergeFrom can still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other I/O failure is wrapped so this constructor reports only
            // InvalidProtocolBufferException; the partial message is attached the same way.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike. Even the unfinished message carried by an
            // exception therefore has read-only lists and a populated unknown-field set. Only
            // lists whose bit is set are wrapped; the others are already the immutable empty list.
            if ((mutable_bitField0_ & 0x00000001) != 0) {
                groupKeys_ = Collections.unmodifiableList(groupKeys_);
            }
            if ((mutable_bitField0_ & 0x00000002) != 0) {
                aggregationsKey_ = Collections.unmodifiableList(aggregationsKey_);
            }
            if ((mutable_bitField0_ & 0x00000004) != 0) {
                aggregationsValue_ = Collections.unmodifiableList(aggregationsValue_);
            }
            if ((mutable_bitField0_ & 0x00000008) != 0) {
                selectedOutputs_ = Collections.unmodifiableList(selectedOutputs_);
            }
            if ((mutable_bitField0_ & 0x00000010) != 0) {
                groupSets_ = Collections.unmodifiableList(groupSets_);
            }
            // Unknown fields are frozen after all tags are consumed, so every unknown record seen
            // before a failure is kept.
            this.unknownFields = unknownFields.build();
            // Final runtime hook of the parse, run after the lists and unknown fields are settled.
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // Descriptor for this message type, taken from the PlannodeMeta holder; reflection uses
        // it, and hashCode mixes its hash in.
        return PlannodeMeta.internal_static_plannode_AggregateNodeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds reflective field access to this class and its Builder; the accessors are set up on
        // first use and then reused.
        return PlannodeMeta.internal_static_plannode_AggregateNodeProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AggregateNodeProto.class, AggregateNodeProto.Builder.class);
    }

    /**
     * Each field-number constant equals the number in the tags decoded by the parsing constructor
     * and written by writeTo; hashCode also mixes these numbers in.
     */
    public static final int ID_FIELD_NUMBER = 1;
    private long id_;

    /**
     * <code>int64 id = 1;</code>
     */
    public long getId() {
        // Returns 0 when the id was never set, because a proto3 scalar has no presence bit.
        // writeTo skips 0, so an explicit 0 and a missing id cannot be told apart after a round
        // trip.
        return id_;
    }

    public static final int GROUPKEYS_FIELD_NUMBER = 2;
    private List<RowexpressionMeta.VariableReferenceProto> groupKeys_;

    /**
     * <pre>
     *  GROUP BY(实际上是列)组合
     * </pre>
     *
     * <code>repeated VariableReferenceProto groupKeys = 2;</code>
     */
    public List<RowexpressionMeta.VariableReferenceProto> getGroupKeysList() {
        // Returns the stored list itself, without a copy. Parsing and buildPartial store either a
        // read-only wrapper or the shared empty list, so callers cannot alter the message through
        // it.
        return groupKeys_;
    }

    /**
     * <pre>
     *  GROUP BY(实际上是列)组合
     * </pre>
     *
     * <code>repeated VariableReferenceProto groupKeys = 2;</code>
     */
    public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
    getGroupKeysOrBuilderList() {
        // The message type also implements its OrBuilder interface, so the same list serves as the
        // read-only OrBuilder view with no conversion.
        return groupKeys_;
    }

    /**
     * <pre>
     *  GROUP BY(实际上是列)组合
     * </pre>
     *
     * <code>repeated VariableReferenceProto groupKeys = 2;</code>
     */
    public int getGroupKeysCount() {
        return groupKeys_.size();
    }

    /**
     * <pre>
     *  GROUP BY(实际上是列)组合
     * </pre>
     *
     * <code>repeated VariableReferenceProto groupKeys = 2;</code>
     */
    public RowexpressionMeta.VariableReferenceProto getGroupKeys(int index) {
        // Plain list indexing: valid indices run from 0 to getGroupKeysCount() - 1, and any other
        // value throws IndexOutOfBoundsException.
        return groupKeys_.get(index);
    }

    /**
     * <pre>
     *  GROUP BY(实际上是列)组合
     * </pre>
     *
     * <code>repeated VariableReferenceProto groupKeys = 2;</code>
     */
    public RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
            int index) {
        return groupKeys_.get(index);
    }

    public static final int AGGREGATIONSKEY_FIELD_NUMBER = 3;
    /**
     * Holds column references under field 3; it is an independent list with no size link to
     * aggregationsValue_ enforced anywhere here.
     */
    private List<RowexpressionMeta.VariableReferenceProto> aggregationsKey_;

    /**
     * <pre>
     *  聚合keys
     * </pre>
     *
     * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
     */
    public List<RowexpressionMeta.VariableReferenceProto> getAggregationsKeyList() {
        return aggregationsKey_;
    }

    /**
     * <pre>
     *  聚合keys
     * </pre>
     *
     * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
     */
    public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
    getAggregationsKeyOrBuilderList() {
        return aggregationsKey_;
    }

    /**
     * <pre>
     *  聚合keys
     * </pre>
     *
     * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
     */
    public int getAggregationsKeyCount() {
        return aggregationsKey_.size();
    }

    /**
     * <pre>
     *  聚合keys
     * </pre>
     *
     * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
     */
    public RowexpressionMeta.VariableReferenceProto getAggregationsKey(int index) {
        return aggregationsKey_.get(index);
    }

    /**
     * <pre>
     *  聚合keys
     * </pre>
     *
     * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
     */
    public RowexpressionMeta.VariableReferenceProtoOrBuilder getAggregationsKeyOrBuilder(
            int index) {
        return aggregationsKey_.get(index);
    }

    public static final int AGGREGATIONSVALUE_FIELD_NUMBER = 4;
    /**
     * Field 4 stores whole aggregate-call messages; like the other lists it is never null, only
     * empty.
     */
    private List<AggregateCallProto> aggregationsValue_;

    /**
     * <pre>
     *  聚合values
     * </pre>
     *
     * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
     */
    public List<AggregateCallProto> getAggregationsValueList() {
        return aggregationsValue_;
    }

    /**
     * <pre>
     *  聚合values
     * </pre>
     *
     * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
     */
    public List<? extends AggregateCallProtoOrBuilder>
    getAggregationsValueOrBuilderList() {
        return aggregationsValue_;
    }

    /**
     * <pre>
     *  聚合values
     * </pre>
     *
     * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
     */
    public int getAggregationsValueCount() {
        return aggregationsValue_.size();
    }

    /**
     * <pre>
     *  聚合values
     * </pre>
     *
     * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
     */
    public AggregateCallProto getAggregationsValue(int index) {
        return aggregationsValue_.get(index);
    }

    /**
     * <pre>
     *  聚合values
     * </pre>
     *
     * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
     */
    public AggregateCallProtoOrBuilder getAggregationsValueOrBuilder(
            int index) {
        return aggregationsValue_.get(index);
    }

    public static final int SELECTEDOUTPUTS_FIELD_NUMBER = 5;
    /**
     * Field 5 column references, read and written in their stored order.
     */
    private List<RowexpressionMeta.VariableReferenceProto> selectedOutputs_;

    /**
     * <pre>
     *  节点输出的列组合
     * </pre>
     *
     * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
     */
    public List<RowexpressionMeta.VariableReferenceProto> getSelectedOutputsList() {
        return selectedOutputs_;
    }

    /**
     * <pre>
     *  节点输出的列组合
     * </pre>
     *
     * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
     */
    public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
    getSelectedOutputsOrBuilderList() {
        return selectedOutputs_;
    }

    /**
     * <pre>
     *  节点输出的列组合
     * </pre>
     *
     * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
     */
    public int getSelectedOutputsCount() {
        return selectedOutputs_.size();
    }

    /**
     * <pre>
     *  节点输出的列组合
     * </pre>
     *
     * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
     */
    public RowexpressionMeta.VariableReferenceProto getSelectedOutputs(int index) {
        return selectedOutputs_.get(index);
    }

    /**
     * <pre>
     *  节点输出的列组合
     * </pre>
     *
     * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
     */
    public RowexpressionMeta.VariableReferenceProtoOrBuilder getSelectedOutputsOrBuilder(
            int index) {
        return selectedOutputs_.get(index);
    }

    public static final int SOURCE_FIELD_NUMBER = 6;
    /**
     * The only field here with presence: null means unset. getSource hides the null behind the
     * default instance.
     */
    private PlanNodeProto source_;

    /**
     * <code>PlanNodeProto source = 6;</code>
     */
    public boolean hasSource() {
        // The one reliable way to tell an unset source from one explicitly set to an empty
        // PlanNodeProto, since getSource returns the default instance in both cases.
        return source_ != null;
    }

    /**
     * <code>PlanNodeProto source = 6;</code>
     */
    public PlanNodeProto getSource() {
        // Never returns null. An unset source reads as PlanNodeProto.getDefaultInstance(), so
        // callers that walk the plan tree must check hasSource first or they will see an empty
        // child.
        return source_ == null ? PlanNodeProto.getDefaultInstance() : source_;
    }

    /**
     * <code>PlanNodeProto source = 6;</code>
     */
    public PlanNodeProtoOrBuilder getSourceOrBuilder() {
        return getSource();
    }

    public static final int GROUPSETS_FIELD_NUMBER = 7;
    /**
     * Field 7 grouping-set messages, kept in wire order.
     */
    private List<AggregateGroupingSetProto> groupSets_;

    /**
     * <pre>
     *  分组集
     * </pre>
     *
     * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
     */
    public List<AggregateGroupingSetProto> getGroupSetsList() {
        return groupSets_;
    }

    /**
     * <pre>
     *  分组集
     * </pre>
     *
     * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
     */
    public List<? extends AggregateGroupingSetProtoOrBuilder>
    getGroupSetsOrBuilderList() {
        return groupSets_;
    }

    /**
     * <pre>
     *  分组集
     * </pre>
     *
     * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
     */
    public int getGroupSetsCount() {
        return groupSets_.size();
    }

    /**
     * <pre>
     *  分组集
     * </pre>
     *
     * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
     */
    public AggregateGroupingSetProto getGroupSets(int index) {
        return groupSets_.get(index);
    }

    /**
     * <pre>
     *  分组集
     * </pre>
     *
     * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
     */
    public AggregateGroupingSetProtoOrBuilder getGroupSetsOrBuilder(
            int index) {
        return groupSets_.get(index);
    }

    /**
     * Three-state cache: -1 not yet checked, 1 known valid, 0 known invalid. No required fields
     * are tested here, so the first call stores 1.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        // A local copy is read once, so the result does not depend on a concurrent write to the
        // cache between the two comparisons.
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
            throws java.io.IOException {
        // Fields are written in ascending number order. A zero id is skipped, so a default message
        // with no lists, no source and no unknown fields serializes to zero bytes.
        if (id_ != 0L) {
            output.writeInt64(1, id_);
        }
        // Each list element is written as its own tagged, length-prefixed record; element order is
        // preserved, and an empty list writes nothing.
        for (int i = 0; i < groupKeys_.size(); i++) {
            output.writeMessage(2, groupKeys_.get(i));
        }
        for (int i = 0; i < aggregationsKey_.size(); i++) {
            output.writeMessage(3, aggregationsKey_.get(i));
        }
        for (int i = 0; i < aggregationsValue_.size(); i++) {
            output.writeMessage(4, aggregationsValue_.get(i));
        }
        for (int i = 0; i < selectedOutputs_.size(); i++) {
            output.writeMessage(5, selectedOutputs_.get(i));
        }
        // Writes the child only when one is present, so hasSource after parsing these bytes
        // matches hasSource here.
        if (source_ != null) {
            output.writeMessage(6, getSource());
        }
        for (int i = 0; i < groupSets_.size(); i++) {
            output.writeMessage(7, groupSets_.get(i));
        }
        // Unknown fields go last; they may reuse numbers that appear earlier, and a reader then
        // applies the usual last-wins or merge rules.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A cached size of -1 means not yet computed. The message never changes, so the first
        // computed value stays valid for every later call.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (id_ != 0L) {
            // Counts the tag plus the varint-encoded id, skipped for 0 exactly as writeTo skips
            // it. For id 5 that is 1 tag byte plus 1 value byte, 2 bytes in all.
            size += CodedOutputStream
                    .computeInt64Size(1, id_);
        }
        for (int i = 0; i < groupKeys_.size(); i++) {
            // Each element costs its tag, a length prefix and its own encoded size. This loop and
            // the other list loops must count exactly what writeTo writes, or buffers sized from
            // this value will not match the output.
            size += CodedOutputStream
                    .computeMessageSize(2, groupKeys_.get(i));
        }
        for (int i = 0; i < aggregationsKey_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(3, aggregationsKey_.get(i));
        }
        for (int i = 0; i < aggregationsValue_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(4, aggregationsValue_.get(i));
        }
        for (int i = 0; i < selectedOutputs_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(5, selectedOutputs_.get(i));
        }
        if (source_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(6, getSource());
        }
        for (int i = 0; i < groupSets_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(7, groupSets_.get(i));
        }
        // Unknown fields are added last, matching their position in writeTo.
        size += unknownFields.getSerializedSize();
        // The cached size is stored only after the full sum is known, so a reader never sees a
        // partial total.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity match returns at once; any other object that is not this type falls back to the
        // superclass's descriptor-based comparison.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AggregateNodeProto)) {
            return super.equals(obj);
        }
        AggregateNodeProto other = (AggregateNodeProto) obj;

        // Fields are compared in declaration order and the first difference returns false. Lists
        // compare element by element, so the same references in a different order are not equal.
        if (getId()
                != other.getId()) {
            return false;
        }
        if (!getGroupKeysList()
                .equals(other.getGroupKeysList())) {
            return false;
        }
        if (!getAggregationsKeyList()
                .equals(other.getAggregationsKeyList())) {
            return false;
        }
        if (!getAggregationsValueList()
                .equals(other.getAggregationsValueList())) {
            return false;
        }
        if (!getSelectedOutputsList()
                .equals(other.getSelectedOutputsList())) {
            return false;
        }
        // Presence is compared before content. A message whose source is an explicit empty
        // PlanNodeProto is not equal to one with no source, even though getSource returns the same
        // default instance for both.
        if (hasSource() != other.hasSource()) {
            return false;
        }
        if (hasSource()) {
            if (!getSource()
                    .equals(other.getSource())) {
                return false;
            }
        }
        if (!getGroupSetsList()
                .equals(other.getGroupSetsList())) {
            return false;
        }
        // Unknown fields take part too, so two messages that differ only in unrecognised data are
        // unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is cached, with 0 meaning not computed. A hash that really is 0 is recomputed
        // on every call, with the same result each time.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from 41 and mixes in the descriptor hash multiplied by 19. The id is always mixed
        // in, even when 0, using 37 for the field number and 53 for the value.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getId());
        // Empty lists and an unset source add nothing. That keeps the hash consistent with equals,
        // where such fields compare equal to their defaults.
        if (getGroupKeysCount() > 0) {
            hash = (37 * hash) + GROUPKEYS_FIELD_NUMBER;
            hash = (53 * hash) + getGroupKeysList().hashCode();
        }
        if (getAggregationsKeyCount() > 0) {
            hash = (37 * hash) + AGGREGATIONSKEY_FIELD_NUMBER;
            hash = (53 * hash) + getAggregationsKeyList().hashCode();
        }
        if (getAggregationsValueCount() > 0) {
            hash = (37 * hash) + AGGREGATIONSVALUE_FIELD_NUMBER;
            hash = (53 * hash) + getAggregationsValueList().hashCode();
        }
        if (getSelectedOutputsCount() > 0) {
            hash = (37 * hash) + SELECTEDOUTPUTS_FIELD_NUMBER;
            hash = (53 * hash) + getSelectedOutputsList().hashCode();
        }
        if (hasSource()) {
            hash = (37 * hash) + SOURCE_FIELD_NUMBER;
            hash = (53 * hash) + getSource().hashCode();
        }
        if (getGroupSetsCount() > 0) {
            hash = (37 * hash) + GROUPSETS_FIELD_NUMBER;
            hash = (53 * hash) + getGroupSetsList().hashCode();
        }
        // Unknown fields are mixed in last with factor 29, matching their role in equals.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static AggregateNodeProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Every byte-based parseFrom overload delegates to PARSER, which runs the parsing
        // constructor and reports malformed data as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static AggregateNodeProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AggregateNodeProto parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AggregateNodeProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AggregateNodeProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AggregateNodeProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AggregateNodeProto parseFrom(InputStream input)
            throws IOException {
        // Stream overloads go through parseWithIOException, so a plain I/O failure reaches the
        // caller as IOException rather than wrapped.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static AggregateNodeProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static AggregateNodeProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then exactly that many bytes as one message. If the
        // stream is already at its end before the prefix, the result is null rather than an
        // exception.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static AggregateNodeProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static AggregateNodeProto parseFrom(
            CodedInputStream input)
            throws IOException {
        // Parses from an existing coded stream. The stream's position moves past the message, so
        // several messages can be read back to back from one stream.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static AggregateNodeProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Builder of this exact type, used when code holds only a Message reference.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // The default instance's toBuilder yields an empty Builder without a merge.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(AggregateNodeProto prototype) {
        // Starts empty and merges the prototype. Its zero id and empty lists are skipped by
        // mergeFrom, so the result matches the prototype field for field.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance needs no merge step; any other message is copied into a fresh
        // Builder through mergeFrom, which shares the message's read-only lists rather than
        // copying them.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Builder nested inside a parent message's builder; changes made here are reported to that
        // parent so its cached state is refreshed.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code plannode.AggregateNodeProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:plannode.AggregateNodeProto)
            AggregateNodeProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Same descriptor as the message's static getDescriptor, exposed on the Builder for
            // reflection.
            return PlannodeMeta.internal_static_plannode_AggregateNodeProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Same accessor table as the message, but bound to Builder.class for reflective edits.
            return PlannodeMeta.internal_static_plannode_AggregateNodeProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AggregateNodeProto.class, Builder.class);
        }

        private Builder() {
            // Builders come only from newBuilder, toBuilder or newBuilderForType; each starts with
            // every list set to the shared empty list and no field builders.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // Parented variant: the superclass records the parent so later edits can notify it.
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // When the runtime flag alwaysUseFieldBuilders is on, every repeated field switches to
            // field-builder mode at once. source is not listed, so its field builder is still
            // created only on demand.
            if (AggregateNodeProto.alwaysUseFieldBuilders) {
                getGroupKeysFieldBuilder();
                getAggregationsKeyFieldBuilder();
                getAggregationsValueFieldBuilder();
                getSelectedOutputsFieldBuilder();
                getGroupSetsFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            // Resets everything to defaults. Lists held in a field builder are emptied in place,
            // keeping the builder; lists held plainly go back to the shared empty list with their
            // ownership bit cleared.
            super.clear();
            id_ = 0L;

            // Clearing bit 0x1 marks groupKeys_ as the shared empty list again, so the next edit
            // copies it instead of writing into it.
            if (groupKeysBuilder_ == null) {
                groupKeys_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                groupKeysBuilder_.clear();
            }
            if (aggregationsKeyBuilder_ == null) {
                aggregationsKey_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
            } else {
                aggregationsKeyBuilder_.clear();
            }
            if (aggregationsValueBuilder_ == null) {
                aggregationsValue_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000004);
            } else {
                aggregationsValueBuilder_.clear();
            }
            if (selectedOutputsBuilder_ == null) {
                selectedOutputs_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000008);
            } else {
                selectedOutputsBuilder_.clear();
            }
            // Unlike the lists, source drops its field builder entirely, so hasSource is false
            // afterwards and any PlanNodeProto.Builder handed out earlier is no longer attached.
            if (sourceBuilder_ == null) {
                source_ = null;
            } else {
                source_ = null;
                sourceBuilder_ = null;
            }
            if (groupSetsBuilder_ == null) {
                groupSets_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000010);
            } else {
                groupSetsBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return PlannodeMeta.internal_static_plannode_AggregateNodeProto_descriptor;
        }

        @Override
        public AggregateNodeProto getDefaultInstanceForType() {
            return AggregateNodeProto.getDefaultInstance();
        }

        @Override
        public AggregateNodeProto build() {
            // buildPartial never leaves a result invalid here, because the message's isInitialized
            // always ends true, so build returns the same object buildPartial would.
            AggregateNodeProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public AggregateNodeProto buildPartial() {
            // Transfers list ownership. Each plain list is wrapped read-only and its ownership bit
            // cleared, so the builder and the new message share one immutable list. The builder's
            // next edit copies it first, leaving the message as built.
            AggregateNodeProto result = new AggregateNodeProto(this);
            // Captured but not read; the copies below test bitField0_ directly.
            int from_bitField0_ = bitField0_;
            result.id_ = id_;
            if (groupKeysBuilder_ == null) {
                // Example: after two addGroupKeys calls bit 0x1 is set. Here the list is frozen
                // and the bit cleared; a third addGroupKeys then copies it into a new ArrayList,
                // so the built message still holds two keys.
                if (((bitField0_ & 0x00000001) != 0)) {
                    groupKeys_ = Collections.unmodifiableList(groupKeys_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.groupKeys_ = groupKeys_;
            } else {
                // In field-builder mode the field builder produces the list from its current
                // elements and nested builders.
                result.groupKeys_ = groupKeysBuilder_.build();
            }
            if (aggregationsKeyBuilder_ == null) {
                if (((bitField0_ & 0x00000002) != 0)) {
                    aggregationsKey_ = Collections.unmodifiableList(aggregationsKey_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.aggregationsKey_ = aggregationsKey_;
            } else {
                result.aggregationsKey_ = aggregationsKeyBuilder_.build();
            }
            if (aggregationsValueBuilder_ == null) {
                if (((bitField0_ & 0x00000004) != 0)) {
                    aggregationsValue_ = Collections.unmodifiableList(aggregationsValue_);
                    bitField0_ = (bitField0_ & ~0x00000004);
                }
                result.aggregationsValue_ = aggregationsValue_;
            } else {
                result.aggregationsValue_ = aggregationsValueBuilder_.build();
            }
            if (selectedOutputsBuilder_ == null) {
                if (((bitField0_ & 0x00000008) != 0)) {
                    selectedOutputs_ = Collections.unmodifiableList(selectedOutputs_);
                    bitField0_ = (bitField0_ & ~0x00000008);
                }
                result.selectedOutputs_ = selectedOutputs_;
            } else {
                result.selectedOutputs_ = selectedOutputsBuilder_.build();
            }
            // source moves by reference. A plain value is already immutable, and a field builder
            // builds its current message.
            if (sourceBuilder_ == null) {
                result.source_ = source_;
            } else {
                result.source_ = sourceBuilder_.build();
            }
            if (groupSetsBuilder_ == null) {
                if (((bitField0_ & 0x00000010) != 0)) {
                    groupSets_ = Collections.unmodifiableList(groupSets_);
                    bitField0_ = (bitField0_ & ~0x00000010);
                }
                result.groupSets_ = groupSets_;
            } else {
                result.groupSets_ = groupSetsBuilder_.build();
            }
            // Tells the runtime the builder's state has been handed to a message, before the
            // result is returned.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // Copies the builder through the superclass; field values are carried over by that
            // mechanism, not by anything in this class.
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            // Reflective field set, passed straight to the superclass, which routes it through the
            // accessor table.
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
            // Reflective append to a repeated field, handled by the superclass via the accessor
            // table.
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // A message of this exact type takes the typed merge below; any other Message goes
            // through the superclass's descriptor-driven merge.
            if (other instanceof AggregateNodeProto) {
                return mergeFrom((AggregateNodeProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(AggregateNodeProto other) {
            // Merging the default instance changes nothing, so it returns before onChanged, found
            // by identity.
            if (other == AggregateNodeProto.getDefaultInstance()) {
                return this;
            }
            // Only a nonzero id overwrites. Merging a message whose id is 0 keeps this builder's
            // id, because 0 reads as unset.
            if (other.getId() != 0L) {
                setId(other.getId());
            }
            // Lists are appended, not replaced. When this builder's list is empty, it adopts the
            // other message's read-only list directly and clears bit 0x1, so no copy is made until
            // the next edit. Otherwise it copies into a private list and appends: [a] merged with
            // [b, c] becomes [a, b, c].
            if (groupKeysBuilder_ == null) {
                if (!other.groupKeys_.isEmpty()) {
                    if (groupKeys_.isEmpty()) {
                        groupKeys_ = other.groupKeys_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureGroupKeysIsMutable();
                        groupKeys_.addAll(other.groupKeys_);
                    }
                    onChanged();
                }
            } else {
                if (!other.groupKeys_.isEmpty()) {
                    // An empty field builder is disposed and replaced by the other list itself,
                    // avoiding a nested builder per element. A field builder is recreated at once
                    // only when alwaysUseFieldBuilders demands it.
                    if (groupKeysBuilder_.isEmpty()) {
                        groupKeysBuilder_.dispose();
                        groupKeysBuilder_ = null;
                        groupKeys_ = other.groupKeys_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        groupKeysBuilder_ = AggregateNodeProto.alwaysUseFieldBuilders
                                ? getGroupKeysFieldBuilder() : null;
                    } else {
                        groupKeysBuilder_.addAllMessages(other.groupKeys_);
                    }
                }
            }
            // Same append-or-adopt rules as groupKeys, under bit 0x2.
            if (aggregationsKeyBuilder_ == null) {
                if (!other.aggregationsKey_.isEmpty()) {
                    if (aggregationsKey_.isEmpty()) {
                        aggregationsKey_ = other.aggregationsKey_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureAggregationsKeyIsMutable();
                        aggregationsKey_.addAll(other.aggregationsKey_);
                    }
                    onChanged();
                }
            } else {
                if (!other.aggregationsKey_.isEmpty()) {
                    if (aggregationsKeyBuilder_.isEmpty()) {
                        aggregationsKeyBuilder_.dispose();
                        aggregationsKeyBuilder_ = null;
                        aggregationsKey_ = other.aggregationsKey_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                        aggregationsKeyBuilder_ = AggregateNodeProto.alwaysUseFieldBuilders
                                ? getAggregationsKeyFieldBuilder() : null;
                    } else {
                        aggregationsKeyBuilder_.addAllMessages(other.aggregationsKey_);
                    }
                }
            }
            // aggregationsValue follows the same merge rules under bit 0x4. Entries are appended
            // after the builder's own, with no attempt to pair them with aggregationsKey entries.
            if (aggregationsValueBuilder_ == null) {
                if (!other.aggregationsValue_.isEmpty()) {
                    if (aggregationsValue_.isEmpty()) {
                        aggregationsValue_ = other.aggregationsValue_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                    } else {
                        ensureAggregationsValueIsMutable();
                        aggregationsValue_.addAll(other.aggregationsValue_);
                    }
                    onChanged();
                }
            } else {
                if (!other.aggregationsValue_.isEmpty()) {
                    if (aggregationsValueBuilder_.isEmpty()) {
                        aggregationsValueBuilder_.dispose();
                        aggregationsValueBuilder_ = null;
                        aggregationsValue_ = other.aggregationsValue_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                        aggregationsValueBuilder_ = AggregateNodeProto.alwaysUseFieldBuilders
                                ? getAggregationsValueFieldBuilder() : null;
                    } else {
                        aggregationsValueBuilder_.addAllMessages(other.aggregationsValue_);
                    }
                }
            }
            // selectedOutputs merges the same way under bit 0x8; duplicate references are
            // appended, not removed.
            if (selectedOutputsBuilder_ == null) {
                if (!other.selectedOutputs_.isEmpty()) {
                    if (selectedOutputs_.isEmpty()) {
                        selectedOutputs_ = other.selectedOutputs_;
                        bitField0_ = (bitField0_ & ~0x00000008);
                    } else {
                        ensureSelectedOutputsIsMutable();
                        selectedOutputs_.addAll(other.selectedOutputs_);
                    }
                    onChanged();
                }
            } else {
                if (!other.selectedOutputs_.isEmpty()) {
                    if (selectedOutputsBuilder_.isEmpty()) {
                        selectedOutputsBuilder_.dispose();
                        selectedOutputsBuilder_ = null;
                        selectedOutputs_ = other.selectedOutputs_;
                        bitField0_ = (bitField0_ & ~0x00000008);
                        selectedOutputsBuilder_ = AggregateNodeProto.alwaysUseFieldBuilders
                                ? getSelectedOutputsFieldBuilder() : null;
                    } else {
                        selectedOutputsBuilder_.addAllMessages(other.selectedOutputs_);
                    }
                }
            }
            // The child plan node is merged field by field into any existing source rather than
            // replacing it, matching how a repeated field-6 record is handled during parsing.
            if (other.hasSource()) {
                mergeSource(other.getSource());
            }
            // groupSets merges under bit 0x10 with the same adopt-or-append logic.
            if (groupSetsBuilder_ == null) {
                if (!other.groupSets_.isEmpty()) {
                    if (groupSets_.isEmpty()) {
                        groupSets_ = other.groupSets_;
                        bitField0_ = (bitField0_ & ~0x00000010);
                    } else {
                        ensureGroupSetsIsMutable();
                        groupSets_.addAll(other.groupSets_);
                    }
                    onChanged();
                }
            } else {
                if (!other.groupSets_.isEmpty()) {
                    if (groupSetsBuilder_.isEmpty()) {
                        groupSetsBuilder_.dispose();
                        groupSetsBuilder_ = null;
                        groupSets_ = other.groupSets_;
                        bitField0_ = (bitField0_ & ~0x00000010);
                        groupSetsBuilder_ = AggregateNodeProto.alwaysUseFieldBuilders
                                ? getGroupSetsFieldBuilder() : null;
                    } else {
                        groupSetsBuilder_.addAllMessages(other.groupSets_);
                    }
                }
            }
            // Unknown fields from both sides are combined.
            this.mergeUnknownFields(other.unknownFields);
            // The final onChanged runs even when only the id, source or unknown fields changed.
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields exist, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            AggregateNodeProto parsedMessage = null;
            try {
                // Parses into a temporary message, then merges it.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // When parsing fails, the message attached to the exception is taken. The finally
                // block still merges it, so fields read before the error land in this builder
                // before the exception leaves. unwrapIOException rethrows the underlying
                // IOException when the failure came from the stream.
                parsedMessage = (AggregateNodeProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Ownership bits for the five plain lists, with the same layout as the parsing constructor
         * (0x1 groupKeys_ through 0x10 groupSets_). A set bit means the list is this builder's own
         * ArrayList and may be changed in place. A clear bit means the list may be shared — the
         * empty list, or one adopted from a message or frozen by buildPartial — and must be copied
         * first.
         */
        private int bitField0_;

        /**
         * Builder copy of the id; buildPartial copies it into the message unchanged.
         */
        private long id_;

        /**
         * <code>int64 id = 1;</code>
         */
        public long getId() {
            return id_;
        }

        /**
         * <code>int64 id = 1;</code>
         */
        public Builder setId(long value) {

            // Any long is accepted. A value of 0 is stored but will not appear in writeTo output.
            id_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>int64 id = 1;</code>
         */
        public Builder clearId() {

            // Resets to 0, which is indistinguishable from never set once serialized.
            id_ = 0L;
            onChanged();
            return this;
        }

        /**
         * Holds groupKeys while no field builder exists. It becomes null once
         * getGroupKeysFieldBuilder takes over, which is why every method below checks
         * groupKeysBuilder_ first.
         */
        private List<RowexpressionMeta.VariableReferenceProto> groupKeys_ =
                Collections.emptyList();

        /**
         * Copy-on-write. The first change after sharing copies the list into a new ArrayList and
         * sets bit 0x1; later changes skip the copy.
         */
        private void ensureGroupKeysIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                groupKeys_ = new ArrayList<RowexpressionMeta.VariableReferenceProto>(groupKeys_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Created only on demand, when nested element builders are requested or the runtime flag
         * is set. While it exists it is the single store for groupKeys.
         */
        private RepeatedFieldBuilderV3<
                RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder> groupKeysBuilder_;

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public List<RowexpressionMeta.VariableReferenceProto> getGroupKeysList() {
            if (groupKeysBuilder_ == null) {
                // Wrapped read-only, so callers cannot change the builder through the returned
                // list.
                return Collections.unmodifiableList(groupKeys_);
            } else {
                return groupKeysBuilder_.getMessageList();
            }
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public int getGroupKeysCount() {
            if (groupKeysBuilder_ == null) {
                return groupKeys_.size();
            } else {
                return groupKeysBuilder_.getCount();
            }
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public RowexpressionMeta.VariableReferenceProto getGroupKeys(int index) {
            if (groupKeysBuilder_ == null) {
                return groupKeys_.get(index);
            } else {
                return groupKeysBuilder_.getMessage(index);
            }
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder setGroupKeys(
                int index, RowexpressionMeta.VariableReferenceProto value) {
            if (groupKeysBuilder_ == null) {
                // A null element is rejected before the copy-on-write step, so a failed call
                // leaves the list as it was. An index outside 0..count-1 throws from List.set.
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
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder setGroupKeys(
                int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (groupKeysBuilder_ == null) {
                ensureGroupKeysIsMutable();
                // The supplied builder is built immediately; later changes to builderForValue do
                // not reach this list.
                groupKeys_.set(index, builderForValue.build());
                onChanged();
            } else {
                groupKeysBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder addGroupKeys(RowexpressionMeta.VariableReferenceProto value) {
            if (groupKeysBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupKeysIsMutable();
                // Appends at the end; the copy-on-write step before it protects any message built
                // earlier from seeing the new element.
                groupKeys_.add(value);
                onChanged();
            } else {
                groupKeysBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder addGroupKeys(
                int index, RowexpressionMeta.VariableReferenceProto value) {
            if (groupKeysBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupKeysIsMutable();
                // Insertion index may range from 0 to the current count inclusive; later elements
                // shift one place right.
                groupKeys_.add(index, value);
                onChanged();
            } else {
                groupKeysBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder addGroupKeys(
                RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (groupKeysBuilder_ == null) {
                ensureGroupKeysIsMutable();
                groupKeys_.add(builderForValue.build());
                onChanged();
            } else {
                groupKeysBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder addGroupKeys(
                int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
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
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder addAllGroupKeys(
                Iterable<? extends RowexpressionMeta.VariableReferenceProto> values) {
            if (groupKeysBuilder_ == null) {
                ensureGroupKeysIsMutable();
                // Elements are appended in iteration order; a null element raises
                // NullPointerException.
                AbstractMessageLite.Builder.addAll(
                        values, groupKeys_);
                onChanged();
            } else {
                groupKeysBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder clearGroupKeys() {
            if (groupKeysBuilder_ == null) {
                // Returns to the shared empty list and clears the ownership bit instead of
                // emptying the current list, which may be shared with a built message.
                groupKeys_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                groupKeysBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public Builder removeGroupKeys(int index) {
            if (groupKeysBuilder_ == null) {
                ensureGroupKeysIsMutable();
                // Removes by index after copy-on-write; later elements shift left and an
                // out-of-range index throws.
                groupKeys_.remove(index);
                onChanged();
            } else {
                groupKeysBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder getGroupKeysBuilder(
                int index) {
            // Switches groupKeys into field-builder mode for good. The returned builder edits the
            // element in place, and the next build picks up the change.
            return getGroupKeysFieldBuilder().getBuilder(index);
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public RowexpressionMeta.VariableReferenceProtoOrBuilder getGroupKeysOrBuilder(
                int index) {
            if (groupKeysBuilder_ == null) {
                return groupKeys_.get(index);
            } else {
                return groupKeysBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getGroupKeysOrBuilderList() {
            if (groupKeysBuilder_ != null) {
                return groupKeysBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(groupKeys_);
            }
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder addGroupKeysBuilder() {
            // Appends a default element immediately and returns its builder. The element stays in
            // the list even if the caller never sets any field on it.
            return getGroupKeysFieldBuilder().addBuilder(
                    RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder addGroupKeysBuilder(
                int index) {
            return getGroupKeysFieldBuilder().addBuilder(
                    index, RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
        }

        /**
         * <pre>
         *  GROUP BY(实际上是列)组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto groupKeys = 2;</code>
         */
        public List<RowexpressionMeta.VariableReferenceProto.Builder>
        getGroupKeysBuilderList() {
            // Also forces field-builder mode; the list holds one nested builder per element.
            return getGroupKeysFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getGroupKeysFieldBuilder() {
            if (groupKeysBuilder_ == null) {
                // The current list is handed to the field builder together with its ownership bit,
                // so a shared list is copied rather than changed. isClean tells it whether a
                // parent needs notifying.
                groupKeysBuilder_ = new RepeatedFieldBuilderV3<
                        RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>(
                        groupKeys_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                // Dropping the plain list leaves the field builder as the only store, so the two
                // copies cannot drift apart.
                groupKeys_ = null;
            }
            return groupKeysBuilder_;
        }

        /**
         * Plain store for aggregationsKey, guarded by bit 0x2 and set to null once its field
         * builder exists.
         */
        private List<RowexpressionMeta.VariableReferenceProto> aggregationsKey_ =
                Collections.emptyList();

        private void ensureAggregationsKeyIsMutable() {
            // Copies a shared aggregationsKey list before its first change, then marks it owned.
            if (!((bitField0_ & 0x00000002) != 0)) {
                aggregationsKey_ = new ArrayList<RowexpressionMeta.VariableReferenceProto>(aggregationsKey_);
                bitField0_ |= 0x00000002;
            }
        }

        private RepeatedFieldBuilderV3<
                RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder> aggregationsKeyBuilder_;

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public List<RowexpressionMeta.VariableReferenceProto> getAggregationsKeyList() {
            if (aggregationsKeyBuilder_ == null) {
                return Collections.unmodifiableList(aggregationsKey_);
            } else {
                return aggregationsKeyBuilder_.getMessageList();
            }
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public int getAggregationsKeyCount() {
            if (aggregationsKeyBuilder_ == null) {
                return aggregationsKey_.size();
            } else {
                return aggregationsKeyBuilder_.getCount();
            }
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public RowexpressionMeta.VariableReferenceProto getAggregationsKey(int index) {
            if (aggregationsKeyBuilder_ == null) {
                return aggregationsKey_.get(index);
            } else {
                return aggregationsKeyBuilder_.getMessage(index);
            }
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder setAggregationsKey(
                int index, RowexpressionMeta.VariableReferenceProto value) {
            if (aggregationsKeyBuilder_ == null) {
                // Same null and index rules as setGroupKeys, applied to aggregationsKey.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsKeyIsMutable();
                aggregationsKey_.set(index, value);
                onChanged();
            } else {
                aggregationsKeyBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder setAggregationsKey(
                int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (aggregationsKeyBuilder_ == null) {
                ensureAggregationsKeyIsMutable();
                aggregationsKey_.set(index, builderForValue.build());
                onChanged();
            } else {
                aggregationsKeyBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder addAggregationsKey(RowexpressionMeta.VariableReferenceProto value) {
            if (aggregationsKeyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsKeyIsMutable();
                aggregationsKey_.add(value);
                onChanged();
            } else {
                aggregationsKeyBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder addAggregationsKey(
                int index, RowexpressionMeta.VariableReferenceProto value) {
            if (aggregationsKeyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsKeyIsMutable();
                aggregationsKey_.add(index, value);
                onChanged();
            } else {
                aggregationsKeyBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder addAggregationsKey(
                RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (aggregationsKeyBuilder_ == null) {
                ensureAggregationsKeyIsMutable();
                aggregationsKey_.add(builderForValue.build());
                onChanged();
            } else {
                aggregationsKeyBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder addAggregationsKey(
                int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (aggregationsKeyBuilder_ == null) {
                ensureAggregationsKeyIsMutable();
                aggregationsKey_.add(index, builderForValue.build());
                onChanged();
            } else {
                aggregationsKeyBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder addAllAggregationsKey(
                Iterable<? extends RowexpressionMeta.VariableReferenceProto> values) {
            if (aggregationsKeyBuilder_ == null) {
                ensureAggregationsKeyIsMutable();
                // Appends every element in order; a null element raises NullPointerException.
                AbstractMessageLite.Builder.addAll(
                        values, aggregationsKey_);
                onChanged();
            } else {
                aggregationsKeyBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder clearAggregationsKey() {
            if (aggregationsKeyBuilder_ == null) {
                // Swaps in the shared empty list rather than emptying a list that a built message
                // may hold.
                aggregationsKey_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
            } else {
                aggregationsKeyBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public Builder removeAggregationsKey(int index) {
            if (aggregationsKeyBuilder_ == null) {
                ensureAggregationsKeyIsMutable();
                aggregationsKey_.remove(index);
                onChanged();
            } else {
                aggregationsKeyBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder getAggregationsKeyBuilder(
                int index) {
            // Requesting an element builder moves aggregationsKey into field-builder mode for the
            // rest of this builder's life.
            return getAggregationsKeyFieldBuilder().getBuilder(index);
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public RowexpressionMeta.VariableReferenceProtoOrBuilder getAggregationsKeyOrBuilder(
                int index) {
            if (aggregationsKeyBuilder_ == null) {
                return aggregationsKey_.get(index);
            } else {
                return aggregationsKeyBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getAggregationsKeyOrBuilderList() {
            if (aggregationsKeyBuilder_ != null) {
                return aggregationsKeyBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(aggregationsKey_);
            }
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder addAggregationsKeyBuilder() {
            return getAggregationsKeyFieldBuilder().addBuilder(
                    RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder addAggregationsKeyBuilder(
                int index) {
            return getAggregationsKeyFieldBuilder().addBuilder(
                    index, RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
        }

        /**
         * <pre>
         *  聚合keys
         * </pre>
         *
         * <code>repeated VariableReferenceProto aggregationsKey = 3;</code>
         */
        public List<RowexpressionMeta.VariableReferenceProto.Builder>
        getAggregationsKeyBuilderList() {
            return getAggregationsKeyFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getAggregationsKeyFieldBuilder() {
            if (aggregationsKeyBuilder_ == null) {
                // Hands aggregationsKey and its bit-0x2 ownership flag to the new field builder,
                // then drops the plain list.
                aggregationsKeyBuilder_ = new RepeatedFieldBuilderV3<
                        RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>(
                        aggregationsKey_,
                        ((bitField0_ & 0x00000002) != 0),
                        getParentForChildren(),
                        isClean());
                aggregationsKey_ = null;
            }
            return aggregationsKeyBuilder_;
        }

        /**
         * Plain store for aggregationsValue entries, guarded by bit 0x4.
         */
        private List<AggregateCallProto> aggregationsValue_ =
                Collections.emptyList();

        private void ensureAggregationsValueIsMutable() {
            // Copy-on-write guard for aggregationsValue: one copy per sharing, then in-place
            // edits.
            if (!((bitField0_ & 0x00000004) != 0)) {
                aggregationsValue_ = new ArrayList<AggregateCallProto>(aggregationsValue_);
                bitField0_ |= 0x00000004;
            }
        }

        private RepeatedFieldBuilderV3<
                AggregateCallProto, AggregateCallProto.Builder, AggregateCallProtoOrBuilder> aggregationsValueBuilder_;

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public List<AggregateCallProto> getAggregationsValueList() {
            if (aggregationsValueBuilder_ == null) {
                return Collections.unmodifiableList(aggregationsValue_);
            } else {
                return aggregationsValueBuilder_.getMessageList();
            }
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public int getAggregationsValueCount() {
            if (aggregationsValueBuilder_ == null) {
                return aggregationsValue_.size();
            } else {
                return aggregationsValueBuilder_.getCount();
            }
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public AggregateCallProto getAggregationsValue(int index) {
            if (aggregationsValueBuilder_ == null) {
                return aggregationsValue_.get(index);
            } else {
                return aggregationsValueBuilder_.getMessage(index);
            }
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder setAggregationsValue(
                int index, AggregateCallProto value) {
            if (aggregationsValueBuilder_ == null) {
                // A null AggregateCallProto is refused before any copying; an invalid index throws
                // from List.set.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsValueIsMutable();
                aggregationsValue_.set(index, value);
                onChanged();
            } else {
                aggregationsValueBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder setAggregationsValue(
                int index, AggregateCallProto.Builder builderForValue) {
            if (aggregationsValueBuilder_ == null) {
                ensureAggregationsValueIsMutable();
                aggregationsValue_.set(index, builderForValue.build());
                onChanged();
            } else {
                aggregationsValueBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder addAggregationsValue(AggregateCallProto value) {
            if (aggregationsValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsValueIsMutable();
                aggregationsValue_.add(value);
                onChanged();
            } else {
                aggregationsValueBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder addAggregationsValue(
                int index, AggregateCallProto value) {
            if (aggregationsValueBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAggregationsValueIsMutable();
                aggregationsValue_.add(index, value);
                onChanged();
            } else {
                aggregationsValueBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder addAggregationsValue(
                AggregateCallProto.Builder builderForValue) {
            if (aggregationsValueBuilder_ == null) {
                ensureAggregationsValueIsMutable();
                // The AggregateCallProto.Builder is built immediately; later edits to it are not
                // seen here.
                aggregationsValue_.add(builderForValue.build());
                onChanged();
            } else {
                aggregationsValueBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder addAggregationsValue(
                int index, AggregateCallProto.Builder builderForValue) {
            if (aggregationsValueBuilder_ == null) {
                ensureAggregationsValueIsMutable();
                aggregationsValue_.add(index, builderForValue.build());
                onChanged();
            } else {
                aggregationsValueBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder addAllAggregationsValue(
                Iterable<? extends AggregateCallProto> values) {
            if (aggregationsValueBuilder_ == null) {
                ensureAggregationsValueIsMutable();
                // Appends the given calls in order after any existing ones; a null element raises
                // NullPointerException.
                AbstractMessageLite.Builder.addAll(
                        values, aggregationsValue_);
                onChanged();
            } else {
                aggregationsValueBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder clearAggregationsValue() {
            if (aggregationsValueBuilder_ == null) {
                // Resets aggregationsValue to the shared empty list and marks it unowned.
                aggregationsValue_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000004);
                onChanged();
            } else {
                aggregationsValueBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public Builder removeAggregationsValue(int index) {
            if (aggregationsValueBuilder_ == null) {
                ensureAggregationsValueIsMutable();
                aggregationsValue_.remove(index);
                onChanged();
            } else {
                aggregationsValueBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public AggregateCallProto.Builder getAggregationsValueBuilder(
                int index) {
            return getAggregationsValueFieldBuilder().getBuilder(index);
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public AggregateCallProtoOrBuilder getAggregationsValueOrBuilder(
                int index) {
            if (aggregationsValueBuilder_ == null) {
                return aggregationsValue_.get(index);
            } else {
                return aggregationsValueBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public List<? extends AggregateCallProtoOrBuilder>
        getAggregationsValueOrBuilderList() {
            if (aggregationsValueBuilder_ != null) {
                return aggregationsValueBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(aggregationsValue_);
            }
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public AggregateCallProto.Builder addAggregationsValueBuilder() {
            // Adds a default AggregateCallProto and returns its builder; this also turns on
            // field-builder mode for aggregationsValue.
            return getAggregationsValueFieldBuilder().addBuilder(
                    AggregateCallProto.getDefaultInstance());
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public AggregateCallProto.Builder addAggregationsValueBuilder(
                int index) {
            return getAggregationsValueFieldBuilder().addBuilder(
                    index, AggregateCallProto.getDefaultInstance());
        }

        /**
         * <pre>
         *  聚合values
         * </pre>
         *
         * <code>repeated AggregateCallProto aggregationsValue = 4;</code>
         */
        public List<AggregateCallProto.Builder>
        getAggregationsValueBuilderList() {
            return getAggregationsValueFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                AggregateCallProto, AggregateCallProto.Builder, AggregateCallProtoOrBuilder>
        getAggregationsValueFieldBuilder() {
            if (aggregationsValueBuilder_ == null) {
                // Seeds the field builder with the current aggregationsValue list and its
                // ownership flag, then nulls the plain field.
                aggregationsValueBuilder_ = new RepeatedFieldBuilderV3<
                        AggregateCallProto, AggregateCallProto.Builder, AggregateCallProtoOrBuilder>(
                        aggregationsValue_,
                        ((bitField0_ & 0x00000004) != 0),
                        getParentForChildren(),
                        isClean());
                aggregationsValue_ = null;
            }
            return aggregationsValueBuilder_;
        }

        /**
         * Plain store for selectedOutputs, guarded by bit 0x8.
         */
        private List<RowexpressionMeta.VariableReferenceProto> selectedOutputs_ =
                Collections.emptyList();

        private void ensureSelectedOutputsIsMutable() {
            // Copies a shared selectedOutputs list before its first change.
            if (!((bitField0_ & 0x00000008) != 0)) {
                selectedOutputs_ = new ArrayList<RowexpressionMeta.VariableReferenceProto>(selectedOutputs_);
                bitField0_ |= 0x00000008;
            }
        }

        private RepeatedFieldBuilderV3<
                RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder> selectedOutputsBuilder_;

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public List<RowexpressionMeta.VariableReferenceProto> getSelectedOutputsList() {
            if (selectedOutputsBuilder_ == null) {
                return Collections.unmodifiableList(selectedOutputs_);
            } else {
                return selectedOutputsBuilder_.getMessageList();
            }
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public int getSelectedOutputsCount() {
            if (selectedOutputsBuilder_ == null) {
                return selectedOutputs_.size();
            } else {
                return selectedOutputsBuilder_.getCount();
            }
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public RowexpressionMeta.VariableReferenceProto getSelectedOutputs(int index) {
            if (selectedOutputsBuilder_ == null) {
                return selectedOutputs_.get(index);
            } else {
                return selectedOutputsBuilder_.getMessage(index);
            }
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public Builder setSelectedOutputs(
                int index, RowexpressionMeta.VariableReferenceProto value) {
            if (selectedOutputsBuilder_ == null) {
                // Rejects null in plain-list mode before copy-on-write, so nothing changes on
                // failure.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSelectedOutputsIsMutable();
                selectedOutputs_.set(index, value);
                onChanged();
            } else {
                selectedOutputsBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public Builder setSelectedOutputs(
                int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (selectedOutputsBuilder_ == null) {
                ensureSelectedOutputsIsMutable();
                selectedOutputs_.set(index, builderForValue.build());
                onChanged();
            } else {
                selectedOutputsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public Builder addSelectedOutputs(RowexpressionMeta.VariableReferenceProto value) {
            if (selectedOutputsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSelectedOutputsIsMutable();
                selectedOutputs_.add(value);
                onChanged();
            } else {
                selectedOutputsBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public Builder addSelectedOutputs(
                int index, RowexpressionMeta.VariableReferenceProto value) {
            if (selectedOutputsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSelectedOutputsIsMutable();
                selectedOutputs_.add(index, value);
                onChanged();
            } else {
                selectedOutputsBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public Builder addSelectedOutputs(
                RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (selectedOutputsBuilder_ == null) {
                ensureSelectedOutputsIsMutable();
                selectedOutputs_.add(builderForValue.build());
                onChanged();
            } else {
                selectedOutputsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public Builder addSelectedOutputs(
                int index, RowexpressionMeta.VariableReferenceProto.Builder builderForValue) {
            if (selectedOutputsBuilder_ == null) {
                ensureSelectedOutputsIsMutable();
                selectedOutputs_.add(index, builderForValue.build());
                onChanged();
            } else {
                selectedOutputsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public Builder addAllSelectedOutputs(
                Iterable<? extends RowexpressionMeta.VariableReferenceProto> values) {
            if (selectedOutputsBuilder_ == null) {
                ensureSelectedOutputsIsMutable();
                // Appends all references in iteration order; a null element raises
                // NullPointerException.
                AbstractMessageLite.Builder.addAll(
                        values, selectedOutputs_);
                onChanged();
            } else {
                selectedOutputsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public Builder clearSelectedOutputs() {
            if (selectedOutputsBuilder_ == null) {
                // Back to the shared empty list with bit 0x8 cleared.
                selectedOutputs_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000008);
                onChanged();
            } else {
                selectedOutputsBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public Builder removeSelectedOutputs(int index) {
            if (selectedOutputsBuilder_ == null) {
                ensureSelectedOutputsIsMutable();
                selectedOutputs_.remove(index);
                onChanged();
            } else {
                selectedOutputsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder getSelectedOutputsBuilder(
                int index) {
            // Switches selectedOutputs to field-builder mode and returns the live builder for one
            // element.
            return getSelectedOutputsFieldBuilder().getBuilder(index);
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public RowexpressionMeta.VariableReferenceProtoOrBuilder getSelectedOutputsOrBuilder(
                int index) {
            if (selectedOutputsBuilder_ == null) {
                return selectedOutputs_.get(index);
            } else {
                return selectedOutputsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public List<? extends RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getSelectedOutputsOrBuilderList() {
            if (selectedOutputsBuilder_ != null) {
                return selectedOutputsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(selectedOutputs_);
            }
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder addSelectedOutputsBuilder() {
            return getSelectedOutputsFieldBuilder().addBuilder(
                    RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public RowexpressionMeta.VariableReferenceProto.Builder addSelectedOutputsBuilder(
                int index) {
            return getSelectedOutputsFieldBuilder().addBuilder(
                    index, RowexpressionMeta.VariableReferenceProto.getDefaultInstance());
        }

        /**
         * <pre>
         *  节点输出的列组合
         * </pre>
         *
         * <code>repeated VariableReferenceProto selectedOutputs = 5;</code>
         */
        public List<RowexpressionMeta.VariableReferenceProto.Builder>
        getSelectedOutputsBuilderList() {
            return getSelectedOutputsFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>
        getSelectedOutputsFieldBuilder() {
            if (selectedOutputsBuilder_ == null) {
                // Hands over selectedOutputs and its ownership flag, then nulls the plain field so
                // the field builder alone holds the data.
                selectedOutputsBuilder_ = new RepeatedFieldBuilderV3<
                        RowexpressionMeta.VariableReferenceProto, RowexpressionMeta.VariableReferenceProto.Builder, RowexpressionMeta.VariableReferenceProtoOrBuilder>(
                        selectedOutputs_,
                        ((bitField0_ & 0x00000008) != 0),
                        getParentForChildren(),
                        isClean());
                selectedOutputs_ = null;
            }
            return selectedOutputsBuilder_;
        }

        /**
         * At most one of source_ and sourceBuilder_ carries the value. Once getSourceFieldBuilder
         * runs, source_ is null and every read goes through the field builder.
         */
        private PlanNodeProto source_;
        private SingleFieldBuilderV3<
                PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder> sourceBuilder_;

        /**
         * <code>PlanNodeProto source = 6;</code>
         */
        public boolean hasSource() {
            // True as soon as a field builder exists, even one holding only the default message.
            // So a call to getSourceBuilder alone makes the built message report a source.
            return sourceBuilder_ != null || source_ != null;
        }

        /**
         * <code>PlanNodeProto source = 6;</code>
         */
        public PlanNodeProto getSource() {
            if (sourceBuilder_ == null) {
                // Never null: an unset source reads as the default PlanNodeProto, as on the
                // message.
                return source_ == null ? PlanNodeProto.getDefaultInstance() : source_;
            } else {
                return sourceBuilder_.getMessage();
            }
        }

        /**
         * <code>PlanNodeProto source = 6;</code>
         */
        public Builder setSource(PlanNodeProto value) {
            if (sourceBuilder_ == null) {
                // Null is refused; set a default PlanNodeProto or call clearSource instead.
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
         * <code>PlanNodeProto source = 6;</code>
         */
        public Builder setSource(
                PlanNodeProto.Builder builderForValue) {
            if (sourceBuilder_ == null) {
                // Builds the child immediately and replaces any earlier source outright.
                source_ = builderForValue.build();
                onChanged();
            } else {
                sourceBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>PlanNodeProto source = 6;</code>
         */
        public Builder mergeSource(PlanNodeProto value) {
            if (sourceBuilder_ == null) {
                // With an existing source, the new value is merged over it field by field. With
                // none, the value is adopted as is. Example: a source with only field A set,
                // merged with one carrying only field B, ends with both.
                if (source_ != null) {
                    source_ =
                            PlanNodeProto.newBuilder(source_).mergeFrom(value).buildPartial();
                } else {
                    source_ = value;
                }
                onChanged();
            } else {
                // In field-builder mode the merge goes into the live child builder, so builders
                // handed out earlier see the change.
                sourceBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>PlanNodeProto source = 6;</code>
         */
        public Builder clearSource() {
            if (sourceBuilder_ == null) {
                // Unset again; hasSource turns false and writeTo will omit field 6.
                source_ = null;
                onChanged();
            } else {
                source_ = null;
                // The field builder is dropped rather than cleared, so hasSource becomes false; a
                // child builder obtained earlier no longer affects this builder.
                sourceBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>PlanNodeProto source = 6;</code>
         */
        public PlanNodeProto.Builder getSourceBuilder() {

            // Marks the builder changed before handing out the child builder, since the caller is
            // expected to edit through it; from here on hasSource is true.
            onChanged();
            return getSourceFieldBuilder().getBuilder();
        }

        /**
         * <code>PlanNodeProto source = 6;</code>
         */
        public PlanNodeProtoOrBuilder getSourceOrBuilder() {
            if (sourceBuilder_ != null) {
                return sourceBuilder_.getMessageOrBuilder();
            } else {
                return source_ == null ?
                        PlanNodeProto.getDefaultInstance() : source_;
            }
        }

        /**
         * <code>PlanNodeProto source = 6;</code>
         */
        private SingleFieldBuilderV3<
                PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder>
        getSourceFieldBuilder() {
            if (sourceBuilder_ == null) {
                // The field builder is seeded with getSource(), which is the default instance when
                // unset, so the returned child builder is never null.
                sourceBuilder_ = new SingleFieldBuilderV3<
                        PlanNodeProto, PlanNodeProto.Builder, PlanNodeProtoOrBuilder>(
                        getSource(),
                        getParentForChildren(),
                        isClean());
                // Clearing the plain value leaves the field builder as the only holder of the
                // child.
                source_ = null;
            }
            return sourceBuilder_;
        }

        /**
         * Plain store for groupSets, guarded by bit 0x10.
         */
        private List<AggregateGroupingSetProto> groupSets_ =
                Collections.emptyList();

        private void ensureGroupSetsIsMutable() {
            // Copy-on-write guard for groupSets, setting bit 0x10 after the copy.
            if (!((bitField0_ & 0x00000010) != 0)) {
                groupSets_ = new ArrayList<AggregateGroupingSetProto>(groupSets_);
                bitField0_ |= 0x00000010;
            }
        }

        private RepeatedFieldBuilderV3<
                AggregateGroupingSetProto, AggregateGroupingSetProto.Builder, AggregateGroupingSetProtoOrBuilder> groupSetsBuilder_;

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public List<AggregateGroupingSetProto> getGroupSetsList() {
            if (groupSetsBuilder_ == null) {
                return Collections.unmodifiableList(groupSets_);
            } else {
                return groupSetsBuilder_.getMessageList();
            }
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public int getGroupSetsCount() {
            if (groupSetsBuilder_ == null) {
                return groupSets_.size();
            } else {
                return groupSetsBuilder_.getCount();
            }
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public AggregateGroupingSetProto getGroupSets(int index) {
            if (groupSetsBuilder_ == null) {
                return groupSets_.get(index);
            } else {
                return groupSetsBuilder_.getMessage(index);
            }
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public Builder setGroupSets(
                int index, AggregateGroupingSetProto value) {
            if (groupSetsBuilder_ == null) {
                // A null grouping set is rejected before any copying; an invalid index throws from
                // List.set.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupSetsIsMutable();
                groupSets_.set(index, value);
                onChanged();
            } else {
                groupSetsBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public Builder setGroupSets(
                int index, AggregateGroupingSetProto.Builder builderForValue) {
            if (groupSetsBuilder_ == null) {
                ensureGroupSetsIsMutable();
                groupSets_.set(index, builderForValue.build());
                onChanged();
            } else {
                groupSetsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public Builder addGroupSets(AggregateGroupingSetProto value) {
            if (groupSetsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupSetsIsMutable();
                groupSets_.add(value);
                onChanged();
            } else {
                groupSetsBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public Builder addGroupSets(
                int index, AggregateGroupingSetProto value) {
            if (groupSetsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureGroupSetsIsMutable();
                groupSets_.add(index, value);
                onChanged();
            } else {
                groupSetsBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public Builder addGroupSets(
                AggregateGroupingSetProto.Builder builderForValue) {
            if (groupSetsBuilder_ == null) {
                ensureGroupSetsIsMutable();
                groupSets_.add(builderForValue.build());
                onChanged();
            } else {
                groupSetsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public Builder addGroupSets(
                int index, AggregateGroupingSetProto.Builder builderForValue) {
            if (groupSetsBuilder_ == null) {
                ensureGroupSetsIsMutable();
                groupSets_.add(index, builderForValue.build());
                onChanged();
            } else {
                groupSetsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public Builder addAllGroupSets(
                Iterable<? extends AggregateGroupingSetProto> values) {
            if (groupSetsBuilder_ == null) {
                ensureGroupSetsIsMutable();
                // Appends the given grouping sets in order; a null element raises
                // NullPointerException.
                AbstractMessageLite.Builder.addAll(
                        values, groupSets_);
                onChanged();
            } else {
                groupSetsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public Builder clearGroupSets() {
            if (groupSetsBuilder_ == null) {
                // Resets groupSets to the shared empty list and clears bit 0x10, leaving any built
                // message's list untouched.
                groupSets_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000010);
                onChanged();
            } else {
                groupSetsBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public Builder removeGroupSets(int index) {
            if (groupSetsBuilder_ == null) {
                ensureGroupSetsIsMutable();
                groupSets_.remove(index);
                onChanged();
            } else {
                groupSetsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public AggregateGroupingSetProto.Builder getGroupSetsBuilder(
                int index) {
            // Moves groupSets into field-builder mode and returns the live builder for one
            // element.
            return getGroupSetsFieldBuilder().getBuilder(index);
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public AggregateGroupingSetProtoOrBuilder getGroupSetsOrBuilder(
                int index) {
            if (groupSetsBuilder_ == null) {
                return groupSets_.get(index);
            } else {
                return groupSetsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public List<? extends AggregateGroupingSetProtoOrBuilder>
        getGroupSetsOrBuilderList() {
            if (groupSetsBuilder_ != null) {
                return groupSetsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(groupSets_);
            }
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public AggregateGroupingSetProto.Builder addGroupSetsBuilder() {
            return getGroupSetsFieldBuilder().addBuilder(
                    AggregateGroupingSetProto.getDefaultInstance());
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public AggregateGroupingSetProto.Builder addGroupSetsBuilder(
                int index) {
            return getGroupSetsFieldBuilder().addBuilder(
                    index, AggregateGroupingSetProto.getDefaultInstance());
        }

        /**
         * <pre>
         *  分组集
         * </pre>
         *
         * <code>repeated AggregateGroupingSetProto groupSets = 7;</code>
         */
        public List<AggregateGroupingSetProto.Builder>
        getGroupSetsBuilderList() {
            return getGroupSetsFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                AggregateGroupingSetProto, AggregateGroupingSetProto.Builder, AggregateGroupingSetProtoOrBuilder>
        getGroupSetsFieldBuilder() {
            if (groupSetsBuilder_ == null) {
                // Hands over groupSets and its ownership flag, then nulls the plain field.
                groupSetsBuilder_ = new RepeatedFieldBuilderV3<
                        AggregateGroupingSetProto, AggregateGroupingSetProto.Builder, AggregateGroupingSetProtoOrBuilder>(
                        groupSets_,
                        ((bitField0_ & 0x00000010) != 0),
                        getParentForChildren(),
                        isClean());
                groupSets_ = null;
            }
            return groupSetsBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces the builder's unknown fields wholesale via the superclass.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Combines the given unknown fields with those already held; Builder.mergeFrom uses
            // this.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:plannode.AggregateNodeProto)
    }

    // @@protoc_insertion_point(class_scope:plannode.AggregateNodeProto)
    private static final AggregateNodeProto DEFAULT_INSTANCE;

    static {
        // The shared empty message. toBuilder and mergeFrom compare against it by identity, so it
        // must stay a single instance and never be changed.
        DEFAULT_INSTANCE = new AggregateNodeProto();
    }

    public static AggregateNodeProto getDefaultInstance() {
        // Returns the single shared empty message; callers compare it by identity to skip work.
        return DEFAULT_INSTANCE;
    }

    /**
     * Each parse builds a new message through the parsing constructor. parsePartialFrom skips the
     * initialization check, which never fails for this type anyway.
     */
    private static final Parser<AggregateNodeProto>
            PARSER = new AbstractParser<AggregateNodeProto>() {
        @Override
        public AggregateNodeProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new AggregateNodeProto(input, extensionRegistry);
        }
    };

    public static Parser<AggregateNodeProto> parser() {
        // Shared parser, also usable by other messages that read this type as a nested field, the
        // way this class reads AggregateCallProto through its parser().
        return PARSER;
    }

    @Override
    public Parser<AggregateNodeProto> getParserForType() {
        // Same parser, reachable through an instance for code that holds only a Message.
        return PARSER;
    }

    @Override
    public AggregateNodeProto getDefaultInstanceForType() {
        // Instance-side access to the shared default message, used by reflective code and by
        // builders of this type.
        return DEFAULT_INSTANCE;
    }

}
