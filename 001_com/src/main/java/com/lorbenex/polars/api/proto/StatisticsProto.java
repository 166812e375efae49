/*
 * Holds one immutable statistics record with three fields, a boolean flag, a byte blob for the
 * table and a string-keyed map of byte blobs per column, and converts it to and from the protobuf
 * wire format. Every parseFrom and parseDelimitedFrom overload goes through the shared PARSER,
 * which runs the private stream constructor to fill a fresh instance. writeTo and
 * getSerializedSize walk the same fields in the same order, leave out default-valued scalars and
 * encode each map entry as its own nested record. New values are assembled in the nested Builder,
 * whose buildPartial hands its map to the message and freezes it, so later builder edits work on a
 * copy. Size and hash are computed once and cached, which only holds because a built message is
 * never changed afterwards.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.MapEntry;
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
 * Protobuf type {@code api.StatisticsProto}
 */
public final  class StatisticsProto extends
        GeneratedMessageV3 implements
        StatisticsProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use StatisticsProto.newBuilder() to construct.
    private StatisticsProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Used for DEFAULT_INSTANCE and as the first step of stream parsing; it sets tableStat_ to
     * empty bytes so it is never null, while contains_ keeps its Java default of false and
     * columnStats_ stays null until a map entry is seen.
     */
    private StatisticsProto() {
        tableStat_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
    }

    /**
     * Runtime hook for creating a blank instance; it returns a new message with every field at its
     * default.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new StatisticsProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads tag after tag from the stream and stores each recognised field straight into this
     * instance; because fields are written here, the instance must not be visible to callers until
     * parsing ends.
     */
    private StatisticsProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any bytes are read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 1 records whether the map was already created during this parse, so the map field is
        // allocated once, on the first entry, and reused for the rest.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag packs field number and wire type as number * 8 + type; readTag returns 0
                // once input is exhausted, which ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        continue;
                    // 8 = field 1 * 8 + wire type 0 (varint); if the field occurs twice, the later
                    // value overwrites the earlier one.
                    case 8: {

                        contains_ = input.readBool();
                        continue;
                    }
                    // 18 = field 2 * 8 + wire type 2 (length-delimited bytes); a repeated
                    // occurrence also replaces the earlier blob.
                    case 18: {

                        tableStat_ = input.readBytes();
                        continue;
                    }
                    // 26 = field 3 * 8 + wire type 2; each map pair arrives as a separate
                    // length-delimited sub-record holding a key and a value.
                    case 26: {
                        if (!((mutable_bitField0_ & 1) != 0)) {
                            columnStats_ = MapField.newMapField(
                                    ColumnStatsDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 1;
                        }

                        MapEntry<String, ByteString>
                                columnStats__ = input.readMessage(
                                ColumnStatsDefaultEntryHolder.defaultEntry.getParserForType(),
                                extensionRegistry);

                        // A duplicate key replaces the earlier value, so the last entry on the
                        // wire wins.
                        columnStats_.getMutableMap().put(
                                columnStats__.getKey(), columnStats__.getValue());
                        continue;
                    }
                    // Unrecognised tags are copied into unknownFields so they are written back out
                    // by writeTo; a false return (an end-group tag) stops the loop.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        continue;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled instance to the error so a caller such as
            // Builder.mergeFrom can still use the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other stream errors are wrapped the same way so callers deal with a single exception
            // type.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even a partial message ends up with its unknown
            // fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return CommonAPIProto.internal_static_api_StatisticsProto_descriptor;
    }

    /**
     * Reflection hook for map fields: only field number 3 is a map, and any other number throws.
     */
    @Override
    protected MapField internalGetMapField(
            int number) {
        switch (number) {
            case 3:
                return internalGetColumnStats();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }
    /**
     * The accessor table is bound to the message and builder classes on first use, then shared by
     * reflection calls on both.
     */
    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return CommonAPIProto.internal_static_api_StatisticsProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        StatisticsProto.class, StatisticsProto.Builder.class);
    }

    /**
     * Field numbers are also mixed into hashCode below, so hashes depend on them as well as on the
     * values.
     */
    public static final int CONTAINS_FIELD_NUMBER = 1;
    private boolean contains_;
    /**
     * <code>bool contains = 1;</code>
     */
    @Override
    public boolean getContains() {
        return contains_;
    }

    public static final int TABLESTAT_FIELD_NUMBER = 2;
    private com.lorbenex.polars.protobuf.ByteString tableStat_;
    /**
     * <code>bytes tableStat = 2;</code>
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString getTableStat() {
        return tableStat_;
    }

    public static final int COLUMNSTATS_FIELD_NUMBER = 3;
    /**
     * Nested holder so the default entry is built only when first needed, on the holder's first
     * access; it fixes the key as a string and the value as bytes, each with its default, and
     * serves as the template for parsing, writing and sizing map entries.
     */
    private static final class ColumnStatsDefaultEntryHolder {
        static final MapEntry<
                String, ByteString> defaultEntry =
                MapEntry
                        .<String, ByteString>newDefaultInstance(
                                CommonAPIProto.internal_static_api_StatisticsProto_ColumnStatsEntry_descriptor,
                                WireFormat.FieldType.STRING,
                                "",
                                WireFormat.FieldType.BYTES,
                                com.lorbenex.polars.protobuf.ByteString.EMPTY);
    }
    /**
     * Null until a map entry is parsed or a builder hands over its map; all reads go through
     * internalGetColumnStats.
     */
    private MapField<
            String, ByteString> columnStats_;
    private MapField<String, ByteString>
    internalGetColumnStats() {
        // Returns a shared empty map field instead of null, so readers never have to check for
        // null.
        if (columnStats_ == null) {
            return MapField.emptyMapField(
                    ColumnStatsDefaultEntryHolder.defaultEntry);
        }
        return columnStats_;
    }

    public int getColumnStatsCount() {
        return internalGetColumnStats().getMap().size();
    }
    /**
     * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
     */

    @Override
    public boolean containsColumnStats(
            String key) {
        // A null key is rejected with an exception rather than reported as absent.
        if (key == null) { throw new NullPointerException(); }
        return internalGetColumnStats().getMap().containsKey(key);
    }
    /**
     * Use {@link #getColumnStatsMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, ByteString> getColumnStats() {
        return getColumnStatsMap();
    }
    /**
     * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
     */
    @Override

    public Map<String, ByteString> getColumnStatsMap() {
        return internalGetColumnStats().getMap();
    }
    /**
     * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
     */
    @Override

    public ByteString getColumnStatsOrDefault(
            String key,
            ByteString defaultValue) {
        if (key == null) { throw new NullPointerException(); }
        Map<String, ByteString> map =
                internalGetColumnStats().getMap();
        // The containsKey test means defaultValue is returned only when the key is missing, never
        // in place of a stored value.
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
     */
    @Override

    public ByteString getColumnStatsOrThrow(
            String key) {
        if (key == null) { throw new NullPointerException(); }
        Map<String, ByteString> map =
                internalGetColumnStats().getMap();
        if (!map.containsKey(key)) {
            // A missing key raises IllegalArgumentException with no message.
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field is checked here, so the first call records true and later calls return the
        // cached result.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Default scalars are not written: a false flag and an empty blob add no bytes, so a
        // default-valued message with no unknown fields serializes to zero bytes.
        if (contains_ != false) {
            output.writeBool(1, contains_);
        }
        if (!tableStat_.isEmpty()) {
            output.writeBytes(2, tableStat_);
        }
        // Writes each map pair as its own field-3 record, using the holder entry for the key and
        // value encodings.
        GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetColumnStats(),
                        ColumnStatsDefaultEntryHolder.defaultEntry,
                        3);
        // Unknown fields go last so that data read from the wire is kept across a round trip.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; caching is valid only because a built message's fields never
        // change.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (contains_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(1, contains_);
        }
        if (!tableStat_.isEmpty()) {
            size += CodedOutputStream
                    .computeBytesSize(2, tableStat_);
        }
        for (Map.Entry<String, ByteString> entry
                : internalGetColumnStats().getMap().entrySet()) {
            // A temporary entry is built for each pair just to measure its nested encoding; this
            // must stay in step with writeTo or the computed size will not match the bytes
            // written.
            MapEntry<String, ByteString>
                    columnStats__ = ColumnStatsDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream
                    .computeMessageSize(3, columnStats__);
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
        // Objects of any other type are compared by the base class.
        if (!(obj instanceof StatisticsProto)) {
            return super.equals(obj);
        }
        StatisticsProto other = (StatisticsProto) obj;

        if (getContains()
                != other.getContains()) return false;
        if (!getTableStat()
                .equals(other.getTableStat())) return false;
        // Compares map contents, so two maps holding the same pairs are equal whatever their
        // insertion order.
        if (!internalGetColumnStats().equals(
                other.internalGetColumnStats())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means the hash has not been computed yet.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Starts from the descriptor hash, then folds in each field number with its value; the map
        // is mixed in only when non-empty, so an empty map adds nothing.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + CONTAINS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getContains());
        hash = (37 * hash) + TABLESTAT_FIELD_NUMBER;
        hash = (53 * hash) + getTableStat().hashCode();
        if (!internalGetColumnStats().getMap().isEmpty()) {
            hash = (37 * hash) + COLUMNSTATS_FIELD_NUMBER;
            hash = (53 * hash) + internalGetColumnStats().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }


    /**
     * Every byte-based overload hands the input to PARSER and reports malformed data as
     * InvalidProtocolBufferException.
     */
    public static StatisticsProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }


    public static StatisticsProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }








    public static StatisticsProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }


    public static StatisticsProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }




    public static StatisticsProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }


    public static StatisticsProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }


    /**
     * Stream-based overloads go through parseWithIOException, which lets read errors from the
     * stream surface as IOException.
     */
    public static StatisticsProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static StatisticsProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then that many bytes, so several messages can follow
     * one another in one stream.
     */
    public static StatisticsProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static StatisticsProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static StatisticsProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static StatisticsProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Starting from the default instance yields a builder with every field at its default.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(StatisticsProto prototype) {
        // Copies the prototype's non-default fields, map entries and unknown fields into a new
        // builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a plain builder and skips the
        // merge.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        // The parent is given to the builder so that its edits notify that parent through
        // onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.StatisticsProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            StatisticsProtoOrBuilder {

        private int bitField0_;

        public static final Descriptors.Descriptor
        getDescriptor() {
            return CommonAPIProto.internal_static_api_StatisticsProto_descriptor;
        }

        @Override
        protected MapField internalGetMapField(
                int number) {
            switch (number) {
                case 3:
                    return internalGetColumnStats();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        @Override
        protected MapField internalGetMutableMapField(
                int number) {
            switch (number) {
                case 3:
                    return internalGetMutableColumnStats();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return CommonAPIProto.internal_static_api_StatisticsProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            StatisticsProto.class, StatisticsProto.Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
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
            // super.clear resets the base builder state, then the three fields are reset; the map
            // is cleared through the mutable accessor, so a map already handed to a built message
            // is copied first and left untouched.
            super.clear();
            contains_ = false;

            tableStat_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;

            internalGetMutableColumnStats().clear();
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return CommonAPIProto.internal_static_api_StatisticsProto_descriptor;
        }

        @Override
        public StatisticsProto getDefaultInstanceForType() {
            return StatisticsProto.getDefaultInstance();
        }

        @Override
        public StatisticsProto build() {
            // buildPartial creates the message, then the initialization check is applied before it
            // is returned.
            StatisticsProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public StatisticsProto buildPartial() {
            // Scalars are copied; the map object itself is passed to the message and frozen. For
            // example, after build() a call to putColumnStats finds the map immutable, copies it
            // and edits the copy, so the built message keeps its entries.
            StatisticsProto result = new StatisticsProto(this);
            int from_bitField0_ = bitField0_;
            result.contains_ = contains_;
            result.tableStat_ = tableStat_;
            result.columnStats_ = internalGetColumnStats();
            result.columnStats_.makeImmutable();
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
            // A StatisticsProto takes the typed merge below; any other message is merged field by
            // field through the base class using descriptors.
            if (other instanceof StatisticsProto) {
                return mergeFrom((StatisticsProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(StatisticsProto other) {
            // Merging the default instance would change nothing, so it returns at once.
            if (other == StatisticsProto.getDefaultInstance()) return this;
            // Only non-default values overwrite, so merging a message whose flag is false never
            // clears a true flag already set here.
            if (other.getContains() != false) {
                setContains(other.getContains());
            }
            if (other.getTableStat() != com.lorbenex.polars.protobuf.ByteString.EMPTY) {
                setTableStat(other.getTableStat());
            }
            // Entries from other are added, and for a shared key other's value wins: this {a:x}
            // merged with {a:y, b:z} gives {a:y, b:z}.
            internalGetMutableColumnStats().mergeFrom(
                    other.internalGetColumnStats());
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
            StatisticsProto parsedMessage = null;
            try {
                // Parses into a separate message first, then merges it, so a parse that succeeds
                // leaves this builder holding the union of both.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the partly read message is taken from the exception and still
                // merged in the finally block before the error propagates.
                parsedMessage = (StatisticsProto) e.getUnfinishedMessage();
                // Rethrows the underlying stream error if one caused the failure, otherwise the
                // parse error itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private boolean contains_ ;
        /**
         * <code>bool contains = 1;</code>
         */
        @Override
        public boolean getContains() {
            return contains_;
        }
        /**
         * <code>bool contains = 1;</code>
         */
        public Builder setContains(boolean value) {

            // onChanged lets an attached parent builder know this builder was modified.
            contains_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>bool contains = 1;</code>
         */
        public Builder clearContains() {

            contains_ = false;
            onChanged();
            return this;
        }

        private com.lorbenex.polars.protobuf.ByteString tableStat_ = com.lorbenex.polars.protobuf.ByteString.EMPTY;
        /**
         * <code>bytes tableStat = 2;</code>
         */
        @Override
        public com.lorbenex.polars.protobuf.ByteString getTableStat() {
            return tableStat_;
        }
        /**
         * <code>bytes tableStat = 2;</code>
         */
        public Builder setTableStat(com.lorbenex.polars.protobuf.ByteString value) {
            // Null is rejected; clearTableStat is the way to reset the field to empty bytes.
            if (value == null) {
                throw new NullPointerException();
            }

            tableStat_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>bytes tableStat = 2;</code>
         */
        public Builder clearTableStat() {

            // Resets to the default instance's value, which the no-arg constructor sets to empty
            // bytes.
            tableStat_ = getDefaultInstance().getTableStat();
            onChanged();
            return this;
        }

        /**
         * Null until the first write; it may also point at a map that buildPartial has frozen.
         */
        private MapField<
                String, ByteString> columnStats_;
        private MapField<String, ByteString>
        internalGetColumnStats() {
            if (columnStats_ == null) {
                return MapField.emptyMapField(
                        ColumnStatsDefaultEntryHolder.defaultEntry);
            }
            return columnStats_;
        }
        private MapField<String, ByteString>
        internalGetMutableColumnStats() {
            // onChanged runs before the checks, so every call that obtains the mutable map counts
            // as a change, even when nothing is then written.
            onChanged();;
            // Copy-on-write: the map is created on first write and copied when buildPartial has
            // frozen it, so the message built earlier keeps its entries.
            if (columnStats_ == null) {
                columnStats_ = MapField.newMapField(
                        ColumnStatsDefaultEntryHolder.defaultEntry);
            }
            if (!columnStats_.isMutable()) {
                columnStats_ = columnStats_.copy();
            }
            return columnStats_;
        }

        @Override
        public int getColumnStatsCount() {
            return internalGetColumnStats().getMap().size();
        }
        /**
         * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
         */

        @Override
        public boolean containsColumnStats(
                String key) {
            if (key == null) { throw new NullPointerException(); }
            return internalGetColumnStats().getMap().containsKey(key);
        }
        /**
         * Use {@link #getColumnStatsMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, ByteString> getColumnStats() {
            return getColumnStatsMap();
        }
        /**
         * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
         */
        @Override

        public Map<String, ByteString> getColumnStatsMap() {
            return internalGetColumnStats().getMap();
        }
        /**
         * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
         */
        @Override
        public ByteString getColumnStatsOrDefault(
                String key,
                ByteString defaultValue) {
            if (key == null) { throw new NullPointerException(); }
            Map<String, ByteString> map =
                    internalGetColumnStats().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        /**
         * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
         */
        @Override

        public ByteString getColumnStatsOrThrow(
                String key) {
            if (key == null) { throw new NullPointerException(); }
            Map<String, ByteString> map =
                    internalGetColumnStats().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        public Builder clearColumnStats() {
            // Goes through the mutable accessor, so clearing after build() empties a copy and not
            // the built message's map.
            internalGetMutableColumnStats().getMutableMap()
                    .clear();
            return this;
        }
        /**
         * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
         */

        public Builder removeColumnStats(
                String key) {
            // A null key throws; removing a key that is not present leaves the map as it was.
            if (key == null) { throw new NullPointerException(); }
            internalGetMutableColumnStats().getMutableMap()
                    .remove(key);
            return this;
        }
        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<String, ByteString>
        getMutableColumnStats() {
            // Returns the live mutable map, so writes to it change this builder's state directly.
            return internalGetMutableColumnStats().getMutableMap();
        }
        /**
         * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
         */
        public Builder putColumnStats(
                String key,
                ByteString value) {
            // Both key and value must be non-null; a put with an existing key replaces its value.
            if (key == null) { throw new NullPointerException(); }
            if (value == null) { throw new NullPointerException(); }

            internalGetMutableColumnStats().getMutableMap()
                    .put(key, value);
            return this;
        }
        /**
         * <code>map&lt;string, bytes&gt; columnStats = 3;</code>
         */

        public Builder putAllColumnStats(
                Map<String, ByteString> values) {
            // Adds every pair from values, replacing the values of keys that are already present.
            internalGetMutableColumnStats().getMutableMap()
                    .putAll(values);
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

    }

    /**
     * Created once during class initialization with every field at its default; newBuilder,
     * toBuilder and mergeFrom compare against or start from this instance.
     */
    private static final StatisticsProto DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new StatisticsProto();
    }

    public static StatisticsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<StatisticsProto>
            PARSER = new AbstractParser<StatisticsProto>() {
        @Override
        public StatisticsProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new StatisticsProto(input, extensionRegistry);
        }
    };

    public static Parser<StatisticsProto> parser() {
        // Exposes the same shared parser that getParserForType returns.
        return PARSER;
    }

    @Override
    public Parser<StatisticsProto> getParserForType() {
        return PARSER;
    }

    @Override
    public StatisticsProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
