/*
 * Holds three keyed tables as one protobuf message: field 1 maps signed 64-bit keys to ChunkPos,
 * and fields 2 and 3 map string keys to Range and DeleteRange. Bytes come in through PARSER, whose
 * parsePartialFrom runs the private parsing constructor; that constructor fills the maps tag by
 * tag and keeps any field it does not recognize. On the way out, writeTo and getSerializedSize
 * walk the same three maps in field order. A built message is only read; changes go through
 * Builder, which owns its MapField objects and hands them over frozen in buildPartial. A map that
 * was never set is read as empty by every accessor.
 */
package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.MapField;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.UnknownFieldSet;
import com.lorbenex.polars.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Every read goes through internalGetValue, internalGetRange or internalGetDeleteMark, so a map
 * field that is still null acts exactly like an empty one for counts, lookups, equality, hashing
 * and output.
 */
public final class S3ChunkMeta extends
        GeneratedMessageV3 implements
        S3ChunkMetaOrBuilder {
    private static final long serialVersionUID = 0L;

    private S3ChunkMeta(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE, by newInstance, and as the first step of the parsing constructor;
     * all three map fields start null.
     */
    private S3ChunkMeta() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Gives the runtime a blank message with every map null, which the accessors read as
        // empty.
        return new S3ChunkMeta();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds the fields that parsing met but this class does not declare, so writeTo can emit
        // them again unchanged.
        return this.unknownFields;
    }

    private S3ChunkMeta(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // this() leaves the maps null; each one is allocated only when its first entry arrives, so
        // input without field 2 leaves range_ null.
        this();
        // A null registry is refused before any byte is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bits 0x1, 0x2 and 0x4 record whether value_, range_ and deleteMark_ were allocated
        // during this parse. Each map is therefore created once, and later entries for the same
        // field add to it instead of replacing it.
        int mutable_bitField0_ = 0;
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, and case 0 then ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. In
                    // the same way, 18 and 26 are fields 2 and 3. Each occurrence carries one
                    // key/value entry as a nested message.
                    case 10: {
                        if ((mutable_bitField0_ & 0x00000001) == 0) {
                            value_ = MapField.newMapField(
                                    ValueDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000001;
                        }
                        com.lorbenex.polars.protobuf.MapEntry<Long, ChunkPos>
                                value__ = input.readMessage(
                                ValueDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        // put makes the last entry read win when a key repeats; two entries with
                        // key 5 leave only the second ChunkPos.
                        value_.getMutableMap().put(
                                value__.getKey(), value__.getValue());
                        break;
                    }
                    case 18: {
                        if ((mutable_bitField0_ & 0x00000002) == 0) {
                            range_ = MapField.newMapField(
                                    RangeDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000002;
                        }
                        com.lorbenex.polars.protobuf.MapEntry<String, Range>
                                range__ = input.readMessage(
                                RangeDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        // String-keyed Range entries follow the same lazy allocation and last-wins
                        // rule.
                        range_.getMutableMap().put(
                                range__.getKey(), range__.getValue());
                        break;
                    }
                    case 26: {
                        if ((mutable_bitField0_ & 0x00000004) == 0) {
                            deleteMark_ = MapField.newMapField(
                                    DeleteMarkDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000004;
                        }
                        com.lorbenex.polars.protobuf.MapEntry<String, DeleteRange>
                                deleteMark__ = input.readMessage(
                                DeleteMarkDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                        // DeleteRange entries are handled the same way under field 3.
                        deleteMark_.getMutableMap().put(
                                deleteMark__.getKey(), deleteMark__.getValue());
                        break;
                    }
                    default: {
                        // Any other tag, including a field number this class does not declare, is
                        // copied into unknownFields. parseUnknownField returns false on an
                        // end-group tag, and that also stops the loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled object, so a caller such as Builder.mergeFrom can keep
            // what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O failures are wrapped, so callers see one exception type that carries the
            // same partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even a partial message carries the unknown fields
            // read up to that point.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor comes from S3StoreService and is shared by this class and its Builder.
        return S3StoreService.internal_static_matrix_S3ChunkMeta_descriptor;
    }

    /**
     * Lets the reflection accessors reach a map by its field number. Only 1, 2 and 3 exist; any
     * other number throws a RuntimeException.
     */
    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
            int number) {
        switch (number) {
            case 1:
                return internalGetValue();
            case 2:
                return internalGetRange();
            case 3:
                return internalGetDeleteMark();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the shared table to this class and its Builder the
        // first time it is asked, then returns it.
        return S3StoreService.internal_static_matrix_S3ChunkMeta_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        S3ChunkMeta.class, S3ChunkMeta.Builder.class);
    }

    /**
     * The field numbers 1, 2 and 3 appear as literals in the parse switch, writeTo and
     * getSerializedSize, so these constants and those literals must stay in step.
     */
    public static final int VALUE_FIELD_NUMBER = 1;

    /**
     * The static holder creates the field-1 default entry on first use. That entry is the
     * prototype for parsing, sizing and writing each entry. Keys use the SINT64 zigzag encoding,
     * so a small negative key such as -1 still takes one byte. The default key is 0 and the
     * default value is the empty ChunkPos.
     */
    private static final class ValueDefaultEntryHolder {
        static final com.lorbenex.polars.protobuf.MapEntry<
                Long, ChunkPos> defaultEntry =
                com.lorbenex.polars.protobuf.MapEntry
                        .<Long, ChunkPos>newDefaultInstance(
                                S3StoreService.internal_static_matrix_S3ChunkMeta_ValueEntry_descriptor,
                                WireFormat.FieldType.SINT64,
                                0L,
                                WireFormat.FieldType.MESSAGE,
                                com.lorbenex.polars.ubs.proto.ChunkPos.getDefaultInstance());
    }

    /**
     * Stays null until parsing sees a field-1 entry or buildPartial assigns the builder's map.
     */
    private MapField<
            Long, ChunkPos> value_;

    private MapField<Long, ChunkPos>
    internalGetValue() {
        // Returns an empty MapField instead of null without storing it, so value_ stays null and
        // callers never need a null check.
        if (value_ == null) {
            return MapField.emptyMapField(
                    ValueDefaultEntryHolder.defaultEntry);
        }
        return value_;
    }

    public int getValueCount() {
        return internalGetValue().getMap().size();
    }

    /**
     * The key is a primitive long, boxed for the lookup, so unlike the string-keyed maps there is
     * no null case.
     */
    @Override
    public boolean containsValue(
            long key) {

        return internalGetValue().getMap().containsKey(key);
    }

    @Deprecated
    public java.util.Map<Long, ChunkPos> getValue() {
        return getValueMap();
    }

    /**
     * The view is shared with the message itself; changing entries belongs in Builder.putValue or
     * removeValue.
     */
    public java.util.Map<Long, ChunkPos> getValueMap() {
        return internalGetValue().getMap();
    }

    /**
     * containsKey is checked first, so defaultValue, which may be null, comes back only for an
     * absent key. With {7: p}, key 7 gives p and key 8 gives defaultValue.
     */
    public
    ChunkPos getValueOrDefault(
            long key,
            ChunkPos defaultValue) {

        java.util.Map<Long, ChunkPos> map =
                internalGetValue().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * An absent key raises IllegalArgumentException with no message instead of returning null.
     */
    public
    ChunkPos getValueOrThrow(
            long key) {

        java.util.Map<Long, ChunkPos> map =
                internalGetValue().getMap();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int RANGE_FIELD_NUMBER = 2;

    /**
     * Same holder pattern for field 2, with STRING keys and Range values, created on first use.
     */
    private static final class RangeDefaultEntryHolder {
        static final com.lorbenex.polars.protobuf.MapEntry<
                String, Range> defaultEntry =
                com.lorbenex.polars.protobuf.MapEntry
                        .<String, Range>newDefaultInstance(
                                S3StoreService.internal_static_matrix_S3ChunkMeta_RangeEntry_descriptor,
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.MESSAGE,
                                com.lorbenex.polars.ubs.proto.Range.getDefaultInstance());
    }

    /**
     * Stays null until parsing sees a field-2 entry or buildPartial assigns the builder's map.
     */
    private MapField<
            String, Range> range_;

    private MapField<String, Range>
    internalGetRange() {
        if (range_ == null) {
            return MapField.emptyMapField(
                    RangeDefaultEntryHolder.defaultEntry);
        }
        return range_;
    }

    public int getRangeCount() {
        return internalGetRange().getMap().size();
    }

    /**
     * A null key is refused with NullPointerException before the lookup; every string-keyed
     * accessor here and in Builder uses the same guard.
     */
    @Override
    public boolean containsRange(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        return internalGetRange().getMap().containsKey(key);
    }

    @Deprecated
    public java.util.Map<String, Range> getRange() {
        return getRangeMap();
    }

    public java.util.Map<String, Range> getRangeMap() {
        return internalGetRange().getMap();
    }

    /**
     * Behaves like getValueOrDefault, except that a null key throws before the map is read.
     */
    public
    Range getRangeOrDefault(
            String key,
            Range defaultValue) {
        if (key == null) {
            throw new NullPointerException();
        }
        java.util.Map<String, Range> map =
                internalGetRange().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * A null key gives NullPointerException and an absent key gives IllegalArgumentException, so
     * the two failures differ by type.
     */
    public
    Range getRangeOrThrow(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        java.util.Map<String, Range> map =
                internalGetRange().getMap();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    public static final int DELETEMARK_FIELD_NUMBER = 3;

    /**
     * Same holder pattern for field 3, with STRING keys and DeleteRange values.
     */
    private static final class DeleteMarkDefaultEntryHolder {
        static final com.lorbenex.polars.protobuf.MapEntry<
                String, DeleteRange> defaultEntry =
                com.lorbenex.polars.protobuf.MapEntry
                        .<String, DeleteRange>newDefaultInstance(
                                S3StoreService.internal_static_matrix_S3ChunkMeta_DeleteMarkEntry_descriptor,
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.MESSAGE,
                                com.lorbenex.polars.ubs.proto.DeleteRange.getDefaultInstance());
    }

    /**
     * Stays null until parsing sees a field-3 entry or buildPartial assigns the builder's map.
     */
    private MapField<
            String, DeleteRange> deleteMark_;

    private MapField<String, DeleteRange>
    internalGetDeleteMark() {
        if (deleteMark_ == null) {
            return MapField.emptyMapField(
                    DeleteMarkDefaultEntryHolder.defaultEntry);
        }
        return deleteMark_;
    }

    public int getDeleteMarkCount() {
        return internalGetDeleteMark().getMap().size();
    }

    @Override
    public boolean containsDeleteMark(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        return internalGetDeleteMark().getMap().containsKey(key);
    }

    @Deprecated
    public java.util.Map<String, DeleteRange> getDeleteMark() {
        return getDeleteMarkMap();
    }

    public java.util.Map<String, DeleteRange> getDeleteMarkMap() {
        return internalGetDeleteMark().getMap();
    }

    public
    DeleteRange getDeleteMarkOrDefault(
            String key,
            DeleteRange defaultValue) {
        if (key == null) {
            throw new NullPointerException();
        }
        java.util.Map<String, DeleteRange> map =
                internalGetDeleteMark().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * Same two failure cases as getRangeOrThrow, applied to the delete-mark map.
     */
    public
    DeleteRange getDeleteMarkOrThrow(
            String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        java.util.Map<String, DeleteRange> map =
                internalGetDeleteMark().getMap();
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    /**
     * -1 means not yet checked, 1 means initialized and 0 means not initialized. No field is
     * required, so nothing here ever stores 0: the first call stores 1 and every call returns
     * true.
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
        // Fields are written in ascending number, and each map entry becomes its own
        // length-delimited record under its field number; the preserved unknown fields come last.
        // getSerializedSize must count exactly these bytes, so a change to one needs the same
        // change in the other.
        com.lorbenex.polars.protobuf.GeneratedMessageV3
                .serializeLongMapTo(
                        output,
                        internalGetValue(),
                        ValueDefaultEntryHolder.defaultEntry,
                        1);
        com.lorbenex.polars.protobuf.GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetRange(),
                        RangeDefaultEntryHolder.defaultEntry,
                        2);
        com.lorbenex.polars.protobuf.GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetDeleteMark(),
                        DeleteMarkDefaultEntryHolder.defaultEntry,
                        3);
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call, and the message does not change afterwards, so
        // the result can be cached. For the default instance the total is just the size of its
        // empty unknown field set.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        for (java.util.Map.Entry<Long, ChunkPos> entry
                : internalGetValue().getMap().entrySet()) {
            // Each entry is rebuilt as a MapEntry message only to measure it; computeMessageSize
            // adds the one-byte tag and the length prefix to the entry's own size.
            com.lorbenex.polars.protobuf.MapEntry<Long, ChunkPos>
                    value__ = ValueDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(1, value__);
        }
        for (java.util.Map.Entry<String, Range> entry
                : internalGetRange().getMap().entrySet()) {
            com.lorbenex.polars.protobuf.MapEntry<String, Range>
                    range__ = RangeDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(2, range__);
        }
        for (java.util.Map.Entry<String, DeleteRange> entry
                : internalGetDeleteMark().getMap().entrySet()) {
            com.lorbenex.polars.protobuf.MapEntry<String, DeleteRange>
                    deleteMark__ = DeleteMarkDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(3, deleteMark__);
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
        // Any object of another type falls back to super.equals.
        if (!(obj instanceof S3ChunkMeta)) {
            return super.equals(obj);
        }
        S3ChunkMeta other = (S3ChunkMeta) obj;

        // MapField equality compares map contents, and both sides are read through internalGet, so
        // a null map and an empty map are equal.
        if (!internalGetValue().equals(
                other.internalGetValue())) return false;
        if (!internalGetRange().equals(
                other.internalGetRange())) return false;
        if (!internalGetDeleteMark().equals(
                other.internalGetDeleteMark())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks a hash not yet computed; a hash that happens to be 0 is simply recomputed on
        // each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Empty maps are skipped, which matches equals treating null and empty alike. For a
        // message with only range entries, the steps are 41, then 19*h + descriptor hash, then
        // 37*h + 2, then 53*h + range hash, then 29*h + unknown-field hash.
        if (!internalGetValue().getMap().isEmpty()) {
            hash = (37 * hash) + VALUE_FIELD_NUMBER;
            hash = (53 * hash) + internalGetValue().hashCode();
        }
        if (!internalGetRange().getMap().isEmpty()) {
            hash = (37 * hash) + RANGE_FIELD_NUMBER;
            hash = (53 * hash) + internalGetRange().hashCode();
        }
        if (!internalGetDeleteMark().getMap().isEmpty()) {
            hash = (37 * hash) + DELETEMARK_FIELD_NUMBER;
            hash = (53 * hash) + internalGetDeleteMark().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload goes through PARSER. The byte-source overloads throw
     * InvalidProtocolBufferException, while the stream overloads can also pass on an IOException
     * from the stream itself.
     */
    public static S3ChunkMeta parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static S3ChunkMeta parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static S3ChunkMeta parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static S3ChunkMeta parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static S3ChunkMeta parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static S3ChunkMeta parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static S3ChunkMeta parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static S3ChunkMeta parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream; at the end of the stream it returns null instead of a message.
     */
    public static S3ChunkMeta parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static S3ChunkMeta parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static S3ChunkMeta parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static S3ChunkMeta parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // toBuilder on DEFAULT_INSTANCE returns a plain new Builder, so nothing is merged.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(S3ChunkMeta prototype) {
        // The builder copies a frozen map before it changes it, so later edits do not reach the
        // prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Identity check: only the shared default instance skips the merge; any other message,
        // even an empty one, is merged in.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent is used when this message is edited as a nested field of another
        // builder, and it reports its changes upward through onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code matrix.S3ChunkMeta}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            S3ChunkMetaOrBuilder {
        private int bitField0_;

        public static final Descriptors.Descriptor
        getDescriptor() {
            return S3StoreService.internal_static_matrix_S3ChunkMeta_descriptor;
        }

        /**
         * Read-only counterpart of internalGetMutableMapField; it returns an empty field for a map
         * that is still null.
         */
        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMapField(
                int number) {
            switch (number) {
                case 1:
                    return internalGetValue();
                case 2:
                    return internalGetRange();
                case 3:
                    return internalGetDeleteMark();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        /**
         * Reflective writes reach a map through this method. Each call goes through an
         * internalGetMutable accessor, which marks the builder changed and copies a frozen map
         * first.
         */
        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMutableMapField(
                int number) {
            switch (number) {
                case 1:
                    return internalGetMutableValue();
                case 2:
                    return internalGetMutableRange();
                case 3:
                    return internalGetMutableDeleteMark();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return S3StoreService.internal_static_matrix_S3ChunkMeta_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            S3ChunkMeta.class, S3ChunkMeta.Builder.class);
        }

        // Construct using S3ChunkMeta.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (S3ChunkMeta.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // super.clear() resets the unknown fields. Each map is then emptied through its
            // mutable accessor, which copies a frozen map first, so a message built earlier keeps
            // its entries.
            super.clear();
            internalGetMutableValue().clear();
            internalGetMutableRange().clear();
            internalGetMutableDeleteMark().clear();
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return S3StoreService.internal_static_matrix_S3ChunkMeta_descriptor;
        }

        @Override
        public S3ChunkMeta getDefaultInstanceForType() {
            return S3ChunkMeta.getDefaultInstance();
        }

        @Override
        public S3ChunkMeta build() {
            // isInitialized is always true for this type, so build returns exactly what
            // buildPartial does.
            S3ChunkMeta result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public S3ChunkMeta buildPartial() {
            // The result shares the builder's MapField objects instead of getting copies, and
            // makeImmutable freezes them. On its next internalGetMutable call the builder finds
            // isMutable() false and works on a copy, so one builder can build several messages
            // without changing the earlier ones.
            S3ChunkMeta result = new S3ChunkMeta(this);
            int from_bitField0_ = bitField0_;
            result.value_ = internalGetValue();
            result.value_.makeImmutable();
            result.range_ = internalGetRange();
            result.range_.makeImmutable();
            result.deleteMark_ = internalGetDeleteMark();
            result.deleteMark_.makeImmutable();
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
            // A message of the same type takes the typed path below; any other Message is merged
            // field by field through reflection in super.mergeFrom.
            if (other instanceof S3ChunkMeta) {
                return mergeFrom((S3ChunkMeta) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(S3ChunkMeta other) {
            // Merging the shared default instance does nothing, decided by identity.
            if (other == S3ChunkMeta.getDefaultInstance()) {
                return this;
            }
            // Each map merge puts all of other's entries into this builder's map, so on a shared
            // key the incoming value wins: {1:a} merged with {1:b, 2:c} gives {1:b, 2:c}.
            internalGetMutableValue().mergeFrom(
                    other.internalGetValue());
            internalGetMutableRange().mergeFrom(
                    other.internalGetRange());
            internalGetMutableDeleteMark().mergeFrom(
                    other.internalGetDeleteMark());
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so the builder can be built in any state.
            return true;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input,
                                 ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Whatever was parsed is merged in the finally block, on success or failure alike.
            // After a parse error the entries read before the error stay in this builder, and the
            // underlying IOException is then rethrown unwrapped.
            S3ChunkMeta parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (S3ChunkMeta) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Stays null until first written. After buildPartial it is shared with a built message and
         * frozen, so it must be copied before any change; internalGetMutableValue does that copy.
         */
        private MapField<
                Long, ChunkPos> value_;

        private MapField<Long, ChunkPos>
        internalGetValue() {
            if (value_ == null) {
                return MapField.emptyMapField(
                        ValueDefaultEntryHolder.defaultEntry);
            }
            return value_;
        }

        /**
         * Every write path passes through here. It calls onChanged first, allocates the map if it
         * is absent, and replaces a frozen map with a mutable copy. Calling it marks the builder
         * changed even if nothing is written afterwards.
         */
        private MapField<Long, ChunkPos>
        internalGetMutableValue() {
            onChanged();
            if (value_ == null) {
                value_ = MapField.newMapField(
                        ValueDefaultEntryHolder.defaultEntry);
            }
            if (!value_.isMutable()) {
                value_ = value_.copy();
            }
            return value_;
        }

        public int getValueCount() {
            return internalGetValue().getMap().size();
        }

        @Override
        public boolean containsValue(
                long key) {

            return internalGetValue().getMap().containsKey(key);
        }

        @Deprecated
        public java.util.Map<Long, ChunkPos> getValue() {
            return getValueMap();
        }

        public java.util.Map<Long, ChunkPos> getValueMap() {
            return internalGetValue().getMap();
        }

        public
        ChunkPos getValueOrDefault(
                long key,
                ChunkPos defaultValue) {

            java.util.Map<Long, ChunkPos> map =
                    internalGetValue().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        public
        ChunkPos getValueOrThrow(
                long key) {

            java.util.Map<Long, ChunkPos> map =
                    internalGetValue().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Clearing still allocates or copies the map, so the field ends up as an empty MapField
         * instead of null; output and equality are the same either way.
         */
        public Builder clearValue() {
            internalGetMutableValue().getMutableMap().clear();
            return this;
        }

        /**
         * Removing an absent key leaves the entries as they were but still marks the builder
         * changed.
         */
        public Builder removeValue(
                long key) {

            internalGetMutableValue().getMutableMap().remove(key);
            return this;
        }

        /**
         * Returns the live map. Writes into it skip putValue's null check and land directly in the
         * builder, and onChanged fires once, at this call, not on each later write.
         */
        @Deprecated
        public Map<Long, ChunkPos> getMutableValue() {
            return internalGetMutableValue().getMutableMap();
        }

        /**
         * A null value is refused; the long key cannot be null. An existing key is overwritten.
         */
        public Builder putValue(
                long key,
                ChunkPos value) {

            if (value == null) {
                throw new NullPointerException();
            }
            internalGetMutableValue().getMutableMap().put(key, value);
            return this;
        }

        /**
         * Copies every entry of values with putAll, so keys already present take the incoming
         * value.
         */
        public Builder putAllValue(
                java.util.Map<Long, ChunkPos> values) {
            internalGetMutableValue().getMutableMap().putAll(values);
            return this;
        }

        /**
         * Same ownership rule as value_: null until first written, and frozen and shared after
         * buildPartial.
         */
        private MapField<
                String, Range> range_;

        private MapField<String, Range>
        internalGetRange() {
            if (range_ == null) {
                return MapField.emptyMapField(
                        RangeDefaultEntryHolder.defaultEntry);
            }
            return range_;
        }

        /**
         * Follows the same steps as internalGetMutableValue for the field-2 map: notify, allocate
         * if absent, then copy if frozen.
         */
        private MapField<String, Range>
        internalGetMutableRange() {
            onChanged();
            if (range_ == null) {
                range_ = MapField.newMapField(
                        RangeDefaultEntryHolder.defaultEntry);
            }
            if (!range_.isMutable()) {
                range_ = range_.copy();
            }
            return range_;
        }

        public int getRangeCount() {
            return internalGetRange().getMap().size();
        }

        @Override
        public boolean containsRange(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            return internalGetRange().getMap().containsKey(key);
        }

        @Deprecated
        public java.util.Map<String, Range> getRange() {
            return getRangeMap();
        }

        public java.util.Map<String, Range> getRangeMap() {
            return internalGetRange().getMap();
        }

        public
        Range getRangeOrDefault(
                String key,
                Range defaultValue) {
            if (key == null) {
                throw new NullPointerException();
            }
            java.util.Map<String, Range> map =
                    internalGetRange().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        public
        Range getRangeOrThrow(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            java.util.Map<String, Range> map =
                    internalGetRange().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        public Builder clearRange() {
            internalGetMutableRange().getMutableMap().clear();
            return this;
        }

        /**
         * The null check comes before the map is touched, so a null key neither copies the map nor
         * marks the builder changed.
         */
        public Builder removeRange(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            internalGetMutableRange().getMutableMap().remove(key);
            return this;
        }

        /**
         * Live mutable view, like getMutableValue; writes made through it skip putRange's null
         * checks.
         */
        @Deprecated
        public Map<String, Range> getMutableRange() {
            return internalGetMutableRange().getMutableMap();
        }

        /**
         * Key and value are both checked before internalGetMutableRange runs, so a rejected call
         * leaves the builder unchanged and unflagged.
         */
        public Builder putRange(
                String key,
                Range value) {
            if (key == null) {
                throw new NullPointerException();
            }
            if (value == null) {
                throw new NullPointerException();
            }
            internalGetMutableRange().getMutableMap().put(key, value);
            return this;
        }

        public Builder putAllRange(
                java.util.Map<String, Range> values) {
            internalGetMutableRange().getMutableMap().putAll(values);
            return this;
        }

        /**
         * Same ownership rule as value_ and range_.
         */
        private MapField<
                String, DeleteRange> deleteMark_;

        private MapField<String, DeleteRange>
        internalGetDeleteMark() {
            if (deleteMark_ == null) {
                return MapField.emptyMapField(
                        DeleteMarkDefaultEntryHolder.defaultEntry);
            }
            return deleteMark_;
        }

        /**
         * Follows the same notify, allocate and copy-if-frozen steps for the field-3 map.
         */
        private MapField<String, DeleteRange>
        internalGetMutableDeleteMark() {
            onChanged();
            if (deleteMark_ == null) {
                deleteMark_ = MapField.newMapField(
                        DeleteMarkDefaultEntryHolder.defaultEntry);
            }
            if (!deleteMark_.isMutable()) {
                deleteMark_ = deleteMark_.copy();
            }
            return deleteMark_;
        }

        public int getDeleteMarkCount() {
            return internalGetDeleteMark().getMap().size();
        }

        @Override
        public boolean containsDeleteMark(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            return internalGetDeleteMark().getMap().containsKey(key);
        }

        @Deprecated
        public java.util.Map<String, DeleteRange> getDeleteMark() {
            return getDeleteMarkMap();
        }

        public java.util.Map<String, DeleteRange> getDeleteMarkMap() {
            return internalGetDeleteMark().getMap();
        }

        public
        DeleteRange getDeleteMarkOrDefault(
                String key,
                DeleteRange defaultValue) {
            if (key == null) {
                throw new NullPointerException();
            }
            java.util.Map<String, DeleteRange> map =
                    internalGetDeleteMark().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        public
        DeleteRange getDeleteMarkOrThrow(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            java.util.Map<String, DeleteRange> map =
                    internalGetDeleteMark().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        /**
         * Like clearValue, this ends with an allocated empty map instead of null.
         */
        public Builder clearDeleteMark() {
            internalGetMutableDeleteMark().getMutableMap().clear();
            return this;
        }

        public Builder removeDeleteMark(
                String key) {
            if (key == null) {
                throw new NullPointerException();
            }
            internalGetMutableDeleteMark().getMutableMap().remove(key);
            return this;
        }

        /**
         * Live mutable view whose writes skip putDeleteMark's null checks; onChanged fires only at
         * this call.
         */
        @Deprecated
        public Map<String, DeleteRange> getMutableDeleteMark() {
            return internalGetMutableDeleteMark().getMutableMap();
        }

        /**
         * A null key or value is rejected before the map is copied or the builder is marked
         * changed; an existing key is overwritten.
         */
        public Builder putDeleteMark(
                String key,
                DeleteRange value) {
            if (key == null) {
                throw new NullPointerException();
            }
            if (value == null) {
                throw new NullPointerException();
            }
            internalGetMutableDeleteMark().getMutableMap().put(key, value);
            return this;
        }

        /**
         * Copies every entry of values with putAll, so keys already present take the incoming
         * value.
         */
        public Builder putAllDeleteMark(
                java.util.Map<String, DeleteRange> values) {
            internalGetMutableDeleteMark().getMutableMap().putAll(values);
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces, rather than merges, the unknown fields that writeTo will emit.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Combines the given fields with those already held; mergeFrom(S3ChunkMeta) uses it to
            // carry other's unrecognized fields across.
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Shared empty message with all three maps null; newBuilder, toBuilder and Builder.mergeFrom
     * test for it by identity.
     */
    private static final S3ChunkMeta DEFAULT_INSTANCE = new S3ChunkMeta();

    public static S3ChunkMeta getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * parsePartialFrom runs the parsing constructor. The parseFrom helpers on the parser add the
     * initialization check, which always passes for this type.
     */
    private static final Parser<S3ChunkMeta>
            PARSER = new AbstractParser<S3ChunkMeta>() {
        @Override
        public S3ChunkMeta parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new S3ChunkMeta(input, extensionRegistry);
        }
    };

    public static Parser<S3ChunkMeta> parser() {
        return PARSER;
    }

    @Override
    public Parser<S3ChunkMeta> getParserForType() {
        return PARSER;
    }

    @Override
    public S3ChunkMeta getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
