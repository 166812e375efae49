/*
 * Defines the protobuf message task.ExecutorResourceProto, a record of a resource name string and
 * an unsigned 32-bit executor count, with an immutable message class, a mutable Builder and the
 * file descriptor that reflection relies on. Bytes come in through the static parseFrom and
 * parseDelimitedFrom methods, which all route to PARSER and so to the stream constructor that
 * reads tags until the input ends. Messages go out through writeTo and getSerializedSize. Builder
 * keeps its own copies of both fields and copies them into a fresh message in buildPartial. The
 * static initializer must finish before getDescriptor or internalGetFieldAccessorTable is used,
 * because both read fields it assigns.
 */
package com.lorbenex.polars.proto.task;

import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.StructProto;

/**
 * Holder for the message type and the file-level descriptor; the private constructor keeps it from
 * being instantiated.
 */
public final class ResourceChecker {
    private ResourceChecker() {
    }

    /**
     * Takes a lite registry and adds nothing to it, so the full-registry overload below also
     * leaves its registry unchanged.
     */
    public static void registerAllExtensions(
            com.lorbenex.polars.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Casts to the lite type so that both registry flavours end in the same method above.
     */
    public static void registerAllExtensions(
            com.lorbenex.polars.protobuf.ExtensionRegistry registry) {
        registerAllExtensions(
                (com.lorbenex.polars.protobuf.ExtensionRegistryLite) registry);
    }

    /**
     * Read-only view shared by the message and its Builder, so callers can read resName and
     * executorSize from either without knowing which one they hold.
     */
    public interface ExecutorResourceProtoOrBuilder extends
            // @@protoc_insertion_point(interface_extends:task.ExecutorResourceProto)
            com.lorbenex.polars.protobuf.MessageOrBuilder {

        /**
         * <code>string resName = 1;</code>
         */
        java.lang.String getResName();

        /**
         * <code>string resName = 1;</code>
         */
        com.lorbenex.polars.protobuf.ByteString
        getResNameBytes();

        /**
         * <code>uint32 executorSize = 2;</code>
         */
        int getExecutorSize();
    }

    /**
     * <pre>
     * 执行节点资源申请所需信息
     * </pre>
     *
     * Protobuf type {@code task.ExecutorResourceProto}
     */
    public static final class ExecutorResourceProto extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
            // @@protoc_insertion_point(message_implements:task.ExecutorResourceProto)
            ExecutorResourceProtoOrBuilder {
        /**
         * Field numbers match the tags on the wire: the tag of a field is its number shifted left
         * three bits, plus the wire type.
         */
        private static final long serialVersionUID = 0L;
        public static final int RESNAME_FIELD_NUMBER = 1;
        public static final int EXECUTORSIZE_FIELD_NUMBER = 2;
        /**
         * Shared empty message; newBuilder and toBuilder compare against it by identity to skip a
         * needless merge.
         */
        private static final ExecutorResourceProto DEFAULT_INSTANCE = new ExecutorResourceProto();
        /**
         * Every static parse method ends here, and each parsePartialFrom call builds a new message
         * through the stream constructor.
         */
        private static final com.lorbenex.polars.protobuf.Parser<ExecutorResourceProto>
                PARSER = new com.lorbenex.polars.protobuf.AbstractParser<ExecutorResourceProto>() {
            @java.lang.Override
            public ExecutorResourceProto parsePartialFrom(
                    com.lorbenex.polars.protobuf.CodedInputStream input,
                    com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
                return new ExecutorResourceProto(input, extensionRegistry);
            }
        };
        /**
         * Holds either a String or a UTF-8 ByteString; the getters convert on demand and store the
         * converted form back. It is volatile so that another thread sees the cached object once
         * it has been stored.
         */
        private volatile java.lang.Object resName_;
        /**
         * A uint32 kept in a Java int, so wire values above 2147483647 read back as negative
         * numbers; 4294967295, for example, comes back as -1.
         */
        private int executorSize_;
        /**
         * Cache for isInitialized: -1 means not yet computed, 1 true, 0 false.
         */
        private byte memoizedIsInitialized = -1;
        // Use ExecutorResourceProto.newBuilder() to construct.
        private ExecutorResourceProto(
                com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Starts resName_ at the empty string, which proto3 treats as the unset value;
         * executorSize_ starts at the int default of 0.
         */
        private ExecutorResourceProto() {
            resName_ = "";
        }

        @java.lang.Override
        protected java.lang.Object newInstance(
                com.lorbenex.polars.protobuf.GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new ExecutorResourceProto();
        }

        /**
         * Parsing constructor: it fills the fields straight from the stream and keeps any field it
         * does not recognise in unknownFields, so that the field is written back out unchanged.
         */
        private ExecutorResourceProto(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            this();
            // A registry is required even though this message has no extensions; passing null
            // fails at once instead of part way through.
            if (extensionRegistry == null) {
                throw new java.lang.NullPointerException();
            }
            com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                    com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of input, which ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Unknown tags are stored in unknownFields; parseUnknownField returns
                        // false on an end-group tag, which also stops reading.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // Tag 10 is field 1 (1 << 3 = 8) plus wire type 2 for length-delimited
                        // data; bytes that are not valid UTF-8 throw here instead of being stored.
                        case 10: {
                            java.lang.String s = input.readStringRequireUtf8();

                            resName_ = s;
                            break;
                        }
                        // Tag 16 is field 2 (2 << 3 = 16) plus wire type 0 for a varint.
                        case 16: {

                            executorSize_ = input.readUInt32();
                            break;
                        }
                    }
                }
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                // Attaches the partly filled message so that callers such as Builder.mergeFrom can
                // still recover what was read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (java.io.IOException e) {
                // Any other I/O failure is wrapped so that callers only have to catch the protobuf
                // exception type.
                throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                        e).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure alike, so the unknown fields read so far are
                // always attached to the message.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return ResourceChecker.internal_static_task_ExecutorResourceProto_descriptor;
        }

        public static ExecutorResourceProto getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static com.lorbenex.polars.protobuf.Parser<ExecutorResourceProto> parser() {
            return PARSER;
        }

        /**
         * The parseFrom and parseDelimitedFrom overloads only pick an input type and pass it to
         * PARSER. The delimited forms first read a varint length, so several messages can follow
         * one another on one stream.
         */
        public static ExecutorResourceProto parseFrom(
                java.nio.ByteBuffer data)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ExecutorResourceProto parseFrom(
                java.nio.ByteBuffer data,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ExecutorResourceProto parseFrom(
                com.lorbenex.polars.protobuf.ByteString data)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ExecutorResourceProto parseFrom(
                com.lorbenex.polars.protobuf.ByteString data,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ExecutorResourceProto parseFrom(byte[] data)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ExecutorResourceProto parseFrom(
                byte[] data,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * The InputStream and CodedInputStream forms go through parseWithIOException, which
         * rethrows plain I/O errors as IOException instead of the wrapped protobuf exception.
         */
        public static ExecutorResourceProto parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ExecutorResourceProto parseFrom(
                java.io.InputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ExecutorResourceProto parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static ExecutorResourceProto parseDelimitedFrom(
                java.io.InputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ExecutorResourceProto parseFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static ExecutorResourceProto parseFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        @java.lang.Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Starting from DEFAULT_INSTANCE.toBuilder() gives a Builder with no fields set.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's non-default fields into a new Builder; empty or zero fields are
         * skipped by mergeFrom.
         */
        public static Builder newBuilder(ExecutorResourceProto prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Used when this message is nested in another Builder, so changes here reach the parent
         * through onChanged.
         */
        @java.lang.Override
        protected Builder newBuilderForType(
                com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public final com.lorbenex.polars.protobuf.UnknownFieldSet
        getUnknownFields() {
            return unknownFields;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds the descriptor's field names to the accessors of these classes; the binding is
            // made once, on first use.
            return ResourceChecker.internal_static_task_ExecutorResourceProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ExecutorResourceProto.class, Builder.class);
        }

        /**
         * <code>string resName = 1;</code>
         */
        public java.lang.String getResName() {
            // When the field still holds the ByteString read off the wire, it is decoded here and
            // the String is cached for later calls.
            java.lang.Object ref = resName_;
            if (ref instanceof java.lang.String) {
                return (java.lang.String) ref;
            } else {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                java.lang.String s = bs.toStringUtf8();
                resName_ = s;
                return s;
            }
        }

        /**
         * <code>string resName = 1;</code>
         */
        public com.lorbenex.polars.protobuf.ByteString
        getResNameBytes() {
            // The reverse cache: a String is encoded to UTF-8 once, and the ByteString replaces
            // it, so writeTo and getSerializedSize do not encode it again.
            java.lang.Object ref = resName_;
            if (ref instanceof java.lang.String) {
                com.lorbenex.polars.protobuf.ByteString b =
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (java.lang.String) ref);
                resName_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }

        /**
         * <code>uint32 executorSize = 2;</code>
         */
        public int getExecutorSize() {
            return executorSize_;
        }

        /**
         * With no required fields the check cannot fail; the first call stores 1 and later calls
         * return from the cache.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Proto3 omits fields that hold their default value, so an empty name or a size of 0
         * writes no bytes at all.
         */
        public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            if (!getResNameBytes().isEmpty()) {
                // Passing resName_ itself lets writeString use whichever form is cached, String or
                // ByteString.
                com.lorbenex.polars.protobuf.GeneratedMessageV3.writeString(output, 1, resName_);
            }
            if (executorSize_ != 0) {
                output.writeUInt32(2, executorSize_);
            }
            // Unknown fields kept from parsing are written after the known ones, so they survive a
            // read-and-write round trip.
            unknownFields.writeTo(output);
        }

        /**
         * The result is cached in memoizedSize. For resName "gpu" and executorSize 5 it is 5 bytes
         * (tag, length, three characters) plus 2 bytes (tag, one-byte varint), a total of 7.
         */
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (!getResNameBytes().isEmpty()) {
                size += com.lorbenex.polars.protobuf.GeneratedMessageV3.computeStringSize(1, resName_);
            }
            if (executorSize_ != 0) {
                size += com.lorbenex.polars.protobuf.CodedOutputStream
                        .computeUInt32Size(2, executorSize_);
            }
            size += unknownFields.getSerializedSize();
            memoizedSize = size;
            return size;
        }

        @java.lang.Override
        public boolean equals(final java.lang.Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ExecutorResourceProto)) {
                // A different type is never equal here, but the check is left to the superclass
                // instead of returning false directly.
                return super.equals(obj);
            }
            ExecutorResourceProto other = (ExecutorResourceProto) obj;

            boolean result = true;
            // Compares the decoded Strings, so a message holding a ByteString and one holding an
            // equal String still compare as equal.
            result = result && getResName()
                    .equals(other.getResName());
            result = result && (getExecutorSize()
                    == other.getExecutorSize());
            result = result && unknownFields.equals(other.unknownFields);
            return result;
        }

        @java.lang.Override
        public int hashCode() {
            // 0 means not yet computed; if the mix really does come out as 0, it is simply
            // computed again on each call.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Mixes the descriptor, each field number and each field value with fixed primes, so
            // equal messages, which share all three, get equal hashes.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            hash = (37 * hash) + RESNAME_FIELD_NUMBER;
            hash = (53 * hash) + getResName().hashCode();
            hash = (37 * hash) + EXECUTORSIZE_FIELD_NUMBER;
            hash = (53 * hash) + getExecutorSize();
            hash = (29 * hash) + unknownFields.hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * The default instance gets an empty Builder directly; any other message is copied in
         * through mergeFrom.
         */
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        public com.lorbenex.polars.protobuf.Parser<ExecutorResourceProto> getParserForType() {
            return PARSER;
        }

        public ExecutorResourceProto getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        /**
         * <pre>
         * 执行节点资源申请所需信息
         * </pre>
         *
         * Protobuf type {@code task.ExecutorResourceProto}
         */
        public static final class Builder extends
                com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
                // @@protoc_insertion_point(builder_implements:task.ExecutorResourceProto)
                ExecutorResourceProtoOrBuilder {
            /**
             * Builder-side copy of the name, holding either a String or a ByteString, with the
             * same lazy conversion as the message.
             */
            private java.lang.Object resName_ = "";
            private int executorSize_;

            // Construct using ResourceChecker.ExecutorResourceProto.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    com.lorbenex.polars.protobuf.GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            getDescriptor() {
                return ResourceChecker.internal_static_task_ExecutorResourceProto_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return ResourceChecker.internal_static_task_ExecutorResourceProto_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                ExecutorResourceProto.class, Builder.class);
            }

            private void maybeForceBuilderInitialization() {
                if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                        .alwaysUseFieldBuilders) {
                }
            }

            /**
             * Resets both fields to their proto3 defaults and lets the superclass drop unknown
             * fields.
             */
            public Builder clear() {
                super.clear();
                resName_ = "";

                executorSize_ = 0;

                return this;
            }

            public com.lorbenex.polars.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return ResourceChecker.internal_static_task_ExecutorResourceProto_descriptor;
            }

            public ExecutorResourceProto getDefaultInstanceForType() {
                return ExecutorResourceProto.getDefaultInstance();
            }

            /**
             * Unlike buildPartial, this checks isInitialized first; it always passes for this
             * type, so the two return the same kind of result.
             */
            public ExecutorResourceProto build() {
                ExecutorResourceProto result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * The new message takes the Builder's current field values, and onBuilt tells the
             * Builder it has produced a message.
             */
            public ExecutorResourceProto buildPartial() {
                ExecutorResourceProto result = new ExecutorResourceProto(this);
                result.resName_ = resName_;
                result.executorSize_ = executorSize_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder) super.clone();
            }

            public Builder setField(
                    com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                    java.lang.Object value) {
                return (Builder) super.setField(field, value);
            }

            public Builder clearField(
                    com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
                return (Builder) super.clearField(field);
            }

            public Builder clearOneof(
                    com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
                return (Builder) super.clearOneof(oneof);
            }

            public Builder setRepeatedField(
                    com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                    int index, java.lang.Object value) {
                return (Builder) super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(
                    com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                    java.lang.Object value) {
                return (Builder) super.addRepeatedField(field, value);
            }

            /**
             * A generic Message of this type takes the typed merge below; any other type falls
             * back to the reflective merge in the superclass.
             */
            public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
                if (other instanceof ExecutorResourceProto) {
                    return mergeFrom((ExecutorResourceProto) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Proto3 merge: only non-default fields of other overwrite this Builder. If the
             * Builder holds executorSize 4 and other holds 0, the 4 stays.
             */
            public Builder mergeFrom(ExecutorResourceProto other) {
                // Merging the default instance would change nothing, so it returns early.
                if (other == ExecutorResourceProto.getDefaultInstance()) return this;
                if (!other.getResName().isEmpty()) {
                    // Copies the raw field, String or ByteString, so no UTF-8 conversion happens
                    // during the merge.
                    resName_ = other.resName_;
                    onChanged();
                }
                if (other.getExecutorSize() != 0) {
                    setExecutorSize(other.getExecutorSize());
                }
                this.mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Parses a full message from the stream and merges it into this Builder.
             */
            public Builder mergeFrom(
                    com.lorbenex.polars.protobuf.CodedInputStream input,
                    com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                ExecutorResourceProto parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                    // On a parse error the partly read message is taken from the exception, so the
                    // finally block can still merge what was read before the error is rethrown.
                    parsedMessage = (ExecutorResourceProto) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    // A null check is needed because the parse can fail before any message exists.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * <code>string resName = 1;</code>
             */
            public java.lang.String getResName() {
                // Same caching as the message getter: a ByteString is decoded once and replaced by
                // the String.
                java.lang.Object ref = resName_;
                if (!(ref instanceof java.lang.String)) {
                    com.lorbenex.polars.protobuf.ByteString bs =
                            (com.lorbenex.polars.protobuf.ByteString) ref;
                    java.lang.String s = bs.toStringUtf8();
                    resName_ = s;
                    return s;
                } else {
                    return (java.lang.String) ref;
                }
            }

            /**
             * <code>string resName = 1;</code>
             */
            public com.lorbenex.polars.protobuf.ByteString
            getResNameBytes() {
                java.lang.Object ref = resName_;
                if (ref instanceof String) {
                    com.lorbenex.polars.protobuf.ByteString b =
                            com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                    (java.lang.String) ref);
                    resName_ = b;
                    return b;
                } else {
                    return (com.lorbenex.polars.protobuf.ByteString) ref;
                }
            }

            /**
             * <code>string resName = 1;</code>
             */
            public Builder setResName(
                    java.lang.String value) {
                // Null is rejected; proto3 has no null string, and the empty string is how the
                // field is cleared.
                if (value == null) {
                    throw new NullPointerException();
                }

                resName_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>string resName = 1;</code>
             */
            public Builder clearResName() {

                // Restores the default, the empty string, which writeTo then leaves off the wire.
                resName_ = getDefaultInstance().getResName();
                onChanged();
                return this;
            }

            /**
             * <code>string resName = 1;</code>
             */
            public Builder setResNameBytes(
                    com.lorbenex.polars.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Rejects bytes that are not valid UTF-8, which the string field requires, before
                // they are stored.
                checkByteStringIsUtf8(value);

                resName_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint32 executorSize = 2;</code>
             */
            public int getExecutorSize() {
                return executorSize_;
            }

            /**
             * <code>uint32 executorSize = 2;</code>
             */
            public Builder setExecutorSize(int value) {

                // Any int is accepted; a negative value is written as the matching large unsigned
                // number, so -1 goes out as 4294967295.
                executorSize_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>uint32 executorSize = 2;</code>
             */
            public Builder clearExecutorSize() {

                // 0 is the proto3 default and is not written by writeTo.
                executorSize_ = 0;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(
                    final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(
                    final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }
        }
    }

    /**
     * Descriptor of the message type, assigned in the static block and read by both getDescriptor
     * methods.
     */
    private static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
            internal_static_task_ExecutorResourceProto_descriptor;
    private static final
    com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_task_ExecutorResourceProto_fieldAccessorTable;
    /**
     * File-level descriptor built from the serialized form below.
     */
    private static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor descriptor;

    static {
        // Serialized descriptor of the .proto file, split into string pieces; it is parsed at
        // class load, not read by hand.
        java.lang.String[] descriptorData = {
                "\n\033task/Resource_checker.proto\022\004task\032\034goo" +
                        "gle/protobuf/struct.proto\032\033google/protob" +
                        "uf/empty.proto\">\n\025ExecutorResourceProto\022" +
                        "\017\n\007resName\030\001 \001(\t\022\024\n\014executorSize\030\002 \001(\r2\250" +
                        "\001\n\024ResourceCheckService\022F\n\rApplyExecutor" +
                        "\022\033.task.ExecutorResourceProto\032\026.google.pr" +
                        "otobuf.Value\"\000\022H\n\017ReleaseExecutor\022\033.task" +
                        ".ExecutorResourceProto\032\026.google.protobuf" +
                        ".Empty\"\000B\040\n\036com.lorbenex.polars.proto.tas" +
                        "kb\006proto3"
        };
        // Builds the file descriptor against the Struct and Empty descriptors that the serialized
        // file imports, so those two must load first.
        descriptor = com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.lorbenex.polars.protobuf.Descriptors.FileDescriptor[]{
                                StructProto.getDescriptor(),
                                EmptyProto.getDescriptor(),
                        });
        // Index 0 because this message is the first message type declared in the file.
        internal_static_task_ExecutorResourceProto_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names "ResName" and "ExecutorSize" must match the accessor names (getResName,
        // setExecutorSize and so on), since the table finds those methods by name.
        internal_static_task_ExecutorResourceProto_fieldAccessorTable = new
                com.lorbenex.polars.protobuf.GeneratedMessageV3.FieldAccessorTable(
                internal_static_task_ExecutorResourceProto_descriptor,
                new java.lang.String[]{"ResName",
                        "ExecutorSize",});
        // Touching these descriptors makes sure their classes are initialized before anything uses
        // this one.
        StructProto.getDescriptor();
        EmptyProto.getDescriptor();
    }

    /**
     * Returns the file descriptor built in the static block; it is set once the class has loaded.
     */
    public static com.lorbenex.polars.protobuf.Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    // @@protoc_insertion_point(outer_class_scope)
}
