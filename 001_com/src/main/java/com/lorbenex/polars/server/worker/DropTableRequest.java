/*
 * Protocol-buffer message for a worker request that names a table through a nested
 * TableIdentifierProto (field 1) and carries an isPurge flag (field 2). Incoming bytes go through
 * the static parseFrom variants, which all delegate to PARSER, whose parsePartialFrom runs the
 * stream constructor's tag loop. writeTo and getSerializedSize emit the same two fields in
 * field-number order, skip an absent identity and a false flag, and then add any preserved unknown
 * fields. The message has no setters: values are set on the nested Builder, and buildPartial
 * copies them into a fresh instance. Serialized size and hash code are cached on first use, and
 * DEFAULT_INSTANCE, the empty message, seeds newBuilder and is what the getters fall back to.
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
import com.lorbenex.polars.protobuf.Internal;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DropTableRequest extends
        GeneratedMessageV3 implements
        DropTableRequestOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use DropTableRequest.newBuilder() to construct.
    private DropTableRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Builds the empty message with a null identity and a false flag; DEFAULT_INSTANCE,
     * newInstance and the stream constructor all start from it.
     */
    private DropTableRequest() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new DropTableRequest();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads tags until tag 0 marks the end of input or parseUnknownField asks to stop; fields may
     * arrive in any order and may repeat.
     */
    private DropTableRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any byte is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Tags with no matching case are gathered here so that a parse followed by writeTo still
        // carries them.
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
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), a length-delimited nested
                    // message.
                    case 10: {
                        TableIdentifierProto.Builder subBuilder = null;
                        // If field 1 already appeared earlier in the same input, the new copy is
                        // merged into the earlier one rather than replacing it: a first copy that
                        // sets one subfield and a second that sets another yield a value with both
                        // set.
                        if (tableIdentity_ != null) {
                            subBuilder = tableIdentity_.toBuilder();
                        }
                        tableIdentity_ = input.readMessage(TableIdentifierProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(tableIdentity_);
                            tableIdentity_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 16 is field 2 with wire type 0 (2 << 3 | 0), a varint boolean; a later
                    // occurrence simply overwrites an earlier one.
                    case 16: {

                        isPurge_ = input.readBool();
                        break;
                    }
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
            // The partly filled message is attached to the exception so that Builder.mergeFrom can
            // still recover the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped, so this constructor only throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even an unfinished message gets its unknown
            // fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_DropTableRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return WorkerServiceProto.internal_static_grpc_DropTableRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DropTableRequest.class, Builder.class);
    }

    /**
     * Field numbers match the tags decoded in the stream constructor: field 1 pairs with tag 10
     * and field 2 with tag 16.
     */
    public static final int TABLEIDENTITY_FIELD_NUMBER = 1;
    /**
     * Null means the field is absent; the getters substitute the default instance instead of
     * returning null.
     */
    private TableIdentifierProto tableIdentity_;

    /**
     * <code>TableIdentifierProto tableIdentity = 1;</code>
     *
     * @return Whether the tableIdentity field is set.
     */
    @Override
    public boolean hasTableIdentity() {
        return tableIdentity_ != null;
    }

    /**
     * <code>TableIdentifierProto tableIdentity = 1;</code>
     *
     * @return The tableIdentity.
     */
    @Override
    public TableIdentifierProto getTableIdentity() {
        return tableIdentity_ == null ? TableIdentifierProto.getDefaultInstance() : tableIdentity_;
    }

    /**
     * <code>TableIdentifierProto tableIdentity = 1;</code>
     */
    @Override
    public TableIdentifierProtoOrBuilder getTableIdentityOrBuilder() {
        return getTableIdentity();
    }

    public static final int ISPURGE_FIELD_NUMBER = 2;
    private boolean isPurge_;

    /**
     * <code>bool isPurge = 2;</code>
     *
     * @return The isPurge.
     */
    @Override
    public boolean getIsPurge() {
        return isPurge_;
    }

    /**
     * Cached result of isInitialized: -1 means not yet checked, 0 false, 1 true. Only 1 is ever
     * stored, because neither field is required.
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

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {

        // An absent identity and a false flag produce no bytes, so the default message serializes
        // to its unknown fields alone.
        if (tableIdentity_ != null) {
            output.writeMessage(1, getTableIdentity());
        }
        if (isPurge_ != false) {
            output.writeBool(2, isPurge_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; with no setters on the message, a stored size stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (tableIdentity_ != null) {
            // Counts the tag byte, the varint length prefix and the nested message's own size.
            size += CodedOutputStream
                    .computeMessageSize(1, getTableIdentity());
        }
        // A true flag costs 2 bytes: one tag byte (16) and one varint byte (1).
        if (isPurge_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(2, isPurge_);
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
        // Objects of another type go to the superclass comparison rather than being rejected here.
        if (!(obj instanceof DropTableRequest)) {
            return super.equals(obj);
        }
        DropTableRequest other = (DropTableRequest) obj;

        // Presence is compared first, so an absent identity never equals an identity set to an
        // empty TableIdentifierProto.
        if (hasTableIdentity() != other.hasTableIdentity()) return false;
        if (hasTableIdentity()) {
            if (!getTableIdentity()
                    .equals(other.getTableIdentity())) return false;
        }
        if (getIsPurge()
                != other.getIsPurge()) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a hash that happens to come out as zero is recomputed on
        // every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor, then each field number with its value, using a different prime
        // at each step. The identity contributes only when present, while isPurge always does,
        // which matches how equals compares them.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasTableIdentity()) {
            hash = (37 * hash) + TABLEIDENTITY_FIELD_NUMBER;
            hash = (53 * hash) + getTableIdentity().hashCode();
        }
        hash = (37 * hash) + ISPURGE_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getIsPurge());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The byte-based overloads throw InvalidProtocolBufferException; the stream-based ones further
     * down go through parseWithIOException and can surface a plain IOException.
     */
    public static DropTableRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DropTableRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DropTableRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DropTableRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DropTableRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DropTableRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DropTableRequest parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DropTableRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from one stream.
     */
    public static DropTableRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static DropTableRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DropTableRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DropTableRequest parseFrom(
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

    /**
     * DEFAULT_INSTANCE.toBuilder returns an empty Builder without running a merge.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Only fields that are set on the prototype are copied, through Builder.mergeFrom.
     */
    public static Builder newBuilder(DropTableRequest prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Used when this message is nested inside another builder; the parent learns of changes
     * through onChanged.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Mutable counterpart of the message. The identity lives either in tableIdentity_ or, once a
     * nested builder has been requested, in tableIdentityBuilder_ with tableIdentity_ set to null;
     * each accessor checks which of the two modes is active.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
                DropTableRequestOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_DropTableRequest_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_DropTableRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DropTableRequest.class, Builder.class);
        }

        // Construct using DropTableRequest.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (DropTableRequest.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // A nested builder is dropped rather than cleared, so a builder handed out earlier by
            // getTableIdentityBuilder no longer affects this one.
            super.clear();
            if (tableIdentityBuilder_ == null) {
                tableIdentity_ = null;
            } else {
                tableIdentity_ = null;
                tableIdentityBuilder_ = null;
            }
            isPurge_ = false;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_DropTableRequest_descriptor;
        }

        @Override
        public DropTableRequest getDefaultInstanceForType() {
            return DropTableRequest.getDefaultInstance();
        }

        @Override
        public DropTableRequest build() {
            // The message's isInitialized returns true because there are no required fields, so
            // this check passes.
            DropTableRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public DropTableRequest buildPartial() {
            // The identity is taken from whichever storage mode is active; in nested mode it is
            // built at this point.
            DropTableRequest result = new DropTableRequest(this);
            if (tableIdentityBuilder_ == null) {
                result.tableIdentity_ = tableIdentity_;
            } else {
                result.tableIdentity_ = tableIdentityBuilder_.build();
            }
            result.isPurge_ = isPurge_;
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
            // Input of the same type takes the typed field-by-field path, and any other Message
            // goes through the superclass's reflective merge.
            if (other instanceof DropTableRequest) {
                return mergeFrom((DropTableRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(DropTableRequest other) {
            // A reference check against the shared default instance skips the work for an empty
            // source.
            if (other == DropTableRequest.getDefaultInstance()) {
                return this;
            }
            if (other.hasTableIdentity()) {
                mergeTableIdentity(other.getTableIdentity());
            }
            // A false flag counts as unset, so a merge cannot turn a true flag back to false:
            // merging isPurge=false into a builder that holds true leaves it true.
            if (other.getIsPurge() != false) {
                setIsPurge(other.getIsPurge());
            }
            mergeUnknownFields(other.unknownFields);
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
            // Remains null only if parsing fails before a message object exists.
            DropTableRequest parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the finally block still merges the fields decoded before the
                // failure, and then the underlying IOException, if one was wrapped, is rethrown.
                parsedMessage = (DropTableRequest) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private TableIdentifierProto tableIdentity_;
        private SingleFieldBuilderV3<
                TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder> tableIdentityBuilder_;

        /**
         * <code>TableIdentifierProto tableIdentity = 1;</code>
         *
         * @return Whether the tableIdentity field is set.
         */
        public boolean hasTableIdentity() {
            // Counts as set when either storage holds a value, so after getTableIdentityBuilder
            // the field reads as set even if nothing was written to it.
            return tableIdentityBuilder_ != null || tableIdentity_ != null;
        }

        /**
         * <code>TableIdentifierProto tableIdentity = 1;</code>
         *
         * @return The tableIdentity.
         */
        public TableIdentifierProto getTableIdentity() {
            if (tableIdentityBuilder_ == null) {
                return tableIdentity_ == null ? TableIdentifierProto.getDefaultInstance() : tableIdentity_;
            } else {
                return tableIdentityBuilder_.getMessage();
            }
        }

        /**
         * <code>TableIdentifierProto tableIdentity = 1;</code>
         */
        public Builder setTableIdentity(TableIdentifierProto value) {
            // In plain mode a null value is rejected here; in nested mode the value replaces the
            // message held by the nested builder.
            if (tableIdentityBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                tableIdentity_ = value;
                onChanged();
            } else {
                tableIdentityBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>TableIdentifierProto tableIdentity = 1;</code>
         */
        public Builder setTableIdentity(
                TableIdentifierProto.Builder builderForValue) {
            if (tableIdentityBuilder_ == null) {
                // The passed builder is built at once, so later edits to it do not reach this
                // field.
                tableIdentity_ = builderForValue.build();
                onChanged();
            } else {
                tableIdentityBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>TableIdentifierProto tableIdentity = 1;</code>
         */
        public Builder mergeTableIdentity(TableIdentifierProto value) {
            if (tableIdentityBuilder_ == null) {
                // With an existing value, the two are merged field by field into a new message;
                // with none, the incoming value is taken as it is.
                if (tableIdentity_ != null) {
                    tableIdentity_ =
                            TableIdentifierProto.newBuilder(tableIdentity_).mergeFrom(value).buildPartial();
                } else {
                    tableIdentity_ = value;
                }
                onChanged();
            } else {
                tableIdentityBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>TableIdentifierProto tableIdentity = 1;</code>
         */
        public Builder clearTableIdentity() {
            // Both storage modes end up empty, and dropping the nested builder detaches any
            // builder handed out earlier.
            if (tableIdentityBuilder_ == null) {
                tableIdentity_ = null;
                onChanged();
            } else {
                tableIdentity_ = null;
                tableIdentityBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>TableIdentifierProto tableIdentity = 1;</code>
         */
        public TableIdentifierProto.Builder getTableIdentityBuilder() {

            // onChanged is called first because the caller receives a live builder and may edit it
            // without going through this class again.
            onChanged();
            return getTableIdentityFieldBuilder().getBuilder();
        }

        /**
         * <code>TableIdentifierProto tableIdentity = 1;</code>
         */
        public TableIdentifierProtoOrBuilder getTableIdentityOrBuilder() {
            if (tableIdentityBuilder_ != null) {
                return tableIdentityBuilder_.getMessageOrBuilder();
            } else {
                return tableIdentity_ == null ?
                        TableIdentifierProto.getDefaultInstance() : tableIdentity_;
            }
        }

        /**
         * <code>TableIdentifierProto tableIdentity = 1;</code>
         */
        private SingleFieldBuilderV3<
                TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder>
        getTableIdentityFieldBuilder() {
            // Switching to nested mode lasts until clear or clearTableIdentity. The current value
            // seeds the field builder, and tableIdentity_ is set to null so that only one copy
            // exists.
            if (tableIdentityBuilder_ == null) {
                tableIdentityBuilder_ = new SingleFieldBuilderV3<
                        TableIdentifierProto, TableIdentifierProto.Builder, TableIdentifierProtoOrBuilder>(
                        getTableIdentity(),
                        getParentForChildren(),
                        isClean());
                tableIdentity_ = null;
            }
            return tableIdentityBuilder_;
        }

        /**
         * Defaults to false, and false is never written to the wire.
         */
        private boolean isPurge_;

        /**
         * <code>bool isPurge = 2;</code>
         *
         * @return The isPurge.
         */
        @Override
        public boolean getIsPurge() {
            return isPurge_;
        }

        /**
         * <code>bool isPurge = 2;</code>
         *
         * @param value The isPurge to set.
         * @return This builder for chaining.
         */
        public Builder setIsPurge(boolean value) {

            isPurge_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>bool isPurge = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearIsPurge() {

            isPurge_ = false;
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

    }

    /**
     * Shared empty message returned by getDefaultInstance, used as the fallback for an absent
     * identity and as the starting point of newBuilder.
     */
    private static final DropTableRequest DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new DropTableRequest();
    }

    public static DropTableRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * One parser shared by every parse path; each call builds a new message through the stream
     * constructor.
     */
    private static final Parser<DropTableRequest>
            PARSER = new AbstractParser<DropTableRequest>() {
        @Override
        public DropTableRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new DropTableRequest(input, extensionRegistry);
        }
    };

    public static Parser<DropTableRequest> parser() {
        return PARSER;
    }

    @Override
    public Parser<DropTableRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public DropTableRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
