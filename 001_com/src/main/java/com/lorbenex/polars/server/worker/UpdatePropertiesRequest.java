/*
 * Holds an immutable request message with two fields: an optional table identifier message (field
 * 1) and a string-to-string map named needChangProperties (field 2). Messages come either from the
 * private parsing constructor, which PARSER and the static parseFrom methods reach, or from the
 * nested Builder, whose buildPartial hands its field values to a new message. writeTo and
 * getSerializedSize walk the fields in field-number order and end with the preserved unknown
 * fields. Size and hash are computed once and memoized, which holds only because a built message
 * never changes afterwards.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.api.proto.TableIdentifierProtoOrBuilder;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.MapEntry;
import com.lorbenex.polars.protobuf.MapField;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;
import com.lorbenex.polars.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Protobuf type {@code grpc.UpdatePropertiesRequest}
 */
public final class UpdatePropertiesRequest extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.UpdatePropertiesRequest)
        UpdatePropertiesRequestOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use UpdatePropertiesRequest.newBuilder() to construct.
    private UpdatePropertiesRequest(GeneratedMessageV3.Builder<?> builder) {
        // The base class takes the builder's unknown fields here; the two declared fields are
        // assigned afterwards by Builder.buildPartial.
        super(builder);
    }
    /**
     * Leaves both fields null, which the getters read as the default identifier and an empty map;
     * DEFAULT_INSTANCE and the parsing constructor start from this state.
     */
    private UpdatePropertiesRequest() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Lets the base class create a fresh empty instance of this type.
        return new UpdatePropertiesRequest();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    private UpdatePropertiesRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any byte of input is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records whether the map was created during this parse, so the first map entry
        // allocates a new MapField and later entries add to that same one.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, and that ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                    case 10: {
                        TableIdentifierProto.Builder subBuilder = null;
                        // If field 1 occurs more than once, the later copy is merged into the
                        // earlier one instead of replacing it.
                        if (tableIdentifier_ != null) {
                            subBuilder = tableIdentifier_.toBuilder();
                        }
                        tableIdentifier_ = input.readMessage(TableIdentifierProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(tableIdentifier_);
                            tableIdentifier_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 18 is (2 << 3) | 2; each map pair arrives as its own length-delimited
                    // entry message holding a key and a value.
                    case 18: {
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            needChangProperties_ =
                                    MapField.newMapField(
                                            NeedChangPropertiesDefaultEntryHolder.defaultEntry);
                            mutable_bitField0_ |= 0x00000001;
                        }
                        MapEntry<String, String>
                                needChangProperties__ = input.readMessage(
                                NeedChangPropertiesDefaultEntryHolder.defaultEntry.getParserForType(),
                                extensionRegistry);
                        // A repeated key overwrites the earlier value, so the last entry wins;
                        // entries ("a","1") then ("a","2") leave a mapped to "2".
                        needChangProperties_.getMutableMap().put(
                                needChangProperties__.getKey(), needChangProperties__.getValue());
                        break;
                    }
                    // Every other tag, including fields this message does not declare, is kept in
                    // unknownFields so it survives re-serialization; parseUnknownField returns
                    // false on an end-group tag, which stops the loop.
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
            // Attaches this partly filled message to the exception, so a caller such as
            // Builder.mergeFrom can still keep what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are wrapped the same way, so the parser only ever throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even an unfinished message has its unknown fields
            // set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_UpdatePropertiesRequest_descriptor;
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    protected MapField internalGetMapField(
            int number) {
        // Reflection asks for map fields by number; only field 2 is a map, so any other number
        // throws.
        switch (number) {
            case 2:
                return internalGetNeedChangProperties();
            default:
                throw new RuntimeException(
                        "Invalid map field number: " + number);
        }
    }
    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflection accessors to this class and its Builder the first time they are
        // needed.
        return WorkerServiceProto.internal_static_grpc_UpdatePropertiesRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        UpdatePropertiesRequest.class, UpdatePropertiesRequest.Builder.class);
    }

    public static final int TABLEIDENTIFIER_FIELD_NUMBER = 1;
    /**
     * Null means field 1 is unset; the getters substitute the default instance, so
     * hasTableIdentifier is the only way to tell unset from set-to-default.
     */
    private TableIdentifierProto tableIdentifier_;
    /**
     * <code>.TableIdentifierProto tableIdentifier = 1;</code>
     */
    @Override
    public boolean hasTableIdentifier() {
        return tableIdentifier_ != null;
    }
    /**
     * <code>.TableIdentifierProto tableIdentifier = 1;</code>
     */
    @Override
    public TableIdentifierProto getTableIdentifier() {
        // Never returns null, even when the field is unset.
        return tableIdentifier_ == null ? TableIdentifierProto.getDefaultInstance() : tableIdentifier_;
    }
    /**
     * <code>.TableIdentifierProto tableIdentifier = 1;</code>
     */
    @Override
    public TableIdentifierProtoOrBuilder getTableIdentifierOrBuilder() {
        // The message cannot change, so the message itself serves as the read-only view.
        return getTableIdentifier();
    }

    public static final int NEEDCHANGPROPERTIES_FIELD_NUMBER = 2;
    /**
     * Keeps the entry prototype for field 2 in its own holder class, so it is created on the
     * holder's first use; the prototype fixes both key and value as strings and is used for
     * parsing, sizing and writing entries.
     */
    private static final class NeedChangPropertiesDefaultEntryHolder {
        static final MapEntry<
                String, String> defaultEntry =
                MapEntry.<String, String>newDefaultInstance(
                        WorkerServiceProto.internal_static_grpc_UpdatePropertiesRequest_NeedChangPropertiesEntry_descriptor,
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.STRING,
                        "");
    }
    /**
     * Stays null until the first map entry is parsed or buildPartial assigns it; readers go
     * through internalGetNeedChangProperties, which substitutes an empty map.
     */
    private MapField<String, String> needChangProperties_;
    private MapField<String, String>
    internalGetNeedChangProperties() {
        // Reading an unset map never allocates; an empty MapField built from the same entry
        // prototype is returned instead.
        if (needChangProperties_ == null) {
            return MapField.emptyMapField(
                    NeedChangPropertiesDefaultEntryHolder.defaultEntry);
        }
        return needChangProperties_;
    }

    @Override
    public int getNeedChangPropertiesCount() {
        return internalGetNeedChangProperties().getMap().size();
    }
    /**
     * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
     */

    @Override
    public boolean containsNeedChangProperties(
            String key) {
        // Null keys are rejected up front with NullPointerException.
        if (key == null) { throw new NullPointerException(); }
        return internalGetNeedChangProperties().getMap().containsKey(key);
    }
    /**
     * Use {@link #getNeedChangPropertiesMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, String> getNeedChangProperties() {
        return getNeedChangPropertiesMap();
    }
    /**
     * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
     */
    @Override

    public Map<String, String> getNeedChangPropertiesMap() {
        return internalGetNeedChangProperties().getMap();
    }
    /**
     * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
     */
    @Override

    public String getNeedChangPropertiesOrDefault(
            String key, String defaultValue) {
        if (key == null) { throw new NullPointerException(); }
        Map<String, String> map =
                internalGetNeedChangProperties().getMap();
        // Returns defaultValue only when the key is absent; with {"a":"1"}, key "b" and default
        // "x" give "x", while key "a" gives "1".
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
     */
    @Override

    public String getNeedChangPropertiesOrThrow(
            String key) {
        if (key == null) { throw new NullPointerException(); }
        Map<String, String> map =
                internalGetNeedChangProperties().getMap();
        // An absent key throws IllegalArgumentException with no message.
        if (!map.containsKey(key)) {
            throw new IllegalArgumentException();
        }
        return map.get(key);
    }

    /**
     * -1 means not yet checked and 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field here is required, so the first check stores 1 and later calls return at once.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Field 1 is written only when set, so an unset identifier adds no bytes to the output.
        if (tableIdentifier_ != null) {
            output.writeMessage(1, getTableIdentifier());
        }
        // Writes each map pair as a separate field-2 entry message; an empty map writes nothing.
        GeneratedMessageV3
                .serializeStringMapTo(
                        output,
                        internalGetNeedChangProperties(),
                        NeedChangPropertiesDefaultEntryHolder.defaultEntry,
                        2);
        // Unknown fields go last, so bytes that were not recognized during parsing are written
        // back out.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; the cached value stays valid because the message does not
        // change.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (tableIdentifier_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getTableIdentifier());
        }
        // Builds a temporary entry message for each pair so that its size is measured the same way
        // writeTo encodes it; computeMessageSize includes the field-2 tag and the length prefix.
        for (Map.Entry<String, String> entry
                : internalGetNeedChangProperties().getMap().entrySet()) {
            MapEntry<String, String>
                    needChangProperties__ = NeedChangPropertiesDefaultEntryHolder.defaultEntry.newBuilderForType()
                    .setKey(entry.getKey())
                    .setValue(entry.getValue())
                    .build();
            size += CodedOutputStream.computeMessageSize(2, needChangProperties__);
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
        if (!(obj instanceof UpdatePropertiesRequest)) {
            // Objects of another type are passed to the base class's comparison.
            return super.equals(obj);
        }
        UpdatePropertiesRequest other = (UpdatePropertiesRequest) obj;

        // Presence is compared first, so an unset identifier and one set to the default instance
        // are unequal.
        if (hasTableIdentifier() != other.hasTableIdentifier()) return false;
        if (hasTableIdentifier()) {
            if (!getTableIdentifier()
                    .equals(other.getTableIdentifier())) return false;
        }
        // Compares map contents, independent of entry order.
        if (!internalGetNeedChangProperties().equals(
                other.internalGetNeedChangProperties())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed; a message whose hash is really 0 just recomputes it on each
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Only present fields mix in their number and value; with neither field set the hash is 29
        // * (19 * 41 + d) + u, where d is the descriptor's hash and u the unknown fields' hash.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasTableIdentifier()) {
            hash = (37 * hash) + TABLEIDENTIFIER_FIELD_NUMBER;
            hash = (53 * hash) + getTableIdentifier().hashCode();
        }
        if (!internalGetNeedChangProperties().getMap().isEmpty()) {
            hash = (37 * hash) + NEEDCHANGPROPERTIES_FIELD_NUMBER;
            hash = (53 * hash) + internalGetNeedChangProperties().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static UpdatePropertiesRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload delegates to PARSER; the InputStream and CodedInputStream forms
        // let plain IOException through instead of wrapping it.
        return PARSER.parseFrom(data);
    }
    public static UpdatePropertiesRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UpdatePropertiesRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static UpdatePropertiesRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UpdatePropertiesRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static UpdatePropertiesRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static UpdatePropertiesRequest parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static UpdatePropertiesRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static UpdatePropertiesRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then that many bytes, so several messages can be read
        // in turn from one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static UpdatePropertiesRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static UpdatePropertiesRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static UpdatePropertiesRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Converting the empty default instance yields a fresh, empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(UpdatePropertiesRequest prototype) {
        // Starts empty and merges the prototype, so its identifier and map entries are copied into
        // the new builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so a bare Builder is returned without a merge.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent notifies it whenever its contents change.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code grpc.UpdatePropertiesRequest}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.UpdatePropertiesRequest)
            UpdatePropertiesRequestOrBuilder {
        private int bitField0_;

        /**
         * The Builder holds field 1 either as a plain message or, once a nested builder has been
         * requested, inside tableIdentifierBuilder_; its map is copied on first write whenever it
         * is shared with a built message.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_UpdatePropertiesRequest_descriptor;
        }

        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMapField(
                int number) {
            switch (number) {
                case 2:
                    return internalGetNeedChangProperties();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        @SuppressWarnings({"rawtypes"})
        @Override
        protected MapField internalGetMutableMapField(
                int number) {
            // Used by reflection-based writers; it always hands back a map that is private to this
            // builder and writable.
            switch (number) {
                case 2:
                    return internalGetMutableNeedChangProperties();
                default:
                    throw new RuntimeException(
                            "Invalid map field number: " + number);
            }
        }
        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_UpdatePropertiesRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            UpdatePropertiesRequest.class, UpdatePropertiesRequest.Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.UpdatePropertiesRequest.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (UpdatePropertiesRequest.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Drops both forms of the identifier and empties the map; the map is fetched through
            // the mutable accessor, so one shared with a built message is copied before being
            // cleared, not cleared in place.
            super.clear();
            if (tableIdentifierBuilder_ == null) {
                tableIdentifier_ = null;
            } else {
                tableIdentifier_ = null;
                tableIdentifierBuilder_ = null;
            }
            internalGetMutableNeedChangProperties().clear();
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_UpdatePropertiesRequest_descriptor;
        }

        @Override
        public UpdatePropertiesRequest getDefaultInstanceForType() {
            return UpdatePropertiesRequest.getDefaultInstance();
        }

        @Override
        public UpdatePropertiesRequest build() {
            // isInitialized has no required fields to check here, so build returns the same thing
            // buildPartial does.
            UpdatePropertiesRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public UpdatePropertiesRequest buildPartial() {
            UpdatePropertiesRequest result = new UpdatePropertiesRequest(this);
            int from_bitField0_ = bitField0_;
            // When a nested builder is active, its current contents are built and stored in the
            // result.
            if (tableIdentifierBuilder_ == null) {
                result.tableIdentifier_ = tableIdentifier_;
            } else {
                result.tableIdentifier_ = tableIdentifierBuilder_.build();
            }
            // The builder's MapField object is handed to the result and frozen; the builder still
            // holds it, but its next write goes through internalGetMutableNeedChangProperties,
            // which sees it frozen and copies it, so the built message stays unchanged.
            result.needChangProperties_ = internalGetNeedChangProperties();
            result.needChangProperties_.makeImmutable();
            // Tells the base class the builder has been built, so later changes notify the parent
            // again.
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
            // A message of this same type takes the typed merge; any other message goes through
            // the base class's reflection-based merge.
            if (other instanceof UpdatePropertiesRequest) {
                return mergeFrom((UpdatePropertiesRequest)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(UpdatePropertiesRequest other) {
            // Merging the default instance changes nothing, so the method returns at once.
            if (other == UpdatePropertiesRequest.getDefaultInstance()) return this;
            if (other.hasTableIdentifier()) {
                // The identifier is merged field by field, not replaced.
                mergeTableIdentifier(other.getTableIdentifier());
            }
            // The other message's entries overwrite keys already present: {"a":"1","b":"2"} merged
            // with {"a":"9"} gives {"a":"9","b":"2"}.
            internalGetMutableNeedChangProperties().mergeFrom(
                    other.internalGetNeedChangProperties());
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
            // On a parse error the part already read is still merged in the finally block, and the
            // exception is then rethrown, unwrapped to its IOException cause when it has one.
            UpdatePropertiesRequest parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (UpdatePropertiesRequest) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * At most one of tableIdentifier_ and tableIdentifierBuilder_ holds the value:
         * getTableIdentifierFieldBuilder nulls tableIdentifier_ when it creates the nested
         * builder.
         */
        private TableIdentifierProto tableIdentifier_;
        private SingleFieldBuilderV3<
                TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder> tableIdentifierBuilder_;
        /**
         * <code>.TableIdentifierProto tableIdentifier = 1;</code>
         */
        @Override
        public boolean hasTableIdentifier() {
            // The field counts as present when either form holds it.
            return tableIdentifierBuilder_ != null || tableIdentifier_ != null;
        }
        /**
         * <code>.TableIdentifierProto tableIdentifier = 1;</code>
         */
        @Override
        public TableIdentifierProto getTableIdentifier() {
            if (tableIdentifierBuilder_ == null) {
                return tableIdentifier_ == null ? TableIdentifierProto.getDefaultInstance() : tableIdentifier_;
            } else {
                return tableIdentifierBuilder_.getMessage();
            }
        }
        /**
         * <code>.TableIdentifierProto tableIdentifier = 1;</code>
         */
        public Builder setTableIdentifier(TableIdentifierProto value) {
            // Null is rejected directly only on the plain path; with a nested builder active, the
            // value goes to setMessage instead.
            if (tableIdentifierBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                tableIdentifier_ = value;
                onChanged();
            } else {
                tableIdentifierBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.TableIdentifierProto tableIdentifier = 1;</code>
         */
        public Builder setTableIdentifier(
                TableIdentifierProto.Builder builderForValue) {
            if (tableIdentifierBuilder_ == null) {
                // Stores a snapshot of builderForValue, so later edits to that builder are not
                // seen here.
                tableIdentifier_ = builderForValue.build();
                onChanged();
            } else {
                tableIdentifierBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.TableIdentifierProto tableIdentifier = 1;</code>
         */
        public Builder mergeTableIdentifier(TableIdentifierProto value) {
            // If a value exists, the incoming one is merged into a copy of it; if none exists, the
            // incoming value is taken as it is.
            if (tableIdentifierBuilder_ == null) {
                if (tableIdentifier_ != null) {
                    tableIdentifier_ =
                            TableIdentifierProto.newBuilder(tableIdentifier_).mergeFrom(value).buildPartial();
                } else {
                    tableIdentifier_ = value;
                }
                onChanged();
            } else {
                tableIdentifierBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.TableIdentifierProto tableIdentifier = 1;</code>
         */
        public Builder clearTableIdentifier() {
            // Also drops the nested builder, so a builder handed out earlier by
            // getTableIdentifierBuilder no longer feeds into this one.
            if (tableIdentifierBuilder_ == null) {
                tableIdentifier_ = null;
                onChanged();
            } else {
                tableIdentifier_ = null;
                tableIdentifierBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.TableIdentifierProto tableIdentifier = 1;</code>
         */
        public TableIdentifierProto.Builder getTableIdentifierBuilder() {

            // Switches field 1 to nested-builder mode; edits to the returned builder show up in
            // getTableIdentifier and in the next build.
            onChanged();
            return getTableIdentifierFieldBuilder().getBuilder();
        }
        /**
         * <code>.TableIdentifierProto tableIdentifier = 1;</code>
         */
        @Override
        public TableIdentifierProtoOrBuilder getTableIdentifierOrBuilder() {
            // Gives a read-only view without building the nested message.
            if (tableIdentifierBuilder_ != null) {
                return tableIdentifierBuilder_.getMessageOrBuilder();
            } else {
                return tableIdentifier_ == null ?
                        TableIdentifierProto.getDefaultInstance() : tableIdentifier_;
            }
        }
        /**
         * <code>.TableIdentifierProto tableIdentifier = 1;</code>
         */
        private SingleFieldBuilderV3<
                TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder>
        getTableIdentifierFieldBuilder() {
            if (tableIdentifierBuilder_ == null) {
                // Seeds the nested builder with the current value (the default when unset);
                // getParentForChildren makes its edits mark this builder as changed.
                tableIdentifierBuilder_ = new SingleFieldBuilderV3<
                        TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder>(
                        getTableIdentifier(),
                        getParentForChildren(),
                        isClean());
                // From here on the value lives only in the nested builder.
                tableIdentifier_ = null;
            }
            return tableIdentifierBuilder_;
        }

        private MapField<String, String> needChangProperties_;
        private MapField<String, String>
        internalGetNeedChangProperties() {
            // Reading an unset map returns an empty one without allocating it in this builder.
            if (needChangProperties_ == null) {
                return MapField.emptyMapField(
                        NeedChangPropertiesDefaultEntryHolder.defaultEntry);
            }
            return needChangProperties_;
        }
        private MapField<String, String>
        internalGetMutableNeedChangProperties() {
            // Allocates the map on first write and copies it when it is frozen, which happens
            // after buildPartial has shared it with a built message.
            onChanged();
            if (needChangProperties_ == null) {
                needChangProperties_ = MapField.newMapField(
                        NeedChangPropertiesDefaultEntryHolder.defaultEntry);
            }
            if (!needChangProperties_.isMutable()) {
                needChangProperties_ = needChangProperties_.copy();
            }
            return needChangProperties_;
        }

        @Override
        public int getNeedChangPropertiesCount() {
            return internalGetNeedChangProperties().getMap().size();
        }
        /**
         * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
         */

        @Override
        public boolean containsNeedChangProperties(
                String key) {
            if (key == null) { throw new NullPointerException(); }
            return internalGetNeedChangProperties().getMap().containsKey(key);
        }
        /**
         * Use {@link #getNeedChangPropertiesMap()} instead.
         */
        @Override
        @Deprecated
        public Map<String, String> getNeedChangProperties() {
            return getNeedChangPropertiesMap();
        }
        /**
         * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
         */
        @Override

        public Map<String, String> getNeedChangPropertiesMap() {
            return internalGetNeedChangProperties().getMap();
        }
        /**
         * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
         */
        @Override

        public String getNeedChangPropertiesOrDefault(
                String key, String defaultValue) {
            if (key == null) { throw new NullPointerException(); }
            Map<String, String> map =
                    internalGetNeedChangProperties().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        /**
         * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
         */
        @Override

        public String getNeedChangPropertiesOrThrow(
                String key) {
            if (key == null) { throw new NullPointerException(); }
            Map<String, String> map =
                    internalGetNeedChangProperties().getMap();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            }
            return map.get(key);
        }

        public Builder clearNeedChangProperties() {
            // Empties only the map; field 1 is left alone.
            internalGetMutableNeedChangProperties().getMutableMap()
                    .clear();
            return this;
        }
        /**
         * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
         */

        public Builder removeNeedChangProperties(
                String key) {
            if (key == null) { throw new NullPointerException(); }
            // Removing a key that is not present leaves the map unchanged.
            internalGetMutableNeedChangProperties().getMutableMap()
                    .remove(key);
            return this;
        }
        /**
         * Use alternate mutation accessors instead.
         */
        @Deprecated
        public Map<String, String>
        getMutableNeedChangProperties() {
            // Returns the builder's writable map itself, so changes made through it go straight
            // into the field.
            return internalGetMutableNeedChangProperties().getMutableMap();
        }
        /**
         * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
         */
        public Builder putNeedChangProperties(
                String key,
                String value) {
            // Both key and value must be non-null; an existing key has its value replaced.
            if (key == null) { throw new NullPointerException(); }
            if (value == null) { throw new NullPointerException(); }
            internalGetMutableNeedChangProperties().getMutableMap()
                    .put(key, value);
            return this;
        }
        /**
         * <code>map&lt;string, string&gt; needChangProperties = 2;</code>
         */

        public Builder putAllNeedChangProperties(
                Map<String, String> values) {
            // Copies every pair from values; keys already present take the new values.
            internalGetMutableNeedChangProperties().getMutableMap()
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


        // @@protoc_insertion_point(builder_scope:grpc.UpdatePropertiesRequest)
    }

    // @@protoc_insertion_point(class_scope:grpc.UpdatePropertiesRequest)
    private static final UpdatePropertiesRequest DEFAULT_INSTANCE;
    static {
        // Both fields unset; shared by getDefaultInstance, newBuilder and
        // getDefaultInstanceForType.
        DEFAULT_INSTANCE = new UpdatePropertiesRequest();
    }

    public static UpdatePropertiesRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<UpdatePropertiesRequest>
            PARSER = new AbstractParser<UpdatePropertiesRequest>() {
        @Override
        public UpdatePropertiesRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each call reads one whole message into a new instance through the parsing
            // constructor.
            return new UpdatePropertiesRequest(input, extensionRegistry);
        }
    };

    public static Parser<UpdatePropertiesRequest> parser() {
        return PARSER;
    }

    @Override
    public Parser<UpdatePropertiesRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public UpdatePropertiesRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
