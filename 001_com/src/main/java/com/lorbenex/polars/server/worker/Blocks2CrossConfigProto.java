/*
 * Holds an immutable protocol-buffer message with two repeated int32 lists (field numbers 1 and
 * 2), two repeated nested-message lists (fields 3 and 4) and any unrecognized fields, and converts
 * it to and from the wire format. Bytes come in through the static parseFrom methods, which all
 * reach PARSER and from there the private parsing constructor. Bytes go out through writeTo, which
 * depends on getSerializedSize having cached the packed payload lengths first. The message has no
 * setters, so values are assembled or changed through the nested Builder. The Builder keeps
 * copy-on-write lists guarded by bitField0_, hands them to the new message in buildPartial, and
 * can move the two message lists into field builders.
 */
package com.lorbenex.polars.server.worker;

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
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Nothing in an instance changes after construction, because every list is frozen or unmodifiable
 * before the message escapes. That is what allows the sizes and hash codes to be cached in
 * memoizedSize, memoizedHashCode and the two packed-size fields.
 */
public final class Blocks2CrossConfigProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.Blocks2CrossConfigProto)
        Blocks2CrossConfigProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use Blocks2CrossConfigProto.newBuilder() to construct.
    private Blocks2CrossConfigProto(GeneratedMessageV3.Builder<?> builder) {
        // Only Builder.buildPartial calls this, and it fills all four list fields right after the
        // call; the superclass takes the builder's unknown fields.
        super(builder);
    }

    /**
     * Gives every list field a shared empty, immutable value so that no getter ever sees null.
     * Both the parsing constructor and DEFAULT_INSTANCE start from this state.
     */
    private Blocks2CrossConfigProto() {
        xFields_ = emptyIntList();
        yFields_ = emptyIntList();
        indexAggregations_ = Collections.emptyList();
        secondaryIndexAggregations_ = Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a fresh message with all four lists empty; the unused parameter only selects
        // this overload.
        return new Blocks2CrossConfigProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds each field whose tag matched none of the four known fields during parsing. They
        // are kept so that writeTo, equals and hashCode all take them into account.
        return this.unknownFields;
    }

    /**
     * Reads tags until the end of input or an end-group tag and appends each value to the matching
     * list. Each int field is accepted in both unpacked and packed form, so both 08 05 08 07 and
     * 0A 02 05 07 give xFields [5, 7].
     */
    private Blocks2CrossConfigProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected here, before any byte is read, rather than only when the
        // first nested message appears.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bits 0x1 to 0x8 record, one per list, that the shared empty default has been replaced by
        // a private growable list. The first value of a field allocates that list and later values
        // reuse it; the finally block freezes only the lists that were replaced.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left three bits plus the wire type. 8 is field
                // 1 as a single varint and 10 is field 1 as a length-delimited packed run; 16 and
                // 18 are the same for field 2; 26 and 34 are fields 3 and 4 as embedded messages.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        // readTag returns 0 once the input is exhausted, which ends the message
                        // normally.
                        done = true;
                        break;
                    case 8: {
                        // Unpacked form carries one varint per tag occurrence, so repeated
                        // occurrences keep appending in wire order, even when they alternate with
                        // packed runs of the same field.
                        if ((mutable_bitField0_ & 0x00000001) == 0) {
                            xFields_ = newIntList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        xFields_.addInt(input.readInt32());
                        break;
                    }
                    case 10: {
                        int length = input.readRawVarint32();
                        // The varint prefix gives the payload's byte length. pushLimit makes the
                        // stream report end of data at that boundary, so the inner loop reads
                        // exactly the packed values and stops.
                        int limit = input.pushLimit(length);
                        // A zero-length packed run leaves the shared empty list in place instead
                        // of allocating a new one.
                        if ((mutable_bitField0_ & 0x00000001) == 0 && input.getBytesUntilLimit() > 0) {
                            xFields_ = newIntList();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        while (input.getBytesUntilLimit() > 0) {
                            xFields_.addInt(input.readInt32());
                        }
                        // Restores the enclosing limit so reading continues with the next tag of
                        // this message.
                        input.popLimit(limit);
                        break;
                    }
                    case 16: {
                        // Field 2 follows exactly the same rules as field 1, tracked with bit 0x2.
                        if ((mutable_bitField0_ & 0x00000002) == 0) {
                            yFields_ = newIntList();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        yFields_.addInt(input.readInt32());
                        break;
                    }
                    case 18: {
                        int length = input.readRawVarint32();
                        int limit = input.pushLimit(length);
                        if ((mutable_bitField0_ & 0x00000002) == 0 && input.getBytesUntilLimit() > 0) {
                            yFields_ = newIntList();
                            mutable_bitField0_ |= 0x00000002;
                        }
                        while (input.getBytesUntilLimit() > 0) {
                            yFields_.addInt(input.readInt32());
                        }
                        input.popLimit(limit);
                        break;
                    }
                    case 26: {
                        // Each occurrence of tag 26 is a complete nested message read by that
                        // type's own parser with the same registry; occurrences accumulate in wire
                        // order.
                        if ((mutable_bitField0_ & 0x00000004) == 0) {
                            indexAggregations_ = new ArrayList<IndexAggregationPairProto>();
                            mutable_bitField0_ |= 0x00000004;
                        }
                        indexAggregations_.add(
                                input.readMessage(IndexAggregationPairProto.parser(), extensionRegistry));
                        break;
                    }
                    case 34: {
                        // Field 4 works the same way as field 3, tracked with bit 0x8.
                        if ((mutable_bitField0_ & 0x00000008) == 0) {
                            secondaryIndexAggregations_ = new ArrayList<SecondaryIndexAggregationPairProto>();
                            mutable_bitField0_ |= 0x00000008;
                        }
                        secondaryIndexAggregations_.add(
                                input.readMessage(SecondaryIndexAggregationPairProto.parser(), extensionRegistry));
                        break;
                    }
                    default: {
                        // Any other tag is copied into the unknown-field set. parseUnknownField
                        // returns false on an end-group tag, which ends this message.
                        if (!parseUnknownField(input, unknownFields,
                                extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The exception carries this partly filled message, so a caller can still reach
            // whatever was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other I/O failure is wrapped in the protocol-buffer exception type with the same
            // partial message attached.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message handed out with an
            // exception has frozen lists. A list still at its shared empty default needs no
            // freezing.
            if ((mutable_bitField0_ & 0x00000001) != 0) {
                xFields_.makeImmutable();
            }
            if ((mutable_bitField0_ & 0x00000002) != 0) {
                yFields_.makeImmutable();
            }
            if ((mutable_bitField0_ & 0x00000004) != 0) {
                indexAggregations_ = Collections.unmodifiableList(indexAggregations_);
            }
            if ((mutable_bitField0_ & 0x00000008) != 0) {
                secondaryIndexAggregations_ = Collections.unmodifiableList(secondaryIndexAggregations_);
            }
            // Unknown fields are built only after the loop, so those gathered before a failure are
            // kept as well.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        // Schema description held by WorkerServiceProto; hashCode and all reflective access key on
        // it.
        return WorkerServiceProto.internal_static_grpc_Blocks2CrossConfigProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the shared table to this class and its Builder on
        // first use, so reflective get and set calls can find the accessors.
        return WorkerServiceProto.internal_static_grpc_Blocks2CrossConfigProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        Blocks2CrossConfigProto.class, Blocks2CrossConfigProto.Builder.class);
    }

    /**
     * Wire field number of xFields, matching tags 8 and 10 in the parsing constructor; it is also
     * mixed into hashCode.
     */
    public static final int XFIELDS_FIELD_NUMBER = 1;
    /**
     * Never null: it is either the shared empty list or a list frozen by the parsing constructor
     * or by Builder.buildPartial.
     */
    private Internal.IntList xFields_;

    /**
     * <code>repeated int32 xFields = 1;</code>
     */
    public List<Integer>
    getXFieldsList() {
        // Returns the stored list itself; it is immutable, so callers cannot change the message
        // through it.
        return xFields_;
    }

    /**
     * <code>repeated int32 xFields = 1;</code>
     */
    public int getXFieldsCount() {
        return xFields_.size();
    }

    /**
     * <code>repeated int32 xFields = 1;</code>
     */
    public int getXFields(int index) {
        // Reads the primitive int without boxing; index must lie between 0 and getXFieldsCount()
        // minus 1.
        return xFields_.getInt(index);
    }

    /**
     * Byte length of the packed xFields payload, excluding the tag and the length prefix.
     * getSerializedSize sets it and writeTo reads it for the length prefix; it is -1 until the
     * first size computation.
     */
    private int xFieldsMemoizedSerializedSize = -1;

    public static final int YFIELDS_FIELD_NUMBER = 2;
    /**
     * Same invariants as xFields_: never null, either the empty default or a frozen list.
     */
    private Internal.IntList yFields_;

    /**
     * <code>repeated int32 yFields = 2;</code>
     */
    public List<Integer>
    getYFieldsList() {
        return yFields_;
    }

    /**
     * <code>repeated int32 yFields = 2;</code>
     */
    public int getYFieldsCount() {
        return yFields_.size();
    }

    /**
     * <code>repeated int32 yFields = 2;</code>
     */
    public int getYFields(int index) {
        return yFields_.getInt(index);
    }

    /**
     * Packed payload length for yFields, filled by getSerializedSize and read by writeTo, exactly
     * as for xFields.
     */
    private int yFieldsMemoizedSerializedSize = -1;

    public static final int INDEXAGGREGATIONS_FIELD_NUMBER = 3;
    /**
     * Either the shared empty list or an unmodifiable list from parsing or building; its elements
     * are themselves immutable messages.
     */
    private List<IndexAggregationPairProto> indexAggregations_;

    /**
     * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
     */
    public List<IndexAggregationPairProto> getIndexAggregationsList() {
        return indexAggregations_;
    }

    /**
     * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
     */
    public List<? extends IndexAggregationPairProtoOrBuilder>
    getIndexAggregationsOrBuilderList() {
        // Returns the same list as getIndexAggregationsList, since every built nested message also
        // satisfies the OrBuilder view.
        return indexAggregations_;
    }

    /**
     * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
     */
    public int getIndexAggregationsCount() {
        return indexAggregations_.size();
    }

    /**
     * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
     */
    public IndexAggregationPairProto getIndexAggregations(int index) {
        // Like any List.get, it throws for an index outside 0 to count minus 1.
        return indexAggregations_.get(index);
    }

    /**
     * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
     */
    public IndexAggregationPairProtoOrBuilder getIndexAggregationsOrBuilder(
            int index) {
        return indexAggregations_.get(index);
    }

    public static final int SECONDARYINDEXAGGREGATIONS_FIELD_NUMBER = 4;
    /**
     * Holds field 4 under the same rules as indexAggregations_: never null and never modifiable.
     */
    private List<SecondaryIndexAggregationPairProto> secondaryIndexAggregations_;

    /**
     * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
     */
    public List<SecondaryIndexAggregationPairProto> getSecondaryIndexAggregationsList() {
        return secondaryIndexAggregations_;
    }

    /**
     * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
     */
    public List<? extends SecondaryIndexAggregationPairProtoOrBuilder>
    getSecondaryIndexAggregationsOrBuilderList() {
        // The same list as getSecondaryIndexAggregationsList, typed as the read-only view.
        return secondaryIndexAggregations_;
    }

    /**
     * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
     */
    public int getSecondaryIndexAggregationsCount() {
        return secondaryIndexAggregations_.size();
    }

    /**
     * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
     */
    public SecondaryIndexAggregationPairProto getSecondaryIndexAggregations(int index) {
        return secondaryIndexAggregations_.get(index);
    }

    /**
     * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
     */
    public SecondaryIndexAggregationPairProtoOrBuilder getSecondaryIndexAggregationsOrBuilder(
            int index) {
        return secondaryIndexAggregations_.get(index);
    }

    /**
     * -1 means not yet checked, 1 means true and 0 means false; the answer is cached so repeated
     * checks skip the work.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // Nothing in this method can fail, so the first call stores 1 and every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Called first for its side effect. It fills xFieldsMemoizedSerializedSize and
        // yFieldsMemoizedSerializedSize, which the length prefixes below read; without it they
        // could still hold the initial -1.
        getSerializedSize();
        // Both int lists are always written packed: tag 10, the payload length, then the raw
        // varints. For xFields [1, 300] that is 10, 3, then 1 in one byte and 300 in two bytes; an
        // empty list writes nothing at all.
        if (getXFieldsList().size() > 0) {
            output.writeUInt32NoTag(10);
            output.writeUInt32NoTag(xFieldsMemoizedSerializedSize);
        }
        for (int i = 0; i < xFields_.size(); i++) {
            output.writeInt32NoTag(xFields_.getInt(i));
        }
        // yFields is written the same way under tag 18, after all of field 1.
        if (getYFieldsList().size() > 0) {
            output.writeUInt32NoTag(18);
            output.writeUInt32NoTag(yFieldsMemoizedSerializedSize);
        }
        for (int i = 0; i < yFields_.size(); i++) {
            output.writeInt32NoTag(yFields_.getInt(i));
        }
        for (int i = 0; i < indexAggregations_.size(); i++) {
            // writeMessage emits tag, length prefix and body for each nested message. Fields go
            // out in order 1 to 4, the same order getSerializedSize counts them.
            output.writeMessage(3, indexAggregations_.get(i));
        }
        for (int i = 0; i < secondaryIndexAggregations_.size(); i++) {
            output.writeMessage(4, secondaryIndexAggregations_.get(i));
        }
        // Unknown fields go last, so a message parsed with unrecognized tags re-serializes with
        // them after the known fields.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        // memoizedSize starts at -1. A cached value stays valid because the message never changes
        // after construction.
        if (size != -1) return size;

        size = 0;
        {
            int dataSize = 0;
            // Sums the varint length of each value. A negative int32 takes ten bytes because it is
            // sign-extended to 64 bits, so [-1] gives 10 while [1, 300] gives 1 + 2 = 3.
            for (int i = 0; i < xFields_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeInt32SizeNoTag(xFields_.getInt(i));
            }
            size += dataSize;
            // A non-empty list adds one byte for tag 10, which fits in a single varint byte, plus
            // the varint length of dataSize. For [1, 300] that makes 3 + 1 + 1 = 5 bytes in total.
            if (!getXFieldsList().isEmpty()) {
                size += 1;
                size += CodedOutputStream
                        .computeInt32SizeNoTag(dataSize);
            }
            // Stored even for an empty list, as 0, so writeTo always has a current value.
            xFieldsMemoizedSerializedSize = dataSize;
        }
        {
            int dataSize = 0;
            for (int i = 0; i < yFields_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeInt32SizeNoTag(yFields_.getInt(i));
            }
            size += dataSize;
            // yFields is counted the same way; its tag 18 also fits in one byte.
            if (!getYFieldsList().isEmpty()) {
                size += 1;
                size += CodedOutputStream
                        .computeInt32SizeNoTag(dataSize);
            }
            yFieldsMemoizedSerializedSize = dataSize;
        }
        for (int i = 0; i < indexAggregations_.size(); i++) {
            // computeMessageSize covers the tag, the length prefix and the nested message's own
            // serialized size.
            size += CodedOutputStream
                    .computeMessageSize(3, indexAggregations_.get(i));
        }
        for (int i = 0; i < secondaryIndexAggregations_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(4, secondaryIndexAggregations_.get(i));
        }
        // Unknown fields add their own length. The total is cached in memoizedSize for later calls
        // and for writeTo.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Any object that is not this message type is passed to the superclass comparison rather
        // than rejected here.
        if (!(obj instanceof Blocks2CrossConfigProto)) {
            return super.equals(obj);
        }
        Blocks2CrossConfigProto other = (Blocks2CrossConfigProto) obj;

        // Lists compare element by element in order, so the same values in another order make two
        // messages unequal. Unknown fields must match as well.
        if (!getXFieldsList()
                .equals(other.getXFieldsList())) return false;
        if (!getYFieldsList()
                .equals(other.getYFieldsList())) return false;
        if (!getIndexAggregationsList()
                .equals(other.getIndexAggregationsList())) return false;
        if (!getSecondaryIndexAggregationsList()
                .equals(other.getSecondaryIndexAggregationsList())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks a hash not yet computed. A hash that happens to come out as 0 is recomputed on
        // every call, but the result stays correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Starting from the descriptor's hash gives equal-looking content in another message type
        // a different starting value.
        hash = (19 * hash) + getDescriptor().hashCode();
        // A field's number and its list hash are mixed in only when the list is non-empty, so an
        // empty list adds nothing. Two messages equal under equals therefore always hash alike.
        if (getXFieldsCount() > 0) {
            hash = (37 * hash) + XFIELDS_FIELD_NUMBER;
            hash = (53 * hash) + getXFieldsList().hashCode();
        }
        if (getYFieldsCount() > 0) {
            hash = (37 * hash) + YFIELDS_FIELD_NUMBER;
            hash = (53 * hash) + getYFieldsList().hashCode();
        }
        if (getIndexAggregationsCount() > 0) {
            hash = (37 * hash) + INDEXAGGREGATIONS_FIELD_NUMBER;
            hash = (53 * hash) + getIndexAggregationsList().hashCode();
        }
        if (getSecondaryIndexAggregationsCount() > 0) {
            hash = (37 * hash) + SECONDARYINDEXAGGREGATIONS_FIELD_NUMBER;
            hash = (53 * hash) + getSecondaryIndexAggregationsList().hashCode();
        }
        // Unknown fields take part in both equals and hashCode, so messages that differ only in
        // unrecognized data are distinct keys.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static Blocks2CrossConfigProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each of these overloads hands the bytes to PARSER, which runs the parsing constructor.
        // Malformed data ends in InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static Blocks2CrossConfigProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Blocks2CrossConfigProto parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Blocks2CrossConfigProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Blocks2CrossConfigProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Blocks2CrossConfigProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Blocks2CrossConfigProto parseFrom(InputStream input)
            throws IOException {
        // The InputStream and CodedInputStream forms go through parseWithIOException, so a plain
        // I/O failure reaches the caller as an IOException rather than wrapped.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static Blocks2CrossConfigProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static Blocks2CrossConfigProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can be read one after another from one stream. It returns null when the stream is
        // already at its end.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static Blocks2CrossConfigProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static Blocks2CrossConfigProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static Blocks2CrossConfigProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Same as newBuilder(): a new, empty Builder with no parent.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // toBuilder on the default instance takes its short path and returns an empty Builder
        // without merging.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(Blocks2CrossConfigProto prototype) {
        // Copies the prototype into a new Builder through mergeFrom. Because mergeFrom adopts
        // non-empty lists by reference while the builder's own lists are empty, no values are
        // copied until the builder is first changed.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The identity check skips a merge that would add nothing. For any other message the new
        // Builder starts out sharing this message's lists.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // Used when this message is edited as a child of another builder; the parent link lets
        // this builder's changes reach that parent.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code grpc.Blocks2CrossConfigProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.Blocks2CrossConfigProto)
            Blocks2CrossConfigProtoOrBuilder {
        /**
         * Returns the same descriptor as the message class, so reflection on a builder sees the
         * same four fields.
         */
        public static final Descriptors.Descriptor getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_Blocks2CrossConfigProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_Blocks2CrossConfigProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Blocks2CrossConfigProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.Blocks2CrossConfigProto.newBuilder()
        private Builder() {
            // Private, so callers go through newBuilder or toBuilder; all lists start at the
            // shared empty defaults.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // Creates a builder nested in a parent builder; onChanged calls made here are reported
            // to that parent.
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // When alwaysUseFieldBuilders is set, both message lists switch to field-builder mode
            // at once instead of on first demand. The int lists have no such mode.
            if (Blocks2CrossConfigProto.alwaysUseFieldBuilders) {
                getIndexAggregationsFieldBuilder();
                getSecondaryIndexAggregationsFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            // Resets to the empty state. Int lists, and message lists in plain-list mode, get the
            // shared empty default with their ownership bit cleared; an existing field builder is
            // emptied in place and stays in use.
            super.clear();
            xFields_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000001);
            yFields_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000002);
            if (indexAggregationsBuilder_ == null) {
                indexAggregations_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000004);
            } else {
                indexAggregationsBuilder_.clear();
            }
            if (secondaryIndexAggregationsBuilder_ == null) {
                secondaryIndexAggregations_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000008);
            } else {
                secondaryIndexAggregationsBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_Blocks2CrossConfigProto_descriptor;
        }

        @Override
        public Blocks2CrossConfigProto getDefaultInstanceForType() {
            // The shared empty instance, also the starting point of newBuilder.
            return Blocks2CrossConfigProto.getDefaultInstance();
        }

        @Override
        public Blocks2CrossConfigProto build() {
            // isInitialized always holds for this type, so build never throws the
            // uninitialized-message exception and returns the same result as buildPartial.
            Blocks2CrossConfigProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public Blocks2CrossConfigProto buildPartial() {
            Blocks2CrossConfigProto result = new Blocks2CrossConfigProto(this);
            int from_bitField0_ = bitField0_;
            // Freezes the builder's own list and hands that same object to the message, then
            // clears the ownership bit so the next builder change copies it first. Message and
            // builder share the list until then.
            if ((bitField0_ & 0x00000001) != 0) {
                xFields_.makeImmutable();
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.xFields_ = xFields_;
            if ((bitField0_ & 0x00000002) != 0) {
                yFields_.makeImmutable();
                bitField0_ = (bitField0_ & ~0x00000002);
            }
            result.yFields_ = yFields_;
            if (indexAggregationsBuilder_ == null) {
                // In plain-list mode the list is wrapped as unmodifiable only if the builder owns
                // it; otherwise it is already shared and unmodifiable and is passed on as it is.
                if (((bitField0_ & 0x00000004) != 0)) {
                    indexAggregations_ = Collections.unmodifiableList(indexAggregations_);
                    bitField0_ = (bitField0_ & ~0x00000004);
                }
                result.indexAggregations_ = indexAggregations_;
            } else {
                // In field-builder mode the field builder produces an immutable list, building any
                // nested builders it holds.
                result.indexAggregations_ = indexAggregationsBuilder_.build();
            }
            if (secondaryIndexAggregationsBuilder_ == null) {
                if (((bitField0_ & 0x00000008) != 0)) {
                    secondaryIndexAggregations_ = Collections.unmodifiableList(secondaryIndexAggregations_);
                    bitField0_ = (bitField0_ & ~0x00000008);
                }
                result.secondaryIndexAggregations_ = secondaryIndexAggregations_;
            } else {
                result.secondaryIndexAggregations_ = secondaryIndexAggregationsBuilder_.build();
            }
            // Marks the builder as built, after which the result is returned.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        /**
         * These overrides only narrow the return type to Builder so chained calls keep that type.
         * The work happens in the superclass through the field accessor table.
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

        @Override
        public Builder mergeFrom(Message other) {
            // A message of this exact type takes the field-by-field path below; any other Message
            // goes through the superclass's reflective merge.
            if (other instanceof Blocks2CrossConfigProto) {
                return mergeFrom((Blocks2CrossConfigProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(Blocks2CrossConfigProto other) {
            // Merging the shared default instance would change nothing, so the method returns
            // before any onChanged call.
            if (other == Blocks2CrossConfigProto.getDefaultInstance()) return this;
            // Repeated fields are concatenated: own [1] merged with other [2, 3] gives [1, 2, 3].
            // If this builder's list is empty it simply takes other's immutable list by reference
            // and clears the ownership bit, so a later edit copies it instead of changing other.
            if (!other.xFields_.isEmpty()) {
                if (xFields_.isEmpty()) {
                    xFields_ = other.xFields_;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    ensureXFieldsIsMutable();
                    xFields_.addAll(other.xFields_);
                }
                onChanged();
            }
            if (!other.yFields_.isEmpty()) {
                if (yFields_.isEmpty()) {
                    yFields_ = other.yFields_;
                    bitField0_ = (bitField0_ & ~0x00000002);
                } else {
                    ensureYFieldsIsMutable();
                    yFields_.addAll(other.yFields_);
                }
                onChanged();
            }
            // In plain-list mode nested messages follow the same adopt-or-append rule as the int
            // lists.
            if (indexAggregationsBuilder_ == null) {
                if (!other.indexAggregations_.isEmpty()) {
                    if (indexAggregations_.isEmpty()) {
                        indexAggregations_ = other.indexAggregations_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                    } else {
                        ensureIndexAggregationsIsMutable();
                        indexAggregations_.addAll(other.indexAggregations_);
                    }
                    onChanged();
                }
            } else {
                if (!other.indexAggregations_.isEmpty()) {
                    // An empty field builder is discarded and other's list adopted directly. A new
                    // field builder is made at once only when alwaysUseFieldBuilders is set;
                    // otherwise the list stays in plain-list mode until something asks for a field
                    // builder again.
                    if (indexAggregationsBuilder_.isEmpty()) {
                        indexAggregationsBuilder_.dispose();
                        indexAggregationsBuilder_ = null;
                        indexAggregations_ = other.indexAggregations_;
                        bitField0_ = (bitField0_ & ~0x00000004);
                        indexAggregationsBuilder_ =
                                Blocks2CrossConfigProto.alwaysUseFieldBuilders ?
                                        getIndexAggregationsFieldBuilder() : null;
                    } else {
                        // A non-empty field builder appends other's messages after its own.
                        indexAggregationsBuilder_.addAllMessages(other.indexAggregations_);
                    }
                }
            }
            if (secondaryIndexAggregationsBuilder_ == null) {
                if (!other.secondaryIndexAggregations_.isEmpty()) {
                    if (secondaryIndexAggregations_.isEmpty()) {
                        secondaryIndexAggregations_ = other.secondaryIndexAggregations_;
                        bitField0_ = (bitField0_ & ~0x00000008);
                    } else {
                        ensureSecondaryIndexAggregationsIsMutable();
                        secondaryIndexAggregations_.addAll(other.secondaryIndexAggregations_);
                    }
                    onChanged();
                }
            } else {
                if (!other.secondaryIndexAggregations_.isEmpty()) {
                    if (secondaryIndexAggregationsBuilder_.isEmpty()) {
                        secondaryIndexAggregationsBuilder_.dispose();
                        secondaryIndexAggregationsBuilder_ = null;
                        secondaryIndexAggregations_ = other.secondaryIndexAggregations_;
                        bitField0_ = (bitField0_ & ~0x00000008);
                        secondaryIndexAggregationsBuilder_ =
                                Blocks2CrossConfigProto.alwaysUseFieldBuilders ?
                                        getSecondaryIndexAggregationsFieldBuilder() : null;
                    } else {
                        secondaryIndexAggregationsBuilder_.addAllMessages(other.secondaryIndexAggregations_);
                    }
                }
            }
            this.mergeUnknownFields(other.unknownFields);
            // Unknown fields are merged last, and onChanged runs here even when other contributed
            // only unknown fields.
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // Always true, so build() cannot fail its completeness check.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Parses a whole message from the stream and merges it into this builder. On a parse
            // error the partial message taken from the exception is still merged in the finally
            // block before the error is rethrown, so the builder keeps whatever was read;
            // unwrapIOException turns a wrapped plain I/O failure back into an IOException.
            Blocks2CrossConfigProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (Blocks2CrossConfigProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Ownership bits, one per list: 0x1 xFields, 0x2 yFields, 0x4 indexAggregations, 0x8
         * secondaryIndexAggregations. A set bit means the list is a private mutable copy this
         * builder may change in place. A clear bit means it may be shared with a built message,
         * another message or the empty default, so it must be copied before any change.
         */
        private int bitField0_;

        /**
         * Starts as the shared empty list and is never changed in place while bit 0x1 is clear.
         */
        private Internal.IntList xFields_ = emptyIntList();

        private void ensureXFieldsIsMutable() {
            // Copy-on-write step that every mutator runs first. mutableCopy makes a growable copy,
            // and setting the bit lets later calls skip the copy until buildPartial or clear hands
            // the list off again.
            if ((bitField0_ & 0x00000001) == 0) {
                xFields_ = mutableCopy(xFields_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * <code>repeated int32 xFields = 1;</code>
         */
        public List<Integer>
        getXFieldsList() {
            // When the builder owns the list it returns a read-only view, so callers cannot change
            // it without onChanged; a shared list is already immutable and is returned directly.
            // The view follows later edits only until the next build, after which the builder
            // works on a fresh copy.
            return ((bitField0_ & 0x00000001) != 0) ?
                    Collections.unmodifiableList(xFields_) : xFields_;
        }

        /**
         * <code>repeated int32 xFields = 1;</code>
         */
        public int getXFieldsCount() {
            return xFields_.size();
        }

        /**
         * <code>repeated int32 xFields = 1;</code>
         */
        public int getXFields(int index) {
            return xFields_.getInt(index);
        }

        /**
         * <code>repeated int32 xFields = 1;</code>
         */
        public Builder setXFields(
                int index, int value) {
            ensureXFieldsIsMutable();
            // The index must already exist; setInt does not extend the list.
            xFields_.setInt(index, value);
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 xFields = 1;</code>
         */
        public Builder addXFields(int value) {
            ensureXFieldsIsMutable();
            // Appends at the end; onChanged lets a parent builder know this child changed.
            xFields_.addInt(value);
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 xFields = 1;</code>
         */
        public Builder addAllXFields(
                Iterable<? extends Integer> values) {
            ensureXFieldsIsMutable();
            // Copies the values into the owned list in iteration order;
            // AbstractMessageLite.Builder.addAll rejects null elements with NullPointerException.
            AbstractMessageLite.Builder.addAll(
                    values, xFields_);
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 xFields = 1;</code>
         */
        public Builder clearXFields() {
            // Replaces the list rather than emptying it in place, because it may be shared with a
            // built message; clearing the bit makes the next add start from a copy.
            xFields_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }

        private Internal.IntList yFields_ = emptyIntList();

        private void ensureYFieldsIsMutable() {
            // Same copy-on-write scheme as xFields, guarded by bit 0x2.
            if ((bitField0_ & 0x00000002) == 0) {
                yFields_ = mutableCopy(yFields_);
                bitField0_ |= 0x00000002;
            }
        }

        /**
         * <code>repeated int32 yFields = 2;</code>
         */
        public List<Integer>
        getYFieldsList() {
            // Same view rule as getXFieldsList: a read-only view when owned, the shared immutable
            // list otherwise.
            return ((bitField0_ & 0x00000002) != 0) ?
                    Collections.unmodifiableList(yFields_) : yFields_;
        }

        /**
         * <code>repeated int32 yFields = 2;</code>
         */
        public int getYFieldsCount() {
            return yFields_.size();
        }

        /**
         * <code>repeated int32 yFields = 2;</code>
         */
        public int getYFields(int index) {
            return yFields_.getInt(index);
        }

        /**
         * <code>repeated int32 yFields = 2;</code>
         */
        public Builder setYFields(
                int index, int value) {
            ensureYFieldsIsMutable();
            yFields_.setInt(index, value);
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 yFields = 2;</code>
         */
        public Builder addYFields(int value) {
            ensureYFieldsIsMutable();
            yFields_.addInt(value);
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 yFields = 2;</code>
         */
        public Builder addAllYFields(
                Iterable<? extends Integer> values) {
            ensureYFieldsIsMutable();
            AbstractMessageLite.Builder.addAll(
                    values, yFields_);
            onChanged();
            return this;
        }

        /**
         * <code>repeated int32 yFields = 2;</code>
         */
        public Builder clearYFields() {
            // Swaps in the shared empty list without touching any list a built message may hold.
            yFields_ = emptyIntList();
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
            return this;
        }

        /**
         * Plain-list storage used until a field builder is created. After that it is set to null,
         * and every accessor below takes the field-builder branch instead.
         */
        private List<IndexAggregationPairProto> indexAggregations_ =
                Collections.emptyList();

        private void ensureIndexAggregationsIsMutable() {
            if ((bitField0_ & 0x00000004) == 0) {
                // Copies into a new ArrayList, since the current list may be the shared empty list
                // or an unmodifiable list handed off by buildPartial.
                indexAggregations_ = new ArrayList<IndexAggregationPairProto>(indexAggregations_);
                bitField0_ |= 0x00000004;
            }
        }

        /**
         * Null while in plain-list mode. Once created it holds the elements, possibly as live
         * nested builders, and stays in use unless mergeFrom replaces an empty one.
         */
        private RepeatedFieldBuilderV3<
                IndexAggregationPairProto, IndexAggregationPairProto.Builder, IndexAggregationPairProtoOrBuilder> indexAggregationsBuilder_;

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public List<IndexAggregationPairProto> getIndexAggregationsList() {
            if (indexAggregationsBuilder_ == null) {
                // Plain-list mode returns a read-only view, so edits must go through this
                // builder's methods.
                return Collections.unmodifiableList(indexAggregations_);
            } else {
                return indexAggregationsBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public int getIndexAggregationsCount() {
            if (indexAggregationsBuilder_ == null) {
                return indexAggregations_.size();
            } else {
                return indexAggregationsBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public IndexAggregationPairProto getIndexAggregations(int index) {
            if (indexAggregationsBuilder_ == null) {
                return indexAggregations_.get(index);
            } else {
                return indexAggregationsBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public Builder setIndexAggregations(
                int index, IndexAggregationPairProto value) {
            if (indexAggregationsBuilder_ == null) {
                // In plain-list mode a null value is rejected before the list is copied, so a
                // failed call leaves the builder unchanged.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureIndexAggregationsIsMutable();
                indexAggregations_.set(index, value);
                onChanged();
            } else {
                indexAggregationsBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public Builder setIndexAggregations(
                int index, IndexAggregationPairProto.Builder builderForValue) {
            if (indexAggregationsBuilder_ == null) {
                ensureIndexAggregationsIsMutable();
                // builderForValue is built at call time, so later changes to that builder do not
                // reach this list.
                indexAggregations_.set(index, builderForValue.build());
                onChanged();
            } else {
                indexAggregationsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public Builder addIndexAggregations(IndexAggregationPairProto value) {
            if (indexAggregationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureIndexAggregationsIsMutable();
                indexAggregations_.add(value);
                onChanged();
            } else {
                indexAggregationsBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public Builder addIndexAggregations(
                int index, IndexAggregationPairProto value) {
            if (indexAggregationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureIndexAggregationsIsMutable();
                // Inserts before the element now at index; an index equal to the count appends.
                indexAggregations_.add(index, value);
                onChanged();
            } else {
                indexAggregationsBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public Builder addIndexAggregations(
                IndexAggregationPairProto.Builder builderForValue) {
            if (indexAggregationsBuilder_ == null) {
                ensureIndexAggregationsIsMutable();
                indexAggregations_.add(builderForValue.build());
                onChanged();
            } else {
                indexAggregationsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public Builder addIndexAggregations(
                int index, IndexAggregationPairProto.Builder builderForValue) {
            if (indexAggregationsBuilder_ == null) {
                ensureIndexAggregationsIsMutable();
                indexAggregations_.add(index, builderForValue.build());
                onChanged();
            } else {
                indexAggregationsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public Builder addAllIndexAggregations(
                Iterable<? extends IndexAggregationPairProto> values) {
            if (indexAggregationsBuilder_ == null) {
                ensureIndexAggregationsIsMutable();
                // In plain-list mode the values are copied into the owned list in iteration order.
                AbstractMessageLite.Builder.addAll(
                        values, indexAggregations_);
                onChanged();
            } else {
                indexAggregationsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public Builder clearIndexAggregations() {
            if (indexAggregationsBuilder_ == null) {
                // Plain-list mode swaps in the shared empty list; field-builder mode empties the
                // field builder, which stays in place.
                indexAggregations_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000004);
                onChanged();
            } else {
                indexAggregationsBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public Builder removeIndexAggregations(int index) {
            if (indexAggregationsBuilder_ == null) {
                ensureIndexAggregationsIsMutable();
                // Later elements shift down by one position.
                indexAggregations_.remove(index);
                onChanged();
            } else {
                indexAggregationsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public IndexAggregationPairProto.Builder getIndexAggregationsBuilder(
                int index) {
            // Forces field-builder mode, then returns a live nested builder. Edits to it appear in
            // this builder's list and in the next build.
            return getIndexAggregationsFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public IndexAggregationPairProtoOrBuilder getIndexAggregationsOrBuilder(
                int index) {
            if (indexAggregationsBuilder_ == null) {
                return indexAggregations_.get(index);
            } else {
                // In field-builder mode this may return a live nested builder instead of a built
                // message.
                return indexAggregationsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public List<? extends IndexAggregationPairProtoOrBuilder>
        getIndexAggregationsOrBuilderList() {
            if (indexAggregationsBuilder_ != null) {
                return indexAggregationsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(indexAggregations_);
            }
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public IndexAggregationPairProto.Builder addIndexAggregationsBuilder() {
            // Appends a new element that starts from the default nested message and returns its
            // live builder; this also switches the list to field-builder mode.
            return getIndexAggregationsFieldBuilder().addBuilder(
                    IndexAggregationPairProto.getDefaultInstance());
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public IndexAggregationPairProto.Builder addIndexAggregationsBuilder(
                int index) {
            return getIndexAggregationsFieldBuilder().addBuilder(
                    index, IndexAggregationPairProto.getDefaultInstance());
        }

        /**
         * <code>repeated .grpc.IndexAggregationPairProto indexAggregations = 3;</code>
         */
        public List<IndexAggregationPairProto.Builder>
        getIndexAggregationsBuilderList() {
            // Switches to field-builder mode and returns the live builder of every element in
            // order.
            return getIndexAggregationsFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                IndexAggregationPairProto, IndexAggregationPairProto.Builder, IndexAggregationPairProtoOrBuilder>
        getIndexAggregationsFieldBuilder() {
            // Switches lazily from plain-list to field-builder mode. The current list and its
            // ownership flag are handed over, together with getParentForChildren so that nested
            // edits notify this builder, and isClean as the starting state. Setting
            // indexAggregations_ to null afterwards ensures no path still uses the old list.
            if (indexAggregationsBuilder_ == null) {
                indexAggregationsBuilder_ = new RepeatedFieldBuilderV3<
                        IndexAggregationPairProto, IndexAggregationPairProto.Builder, IndexAggregationPairProtoOrBuilder>(
                        indexAggregations_,
                        ((bitField0_ & 0x00000004) != 0),
                        getParentForChildren(),
                        isClean());
                indexAggregations_ = null;
            }
            return indexAggregationsBuilder_;
        }

        /**
         * Plain-list storage for field 4, guarded by bit 0x8, following the same two-mode scheme
         * as indexAggregations_.
         */
        private List<SecondaryIndexAggregationPairProto> secondaryIndexAggregations_ =
                Collections.emptyList();

        private void ensureSecondaryIndexAggregationsIsMutable() {
            if ((bitField0_ & 0x00000008) == 0) {
                // Copies before the first change for the same reason as
                // ensureIndexAggregationsIsMutable.
                secondaryIndexAggregations_ = new ArrayList<SecondaryIndexAggregationPairProto>(secondaryIndexAggregations_);
                bitField0_ |= 0x00000008;
            }
        }

        /**
         * Null while field 4 is in plain-list mode; once created it replaces
         * secondaryIndexAggregations_ as the holder of the elements.
         */
        private RepeatedFieldBuilderV3<
                SecondaryIndexAggregationPairProto, SecondaryIndexAggregationPairProto.Builder, SecondaryIndexAggregationPairProtoOrBuilder> secondaryIndexAggregationsBuilder_;

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public List<SecondaryIndexAggregationPairProto> getSecondaryIndexAggregationsList() {
            if (secondaryIndexAggregationsBuilder_ == null) {
                return Collections.unmodifiableList(secondaryIndexAggregations_);
            } else {
                return secondaryIndexAggregationsBuilder_.getMessageList();
            }
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public int getSecondaryIndexAggregationsCount() {
            if (secondaryIndexAggregationsBuilder_ == null) {
                return secondaryIndexAggregations_.size();
            } else {
                return secondaryIndexAggregationsBuilder_.getCount();
            }
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public SecondaryIndexAggregationPairProto getSecondaryIndexAggregations(int index) {
            if (secondaryIndexAggregationsBuilder_ == null) {
                return secondaryIndexAggregations_.get(index);
            } else {
                return secondaryIndexAggregationsBuilder_.getMessage(index);
            }
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public Builder setSecondaryIndexAggregations(
                int index, SecondaryIndexAggregationPairProto value) {
            if (secondaryIndexAggregationsBuilder_ == null) {
                // A null value is rejected before the copy-on-write step, so the builder stays
                // unchanged on failure.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSecondaryIndexAggregationsIsMutable();
                secondaryIndexAggregations_.set(index, value);
                onChanged();
            } else {
                secondaryIndexAggregationsBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public Builder setSecondaryIndexAggregations(
                int index, SecondaryIndexAggregationPairProto.Builder builderForValue) {
            if (secondaryIndexAggregationsBuilder_ == null) {
                ensureSecondaryIndexAggregationsIsMutable();
                // builderForValue is built once here; its later changes are not seen.
                secondaryIndexAggregations_.set(index, builderForValue.build());
                onChanged();
            } else {
                secondaryIndexAggregationsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public Builder addSecondaryIndexAggregations(SecondaryIndexAggregationPairProto value) {
            if (secondaryIndexAggregationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSecondaryIndexAggregationsIsMutable();
                secondaryIndexAggregations_.add(value);
                onChanged();
            } else {
                secondaryIndexAggregationsBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public Builder addSecondaryIndexAggregations(
                int index, SecondaryIndexAggregationPairProto value) {
            if (secondaryIndexAggregationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSecondaryIndexAggregationsIsMutable();
                // Inserts before the element now at index; index may equal the count to append.
                secondaryIndexAggregations_.add(index, value);
                onChanged();
            } else {
                secondaryIndexAggregationsBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public Builder addSecondaryIndexAggregations(
                SecondaryIndexAggregationPairProto.Builder builderForValue) {
            if (secondaryIndexAggregationsBuilder_ == null) {
                ensureSecondaryIndexAggregationsIsMutable();
                secondaryIndexAggregations_.add(builderForValue.build());
                onChanged();
            } else {
                secondaryIndexAggregationsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public Builder addSecondaryIndexAggregations(
                int index, SecondaryIndexAggregationPairProto.Builder builderForValue) {
            if (secondaryIndexAggregationsBuilder_ == null) {
                ensureSecondaryIndexAggregationsIsMutable();
                secondaryIndexAggregations_.add(index, builderForValue.build());
                onChanged();
            } else {
                secondaryIndexAggregationsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public Builder addAllSecondaryIndexAggregations(
                Iterable<? extends SecondaryIndexAggregationPairProto> values) {
            if (secondaryIndexAggregationsBuilder_ == null) {
                ensureSecondaryIndexAggregationsIsMutable();
                // Copies the values in iteration order into the owned list, rejecting null
                // elements.
                AbstractMessageLite.Builder.addAll(
                        values, secondaryIndexAggregations_);
                onChanged();
            } else {
                secondaryIndexAggregationsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public Builder clearSecondaryIndexAggregations() {
            if (secondaryIndexAggregationsBuilder_ == null) {
                // Swaps in the shared empty list and clears bit 0x8, so a list held by an earlier
                // built message is left untouched.
                secondaryIndexAggregations_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000008);
                onChanged();
            } else {
                secondaryIndexAggregationsBuilder_.clear();
            }
            return this;
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public Builder removeSecondaryIndexAggregations(int index) {
            if (secondaryIndexAggregationsBuilder_ == null) {
                ensureSecondaryIndexAggregationsIsMutable();
                // Later elements shift down by one position.
                secondaryIndexAggregations_.remove(index);
                onChanged();
            } else {
                secondaryIndexAggregationsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public SecondaryIndexAggregationPairProto.Builder getSecondaryIndexAggregationsBuilder(
                int index) {
            // Forces field-builder mode for field 4 and returns the live builder at index.
            return getSecondaryIndexAggregationsFieldBuilder().getBuilder(index);
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public SecondaryIndexAggregationPairProtoOrBuilder getSecondaryIndexAggregationsOrBuilder(
                int index) {
            if (secondaryIndexAggregationsBuilder_ == null) {
                return secondaryIndexAggregations_.get(index);
            } else {
                return secondaryIndexAggregationsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public List<? extends SecondaryIndexAggregationPairProtoOrBuilder>
        getSecondaryIndexAggregationsOrBuilderList() {
            if (secondaryIndexAggregationsBuilder_ != null) {
                // In field-builder mode the view may contain live nested builders as well as built
                // messages.
                return secondaryIndexAggregationsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(secondaryIndexAggregations_);
            }
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public SecondaryIndexAggregationPairProto.Builder addSecondaryIndexAggregationsBuilder() {
            // Appends a new element starting from the default nested message and returns its live
            // builder.
            return getSecondaryIndexAggregationsFieldBuilder().addBuilder(
                    SecondaryIndexAggregationPairProto.getDefaultInstance());
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public SecondaryIndexAggregationPairProto.Builder addSecondaryIndexAggregationsBuilder(
                int index) {
            return getSecondaryIndexAggregationsFieldBuilder().addBuilder(
                    index, SecondaryIndexAggregationPairProto.getDefaultInstance());
        }

        /**
         * <code>repeated .grpc.SecondaryIndexAggregationPairProto secondaryIndexAggregations = 4;</code>
         */
        public List<SecondaryIndexAggregationPairProto.Builder>
        getSecondaryIndexAggregationsBuilderList() {
            return getSecondaryIndexAggregationsFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                SecondaryIndexAggregationPairProto, SecondaryIndexAggregationPairProto.Builder, SecondaryIndexAggregationPairProtoOrBuilder>
        getSecondaryIndexAggregationsFieldBuilder() {
            // Switches field 4 to field-builder mode, handing over the list and bit 0x8 ownership,
            // then sets the plain list to null so only the field builder is used.
            if (secondaryIndexAggregationsBuilder_ == null) {
                secondaryIndexAggregationsBuilder_ = new RepeatedFieldBuilderV3<
                        SecondaryIndexAggregationPairProto, SecondaryIndexAggregationPairProto.Builder, SecondaryIndexAggregationPairProtoOrBuilder>(
                        secondaryIndexAggregations_,
                        ((bitField0_ & 0x00000008) != 0),
                        getParentForChildren(),
                        isClean());
                secondaryIndexAggregations_ = null;
            }
            return secondaryIndexAggregationsBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces, rather than merges, the unknown fields that buildPartial will pass to the
            // message.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Combines the given unknown fields with those already held;
            // mergeFrom(Blocks2CrossConfigProto) relies on it.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:grpc.Blocks2CrossConfigProto)
    }

    // @@protoc_insertion_point(class_scope:grpc.Blocks2CrossConfigProto)
    private static final Blocks2CrossConfigProto DEFAULT_INSTANCE;

    static {
        // Built once when the class loads, with all four lists empty. It is shared by
        // getDefaultInstance and newBuilder, and toBuilder and mergeFrom compare against it by
        // identity.
        DEFAULT_INSTANCE = new Blocks2CrossConfigProto();
    }

    public static Blocks2CrossConfigProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<Blocks2CrossConfigProto>
            PARSER = new AbstractParser<Blocks2CrossConfigProto>() {
        // parsePartialFrom runs the parsing constructor directly. The parseFrom entry points of
        // AbstractParser call it and then check isInitialized, which never fails for this type.
        @Override
        public Blocks2CrossConfigProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new Blocks2CrossConfigProto(input, extensionRegistry);
        }
    };

    public static Parser<Blocks2CrossConfigProto> parser() {
        // Lets other message types read this one as a nested field, the way the parsing
        // constructor reads its own nested types.
        return PARSER;
    }

    @Override
    public Parser<Blocks2CrossConfigProto> getParserForType() {
        // The same PARSER instance as parser(), reached through an existing message.
        return PARSER;
    }

    @Override
    public Blocks2CrossConfigProto getDefaultInstanceForType() {
        // Returns the shared empty instance whatever this message contains.
        return DEFAULT_INSTANCE;
    }

}
