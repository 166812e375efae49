/*
 * Holds a write configuration made of two optional nested messages, an ExecConfig as field 1 and a
 * DataInputConfig as field 2, and converts it to and from the protobuf wire format. Bytes enter
 * through PARSER, which runs the stream constructor; that constructor reads tags, fills the two
 * fields and keeps anything else as unknown fields. Builder assembles instances and copies its
 * state into a new object in buildPartial. Once built, a message keeps its fields, so
 * getSerializedSize and hashCode cache their results, and DEFAULT_INSTANCE, with both fields
 * unset, stands for the empty message.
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

public final class WriteConfig extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:grpc.WriteConfig)
        WriteConfigOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use WriteConfig.newBuilder() to construct.
    private WriteConfig(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Leaves both fields null, which every has-method reads as unset; DEFAULT_INSTANCE,
     * newInstance and the parsing constructor all start from this state.
     */
    private WriteConfig() {
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new WriteConfig();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads one message from the stream: each tag is the field number shifted left three bits OR'd
     * with the wire type, and the loop runs until readTag gives 0 or parseUnknownField asks to
     * stop.
     */
    private WriteConfig(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // An absent registry is rejected before any input is consumed, so nothing is read on this
        // path.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 once the input is exhausted, which case 0 turns into the exit
                // condition.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // 10 is (1 << 3) | 2: field 1 with wire type 2, a length-delimited embedded
                    // message.
                    case 10: {
                        com.lorbenex.polars.server.worker.ExecConfig.Builder subBuilder = null;
                        // If field 1 already appeared earlier in the same input, the earlier value
                        // is kept in subBuilder so the new occurrence is merged into it rather
                        // than overwriting it.
                        if (execConfig_ != null) {
                            subBuilder = execConfig_.toBuilder();
                        }
                        execConfig_ = input.readMessage(com.lorbenex.polars.server.worker.ExecConfig.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            // Merging sets the later occurrence's present fields over the earlier
                            // ones, e.g. two execConfig records read in sequence end up combined
                            // in one ExecConfig.
                            subBuilder.mergeFrom(execConfig_);
                            execConfig_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // 18 is (2 << 3) | 2: field 2, also a length-delimited embedded message,
                    // handled with the same merge rule as field 1.
                    case 18: {
                        com.lorbenex.polars.server.worker.DataInputConfig.Builder subBuilder = null;
                        if (dataInputConfig_ != null) {
                            subBuilder = dataInputConfig_.toBuilder();
                        }
                        dataInputConfig_ = input.readMessage(com.lorbenex.polars.server.worker.DataInputConfig.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(dataInputConfig_);
                            dataInputConfig_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    default: {
                        // Any other tag is kept in unknownFields so it is written out again by
                        // writeTo; a false result ends the loop, as for an end-group tag.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so Builder.mergeFrom can still
            // merge what was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are wrapped so callers only handle InvalidProtocolBufferException,
            // again with the partial message attached.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message carries the unknown
            // fields collected so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return WorkerServiceProto.internal_static_grpc_WriteConfig_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        return WorkerServiceProto.internal_static_grpc_WriteConfig_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WriteConfig.class, Builder.class);
    }

    public static final int EXECCONFIG_FIELD_NUMBER = 1;
    private ExecConfig execConfig_;

    /**
     * <code>.grpc.ExecConfig execConfig = 1;</code>
     */
    @Override
    public boolean hasExecConfig() {
        return execConfig_ != null;
    }

    /**
     * <code>.grpc.ExecConfig execConfig = 1;</code>
     */
    @Override
    public ExecConfig getExecConfig() {
        // Never returns null: an unset field yields ExecConfig's default instance, so only
        // hasExecConfig tells "unset" apart from "set to an empty ExecConfig".
        return execConfig_ == null ? ExecConfig.getDefaultInstance() : execConfig_;
    }

    /**
     * <code>.grpc.ExecConfig execConfig = 1;</code>
     */
    @Override
    public ExecConfigOrBuilder getExecConfigOrBuilder() {
        return getExecConfig();
    }

    public static final int DATAINPUTCONFIG_FIELD_NUMBER = 2;
    private DataInputConfig dataInputConfig_;

    /**
     * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
     */
    @Override
    public boolean hasDataInputConfig() {
        return dataInputConfig_ != null;
    }

    /**
     * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
     */
    @Override
    public DataInputConfig getDataInputConfig() {
        // Same rule as getExecConfig: a default DataInputConfig when unset, and hasDataInputConfig
        // is the only presence test.
        return dataInputConfig_ == null ? DataInputConfig.getDefaultInstance() : dataInputConfig_;
    }

    /**
     * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
     */
    @Override
    public DataInputConfigOrBuilder getDataInputConfigOrBuilder() {
        return getDataInputConfig();
    }

    /**
     * Cache of isInitialized: -1 means not yet checked, 0 false, 1 true.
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

        // This message has no required-field checks, so the first call stores 1 and every later
        // call returns true from the cache.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Unset fields are skipped entirely; set fields go out in field-number order, followed by
        // the unknown fields kept from parsing.
        if (execConfig_ != null) {
            output.writeMessage(1, getExecConfig());
        }
        if (dataInputConfig_ != null) {
            output.writeMessage(2, getDataInputConfig());
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1 meaning not yet computed; the cached value stays valid because
        // the fields do not change after construction.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (execConfig_ != null) {
            // computeMessageSize counts the tag, the length prefix and the nested message body,
            // matching what writeTo emits for field 1.
            size += CodedOutputStream
                    .computeMessageSize(1, getExecConfig());
        }
        if (dataInputConfig_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getDataInputConfig());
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
        if (!(obj instanceof WriteConfig)) {
            // Objects of other types are passed to the superclass comparison instead of being
            // reported unequal here.
            return super.equals(obj);
        }
        WriteConfig other = (WriteConfig) obj;

        // Presence is compared before values, so an unset field and a field holding an empty
        // message make two messages unequal.
        if (hasExecConfig() != other.hasExecConfig()) return false;
        if (hasExecConfig()) {
            if (!getExecConfig()
                    .equals(other.getExecConfig())) return false;
        }
        if (hasDataInputConfig() != other.hasDataInputConfig()) return false;
        if (hasDataInputConfig()) {
            if (!getDataInputConfig()
                    .equals(other.getDataInputConfig())) return false;
        }
        // Unknown fields count too: two messages with the same known fields but different
        // unrecognised data are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A cached value of 0 is treated as "not computed", so a hash that happens to be 0 is
        // recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor, then for each present field its number and value hash, then
        // unknown fields; e.g. with only execConfig set, the sequence is 41, then 19*h+descriptor,
        // then 37*h+1, then 53*h+hash of execConfig, then 29*h+unknown.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasExecConfig()) {
            hash = (37 * hash) + EXECCONFIG_FIELD_NUMBER;
            hash = (53 * hash) + getExecConfig().hashCode();
        }
        if (hasDataInputConfig()) {
            hash = (37 * hash) + DATAINPUTCONFIG_FIELD_NUMBER;
            hash = (53 * hash) + getDataInputConfig().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static WriteConfig parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteConfig parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteConfig parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteConfig parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteConfig parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteConfig parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteConfig parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WriteConfig parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static WriteConfig parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static WriteConfig parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static WriteConfig parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static WriteConfig parseFrom(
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
        // DEFAULT_INSTANCE.toBuilder() takes the branch that returns a fresh empty Builder without
        // merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WriteConfig prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder created with a parent notifies that parent of changes through the base
        // builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code grpc.WriteConfig}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:grpc.WriteConfig)
            WriteConfigOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return WorkerServiceProto.internal_static_grpc_WriteConfig_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return WorkerServiceProto.internal_static_grpc_WriteConfig_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WriteConfig.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.server.worker.WriteConfig.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // The block is empty, so nested field builders are only ever created lazily by the
            // get*FieldBuilder methods.
            if (WriteConfig.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // Returns the builder to the unset state for both fields and drops any nested field
            // builders, so later edits start from scratch.
            super.clear();
            if (execConfigBuilder_ == null) {
                execConfig_ = null;
            } else {
                execConfig_ = null;
                execConfigBuilder_ = null;
            }
            if (dataInputConfigBuilder_ == null) {
                dataInputConfig_ = null;
            } else {
                dataInputConfig_ = null;
                dataInputConfigBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return WorkerServiceProto.internal_static_grpc_WriteConfig_descriptor;
        }

        @Override
        public WriteConfig getDefaultInstanceForType() {
            return WriteConfig.getDefaultInstance();
        }

        @Override
        public WriteConfig build() {
            // build differs from buildPartial only by the isInitialized check, which always passes
            // for this message.
            WriteConfig result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WriteConfig buildPartial() {
            // For each field, whichever holder is active supplies the value: the plain field, or
            // the nested field builder, whose build produces the message.
            WriteConfig result = new WriteConfig(this);
            if (execConfigBuilder_ == null) {
                result.execConfig_ = execConfig_;
            } else {
                result.execConfig_ = execConfigBuilder_.build();
            }
            if (dataInputConfigBuilder_ == null) {
                result.dataInputConfig_ = dataInputConfig_;
            } else {
                result.dataInputConfig_ = dataInputConfigBuilder_.build();
            }
            // Informs the base builder that a message was built from its current state.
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
            // A WriteConfig goes through the typed merge below; any other message type is handed
            // to the superclass merge.
            if (other instanceof WriteConfig) {
                return mergeFrom((WriteConfig) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(WriteConfig other) {
            // Merging the default instance, compared by identity, changes nothing and does not
            // notify listeners.
            if (other == WriteConfig.getDefaultInstance()) return this;
            // Only fields present in other are merged, and nested messages are combined field by
            // field through mergeExecConfig and mergeDataInputConfig rather than replaced.
            if (other.hasExecConfig()) {
                mergeExecConfig(other.getExecConfig());
            }
            if (other.hasDataInputConfig()) {
                mergeDataInputConfig(other.getDataInputConfig());
            }
            // Unknown fields from other are merged in as well, so they survive a later writeTo.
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
            // Parses a whole message from the stream and merges it into this builder.
            WriteConfig parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (WriteConfig) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Field 1 is held either as a plain message in execConfig_ or, once
         * getExecConfigFieldBuilder has run, inside execConfigBuilder_, with execConfig_ then set
         * to null.
         */
        private ExecConfig execConfig_;
        private SingleFieldBuilderV3<
                ExecConfig, ExecConfig.Builder, ExecConfigOrBuilder> execConfigBuilder_;

        /**
         * <code>.grpc.ExecConfig execConfig = 1;</code>
         */
        public boolean hasExecConfig() {
            // Reports set as soon as a nested builder exists, so calling getExecConfigBuilder
            // alone marks field 1 present even if nothing is written to it.
            return execConfigBuilder_ != null || execConfig_ != null;
        }

        /**
         * <code>.grpc.ExecConfig execConfig = 1;</code>
         */
        public ExecConfig getExecConfig() {
            if (execConfigBuilder_ == null) {
                return execConfig_ == null ? ExecConfig.getDefaultInstance() : execConfig_;
            } else {
                // With a nested builder active, reads come from it, so edits made through
                // getExecConfigBuilder are visible here.
                return execConfigBuilder_.getMessage();
            }
        }

        /**
         * <code>.grpc.ExecConfig execConfig = 1;</code>
         */
        public Builder setExecConfig(ExecConfig value) {
            if (execConfigBuilder_ == null) {
                // On the plain path null is rejected here; on the nested-builder path the value is
                // passed straight to setMessage.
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
         * <code>.grpc.ExecConfig execConfig = 1;</code>
         */
        public Builder setExecConfig(
                ExecConfig.Builder builderForValue) {
            if (execConfigBuilder_ == null) {
                // The given builder is built at this call, so later changes to builderForValue do
                // not reach this field.
                execConfig_ = builderForValue.build();
                onChanged();
            } else {
                execConfigBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.grpc.ExecConfig execConfig = 1;</code>
         */
        public Builder mergeExecConfig(ExecConfig value) {
            if (execConfigBuilder_ == null) {
                // If field 1 is unset, value is adopted as it stands; otherwise existing and new
                // are combined through a temporary builder, with value's set fields winning.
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
         * <code>.grpc.ExecConfig execConfig = 1;</code>
         */
        public Builder clearExecConfig() {
            // Both paths leave field 1 unset; dropping the nested builder also detaches any
            // ExecConfig.Builder handed out earlier.
            if (execConfigBuilder_ == null) {
                execConfig_ = null;
                onChanged();
            } else {
                execConfig_ = null;
                execConfigBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.grpc.ExecConfig execConfig = 1;</code>
         */
        public ExecConfig.Builder getExecConfigBuilder() {

            // Marks the builder changed before handing out a mutable nested builder, because edits
            // to it change this message.
            onChanged();
            return getExecConfigFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.ExecConfig execConfig = 1;</code>
         */
        public ExecConfigOrBuilder getExecConfigOrBuilder() {
            if (execConfigBuilder_ != null) {
                return execConfigBuilder_.getMessageOrBuilder();
            } else {
                return execConfig_ == null ?
                        ExecConfig.getDefaultInstance() : execConfig_;
            }
        }

        /**
         * <code>.grpc.ExecConfig execConfig = 1;</code>
         */
        private SingleFieldBuilderV3<
                ExecConfig, ExecConfig.Builder, ExecConfigOrBuilder>
        getExecConfigFieldBuilder() {
            // Creates the nested builder on first use, seeded with the current value or the
            // ExecConfig default, and clears execConfig_ so the nested builder becomes the single
            // holder of field 1.
            if (execConfigBuilder_ == null) {
                execConfigBuilder_ = new SingleFieldBuilderV3<
                        ExecConfig, ExecConfig.Builder, ExecConfigOrBuilder>(
                        getExecConfig(),
                        getParentForChildren(),
                        isClean());
                execConfig_ = null;
            }
            return execConfigBuilder_;
        }

        /**
         * Field 2 follows the same two-holder scheme as field 1: dataInputConfig_ until
         * getDataInputConfigFieldBuilder runs, then dataInputConfigBuilder_.
         */
        private DataInputConfig dataInputConfig_;
        private SingleFieldBuilderV3<
                DataInputConfig, DataInputConfig.Builder, DataInputConfigOrBuilder> dataInputConfigBuilder_;

        /**
         * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
         */
        public boolean hasDataInputConfig() {
            // As with field 1, having a nested builder counts as present even if it holds an empty
            // message.
            return dataInputConfigBuilder_ != null || dataInputConfig_ != null;
        }

        /**
         * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
         */
        public DataInputConfig getDataInputConfig() {
            if (dataInputConfigBuilder_ == null) {
                return dataInputConfig_ == null ? DataInputConfig.getDefaultInstance() : dataInputConfig_;
            } else {
                return dataInputConfigBuilder_.getMessage();
            }
        }

        /**
         * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
         */
        public Builder setDataInputConfig(DataInputConfig value) {
            if (dataInputConfigBuilder_ == null) {
                // Null is rejected on the plain path only; the nested-builder path passes value to
                // setMessage.
                if (value == null) {
                    throw new NullPointerException();
                }
                dataInputConfig_ = value;
                onChanged();
            } else {
                dataInputConfigBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
         */
        public Builder setDataInputConfig(
                DataInputConfig.Builder builderForValue) {
            if (dataInputConfigBuilder_ == null) {
                dataInputConfig_ = builderForValue.build();
                onChanged();
            } else {
                dataInputConfigBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
         */
        public Builder mergeDataInputConfig(DataInputConfig value) {
            if (dataInputConfigBuilder_ == null) {
                // Adopts value when field 2 is unset; otherwise merges it over the existing
                // DataInputConfig through a temporary builder.
                if (dataInputConfig_ != null) {
                    dataInputConfig_ =
                            DataInputConfig.newBuilder(dataInputConfig_).mergeFrom(value).buildPartial();
                } else {
                    dataInputConfig_ = value;
                }
                onChanged();
            } else {
                dataInputConfigBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
         */
        public Builder clearDataInputConfig() {
            if (dataInputConfigBuilder_ == null) {
                dataInputConfig_ = null;
                onChanged();
            } else {
                dataInputConfig_ = null;
                dataInputConfigBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
         */
        public DataInputConfig.Builder getDataInputConfigBuilder() {

            // Marks the builder changed before returning the mutable nested builder for field 2.
            onChanged();
            return getDataInputConfigFieldBuilder().getBuilder();
        }

        /**
         * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
         */
        public DataInputConfigOrBuilder getDataInputConfigOrBuilder() {
            if (dataInputConfigBuilder_ != null) {
                return dataInputConfigBuilder_.getMessageOrBuilder();
            } else {
                return dataInputConfig_ == null ?
                        DataInputConfig.getDefaultInstance() : dataInputConfig_;
            }
        }

        /**
         * <code>.grpc.DataInputConfig dataInputConfig = 2;</code>
         */
        private SingleFieldBuilderV3<
                DataInputConfig, DataInputConfig.Builder, DataInputConfigOrBuilder>
        getDataInputConfigFieldBuilder() {
            // Lazily creates the nested builder seeded with the current value and clears
            // dataInputConfig_ so only one holder remains.
            if (dataInputConfigBuilder_ == null) {
                dataInputConfigBuilder_ = new SingleFieldBuilderV3<
                        DataInputConfig, DataInputConfig.Builder, DataInputConfigOrBuilder>(
                        getDataInputConfig(),
                        getParentForChildren(),
                        isClean());
                dataInputConfig_ = null;
            }
            return dataInputConfigBuilder_;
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


        // @@protoc_insertion_point(builder_scope:grpc.WriteConfig)
    }

    // @@protoc_insertion_point(class_scope:grpc.WriteConfig)
    private static final WriteConfig DEFAULT_INSTANCE;

    static {
        // Both fields stay null, so the shared default reports every field unset and serializes to
        // no bytes apart from unknown fields, of which it has none.
        DEFAULT_INSTANCE = new WriteConfig();
    }

    public static WriteConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<WriteConfig>
            PARSER = new AbstractParser<WriteConfig>() {
        @Override
        public WriteConfig parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Every parse entry point ends here: a new message is filled by the stream
            // constructor, and errors carry the partial result.
            return new WriteConfig(input, extensionRegistry);
        }
    };

    public static Parser<WriteConfig> parser() {
        return PARSER;
    }

    @Override
    public Parser<WriteConfig> getParserForType() {
        return PARSER;
    }

    @Override
    public WriteConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
