/*
 * Holds a query's execution settings as an immutable protobuf message with one optional field,
 * execConfig, plus any unknown fields read from the wire. Instances come from the nested Builder
 * or from the static parseFrom methods, and every parse path goes through PARSER to the private
 * stream constructor. The Builder keeps the nested ExecConfig either as a plain value or, once a
 * nested builder is requested, inside a SingleFieldBuilderV3, and buildPartial copies whichever
 * one is active. Size, hash and initialization results are cached on the instance, which holds
 * because a built message does not change.
 */
package com.lorbenex.polars.server.worker;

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

public final class QueryConfig extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:QueryConfig)
        QueryConfigOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use QueryConfig.newBuilder() to construct.
    private QueryConfig(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Leaves execConfig_ null, so the instance reads as having no execConfig; DEFAULT_INSTANCE is
     * built this way.
     */
    private QueryConfig() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new QueryConfig();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until the end of input or an end-group tag. A second occurrence of execConfig is
     * merged into the first rather than replacing it.
     */
    private QueryConfig(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry is rejected up front rather than failing later inside a nested
        // readMessage.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, and the first case turns that into loop
                // exit.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                    case 10: {
                        ExecConfig.Builder subBuilder = null;
                        // If execConfig was already read, the new occurrence is merged over it
                        // field by field, so two occurrences behave like one message holding both
                        // sets of fields.
                        if (execConfig_ != null) {
                            subBuilder = execConfig_.toBuilder();
                        }
                        execConfig_ = input.readMessage(ExecConfig.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(execConfig_);
                            execConfig_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    default: {
                        // Unrecognized tags are kept in unknownFields so they survive
                        // re-serialization; a false return means an end-group tag, which stops the
                        // loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partial message lets callers recover whatever fields were parsed
            // before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O failures are wrapped so callers see the protobuf exception type, again
            // with the partial message attached.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs even on failure, so a partial message still carries the unknown fields read so
            // far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_QueryConfig_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective accessor table to this class and its Builder on first use; setField
        // and the reflective merge path rely on it.
        return WorkerServiceProto.internal_static_grpc_QueryConfig_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        QueryConfig.class, QueryConfig.Builder.class);
    }

    public static final int EXECCONFIG_FIELD_NUMBER = 1;
    private ExecConfig execConfig_;

    /**
     * <code>.ExecConfig execConfig = 1;</code>
     *
     * @return Whether the execConfig field is set.
     */
    @Override
    public boolean hasExecConfig() {
        // Presence is tracked by null. An ExecConfig set to its default still counts as present
        // and is written, unlike an unset field.
        return execConfig_ != null;
    }

    /**
     * <code>.ExecConfig execConfig = 1;</code>
     *
     * @return The execConfig.
     */
    @Override
    public ExecConfig getExecConfig() {
        // Never returns null: an unset field reads as the shared default ExecConfig, so
        // hasExecConfig is the only way to tell the two apart.
        return execConfig_ == null ? ExecConfig.getDefaultInstance() : execConfig_;
    }

    /**
     * <code>.ExecConfig execConfig = 1;</code>
     */
    @Override
    public ExecConfigOrBuilder getExecConfigOrBuilder() {
        return getExecConfig();
    }

    /**
     * -1 means not yet checked and 1 means initialized.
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

        // With no required fields, the first check records true and every later call returns it
        // from the cache.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An unset field writes nothing. Unknown fields are written after it, so a round trip
        // keeps them.
        if (execConfig_ != null) {
            output.writeMessage(1, getExecConfig());
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize holds -1 until computed, and the cached size stays valid because the
        // message does not change.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (execConfig_ != null) {
            // computeMessageSize counts the tag, the length prefix and the nested body. An empty
            // ExecConfig costs 2 bytes: one tag byte and one zero length byte.
            size += CodedOutputStream
                    .computeMessageSize(1, getExecConfig());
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
        if (!(obj instanceof QueryConfig)) {
            // Objects of another type fall through to the inherited equals.
            return super.equals(obj);
        }
        QueryConfig other = (QueryConfig) obj;

        // Presence is compared first, so an unset field and a field set to the default ExecConfig
        // are not equal.
        if (hasExecConfig() != other.hasExecConfig()) {
            return false;
        }
        if (hasExecConfig()) {
            if (!getExecConfig()
                    .equals(other.getExecConfig())) {
                return false;
            }
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks the hash as not yet computed; a hash that happens to equal 0 is recomputed on
        // each call but stays correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor, then the field number and value only when the field is set,
        // then the unknown fields, each with its own prime multiplier, so equal messages give
        // equal hashes.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasExecConfig()) {
            hash = (37 * hash) + EXECCONFIG_FIELD_NUMBER;
            hash = (53 * hash) + getExecConfig().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static QueryConfig parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // The in-memory overloads delegate to PARSER, which parses and then checks isInitialized.
        // That check always passes for this message.
        return PARSER.parseFrom(data);
    }

    public static QueryConfig parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static QueryConfig parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static QueryConfig parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static QueryConfig parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static QueryConfig parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static QueryConfig parseFrom(InputStream input)
            throws IOException {
        // The InputStream overloads go through parseWithIOException, so plain I/O errors reach the
        // caller as IOException instead of being wrapped.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static QueryConfig parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static QueryConfig parseDelimitedFrom(InputStream input)
            throws IOException {
        // Delimited parsing reads a varint length prefix and then exactly that many bytes, so
        // several messages can share one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static QueryConfig parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static QueryConfig parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static QueryConfig parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public QueryConfig.Builder newBuilderForType() {
        return newBuilder();
    }

    public static QueryConfig.Builder newBuilder() {
        // toBuilder on the default instance returns a fresh empty Builder, so nothing is merged
        // here.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static QueryConfig.Builder newBuilder(QueryConfig prototype) {
        // Starts empty and merges the prototype's set fields and unknown fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public QueryConfig.Builder toBuilder() {
        // The default instance has nothing to copy, so it skips the merge.
        return this == DEFAULT_INSTANCE
                ? new QueryConfig.Builder() : new QueryConfig.Builder().mergeFrom(this);
    }

    @Override
    protected QueryConfig.Builder newBuilderForType(
            BuilderParent parent) {
        // The parent is passed to the base builder so that changes inside this builder can be
        // reported to an enclosing builder.
        QueryConfig.Builder builder = new QueryConfig.Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code QueryConfig}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<QueryConfig.Builder> implements
            // @@protoc_insertion_point(builder_implements:QueryConfig)
            QueryConfigOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_QueryConfig_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_QueryConfig_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            QueryConfig.class, QueryConfig.Builder.class);
        }

        // Construct using QueryConfig.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public QueryConfig.Builder clear() {
            // Both representations are reset, so neither the plain value nor an old nested builder
            // carries into the next build.
            super.clear();
            if (execConfigBuilder_ == null) {
                execConfig_ = null;
            } else {
                execConfig_ = null;
                execConfigBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_QueryConfig_descriptor;
        }

        @Override
        public QueryConfig getDefaultInstanceForType() {
            return QueryConfig.getDefaultInstance();
        }

        @Override
        public QueryConfig build() {
            // build differs from buildPartial only by the isInitialized check, which this message
            // always passes, so it does not throw here.
            QueryConfig result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public QueryConfig buildPartial() {
            QueryConfig result = new QueryConfig(this);
            // Only one of the two holds the live value: the nested builder once it exists, and the
            // plain field before that.
            if (execConfigBuilder_ == null) {
                result.execConfig_ = execConfig_;
            } else {
                result.execConfig_ = execConfigBuilder_.build();
            }
            onBuilt();
            return result;
        }

        @Override
        public QueryConfig.Builder clone() {
            return super.clone();
        }

        @Override
        public QueryConfig.Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public QueryConfig.Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public QueryConfig.Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public QueryConfig.Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public QueryConfig.Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public QueryConfig.Builder mergeFrom(Message other) {
            // A QueryConfig takes the typed merge below; any other message goes through the
            // reflective base merge.
            if (other instanceof QueryConfig) {
                return mergeFrom((QueryConfig) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public QueryConfig.Builder mergeFrom(QueryConfig other) {
            // Merging the default instance does nothing and skips onChanged.
            if (other == QueryConfig.getDefaultInstance()) {
                return this;
            }
            // Only a present execConfig is merged, so an unset field on other never clears this
            // builder's value.
            if (other.hasExecConfig()) {
                mergeExecConfig(other.getExecConfig());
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
        public QueryConfig.Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            QueryConfig parsedMessage = null;
            try {
                // On a parse error, the partly read message is still merged in the finally block
                // before the exception is rethrown, so the builder keeps the fields read before
                // the failure.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (QueryConfig) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the parse error wraps
                // one.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Holds the value only while execConfigBuilder_ is null; once the nested builder exists,
         * this stays null and the nested builder owns the value.
         */
        private ExecConfig execConfig_;
        private SingleFieldBuilderV3<
                ExecConfig, ExecConfig.Builder, ExecConfigOrBuilder> execConfigBuilder_;

        /**
         * <code>.ExecConfig execConfig = 1;</code>
         *
         * @return Whether the execConfig field is set.
         */
        public boolean hasExecConfig() {
            // Presence is true as soon as a nested builder has been requested, even if nothing was
            // set on it.
            return execConfigBuilder_ != null || execConfig_ != null;
        }

        /**
         * <code>.ExecConfig execConfig = 1;</code>
         *
         * @return The execConfig.
         */
        public ExecConfig getExecConfig() {
            if (execConfigBuilder_ == null) {
                return execConfig_ == null ? ExecConfig.getDefaultInstance() : execConfig_;
            } else {
                return execConfigBuilder_.getMessage();
            }
        }

        /**
         * <code>.ExecConfig execConfig = 1;</code>
         */
        public QueryConfig.Builder setExecConfig(ExecConfig value) {
            if (execConfigBuilder_ == null) {
                // A null value is rejected here, while in nested-builder mode the value goes to
                // setMessage instead.
                if (value == null) {
                    throw new NullPointerException();
                }
                execConfig_ = value;
                onChanged();
            } else {
                execConfigBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.ExecConfig execConfig = 1;</code>
         */
        public QueryConfig.Builder setExecConfig(
                ExecConfig.Builder builderForValue) {
            if (execConfigBuilder_ == null) {
                // The given builder is built right away, so later changes to it do not reach this
                // field.
                execConfig_ = builderForValue.build();
                onChanged();
            } else {
                execConfigBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.ExecConfig execConfig = 1;</code>
         */
        public QueryConfig.Builder mergeExecConfig(ExecConfig value) {
            if (execConfigBuilder_ == null) {
                // With an existing value the two are merged field by field, so a stored thread
                // limit survives merging a value that sets only memory capacity. Without one, the
                // incoming value is taken as is.
                if (execConfig_ != null) {
                    execConfig_ =
                            ExecConfig.newBuilder(execConfig_).mergeFrom(value).buildPartial();
                } else {
                    execConfig_ = value;
                }
                onChanged();
            } else {
                execConfigBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.ExecConfig execConfig = 1;</code>
         */
        public QueryConfig.Builder clearExecConfig() {
            if (execConfigBuilder_ == null) {
                execConfig_ = null;
                onChanged();
            } else {
                execConfig_ = null;
                // Dropping the nested builder detaches it, so later edits through an
                // ExecConfig.Builder returned earlier no longer affect this message.
                execConfigBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.ExecConfig execConfig = 1;</code>
         */
        public ExecConfig.Builder getExecConfigBuilder() {

            // Marks the builder changed before handing out the nested builder, because edits
            // through the returned builder change this message.
            onChanged();
            return getExecConfigFieldBuilder().getBuilder();
        }

        /**
         * <code>.ExecConfig execConfig = 1;</code>
         */
        public ExecConfigOrBuilder getExecConfigOrBuilder() {
            // Returns a read view without switching to nested-builder mode, so the value is not
            // moved out of execConfig_.
            if (execConfigBuilder_ != null) {
                return execConfigBuilder_.getMessageOrBuilder();
            } else {
                return execConfig_ == null ?
                        ExecConfig.getDefaultInstance() : execConfig_;
            }
        }

        /**
         * <code>.ExecConfig execConfig = 1;</code>
         */
        private SingleFieldBuilderV3<
                ExecConfig, ExecConfig.Builder, ExecConfigOrBuilder>
        getExecConfigFieldBuilder() {
            if (execConfigBuilder_ == null) {
                // Created lazily and seeded with the current value, or with the default ExecConfig
                // if unset. execConfig_ is then cleared so the nested builder is the only holder.
                execConfigBuilder_ = new SingleFieldBuilderV3<>(
                        getExecConfig(),
                        getParentForChildren(),
                        isClean());
                execConfig_ = null;
            }
            return execConfigBuilder_;
        }

        @Override
        public final QueryConfig.Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final QueryConfig.Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:QueryConfig)
    }

    // @@protoc_insertion_point(class_scope:QueryConfig)
    private static final QueryConfig DEFAULT_INSTANCE;

    static {
        // The shared empty message returned by getDefaultInstance and used as the source for new
        // builders.
        DEFAULT_INSTANCE = new QueryConfig();
    }

    public static QueryConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<QueryConfig>
            PARSER = new AbstractParser<QueryConfig>() {
        @Override
        public QueryConfig parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Every parse path ends here, in the stream constructor above.
            return new QueryConfig(input, extensionRegistry);
        }
    };

    public static Parser<QueryConfig> parser() {
        return PARSER;
    }

    @Override
    public Parser<QueryConfig> getParserForType() {
        return PARSER;
    }

    @Override
    public QueryConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
