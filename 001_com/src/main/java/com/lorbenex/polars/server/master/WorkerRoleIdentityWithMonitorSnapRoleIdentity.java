/*
 * Defines a protocol buffer message that pairs a worker role identity (field 1) with a monitor
 * snap role identity (field 2), both optional sub-messages. The private stream constructor is the
 * only decoder: the static PARSER calls it, and every static parseFrom overload goes through
 * PARSER. The nested Builder keeps each field either as a plain message reference or inside a
 * lazily created SingleFieldBuilderV3, and buildPartial copies whichever one is live into a new
 * immutable instance. Equality, hashing and the serialized size all depend on which fields are
 * present, and the hash and size are cached after their first computation.
 */
package com.lorbenex.polars.server.master;

import com.lorbenex.polars.api.proto.NodeRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeRoleIdentityProtoOrBuilder;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder;
import com.lorbenex.polars.protobuf.AbstractParser;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.CodedInputStream;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.Message;
import com.lorbenex.polars.protobuf.Parser;
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Instances are immutable once built; the only way to get new field values is through Builder, and
 * a field absent on the wire stays null and reads back as the sub-message's default instance.
 */
public final class WorkerRoleIdentityWithMonitorSnapRoleIdentity extends
        GeneratedMessageV3 implements
        WorkerRoleIdentityWithMonitorSnapRoleIdentityOrBuilder {

    private static final long serialVersionUID = 0L;

    // Use WorkerRoleIdentityWithMonitorSnapRoleIdentity.newBuilder() to construct.
    private WorkerRoleIdentityWithMonitorSnapRoleIdentity(
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Creates an empty message with both fields null; used for DEFAULT_INSTANCE, newInstance and
     * as the starting point of stream parsing.
     */
    private WorkerRoleIdentityWithMonitorSnapRoleIdentity() {
    }

    /**
     * Reflection hook that lets the runtime create a fresh empty instance without going through a
     * builder.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new WorkerRoleIdentityWithMonitorSnapRoleIdentity();
    }

    /**
     * Returns the unknown fields kept during parsing, so tags this message does not define are not
     * lost and get written again by writeTo.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Decodes one message from the stream by reading tag after tag until end of input or an
     * end-group marker, filling worker_, monitor_ and the unknown field set.
     */
    private WorkerRoleIdentityWithMonitorSnapRoleIdentity(
            CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        this();
        // The registry is checked before any bytes are read, so a null registry fails at once with
        // no partial message attached.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects every tag the switch does not handle; it is built into this.unknownFields in
        // the finally block whether parsing succeeds or fails.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // A tag of 0 is what readTag returns at the end of the input, so parsing stops
                    // cleanly.
                    case 0:
                        done = true;
                        break;
                    // Unrecognised tags are kept as unknown fields; parseUnknownField returns
                    // false for an end-group tag, which also ends this message.
                    default: {
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field number 1 with wire type 2 (length-delimited): (1 << 3) | 2 =
                    // 10.
                    case 10: {
                        NodeRoleIdentityProto.Builder subBuilder = null;
                        // If field 1 already appeared earlier in the same input, the new
                        // occurrence is merged into the old one instead of replacing it, as
                        // protobuf requires for repeated occurrences of a singular message field.
                        if (worker_ != null) {
                            subBuilder = worker_.toBuilder();
                        }
                        worker_ =
                                input.readMessage(NodeRoleIdentityProto.parser(), extensionRegistry);
                        // Merging the newly read value into a builder seeded from the earlier
                        // value means fields set only in the earlier copy survive; for example, an
                        // earlier copy with A set and a later one with B set yields a value with
                        // both A and B.
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(worker_);
                            worker_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 18 is field number 2 with wire type 2: (2 << 3) | 2 = 18, and it follows
                    // the same merge-on-repeat rule as field 1.
                    case 18: {
                        NodeSnapRoleIdentityProto.Builder subBuilder = null;
                        if (monitor_ != null) {
                            subBuilder = monitor_.toBuilder();
                        }
                        monitor_ =
                                input.readMessage(NodeSnapRoleIdentityProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(monitor_);
                            monitor_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Returns the schema descriptor held by MasterServiceProto; hashCode also folds this
     * descriptor's hash into its result.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return MasterServiceProto.internal_static_grpc_WorkerRoleIdentityWithMonitorSnapRoleIdentity_descriptor;
    }

    /**
     * Supplies the reflection table that maps descriptor fields to this class's and Builder's
     * accessors; the table is set up on first use.
     */
    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return MasterServiceProto.internal_static_grpc_WorkerRoleIdentityWithMonitorSnapRoleIdentity_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WorkerRoleIdentityWithMonitorSnapRoleIdentity.class, Builder.class);
    }

    /**
     * Wire field number for worker, used in writeTo, getSerializedSize and hashCode.
     */
    public static final int WORKER_FIELD_NUMBER = 1;
    /**
     * Null means the field is absent; it is set only by the stream constructor or by
     * Builder.buildPartial.
     */
    private NodeRoleIdentityProto worker_;

    @Override
    public boolean hasWorker() {
        return worker_ != null;
    }

    /**
     * Never returns null: an absent field reads as the default instance, so use hasWorker to tell
     * absent apart from an explicitly set empty value.
     */
    @Override
    public NodeRoleIdentityProto getWorker() {
        return worker_ == null ? NodeRoleIdentityProto.getDefaultInstance() : worker_;
    }

    @Override
    public NodeRoleIdentityProtoOrBuilder getWorkerOrBuilder() {
        return getWorker();
    }

    /**
     * Wire field number for monitor, used in the same places as WORKER_FIELD_NUMBER.
     */
    public static final int MONITOR_FIELD_NUMBER = 2;
    /**
     * Null means absent, as with worker_.
     */
    private NodeSnapRoleIdentityProto monitor_;

    @Override
    public boolean hasMonitor() {
        return monitor_ != null;
    }

    @Override
    public NodeSnapRoleIdentityProto getMonitor() {
        return monitor_ == null ? NodeSnapRoleIdentityProto.getDefaultInstance() : monitor_;
    }

    @Override
    public NodeSnapRoleIdentityProtoOrBuilder getMonitorOrBuilder() {
        return getMonitor();
    }

    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * The message has no required fields to check, so the first call stores 1 and every call
     * returns true.
     */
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
     * Writes field 1, then field 2, then any unknown fields; absent fields are skipped, so an
     * empty message writes only its unknown fields.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (worker_ != null) {
            output.writeMessage(1, getWorker());
        }
        if (monitor_ != null) {
            output.writeMessage(2, getMonitor());
        }
        unknownFields.writeTo(output);
    }

    /**
     * Computes the byte length that writeTo would produce, using the same presence checks, so the
     * two must be changed together.
     */
    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first computation; caching is sound because the message
        // cannot change after it is built.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (worker_ != null) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(1, getWorker());
        }
        if (monitor_ != null) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(2, getMonitor());
        }
        // Unknown fields count toward the size because writeTo emits them too.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Two messages are equal only if both fields have the same presence, the present values are
     * equal and the unknown fields are equal; an absent field therefore differs from a present
     * default-valued one.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // A different type falls back to the superclass comparison rather than returning false
        // here.
        if (!(obj instanceof WorkerRoleIdentityWithMonitorSnapRoleIdentity)) {
            return super.equals(obj);
        }
        WorkerRoleIdentityWithMonitorSnapRoleIdentity other = (WorkerRoleIdentityWithMonitorSnapRoleIdentity) obj;

        if (hasWorker() != other.hasWorker()) {
            return false;
        }
        if (hasWorker()) {
            if (!getWorker()
                    .equals(other.getWorker())) {
                return false;
            }
        }
        if (hasMonitor() != other.hasMonitor()) {
            return false;
        }
        if (hasMonitor()) {
            if (!getMonitor()
                    .equals(other.getMonitor())) {
                return false;
            }
        }
        // Unknown fields take part in equality, so two messages with the same known fields but
        // different unrecognised data are not equal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the descriptor, each present field's number and value, and the unknown fields into the
     * hash, mixing them with the primes 19, 37, 53 and 29.
     */
    @Override
    public int hashCode() {
        // Zero marks "not computed", so a hash that really comes out to 0 is recomputed on every
        // call; the result is the same either way.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each present field first mixes in its number, then its value, so the same value in field
        // 1 or field 2 hashes differently.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasWorker()) {
            hash = (37 * hash) + WORKER_FIELD_NUMBER;
            hash = (53 * hash) + getWorker().hashCode();
        }
        if (hasMonitor()) {
            hash = (37 * hash) + MONITOR_FIELD_NUMBER;
            hash = (53 * hash) + getMonitor().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload hands off to PARSER, which runs the stream constructor; parse
     * errors surface as InvalidProtocolBufferException.
     */
    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseFrom(
            ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseFrom(
            ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream-based overloads use parseWithIOException so that plain I/O failures reach the
     * caller as IOException instead of being wrapped.
     */
    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseFrom(InputStream input)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, which allows several
     * messages to be written back to back on one stream.
     */
    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseDelimitedFrom(InputStream input)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseFrom(
            CodedInputStream input)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from the empty default instance, so the new builder has no fields set.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Returns a builder already holding a merged copy of prototype's present fields and unknown
     * fields.
     */
    public static Builder newBuilder(
            WorkerRoleIdentityWithMonitorSnapRoleIdentity prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance has nothing to copy, so it gets a bare Builder; any other instance is
     * merged into a new one.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Used when this message is nested in a parent builder, so changes made here notify the parent
     * through BuilderParent.
     */
    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Mutable builder for the message; each field lives either in the plain reference (worker_,
     * monitor_) or in its SingleFieldBuilderV3, and once the field builder exists the plain
     * reference is kept null.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            WorkerRoleIdentityWithMonitorSnapRoleIdentityOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MasterServiceProto.internal_static_grpc_WorkerRoleIdentityWithMonitorSnapRoleIdentity_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MasterServiceProto.internal_static_grpc_WorkerRoleIdentityWithMonitorSnapRoleIdentity_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WorkerRoleIdentityWithMonitorSnapRoleIdentity.class, Builder.class);
        }

        /**
         * Builders are created only through newBuilder, toBuilder or newBuilderForType.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (WorkerRoleIdentityWithMonitorSnapRoleIdentity.alwaysUseFieldBuilders) {
            }
        }

        /**
         * Drops both fields and any field builders, putting the builder back into plain-reference
         * mode with nothing set.
         */
        @Override
        public Builder clear() {
            super.clear();
            if (workerBuilder_ == null) {
                worker_ = null;
            } else {
                worker_ = null;
                workerBuilder_ = null;
            }
            if (monitorBuilder_ == null) {
                monitor_ = null;
            } else {
                monitor_ = null;
                monitorBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MasterServiceProto.internal_static_grpc_WorkerRoleIdentityWithMonitorSnapRoleIdentity_descriptor;
        }

        @Override
        public WorkerRoleIdentityWithMonitorSnapRoleIdentity getDefaultInstanceForType() {
            return WorkerRoleIdentityWithMonitorSnapRoleIdentity.getDefaultInstance();
        }

        /**
         * Since isInitialized here always returns true, build never throws the
         * uninitialized-message exception and gives the same result as buildPartial.
         */
        @Override
        public WorkerRoleIdentityWithMonitorSnapRoleIdentity build() {
            WorkerRoleIdentityWithMonitorSnapRoleIdentity result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies whichever representation is live for each field into a new message; with a field
         * builder active, its build() produces the sub-message.
         */
        @Override
        public WorkerRoleIdentityWithMonitorSnapRoleIdentity buildPartial() {
            WorkerRoleIdentityWithMonitorSnapRoleIdentity result = new WorkerRoleIdentityWithMonitorSnapRoleIdentity(this);
            if (workerBuilder_ == null) {
                result.worker_ = worker_;
            } else {
                result.worker_ = workerBuilder_.build();
            }
            if (monitorBuilder_ == null) {
                result.monitor_ = monitor_;
            } else {
                result.monitor_ = monitorBuilder_.build();
            }
            // onBuilt marks the builder as built so later changes send a fresh change notification
            // to a parent builder.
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
         * Dispatches to the typed merge when possible; other message types go through the generic
         * descriptor-based merge in the superclass.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof WorkerRoleIdentityWithMonitorSnapRoleIdentity) {
                return mergeFrom((WorkerRoleIdentityWithMonitorSnapRoleIdentity)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges only the fields present in other, so fields set here but absent there are left
         * untouched.
         */
        public Builder mergeFrom(WorkerRoleIdentityWithMonitorSnapRoleIdentity other) {
            // Merging the default instance would change nothing, so it returns immediately.
            if (other == WorkerRoleIdentityWithMonitorSnapRoleIdentity.getDefaultInstance()) {
                return this;
            }
            if (other.hasWorker()) {
                mergeWorker(other.getWorker());
            }
            if (other.hasMonitor()) {
                mergeMonitor(other.getMonitor());
            }
            // Unknown fields from other are added to this builder's set rather than replacing it.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        /**
         * No required fields exist, so a builder is always ready to build.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a message from the stream and merges it into this builder.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            WorkerRoleIdentityWithMonitorSnapRoleIdentity parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                // On a parse error the fields read before the failure are recovered from the
                // exception, and the finally block still merges them before the exception
                // propagates, so the builder keeps partial data.
                parsedMessage = (WorkerRoleIdentityWithMonitorSnapRoleIdentity) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Plain-reference storage for field 1; it is used only while workerBuilder_ is null.
         */
        private NodeRoleIdentityProto worker_;
        /**
         * Created on demand by getWorkerFieldBuilder; once present it owns the field value and
         * worker_ stays null.
         */
        private SingleFieldBuilderV3<
                NodeRoleIdentityProto, NodeRoleIdentityProto.Builder, NodeRoleIdentityProtoOrBuilder> workerBuilder_;

        /**
         * True when either representation holds the field, so calling getWorkerBuilder alone makes
         * hasWorker true even if nothing was set on the nested builder.
         */
        public boolean hasWorker() {
            return workerBuilder_ != null || worker_ != null;
        }

        /**
         * Reads from whichever representation is live; an unset field yields the default instance,
         * not null.
         */
        public NodeRoleIdentityProto getWorker() {
            if (workerBuilder_ == null) {
                return worker_ == null ? NodeRoleIdentityProto.getDefaultInstance() : worker_;
            } else {
                return workerBuilder_.getMessage();
            }
        }

        /**
         * Replaces the field entirely; a null value is rejected with NullPointerException, and in
         * field-builder mode the check is left to setMessage.
         */
        public Builder setWorker(NodeRoleIdentityProto value) {
            if (workerBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                worker_ = value;
                onChanged();
            } else {
                workerBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * Builds the given builder immediately, so later edits to builderForValue do not show up
         * in this field.
         */
        public Builder setWorker(NodeRoleIdentityProto.Builder builderForValue) {
            if (workerBuilder_ == null) {
                worker_ = builderForValue.build();
                onChanged();
            } else {
                workerBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Combines value with the current field rather than replacing it: a field already set to A
         * merged with B ends up with both A's and B's set fields, while an unset field simply
         * takes value.
         */
        public Builder mergeWorker(NodeRoleIdentityProto value) {
            if (workerBuilder_ == null) {
                if (worker_ != null) {
                    worker_ =
                            NodeRoleIdentityProto.newBuilder(worker_).mergeFrom(value).buildPartial();
                } else {
                    worker_ = value;
                }
                onChanged();
            } else {
                workerBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Unsets field 1 and discards any nested builder, so getWorker afterwards returns the
         * default instance.
         */
        public Builder clearWorker() {
            if (workerBuilder_ == null) {
                worker_ = null;
                onChanged();
            } else {
                worker_ = null;
                workerBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches field 1 to field-builder mode and returns the nested builder; edits made
         * through it are reflected by later buildPartial calls.
         */
        public NodeRoleIdentityProto.Builder getWorkerBuilder() {

            onChanged();
            return getWorkerFieldBuilder().getBuilder();
        }

        /**
         * Returns a read-only view without forcing the switch to field-builder mode.
         */
        @Override
        public NodeRoleIdentityProtoOrBuilder getWorkerOrBuilder() {
            if (workerBuilder_ != null) {
                return workerBuilder_.getMessageOrBuilder();
            } else {
                return worker_ == null ?
                        NodeRoleIdentityProto.getDefaultInstance() : worker_;
            }
        }

        /**
         * Lazily creates the field builder, seeded with the current value (or the default
         * instance), the parent link for change propagation and the current clean state.
         */
        private SingleFieldBuilderV3<
                NodeRoleIdentityProto, NodeRoleIdentityProto.Builder, NodeRoleIdentityProtoOrBuilder>
        getWorkerFieldBuilder() {
            if (workerBuilder_ == null) {
                workerBuilder_ = new SingleFieldBuilderV3<
                        NodeRoleIdentityProto, NodeRoleIdentityProto.Builder, NodeRoleIdentityProtoOrBuilder>(
                        getWorker(),
                        getParentForChildren(),
                        isClean());
                // The value now lives inside workerBuilder_, and clearing worker_ keeps only one
                // representation holding the field.
                worker_ = null;
            }
            return workerBuilder_;
        }

        /**
         * Plain-reference storage for field 2; the same two-representation rules as worker_ apply,
         * with monitorBuilder_ below.
         */
        private NodeSnapRoleIdentityProto monitor_;
        private SingleFieldBuilderV3<
                NodeSnapRoleIdentityProto, NodeSnapRoleIdentityProto.Builder, NodeSnapRoleIdentityProtoOrBuilder> monitorBuilder_;

        /**
         * As with hasWorker, a nested builder obtained through getMonitorBuilder counts as the
         * field being present.
         */
        public boolean hasMonitor() {
            return monitorBuilder_ != null || monitor_ != null;
        }

        public NodeSnapRoleIdentityProto getMonitor() {
            if (monitorBuilder_ == null) {
                return monitor_ == null ? NodeSnapRoleIdentityProto.getDefaultInstance() : monitor_;
            } else {
                return monitorBuilder_.getMessage();
            }
        }

        /**
         * Replaces field 2; a null value is rejected with NullPointerException in plain-reference
         * mode.
         */
        public Builder setMonitor(NodeSnapRoleIdentityProto value) {
            if (monitorBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                monitor_ = value;
                onChanged();
            } else {
                monitorBuilder_.setMessage(value);
            }

            return this;
        }

        public Builder setMonitor(
                NodeSnapRoleIdentityProto.Builder builderForValue) {
            if (monitorBuilder_ == null) {
                monitor_ = builderForValue.build();
                onChanged();
            } else {
                monitorBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Merges value into any existing monitor value, or adopts it as is when the field is
         * unset.
         */
        public Builder mergeMonitor(NodeSnapRoleIdentityProto value) {
            if (monitorBuilder_ == null) {
                if (monitor_ != null) {
                    monitor_ =
                            NodeSnapRoleIdentityProto.newBuilder(monitor_).mergeFrom(value).buildPartial();
                } else {
                    monitor_ = value;
                }
                onChanged();
            } else {
                monitorBuilder_.mergeFrom(value);
            }

            return this;
        }

        public Builder clearMonitor() {
            if (monitorBuilder_ == null) {
                monitor_ = null;
                onChanged();
            } else {
                monitor_ = null;
                monitorBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches field 2 to field-builder mode and marks the builder changed before handing out
         * the nested builder.
         */
        public NodeSnapRoleIdentityProto.Builder getMonitorBuilder() {

            onChanged();
            return getMonitorFieldBuilder().getBuilder();
        }

        @Override
        public NodeSnapRoleIdentityProtoOrBuilder getMonitorOrBuilder() {
            if (monitorBuilder_ != null) {
                return monitorBuilder_.getMessageOrBuilder();
            } else {
                return monitor_ == null ?
                        NodeSnapRoleIdentityProto.getDefaultInstance() : monitor_;
            }
        }

        /**
         * Creates monitorBuilder_ on first use, seeded from getMonitor(), then nulls monitor_ so
         * only the field builder holds the value.
         */
        private SingleFieldBuilderV3<
                NodeSnapRoleIdentityProto, NodeSnapRoleIdentityProto.Builder, NodeSnapRoleIdentityProtoOrBuilder>
        getMonitorFieldBuilder() {
            if (monitorBuilder_ == null) {
                monitorBuilder_ = new SingleFieldBuilderV3<
                        NodeSnapRoleIdentityProto, NodeSnapRoleIdentityProto.Builder, NodeSnapRoleIdentityProtoOrBuilder>(
                        getMonitor(),
                        getParentForChildren(),
                        isClean());
                monitor_ = null;
            }
            return monitorBuilder_;
        }
        /**
         * Both unknown-field overrides simply delegate to the superclass and are declared final.
         */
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
     * Shared empty message with both fields null; it serves as the builder seed and as the value
     * getDefaultInstance returns.
     */
    private static final WorkerRoleIdentityWithMonitorSnapRoleIdentity DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new WorkerRoleIdentityWithMonitorSnapRoleIdentity();
    }

    /**
     * Returns the same shared empty instance on every call, which Builder.mergeFrom uses for its
     * identity check.
     */
    public static WorkerRoleIdentityWithMonitorSnapRoleIdentity getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse path ends in parsePartialFrom, which runs the stream constructor; the parseFrom
     * helpers in the base parser decide whether an uninitialized result is an error, and here no
     * result ever is.
     */
    private static final Parser<WorkerRoleIdentityWithMonitorSnapRoleIdentity>
            PARSER = new AbstractParser<WorkerRoleIdentityWithMonitorSnapRoleIdentity>() {
        @Override
        public WorkerRoleIdentityWithMonitorSnapRoleIdentity parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return new WorkerRoleIdentityWithMonitorSnapRoleIdentity(input, extensionRegistry);
        }
    };

    /**
     * Exposes the single shared parser, for example for use by enclosing messages that read this
     * type as a field.
     */
    public static Parser<WorkerRoleIdentityWithMonitorSnapRoleIdentity> parser() {
        return PARSER;
    }

    @Override
    public Parser<WorkerRoleIdentityWithMonitorSnapRoleIdentity> getParserForType() {
        return PARSER;
    }

    /**
     * Same shared instance as getDefaultInstance, reached through the message interface.
     */
    @Override
    public WorkerRoleIdentityWithMonitorSnapRoleIdentity getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
