/*
 * Holds one worker request as a protobuf message: an optional transaction, transformation node,
 * table destination and write configuration, each a sub-message that is null when absent, plus two
 * UTF-8 strings for a task name and a task detail. Bytes come in through PARSER, whose
 * parsePartialFrom runs the stream constructor. Bytes go out through writeTo, and
 * getSerializedSize predicts and caches their count. New values are assembled in the nested
 * Builder, and buildPartial copies them into a fresh instance. Getters replace absent sub-messages
 * with default instances, and the string fields switch lazily between String and ByteString form.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.api.proto.NodeProto;
import com.lorbenex.polars.api.proto.NodeProtoOrBuilder;
import com.lorbenex.polars.api.proto.TransactionProto;
import com.lorbenex.polars.api.proto.TransactionProtoOrBuilder;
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
 * Field values stay fixed once the instance leaves the parser or buildPartial. The only later
 * writes cache the other form of a string, the serialized size, the hash code and the
 * initialization flag.
 */
public final class InitWriteRequest extends GeneratedMessageV3 implements InitWriteRequestOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * Each field number combines with wire type 2 (length-delimited) into the tag that the parsing
     * constructor switches on. Field 1 gives (1 << 3) | 2 = 10, field 4 gives 34 and field 6 gives
     * 50.
     */
    public static final int TRANSACTION_FIELD_NUMBER = 1;
    /**
     * Null means the field was never set or parsed, and hasTransaction reports exactly that. A
     * present sub-message whose contents are all defaults still counts as set.
     */
    private TransactionProto transaction_;
    public static final int TRANSFORMATION_FIELD_NUMBER = 2;
    private NodeProto transformation_;
    public static final int DESTINATION_FIELD_NUMBER = 3;
    private TableDestinationProto destination_;
    public static final int CONFIG_FIELD_NUMBER = 4;
    private WriteConfig config_;
    public static final int TASK_NAME_FIELD_NUMBER = 5;
    /**
     * Holds either a String or a ByteString. The getters below convert on demand and store the
     * result back, and volatile makes that stored form visible to other threads reading the same
     * message.
     */
    private volatile Object taskName_;
    public static final int TASK_DETAIL_FIELD_NUMBER = 6;
    /**
     * Uses the same String-or-ByteString storage as taskName_.
     */
    private volatile Object taskDetail_;

    /**
     * Used only by buildPartial, which assigns every field right after this call.
     */
    private InitWriteRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Leaves all four sub-messages null and both strings empty. This is the state of
     * DEFAULT_INSTANCE and the starting point for parsing.
     */
    private InitWriteRequest() {
        this.taskName_ = "";
        this.taskDetail_ = "";
    }

    /**
     * Gives the base class a way to obtain an empty instance through the private no-argument
     * constructor.
     */
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new InitWriteRequest();
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until readTag returns 0 at the end of input, or until parseUnknownField reports a
     * group end. Fields are filled as their tags arrive, in any order.
     */
    private InitWriteRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected before any byte is read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        } else {
            // Unrecognized fields are collected here instead of being dropped, so re-serializing
            // the message writes them back out.
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while(!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2. readMessage reads the length prefix
                        // and parses that many bytes as a TransactionProto.
                        case 10: {
                            TransactionProto.Builder subBuilder = null;
                            // If field 1 appears more than once, the new value is merged onto the
                            // earlier one instead of replacing it, which follows protobuf's rule
                            // for repeated occurrences of a singular message field.
                            if (this.transaction_ != null) {
                                subBuilder = this.transaction_.toBuilder();
                            }

                            this.transaction_ = input.readMessage(TransactionProto.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.transaction_);
                                this.transaction_ = subBuilder.buildPartial();
                            }
                            break;
                        }
                        // Tag 18 is field 2. A repeated occurrence merges onto the earlier value,
                        // as for field 1.
                        case 18: {
                            NodeProto.Builder subBuilder = null;
                            if (this.transformation_ != null) {
                                subBuilder = this.transformation_.toBuilder();
                            }

                            this.transformation_ = input.readMessage(NodeProto.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.transformation_);
                                this.transformation_ = subBuilder.buildPartial();
                            }
                            break;
                        }
                        // Tag 26 is field 3, read and merged in the same steps.
                        case 26: {
                            TableDestinationProto.Builder subBuilder = null;
                            if (this.destination_ != null) {
                                subBuilder = this.destination_.toBuilder();
                            }

                            this.destination_ = input.readMessage(TableDestinationProto.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.destination_);
                                this.destination_ = subBuilder.buildPartial();
                            }
                            break;
                        }
                        // Tag 34 is field 4, read and merged in the same steps.
                        case 34: {
                            WriteConfig.Builder subBuilder = null;
                            if (this.config_ != null) {
                                subBuilder = this.config_.toBuilder();
                            }

                            this.config_ = input.readMessage(WriteConfig.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.config_);
                                this.config_ = subBuilder.buildPartial();
                            }
                            break;
                        }
                        // Tag 42 is field 5. readStringRequireUtf8 fails the parse on bytes that
                        // are not valid UTF-8, and a repeated occurrence simply overwrites the
                        // earlier string.
                        case 42: {
                            String s = input.readStringRequireUtf8();
                            this.taskName_ = s;
                            break;
                        }
                        // Tag 50 is field 6, handled like field 5.
                        case 50: {
                            String s = input.readStringRequireUtf8();
                            this.taskDetail_ = s;
                            break;
                        }
                        // Any other tag is stored in unknownFields. parseUnknownField returns
                        // false for an end-group tag, which ends this message.
                        default:
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaching this partly filled instance lets callers such as Builder.mergeFrom
                // recover the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Plain I/O failures are wrapped so that this constructor throws only
                // InvalidProtocolBufferException, still carrying the partial message.
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so even a partial message handed out through an
                // exception has its unknown fields set.
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_InitWriteRequest_descriptor;
    }

    /**
     * The accessor table links descriptor fields to the getters and setters of this class and its
     * Builder. ensureFieldAccessorsInitialized fills it on first use, and descriptor-based
     * reflection relies on it.
     */
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return WorkerServiceProto.internal_static_grpc_InitWriteRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(InitWriteRequest.class, InitWriteRequest.Builder.class);
    }

    public boolean hasTransaction() {
        return this.transaction_ != null;
    }

    /**
     * Never returns null. When the field is absent it returns the shared default TransactionProto,
     * so use hasTransaction to tell absence from an empty value.
     */
    public TransactionProto getTransaction() {
        return this.transaction_ == null ? TransactionProto.getDefaultInstance() : this.transaction_;
    }

    /**
     * The stored sub-message is already read-only, so it also serves as the OrBuilder view.
     */
    public TransactionProtoOrBuilder getTransactionOrBuilder() {
        return this.getTransaction();
    }

    public boolean hasTransformation() {
        return this.transformation_ != null;
    }

    /**
     * Follows the same null-to-default rule as getTransaction.
     */
    public NodeProto getTransformation() {
        return this.transformation_ == null ? NodeProto.getDefaultInstance() : this.transformation_;
    }

    public NodeProtoOrBuilder getTransformationOrBuilder() {
        return this.getTransformation();
    }

    public boolean hasDestination() {
        return this.destination_ != null;
    }

    /**
     * Returns the default TableDestinationProto when absent; only hasDestination reveals absence.
     */
    public TableDestinationProto getDestination() {
        return this.destination_ == null ? TableDestinationProto.getDefaultInstance() : this.destination_;
    }

    public TableDestinationProtoOrBuilder getDestinationOrBuilder() {
        return this.getDestination();
    }

    public boolean hasConfig() {
        return this.config_ != null;
    }

    /**
     * Returns the default WriteConfig when absent; only hasConfig reveals absence.
     */
    public WriteConfig getConfig() {
        return this.config_ == null ? WriteConfig.getDefaultInstance() : this.config_;
    }

    public WriteConfigOrBuilder getConfigOrBuilder() {
        return this.getConfig();
    }

    /**
     * If the field still holds bytes from parsing, decodes them as UTF-8 once and keeps the
     * String, so later calls return it without decoding again.
     */
    public String getTaskName() {
        Object ref = this.taskName_;
        if (ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.taskName_ = s;
            return s;
        }
    }

    /**
     * Works in the opposite direction to getTaskName: it encodes a String to UTF-8 once and keeps
     * the ByteString. writeTo and getSerializedSize call this, so after serializing, the field
     * holds bytes.
     */
    public ByteString getTaskNameBytes() {
        Object ref = this.taskName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.taskName_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    /**
     * Decodes and caches in the same way as getTaskName.
     */
    public String getTaskDetail() {
        Object ref = this.taskDetail_;
        if (ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.taskDetail_ = s;
            return s;
        }
    }

    /**
     * Encodes and caches in the same way as getTaskNameBytes.
     */
    public ByteString getTaskDetailBytes() {
        Object ref = this.taskDetail_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.taskDetail_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    /**
     * -1 means not yet checked, 1 means initialized and 0 means not initialized.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Nothing in this message can make the check fail. The first call stores 1, and every call
     * returns true.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    /**
     * Writes fields in field-number order. Sub-messages are written whenever non-null, even if all
     * their contents are defaults. Strings are skipped when empty, so an empty string and an unset
     * one produce the same bytes. Unknown fields go last so they survive a round trip.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.transaction_ != null) {
            output.writeMessage(1, this.getTransaction());
        }

        if (this.transformation_ != null) {
            output.writeMessage(2, this.getTransformation());
        }

        if (this.destination_ != null) {
            output.writeMessage(3, this.getDestination());
        }

        if (this.config_ != null) {
            output.writeMessage(4, this.getConfig());
        }

        // This check converts taskName_ to its ByteString form, so writeString receives bytes and
        // does not encode again.
        if (!this.getTaskNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 5, this.taskName_);
        }

        if (!this.getTaskDetailBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 6, this.taskDetail_);
        }

        this.unknownFields.writeTo(output);
    }

    /**
     * memoizedSize stays -1 until the first call, and caching is sound because field values do not
     * change after building. Every condition here must mirror writeTo, or a length prefix written
     * by an enclosing message would not match the bytes that follow. Example: only taskName "ab"
     * set gives 1 tag byte + 1 length byte + 2 = 4.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (this.transaction_ != null) {
                size += CodedOutputStream.computeMessageSize(1, this.getTransaction());
            }

            if (this.transformation_ != null) {
                size += CodedOutputStream.computeMessageSize(2, this.getTransformation());
            }

            if (this.destination_ != null) {
                size += CodedOutputStream.computeMessageSize(3, this.getDestination());
            }

            if (this.config_ != null) {
                size += CodedOutputStream.computeMessageSize(4, this.getConfig());
            }

            // computeStringSize counts the tag, the varint length and the UTF-8 bytes, and it
            // reads the ByteString that the check just cached.
            if (!this.getTaskNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(5, this.taskName_);
            }

            if (!this.getTaskDetailBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(6, this.taskDetail_);
            }

            // Unknown fields count toward the size because writeTo appends them.
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * Presence is compared before values, so a message holding an empty transaction does not equal
     * one without a transaction. The strings have no presence and compare by content alone.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof InitWriteRequest)) {
            // Objects of other types fall back to the base class comparison.
            return super.equals(obj);
        } else {
            InitWriteRequest other = (InitWriteRequest) obj;
            if (this.hasTransaction() != other.hasTransaction()) {
                return false;
            } else if (this.hasTransaction() && !this.getTransaction().equals(other.getTransaction())) {
                return false;
            } else if (this.hasTransformation() != other.hasTransformation()) {
                return false;
            } else if (this.hasTransformation() && !this.getTransformation().equals(other.getTransformation())) {
                return false;
            } else if (this.hasDestination() != other.hasDestination()) {
                return false;
            } else if (this.hasDestination() && !this.getDestination().equals(other.getDestination())) {
                return false;
            } else if (this.hasConfig() != other.hasConfig()) {
                return false;
            } else if (this.hasConfig() && !this.getConfig().equals(other.getConfig())) {
                return false;
            } else if (!this.getTaskName().equals(other.getTaskName())) {
                return false;
            } else if (!this.getTaskDetail().equals(other.getTaskDetail())) {
                return false;
            } else {
                // Two messages with equal known fields still differ if they carry different
                // unknown fields.
                return this.unknownFields.equals(other.unknownFields);
            }
        }
    }

    /**
     * memoizedHashCode 0 means not yet computed. Each present field mixes in its field number
     * before its value, so equal values in different fields hash differently, and absent
     * sub-messages contribute nothing, in line with equals. A result of exactly 0 is recomputed on
     * every call.
     */
    public int hashCode() {
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            int hash = 41;
            // Mixing in the descriptor ties the hash to this message type.
            hash = 19 * hash + getDescriptor().hashCode();
            if (this.hasTransaction()) {
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getTransaction().hashCode();
            }

            if (this.hasTransformation()) {
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getTransformation().hashCode();
            }

            if (this.hasDestination()) {
                hash = 37 * hash + 3;
                hash = 53 * hash + this.getDestination().hashCode();
            }

            if (this.hasConfig()) {
                hash = 37 * hash + 4;
                hash = 53 * hash + this.getConfig().hashCode();
            }

            // The strings are always mixed in, even when empty, because they have no presence.
            hash = 37 * hash + 5;
            hash = 53 * hash + this.getTaskName().hashCode();
            hash = 37 * hash + 6;
            hash = 53 * hash + this.getTaskDetail().hashCode();
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    /**
     * The ByteBuffer, ByteString and byte-array overloads all hand the whole input to PARSER,
     * which reports malformed input as InvalidProtocolBufferException.
     */
    public static InitWriteRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static InitWriteRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static InitWriteRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static InitWriteRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static InitWriteRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static InitWriteRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The InputStream and CodedInputStream overloads go through parseWithIOException, which lets
     * real I/O errors surface as IOException instead of as wrapped parse errors.
     */
    public static InitWriteRequest parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static InitWriteRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and parses only that many bytes, so several messages can
     * be read one after another from a single stream.
     */
    public static InitWriteRequest parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static InitWriteRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static InitWriteRequest parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static InitWriteRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Returns a fresh empty Builder through newBuilder; the current message's values are not
     * copied.
     */
    public InitWriteRequest.Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * The default instance takes the shortcut in toBuilder, so this returns an empty Builder.
     */
    public static InitWriteRequest.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies every set field of the prototype into a fresh Builder through mergeFrom.
     */
    public static InitWriteRequest.Builder newBuilder(InitWriteRequest prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance has nothing to copy, so merging is skipped for it.
     */
    public InitWriteRequest.Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new InitWriteRequest.Builder() : (new InitWriteRequest.Builder()).mergeFrom(this);
    }

    /**
     * The parent passes to the base Builder so that changes here can be reported to an enclosing
     * builder.
     */
    protected InitWriteRequest.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        InitWriteRequest.Builder builder = new InitWriteRequest.Builder(parent);
        return builder;
    }

    /**
     * Each sub-message lives either as a plain value in its underscore field or inside its
     * SingleFieldBuilderV3. Once a field builder exists, the plain field is nulled, and all access
     * goes through the field builder until clear or the field's clear method drops it.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<InitWriteRequest.Builder> implements InitWriteRequestOrBuilder {
        private TransactionProto transaction_;
        private SingleFieldBuilderV3<TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder> transactionBuilder_;
        private NodeProto transformation_;
        private SingleFieldBuilderV3<NodeProto, NodeProto.Builder, NodeProtoOrBuilder> transformationBuilder_;
        private TableDestinationProto destination_;
        private SingleFieldBuilderV3<TableDestinationProto, TableDestinationProto.Builder, TableDestinationProtoOrBuilder> destinationBuilder_;
        private WriteConfig config_;
        private SingleFieldBuilderV3<WriteConfig, WriteConfig.Builder, WriteConfigOrBuilder> configBuilder_;

        public static final Descriptors.Descriptor getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_InitWriteRequest_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_InitWriteRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(InitWriteRequest.class, InitWriteRequest.Builder.class);
        }

        private Builder() {
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (InitWriteRequest.alwaysUseFieldBuilders) {
                ;
            }

        }

        /**
         * Resets every field to absent or empty and discards any field builders. Nested builders
         * handed out earlier are no longer read by this one.
         */
        public InitWriteRequest.Builder clear() {
            super.clear();
            if (this.transactionBuilder_ == null) {
                this.transaction_ = null;
            } else {
                this.transaction_ = null;
                this.transactionBuilder_ = null;
            }

            if (this.transformationBuilder_ == null) {
                this.transformation_ = null;
            } else {
                this.transformation_ = null;
                this.transformationBuilder_ = null;
            }

            if (this.destinationBuilder_ == null) {
                this.destination_ = null;
            } else {
                this.destination_ = null;
                this.destinationBuilder_ = null;
            }

            if (this.configBuilder_ == null) {
                this.config_ = null;
            } else {
                this.config_ = null;
                this.configBuilder_ = null;
            }

            this.taskName_ = "";
            this.taskDetail_ = "";
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_InitWriteRequest_descriptor;
        }

        public InitWriteRequest getDefaultInstanceForType() {
            return InitWriteRequest.getDefaultInstance();
        }

        /**
         * isInitialized on the result always returns true here, so build does not throw and
         * returns the same message buildPartial would.
         */
        public InitWriteRequest build() {
            InitWriteRequest result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Field builders are built into messages, while plain sub-message values and the raw
         * string objects pass by reference into the new instance. The builder stays usable
         * afterwards.
         */
        public InitWriteRequest buildPartial() {
            InitWriteRequest result = new InitWriteRequest(this);
            if (this.transactionBuilder_ == null) {
                result.transaction_ = this.transaction_;
            } else {
                result.transaction_ = this.transactionBuilder_.build();
            }

            if (this.transformationBuilder_ == null) {
                result.transformation_ = this.transformation_;
            } else {
                result.transformation_ = this.transformationBuilder_.build();
            }

            if (this.destinationBuilder_ == null) {
                result.destination_ = this.destination_;
            } else {
                result.destination_ = this.destinationBuilder_.build();
            }

            if (this.configBuilder_ == null) {
                result.config_ = this.config_;
            } else {
                result.config_ = this.configBuilder_.build();
            }

            result.taskName_ = this.taskName_;
            result.taskDetail_ = this.taskDetail_;
            this.onBuilt();
            return result;
        }

        public InitWriteRequest.Builder clone() {
            return super.clone();
        }

        public InitWriteRequest.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public InitWriteRequest.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public InitWriteRequest.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public InitWriteRequest.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public InitWriteRequest.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Objects of other Message types are merged by the base class through their descriptors.
         */
        public InitWriteRequest.Builder mergeFrom(Message other) {
            if (other instanceof InitWriteRequest) {
                return this.mergeFrom((InitWriteRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merging the default instance does nothing. Sub-messages are merged only when set in
         * other, and a string is overwritten only when other's string is non-empty, so merging
         * cannot clear a string. With taskName "a" here and "" in other, "a" stays.
         */
        public InitWriteRequest.Builder mergeFrom(InitWriteRequest other) {
            if (other == InitWriteRequest.getDefaultInstance()) {
                return this;
            } else {
                if (other.hasTransaction()) {
                    this.mergeTransaction(other.getTransaction());
                }

                if (other.hasTransformation()) {
                    this.mergeTransformation(other.getTransformation());
                }

                if (other.hasDestination()) {
                    this.mergeDestination(other.getDestination());
                }

                if (other.hasConfig()) {
                    this.mergeConfig(other.getConfig());
                }

                if (!other.getTaskName().isEmpty()) {
                    // Copies the raw field in whichever form other holds it, without converting.
                    this.taskName_ = other.taskName_;
                    this.onChanged();
                }

                if (!other.getTaskDetail().isEmpty()) {
                    this.taskDetail_ = other.taskDetail_;
                    this.onChanged();
                }

                // Adds other's unknown fields to this builder's set.
                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * If parsing fails part way, the finally block still merges the fields read so far before
         * the exception propagates. unwrapIOException rethrows the underlying IOException when the
         * failure was an I/O error.
         */
        public InitWriteRequest.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            InitWriteRequest parsedMessage = null;

            try {
                parsedMessage = (InitWriteRequest)InitWriteRequest.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (InitWriteRequest)e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        /**
         * A value in either storage mode counts as present. A field builder created by
         * getTransactionBuilder makes this true even if nothing was written into it.
         */
        public boolean hasTransaction() {
            return this.transactionBuilder_ != null || this.transaction_ != null;
        }

        /**
         * In field-builder mode, getMessage returns the current state of the nested builder as a
         * message.
         */
        public TransactionProto getTransaction() {
            if (this.transactionBuilder_ == null) {
                return this.transaction_ == null ? TransactionProto.getDefaultInstance() : this.transaction_;
            } else {
                return this.transactionBuilder_.getMessage();
            }
        }

        /**
         * The null check guards only the plain-value path. With a field builder active, the value
         * goes to setMessage instead.
         */
        public InitWriteRequest.Builder setTransaction(TransactionProto value) {
            if (this.transactionBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.transaction_ = value;
                this.onChanged();
            } else {
                this.transactionBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * builderForValue is built at once, so this builder does not see later changes to it.
         */
        public InitWriteRequest.Builder setTransaction(TransactionProto.Builder builderForValue) {
            if (this.transactionBuilder_ == null) {
                this.transaction_ = builderForValue.build();
                this.onChanged();
            } else {
                this.transactionBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * With an existing value, the incoming one is merged onto a copy of it. With none, the
         * incoming message is adopted as is. In field-builder mode, the nested builder does the
         * merge.
         */
        public InitWriteRequest.Builder mergeTransaction(TransactionProto value) {
            if (this.transactionBuilder_ == null) {
                if (this.transaction_ != null) {
                    this.transaction_ = TransactionProto.newBuilder(this.transaction_).mergeFrom(value).buildPartial();
                } else {
                    this.transaction_ = value;
                }

                this.onChanged();
            } else {
                this.transactionBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Drops both the plain value and any field builder, which leaves the field absent.
         */
        public InitWriteRequest.Builder clearTransaction() {
            if (this.transactionBuilder_ == null) {
                this.transaction_ = null;
                this.onChanged();
            } else {
                this.transaction_ = null;
                this.transactionBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches the field to builder mode and returns a nested builder seeded with the current
         * value. Edits to it show up here and in the next buildPartial.
         */
        public TransactionProto.Builder getTransactionBuilder() {
            this.onChanged();
            return (TransactionProto.Builder)this.getTransactionFieldBuilder().getBuilder();
        }

        public TransactionProtoOrBuilder getTransactionOrBuilder() {
            if (this.transactionBuilder_ != null) {
                return this.transactionBuilder_.getMessageOrBuilder();
            } else {
                return this.transaction_ == null ? TransactionProto.getDefaultInstance() : this.transaction_;
            }
        }

        /**
         * Created lazily and seeded from getTransaction, which gives the default when the field is
         * absent. transaction_ is nulled right after, so the field builder is the only holder of
         * the value.
         */
        private SingleFieldBuilderV3<TransactionProto, TransactionProto.Builder, TransactionProtoOrBuilder> getTransactionFieldBuilder() {
            if (this.transactionBuilder_ == null) {
                this.transactionBuilder_ = new SingleFieldBuilderV3<>(this.getTransaction(), this.getParentForChildren(), this.isClean());
                this.transaction_ = null;
            }

            return this.transactionBuilder_;
        }

        /**
         * The transformation field uses the same two storage modes as the transaction field.
         */
        public boolean hasTransformation() {
            return this.transformationBuilder_ != null || this.transformation_ != null;
        }

        public NodeProto getTransformation() {
            if (this.transformationBuilder_ == null) {
                return this.transformation_ == null ? NodeProto.getDefaultInstance() : this.transformation_;
            } else {
                return this.transformationBuilder_.getMessage();
            }
        }

        /**
         * Applies the same null rule as setTransaction.
         */
        public InitWriteRequest.Builder setTransformation(NodeProto value) {
            if (this.transformationBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.transformation_ = value;
                this.onChanged();
            } else {
                this.transformationBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * Builds builderForValue at once, as setTransaction does.
         */
        public InitWriteRequest.Builder setTransformation(NodeProto.Builder builderForValue) {
            if (this.transformationBuilder_ == null) {
                this.transformation_ = builderForValue.build();
                this.onChanged();
            } else {
                this.transformationBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Merges onto an existing transformation, or adopts value when there is none, in the same
         * way as mergeTransaction.
         */
        public InitWriteRequest.Builder mergeTransformation(NodeProto value) {
            if (this.transformationBuilder_ == null) {
                if (this.transformation_ != null) {
                    this.transformation_ = NodeProto.newBuilder(this.transformation_).mergeFrom(value).buildPartial();
                } else {
                    this.transformation_ = value;
                }

                this.onChanged();
            } else {
                this.transformationBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Leaves the transformation absent in either storage mode.
         */
        public InitWriteRequest.Builder clearTransformation() {
            if (this.transformationBuilder_ == null) {
                this.transformation_ = null;
                this.onChanged();
            } else {
                this.transformation_ = null;
                this.transformationBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches to builder mode. Later edits through the returned builder appear in this
         * builder.
         */
        public NodeProto.Builder getTransformationBuilder() {
            this.onChanged();
            return (NodeProto.Builder)this.getTransformationFieldBuilder().getBuilder();
        }

        public NodeProtoOrBuilder getTransformationOrBuilder() {
            if (this.transformationBuilder_ != null) {
                return this.transformationBuilder_.getMessageOrBuilder();
            } else {
                return this.transformation_ == null ? NodeProto.getDefaultInstance() : this.transformation_;
            }
        }

        /**
         * Created lazily from the current transformation, and the plain field is nulled
         * afterwards.
         */
        private SingleFieldBuilderV3<NodeProto, NodeProto.Builder, NodeProtoOrBuilder> getTransformationFieldBuilder() {
            if (this.transformationBuilder_ == null) {
                this.transformationBuilder_ = new SingleFieldBuilderV3<>(this.getTransformation(), this.getParentForChildren(), this.isClean());
                this.transformation_ = null;
            }

            return this.transformationBuilder_;
        }

        /**
         * The destination field follows the same two-mode storage rules as the fields above.
         */
        public boolean hasDestination() {
            return this.destinationBuilder_ != null || this.destination_ != null;
        }

        public TableDestinationProto getDestination() {
            if (this.destinationBuilder_ == null) {
                return this.destination_ == null ? TableDestinationProto.getDefaultInstance() : this.destination_;
            } else {
                return this.destinationBuilder_.getMessage();
            }
        }

        /**
         * Null is rejected only when no field builder is active.
         */
        public InitWriteRequest.Builder setDestination(TableDestinationProto value) {
            if (this.destinationBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.destination_ = value;
                this.onChanged();
            } else {
                this.destinationBuilder_.setMessage(value);
            }

            return this;
        }

        public InitWriteRequest.Builder setDestination(TableDestinationProto.Builder builderForValue) {
            if (this.destinationBuilder_ == null) {
                this.destination_ = builderForValue.build();
                this.onChanged();
            } else {
                this.destinationBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Merges onto an existing destination, or adopts value when there is none.
         */
        public InitWriteRequest.Builder mergeDestination(TableDestinationProto value) {
            if (this.destinationBuilder_ == null) {
                if (this.destination_ != null) {
                    this.destination_ = TableDestinationProto.newBuilder(this.destination_).mergeFrom(value).buildPartial();
                } else {
                    this.destination_ = value;
                }

                this.onChanged();
            } else {
                this.destinationBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Drops both storage forms.
         */
        public InitWriteRequest.Builder clearDestination() {
            if (this.destinationBuilder_ == null) {
                this.destination_ = null;
                this.onChanged();
            } else {
                this.destination_ = null;
                this.destinationBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches to builder mode and returns the nested destination builder.
         */
        public TableDestinationProto.Builder getDestinationBuilder() {
            this.onChanged();
            return (TableDestinationProto.Builder)this.getDestinationFieldBuilder().getBuilder();
        }

        public TableDestinationProtoOrBuilder getDestinationOrBuilder() {
            if (this.destinationBuilder_ != null) {
                return this.destinationBuilder_.getMessageOrBuilder();
            } else {
                return this.destination_ == null ? TableDestinationProto.getDefaultInstance() : this.destination_;
            }
        }

        /**
         * Created lazily and seeded with the current destination or its default.
         */
        private SingleFieldBuilderV3<TableDestinationProto, TableDestinationProto.Builder, TableDestinationProtoOrBuilder> getDestinationFieldBuilder() {
            if (this.destinationBuilder_ == null) {
                this.destinationBuilder_ = new SingleFieldBuilderV3<>(this.getDestination(), this.getParentForChildren(), this.isClean());
                this.destination_ = null;
            }

            return this.destinationBuilder_;
        }

        /**
         * The config field follows the same two-mode storage rules.
         */
        public boolean hasConfig() {
            return this.configBuilder_ != null || this.config_ != null;
        }

        public WriteConfig getConfig() {
            if (this.configBuilder_ == null) {
                return this.config_ == null ? WriteConfig.getDefaultInstance() : this.config_;
            } else {
                return this.configBuilder_.getMessage();
            }
        }

        /**
         * Null is rejected only when no field builder is active.
         */
        public InitWriteRequest.Builder setConfig(WriteConfig value) {
            if (this.configBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.config_ = value;
                this.onChanged();
            } else {
                this.configBuilder_.setMessage(value);
            }

            return this;
        }

        public InitWriteRequest.Builder setConfig(WriteConfig.Builder builderForValue) {
            if (this.configBuilder_ == null) {
                this.config_ = builderForValue.build();
                this.onChanged();
            } else {
                this.configBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Merges onto an existing config, or adopts value when there is none.
         */
        public InitWriteRequest.Builder mergeConfig(WriteConfig value) {
            if (this.configBuilder_ == null) {
                if (this.config_ != null) {
                    this.config_ = WriteConfig.newBuilder(this.config_).mergeFrom(value).buildPartial();
                } else {
                    this.config_ = value;
                }

                this.onChanged();
            } else {
                this.configBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Drops both storage forms and leaves the config absent.
         */
        public InitWriteRequest.Builder clearConfig() {
            if (this.configBuilder_ == null) {
                this.config_ = null;
                this.onChanged();
            } else {
                this.config_ = null;
                this.configBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches to builder mode and returns the nested config builder.
         */
        public WriteConfig.Builder getConfigBuilder() {
            this.onChanged();
            return (WriteConfig.Builder)this.getConfigFieldBuilder().getBuilder();
        }

        public WriteConfigOrBuilder getConfigOrBuilder() {
            if (this.configBuilder_ != null) {
                return this.configBuilder_.getMessageOrBuilder();
            } else {
                return this.config_ == null ? WriteConfig.getDefaultInstance() : this.config_;
            }
        }

        /**
         * Created lazily from the current config, and config_ is nulled afterwards.
         */
        private SingleFieldBuilderV3<WriteConfig, WriteConfig.Builder, WriteConfigOrBuilder> getConfigFieldBuilder() {
            if (this.configBuilder_ == null) {
                this.configBuilder_ = new SingleFieldBuilderV3<>(this.getConfig(), this.getParentForChildren(), this.isClean());
                this.config_ = null;
            }

            return this.configBuilder_;
        }

        /**
         * The builder keeps the string in the same String-or-ByteString form as the message and
         * starts empty.
         */
        private Object taskName_ = "";

        /**
         * Decodes and caches bytes stored by setTaskNameBytes.
         */
        public String getTaskName() {
            Object ref = this.taskName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.taskName_ = s;
                return s;
            } else {
                return (String)ref;
            }
        }

        public ByteString getTaskNameBytes() {
            Object ref = this.taskName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.taskName_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        /**
         * Null is rejected. An empty string is allowed and leaves field 5 off the wire.
         */
        public InitWriteRequest.Builder setTaskName(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.taskName_ = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Restores the default instance's value, the empty string.
         */
        public InitWriteRequest.Builder clearTaskName() {
            this.taskName_ = InitWriteRequest.getDefaultInstance().getTaskName();
            this.onChanged();
            return this;
        }

        /**
         * checkByteStringIsUtf8 throws before anything is stored if the bytes are not valid UTF-8,
         * so this path never leaves undecodable bytes in the field.
         */
        public InitWriteRequest.Builder setTaskNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                InitWriteRequest.checkByteStringIsUtf8(value);
                this.taskName_ = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Uses the same dual storage as taskName_ and starts empty.
         */
        private Object taskDetail_ = "";

        public String getTaskDetail() {
            Object ref = this.taskDetail_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.taskDetail_ = s;
                return s;
            } else {
                return (String)ref;
            }
        }

        public ByteString getTaskDetailBytes() {
            Object ref = this.taskDetail_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.taskDetail_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        /**
         * Null is rejected, and an empty string leaves field 6 off the wire.
         */
        public InitWriteRequest.Builder setTaskDetail(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.taskDetail_ = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Resets to the empty string held by the default instance.
         */
        public InitWriteRequest.Builder clearTaskDetail() {
            this.taskDetail_ = InitWriteRequest.getDefaultInstance().getTaskDetail();
            this.onChanged();
            return this;
        }

        /**
         * Checks UTF-8 validity before storing, as setTaskNameBytes does.
         */
        public InitWriteRequest.Builder setTaskDetailBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                InitWriteRequest.checkByteStringIsUtf8(value);
                this.taskDetail_ = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Overridden so that chained calls keep the InitWriteRequest.Builder type.
         */
        public final InitWriteRequest.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final InitWriteRequest.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * The single empty instance, with all sub-messages null and both strings empty. newBuilder
     * starts from it, toBuilder and mergeFrom test for it by identity, and
     * getDefaultInstanceForType returns it.
     */
    private static final InitWriteRequest DEFAULT_INSTANCE = new InitWriteRequest();

    public static InitWriteRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parseFrom and parseDelimitedFrom path, as well as Builder.mergeFrom, ends here in the
     * parsing constructor.
     */
    private static final Parser<InitWriteRequest> PARSER = new AbstractParser<InitWriteRequest>() {
        public InitWriteRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new InitWriteRequest(input, extensionRegistry);
        }
    };

    public static Parser<InitWriteRequest> parser() {
        return PARSER;
    }

    /**
     * Returns the same shared parser instance that parser() returns.
     */
    public Parser<InitWriteRequest> getParserForType() {
        return PARSER;
    }

    public InitWriteRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
