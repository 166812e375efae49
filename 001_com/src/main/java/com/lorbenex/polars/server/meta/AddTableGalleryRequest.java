/*
 * Holds an optional TableGalleryProto plus two text fields, a table space name and a schema name,
 * and converts them to and from the protobuf wire format. Reading goes through PARSER into the
 * stream constructor, and writing goes through writeTo, which uses the same skip rules as
 * getSerializedSize. The nested Builder keeps mutable state and turns it into an immutable message
 * in buildPartial. Each string is stored as either a String or a UTF-8 ByteString, and whichever
 * getter ran last decides the form kept. DEFAULT_INSTANCE holds the empty values and is the
 * starting point for new builders.
 */
package com.lorbenex.polars.server.meta;

import com.lorbenex.polars.api.proto.TableGalleryProto;
import com.lorbenex.polars.api.proto.TableGalleryProtoOrBuilder;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Fields are assigned only in the constructors or in Builder.buildPartial. The cached size, hash
 * and initialization flag rely on the values not changing afterwards.
 */
public final class AddTableGalleryRequest extends GeneratedMessageV3
        implements AddTableGalleryRequestOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Used only by Builder.buildPartial, which then assigns each field directly on the new
     * instance.
     */
    private AddTableGalleryRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }
    /**
     * Sets both strings to empty and leaves tableGallery_ null. This is the state of
     * DEFAULT_INSTANCE and the starting state of the parsing constructor.
     */
    private AddTableGalleryRequest() {
        tableSpaceName_ = "";
        schemaName_ = "";
    }

    /**
     * Returns a new empty message rather than the shared DEFAULT_INSTANCE.
     */
    @Override
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new AddTableGalleryRequest();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }
    /**
     * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. Fields
     * missing from the input keep the defaults set by this(). A null registry is rejected at once
     * with NullPointerException.
     */
    private AddTableGalleryRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left three bits, ORed with the wire type. So
                // 10 is field 1 length-delimited, 18 is field 2 and 26 is field 3.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Tags for any other field number are kept in unknownFields, so writeTo
                        // writes them back out instead of dropping them.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {
                        com.lorbenex.polars.api.proto.TableGalleryProto.Builder subBuilder = null;
                        // When field 1 occurs more than once in the stream, the later copy is
                        // merged into the earlier one instead of replacing it. For example, a
                        // first occurrence setting subfield a and a second setting subfield b
                        // yields both.
                        if (tableGallery_ != null) {
                            subBuilder = tableGallery_.toBuilder();
                        }
                        tableGallery_ = input.readMessage(com.lorbenex.polars.api.proto.TableGalleryProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(tableGallery_);
                            tableGallery_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 18: {
                        // Invalid UTF-8 fails with InvalidProtocolBufferException. If the field
                        // repeats in the stream, the last value wins.
                        String s = input.readStringRequireUtf8();

                        tableSpaceName_ = s;
                        break;
                    }
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        schemaName_ = s;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message so that callers such as Builder.mergeFrom can
            // still merge what was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped, so this constructor throws only
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message carries a built
            // unknownFields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    /**
     * Schema description shared with the Builder; reflective calls such as setField look up field
     * descriptors here.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return MetaServiceProto.internal_static_grpc_AddTableGalleryRequest_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the descriptor's fields to this class and its Builder so that reflective get and
        // set calls reach the typed accessors.
        return MetaServiceProto.internal_static_grpc_AddTableGalleryRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        com.lorbenex.polars.server.meta.AddTableGalleryRequest.class, com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder.class);
    }

    /**
     * These numbers match the ones writeTo puts on the wire, and hashCode mixes them into the
     * hash.
     */
    public static final int TABLEGALLERY_FIELD_NUMBER = 1;
    /**
     * Null means field 1 is absent. The getters then return TableGalleryProto's default instance
     * instead of null.
     */
    private com.lorbenex.polars.api.proto.TableGalleryProto tableGallery_;
    @Override
    public boolean hasTableGallery() {
        return tableGallery_ != null;
    }
    @Override
    public com.lorbenex.polars.api.proto.TableGalleryProto getTableGallery() {
        return tableGallery_ == null ? com.lorbenex.polars.api.proto.TableGalleryProto.getDefaultInstance() : tableGallery_;
    }
    @Override
    public com.lorbenex.polars.api.proto.TableGalleryProtoOrBuilder getTableGalleryOrBuilder() {
        return getTableGallery();
    }

    public static final int TABLESPACENAME_FIELD_NUMBER = 2;
    /**
     * Holds either a String or a UTF-8 ByteString of the same text, so swapping forms never
     * changes the message's value. It is volatile so that a form swapped in by one thread is seen
     * whole by others.
     */
    private volatile Object tableSpaceName_;
    @Override
    public String getTableSpaceName() {
        // A parsed message starts with a String here, because the constructor stores decoded text.
        // A ByteString appears after getTableSpaceNameBytes runs, or when it is copied from a
        // Builder that was given bytes.
        Object ref = tableSpaceName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            // Decodes once and caches the String, so later calls skip the decoding.
            String s = bs.toStringUtf8();
            tableSpaceName_ = s;
            return s;
        }
    }
    @Override
    public ByteString
    getTableSpaceNameBytes() {
        Object ref = tableSpaceName_;
        if (ref instanceof String) {
            // Encodes once and caches the bytes. writeTo and getSerializedSize call this first, so
            // serialization reuses the encoded form.
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            tableSpaceName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int SCHEMANAME_FIELD_NUMBER = 3;
    /**
     * Same String-or-ByteString scheme as tableSpaceName_, for field 3.
     */
    private volatile Object schemaName_;
    @Override
    public String getSchemaName() {
        Object ref = schemaName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            schemaName_ = s;
            return s;
        }
    }
    @Override
    public ByteString
    getSchemaNameBytes() {
        Object ref = schemaName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            schemaName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * -1 means not yet checked, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field is checked and no code here stores 0, so every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in number order. The gallery is written only when set and each string only
     * when non-empty, so a default message writes nothing but its unknown fields.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (tableGallery_ != null) {
            output.writeMessage(1, getTableGallery());
        }
        // Asking for the byte form both tests for emptiness and caches the encoding that
        // writeString then uses.
        if (!getTableSpaceNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, tableSpaceName_);
        }
        if (!getSchemaNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, schemaName_);
        }
        unknownFields.writeTo(output);
    }

    /**
     * Counts the same fields as writeTo under the same skip rules, so the two agree. The result is
     * cached in memoizedSize, where -1 means not computed. For example, with only a 3-character
     * ASCII schema name set, the size is 1 tag byte + 1 length byte + 3 = 5.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (tableGallery_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getTableGallery());
        }
        if (!getTableSpaceNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, tableSpaceName_);
        }
        if (!getSchemaNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, schemaName_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Compares gallery presence and value, both strings as text (so a String and a ByteString of
     * the same text match), and unknown fields. An object of any other type goes to the superclass
     * comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof com.lorbenex.polars.server.meta.AddTableGalleryRequest)) {
            return super.equals(obj);
        }
        com.lorbenex.polars.server.meta.AddTableGalleryRequest other = (com.lorbenex.polars.server.meta.AddTableGalleryRequest) obj;

        // Presence must match, so an absent gallery differs from one explicitly set to
        // TableGalleryProto's default instance.
        if (hasTableGallery() != other.hasTableGallery()) return false;
        if (hasTableGallery()) {
            if (!getTableGallery()
                    .equals(other.getTableGallery())) return false;
        }
        if (!getTableSpaceName()
                .equals(other.getTableSpaceName())) return false;
        if (!getSchemaName()
                .equals(other.getSchemaName())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    /**
     * Caches the result in memoizedHashCode, where 0 means not computed, so a hash that happens to
     * be 0 is recomputed on every call. The gallery is left out when absent, in step with equals.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasTableGallery()) {
            hash = (37 * hash) + TABLEGALLERY_FIELD_NUMBER;
            hash = (53 * hash) + getTableGallery().hashCode();
        }
        hash = (37 * hash) + TABLESPACENAME_FIELD_NUMBER;
        hash = (53 * hash) + getTableSpaceName().hashCode();
        hash = (37 * hash) + SCHEMANAME_FIELD_NUMBER;
        hash = (53 * hash) + getSchemaName().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload reads one whole message through PARSER. The byte and buffer forms
     * fail only with InvalidProtocolBufferException.
     */
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream forms go through parseWithIOException, so a plain I/O failure reaches the caller as
     * IOException.
     */
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, so several messages can be read one after another from
     * one stream.
     */
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder newBuilderForType() { return newBuilder(); }
    /**
     * DEFAULT_INSTANCE.toBuilder returns a fresh empty builder.
     */
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder newBuilder(com.lorbenex.polars.server.meta.AddTableGalleryRequest prototype) {
        // Copies only the fields of prototype that are set or non-empty, following
        // Builder.mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder() : new com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder().mergeFrom(this);
    }

    /**
     * A builder created with a parent passes its change notices up to that parent.
     */
    @Override
    protected com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder newBuilderForType(
            BuilderParent parent) {
        com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder builder = new com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder(parent);
        return builder;
    }

    /**
     * Setters record each change with onChanged, and build or buildPartial copy the state into a
     * new message. The gallery lives in tableGallery_ or in tableGalleryBuilder_, and
     * tableGallery_ is null whenever the nested builder exists.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder> implements
            com.lorbenex.polars.server.meta.AddTableGalleryRequestOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MetaServiceProto.internal_static_grpc_AddTableGalleryRequest_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MetaServiceProto.internal_static_grpc_AddTableGalleryRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            com.lorbenex.polars.server.meta.AddTableGalleryRequest.class, com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }
        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.server.meta.AddTableGalleryRequest.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder clear() {
            super.clear();
            if (tableGalleryBuilder_ == null) {
                tableGallery_ = null;
            } else {
                tableGallery_ = null;
                tableGalleryBuilder_ = null;
            }
            tableSpaceName_ = "";

            schemaName_ = "";

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MetaServiceProto.internal_static_grpc_AddTableGalleryRequest_descriptor;
        }

        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest getDefaultInstanceForType() {
            return com.lorbenex.polars.server.meta.AddTableGalleryRequest.getDefaultInstance();
        }

        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest build() {
            com.lorbenex.polars.server.meta.AddTableGalleryRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest buildPartial() {
            com.lorbenex.polars.server.meta.AddTableGalleryRequest result = new com.lorbenex.polars.server.meta.AddTableGalleryRequest(this);
            if (tableGalleryBuilder_ == null) {
                result.tableGallery_ = tableGallery_;
            } else {
                result.tableGallery_ = tableGalleryBuilder_.build();
            }
            result.tableSpaceName_ = tableSpaceName_;
            result.schemaName_ = schemaName_;
            onBuilt();
            return result;
        }

        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder clone() {
            return super.clone();
        }
        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder mergeFrom(Message other) {
            if (other instanceof com.lorbenex.polars.server.meta.AddTableGalleryRequest) {
                return mergeFrom((com.lorbenex.polars.server.meta.AddTableGalleryRequest)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * A set gallery is merged field by field, and a non-empty string overwrites the current
         * one. An empty string leaves the current value, so merging can't clear a string. Unknown
         * fields are merged too.
         */
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder mergeFrom(com.lorbenex.polars.server.meta.AddTableGalleryRequest other) {
            // The default instance carries no values, so merging it is skipped.
            if (other == com.lorbenex.polars.server.meta.AddTableGalleryRequest.getDefaultInstance()) return this;
            if (other.hasTableGallery()) {
                mergeTableGallery(other.getTableGallery());
            }
            if (!other.getTableSpaceName().isEmpty()) {
                // The getter call above has already cached the String form on other, so the String
                // is what gets copied.
                tableSpaceName_ = other.tableSpaceName_;
                onChanged();
            }
            if (!other.getSchemaName().isEmpty()) {
                schemaName_ = other.schemaName_;
                onChanged();
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            com.lorbenex.polars.server.meta.AddTableGalleryRequest parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (com.lorbenex.polars.server.meta.AddTableGalleryRequest) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private com.lorbenex.polars.api.proto.TableGalleryProto tableGallery_;
        /**
         * Created lazily by getTableGalleryFieldBuilder. Once it exists it owns the gallery value.
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.api.proto.TableGalleryProto, com.lorbenex.polars.api.proto.TableGalleryProto.Builder, com.lorbenex.polars.api.proto.TableGalleryProtoOrBuilder> tableGalleryBuilder_;
        /**
         * True in builder mode even while the nested builder still holds only defaults.
         */
        public boolean hasTableGallery() {
            return tableGalleryBuilder_ != null || tableGallery_ != null;
        }
        public com.lorbenex.polars.api.proto.TableGalleryProto getTableGallery() {
            if (tableGalleryBuilder_ == null) {
                return tableGallery_ == null ? com.lorbenex.polars.api.proto.TableGalleryProto.getDefaultInstance() : tableGallery_;
            } else {
                return tableGalleryBuilder_.getMessage();
            }
        }
        /**
         * A null value throws only while no nested builder exists. Otherwise the nested builder's
         * message is replaced.
         */
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder setTableGallery(com.lorbenex.polars.api.proto.TableGalleryProto value) {
            if (tableGalleryBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                tableGallery_ = value;
                onChanged();
            } else {
                tableGalleryBuilder_.setMessage(value);
            }

            return this;
        }
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder setTableGallery(
                com.lorbenex.polars.api.proto.TableGalleryProto.Builder builderForValue) {
            if (tableGalleryBuilder_ == null) {
                // builderForValue is built at once, so later edits to it don't reach this builder.
                tableGallery_ = builderForValue.build();
                onChanged();
            } else {
                tableGalleryBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * Merges value into an existing gallery, or takes value as it is when none is set. For
         * example, an existing gallery with subfield a plus a value with subfield b yields both.
         */
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder mergeTableGallery(com.lorbenex.polars.api.proto.TableGalleryProto value) {
            if (tableGalleryBuilder_ == null) {
                if (tableGallery_ != null) {
                    tableGallery_ =
                            com.lorbenex.polars.api.proto.TableGalleryProto.newBuilder(tableGallery_).mergeFrom(value).buildPartial();
                } else {
                    tableGallery_ = value;
                }
                onChanged();
            } else {
                tableGalleryBuilder_.mergeFrom(value);
            }

            return this;
        }
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder clearTableGallery() {
            if (tableGalleryBuilder_ == null) {
                tableGallery_ = null;
                onChanged();
            } else {
                tableGallery_ = null;
                tableGalleryBuilder_ = null;
            }

            return this;
        }
        /**
         * Switches the field into builder mode. The returned builder then holds the live value,
         * and edits to it show up in this builder's result.
         */
        public com.lorbenex.polars.api.proto.TableGalleryProto.Builder getTableGalleryBuilder() {

            onChanged();
            return getTableGalleryFieldBuilder().getBuilder();
        }
        public com.lorbenex.polars.api.proto.TableGalleryProtoOrBuilder getTableGalleryOrBuilder() {
            if (tableGalleryBuilder_ != null) {
                return tableGalleryBuilder_.getMessageOrBuilder();
            } else {
                return tableGallery_ == null ?
                        com.lorbenex.polars.api.proto.TableGalleryProto.getDefaultInstance() : tableGallery_;
            }
        }
        /**
         * Seeds the nested builder with the current gallery (or the default instance) and
         * registers this builder as parent for change notices. It then clears tableGallery_ so
         * only one place holds the value.
         */
        private SingleFieldBuilderV3<
                com.lorbenex.polars.api.proto.TableGalleryProto, com.lorbenex.polars.api.proto.TableGalleryProto.Builder, com.lorbenex.polars.api.proto.TableGalleryProtoOrBuilder>
        getTableGalleryFieldBuilder() {
            if (tableGalleryBuilder_ == null) {
                tableGalleryBuilder_ = new SingleFieldBuilderV3<
                        com.lorbenex.polars.api.proto.TableGalleryProto, com.lorbenex.polars.api.proto.TableGalleryProto.Builder, com.lorbenex.polars.api.proto.TableGalleryProtoOrBuilder>(
                        getTableGallery(),
                        getParentForChildren(),
                        isClean());
                tableGallery_ = null;
            }
            return tableGalleryBuilder_;
        }

        /**
         * Same String-or-ByteString scheme as the message field, starting empty.
         */
        private Object tableSpaceName_ = "";

        public String getTableSpaceName() {
            Object ref = tableSpaceName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                tableSpaceName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString
        getTableSpaceNameBytes() {
            Object ref = tableSpaceName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                tableSpaceName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Null throws NullPointerException. The empty string is allowed and is left out when the
         * message is written.
         */
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder setTableSpaceName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            tableSpaceName_ = value;
            onChanged();
            return this;
        }

        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder clearTableSpaceName() {

            // The default instance's value is the empty string.
            tableSpaceName_ = getDefaultInstance().getTableSpaceName();
            onChanged();
            return this;
        }

        /**
         * Bytes that are not valid UTF-8 are rejected before being stored, so the getter can
         * decode whatever is kept here.
         */
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder setTableSpaceNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            tableSpaceName_ = value;
            onChanged();
            return this;
        }

        /**
         * Mirrors tableSpaceName_ for field 3.
         */
        private Object schemaName_ = "";

        public String getSchemaName() {
            Object ref = schemaName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                schemaName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        public ByteString
        getSchemaNameBytes() {
            Object ref = schemaName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                schemaName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder setSchemaName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            schemaName_ = value;
            onChanged();
            return this;
        }

        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder clearSchemaName() {

            schemaName_ = getDefaultInstance().getSchemaName();
            onChanged();
            return this;
        }

        /**
         * Applies the same UTF-8 check as setTableSpaceNameBytes.
         */
        public com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder setSchemaNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            schemaName_ = value;
            onChanged();
            return this;
        }

        @Override
        public final com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final com.lorbenex.polars.server.meta.AddTableGalleryRequest.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }

    /**
     * Shared empty message. getDefaultInstance returns it, newBuilder starts from it, and
     * mergeFrom compares against it by identity.
     */
    private static final com.lorbenex.polars.server.meta.AddTableGalleryRequest DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new com.lorbenex.polars.server.meta.AddTableGalleryRequest();
    }

    public static com.lorbenex.polars.server.meta.AddTableGalleryRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse entry point ends here. parsePartialFrom runs the stream constructor, which does
     * no initialization check of its own.
     */
    private static final Parser<AddTableGalleryRequest>
            PARSER = new AbstractParser<AddTableGalleryRequest>() {
        @Override
        public AddTableGalleryRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new AddTableGalleryRequest(input, extensionRegistry);
        }
    };

    public static Parser<AddTableGalleryRequest> parser() {
        return PARSER;
    }

    @Override
    public Parser<AddTableGalleryRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.server.meta.AddTableGalleryRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
