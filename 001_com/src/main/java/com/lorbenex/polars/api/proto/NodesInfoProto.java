/*
 * Holds a protocol buffer message with one repeated field, number 1, made of NodeStateProto
 * entries, and reads, writes, compares and builds it. Bytes come in through the static parseFrom
 * methods or PARSER, which run the streaming constructor; that constructor loops over tags until
 * the input ends. writeTo and getSerializedSize walk the same list back out in order. The nested
 * Builder keeps the list in one of two places: a plain list guarded by bit 0 of bitField0_, or a
 * RepeatedFieldBuilderV3 once a child builder is asked for. buildPartial hands that list to a new
 * message, and the builder copies the list before its next change.
 */
package com.lorbenex.polars.api.proto;

import com.lorbenex.polars.protobuf.AbstractMessageLite;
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
import com.lorbenex.polars.protobuf.RepeatedFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Cannot be changed once constructed: nodesState_ is assigned only in constructors and in
 * Builder.buildPartial, and every accessor returns it directly without copying.
 */
public final class NodesInfoProto extends GeneratedMessageV3 implements NodesInfoProtoOrBuilder {
    public static final int NODESSTATE_FIELD_NUMBER = 1;
    /**
     * Shared empty message; toBuilder and Builder.mergeFrom compare against it by reference so
     * they can skip needless work.
     */
    private static final NodesInfoProto DEFAULT_INSTANCE = new NodesInfoProto();
    /**
     * Every static parseFrom and parseDelimitedFrom overload goes through this parser, which
     * delegates to the streaming constructor below.
     */
    private static final Parser<NodesInfoProto> PARSER = new AbstractParser<NodesInfoProto>() {

        @Override
        public NodesInfoProto parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new NodesInfoProto(input, extensionRegistry);
        }
    };
    private static final long serialVersionUID = 0L;
    /**
     * Holds one of three things: the shared empty list, a list frozen as unmodifiable after
     * parsing, or the list handed over by a builder. It is not changed after construction ends.
     */
    private List<NodeStateProto> nodesState_;
    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Used by Builder.buildPartial, which assigns nodesState_ right afterwards; until then the
     * field is still null because this constructor does not chain to the empty one.
     */
    private NodesInfoProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private NodesInfoProto() {
        this.nodesState_ = Collections.emptyList();
    }

    @Override
    protected Object newInstance(UnusedPrivateParameter unused) {
        return new NodesInfoProto();
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tag after tag and stops at tag 0 (end of input) or when parseUnknownField returns
     * false. Each field-1 record is appended to the list. Any other field is kept in
     * unknownFields, so writeTo emits it again unchanged.
     */
    private NodesInfoProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // A null registry fails here with NullPointerException before any byte is read.
        Objects.requireNonNull(extensionRegistry);
        // Bit 0 records that nodesState_ has been replaced by a fresh ArrayList, so the shared
        // empty list from the no-argument constructor is never added to.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while(!done) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                    case 10:
                        if ((mutable_bitField0_ & 1) == 0) {
                            this.nodesState_ = new ArrayList<>();
                            mutable_bitField0_ |= 1;
                        }
                        // Each occurrence appends one entry, so three field-1 records yield a list
                        // of size 3 in wire order, with duplicates kept.
                        this.nodesState_.add(input.readMessage(NodeStateProto.parser(), extensionRegistry));
                        break;
                    default:
                        if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets Builder.mergeFrom keep the entries read
            // before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Read failures that are not protocol errors are wrapped the same way, so callers of
            // the parser see only InvalidProtocolBufferException.
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
        } finally {
            // Only a list created during parsing needs wrapping; otherwise the field still holds
            // the empty list set by the no-argument constructor.
            if ((mutable_bitField0_ & 1) != 0) {
                this.nodesState_ = Collections.unmodifiableList(this.nodesState_);
            }
            this.unknownFields = unknownFields.build();
            this.makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return CommonAPIProto.internal_static_api_NodesInfoProto_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return CommonAPIProto.internal_static_api_NodesInfoProto_fieldAccessorTable.ensureFieldAccessorsInitialized(NodesInfoProto.class, Builder.class);
    }

    @Override
    public List<NodeStateProto> getNodesStateList() {
        return this.nodesState_;
    }

    @Override
    public List<? extends NodeStateProtoOrBuilder> getNodesStateOrBuilderList() {
        return this.nodesState_;
    }

    @Override
    public int getNodesStateCount() {
        return this.nodesState_.size();
    }

    @Override
    public NodeStateProto getNodesState(int index) {
        return this.nodesState_.get(index);
    }

    @Override
    public NodeStateProtoOrBuilder getNodesStateOrBuilder(int index) {
        return this.nodesState_.get(index);
    }

    @Override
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

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each entry is written as its own field-1 record (tag, length, then body) in list order,
        // with unknown fields after all of them.
        for(int i = 0; i < this.nodesState_.size(); ++i) {
            output.writeMessage(1, this.nodesState_.get(i));
        }

        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize of -1 means not yet computed; the result is stored because the message does
        // not change.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;

            for(int i = 0; i < this.nodesState_.size(); ++i) {
                // Each entry costs one tag byte, plus a varint length, plus its body: an entry of
                // 5 bytes adds 1 + 1 + 5 = 7.
                size += CodedOutputStream.computeMessageSize(1, this.nodesState_.get(i));
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NodesInfoProto)) {
            return super.equals(obj);
        } else {
            NodesInfoProto other = (NodesInfoProto)obj;

            if (!this.getNodesStateList().equals(other.getNodesStateList())) {
                return false;
            }
            if (!this.unknownFields.equals(other.unknownFields)) {
                return false;
            }
            return true;
        }
    }

    @Override
    public int hashCode() {
        // A cached value of 0 counts as not computed, so a hash that happens to be 0 is recomputed
        // on every call.
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        }
        int hash = 41;
        hash = 19 * hash + getDescriptor().hashCode();
        // The field number and list hash are mixed in only for a non-empty list, so an empty list
        // adds nothing beyond the descriptor and unknown fields.
        if (this.getNodesStateCount() > 0) {
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getNodesStateList().hashCode();
        }

        hash = 29 * hash + this.unknownFields.hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    /**
     * The ByteBuffer, ByteString and byte[] overloads parse the whole buffer and report malformed
     * data as InvalidProtocolBufferException.
     */
    public static NodesInfoProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NodesInfoProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NodesInfoProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NodesInfoProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NodesInfoProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NodesInfoProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream overloads read to the end of the stream and report read failures as IOException.
     */
    public static NodesInfoProto parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NodesInfoProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, then exactly that many bytes, so several messages can
     * follow one another on one stream.
     */
    public static NodesInfoProto parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static NodesInfoProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static NodesInfoProto parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NodesInfoProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from an empty builder and copies in the prototype's list and unknown fields.
     */
    public static Builder newBuilder(NodesInfoProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
        // The default instance has nothing to copy, so an empty builder is returned without a
        // merge.
        return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
    }

    /**
     * Builds a builder bound to a parent; changes in it are then reported upward.
     */
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    public static NodesInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<NodesInfoProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<NodesInfoProto> getParserForType() {
        return PARSER;
    }

    @Override
    public NodesInfoProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Keeps the list in plain mode while nodesStateBuilder_ is null, and in nested builder mode
     * after getNodesStateFieldBuilder first runs. Each accessor and mutator below branches on
     * which mode is active.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements NodesInfoProtoOrBuilder {
        /**
         * Bit 0 set means nodesState_ is a private ArrayList this builder may change. Bit 0 clear
         * means the list may be shared: the empty list, another message's list, or one already
         * handed to a built message.
         */
        private int bitField0_;
        private List<NodeStateProto> nodesState_ = Collections.emptyList();
        /**
         * Non-null only in nested builder mode, in which nodesState_ is null.
         */
        private RepeatedFieldBuilderV3<NodeStateProto, NodeStateProto.Builder, NodeStateProtoOrBuilder> nodesStateBuilder_;

        public static final Descriptors.Descriptor getDescriptor() {
            return CommonAPIProto.internal_static_api_NodesInfoProto_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return CommonAPIProto.internal_static_api_NodesInfoProto_fieldAccessorTable.ensureFieldAccessorsInitialized(NodesInfoProto.class, Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
        }

        /**
         * When the base-class flag alwaysUseFieldBuilders is set, the builder starts directly in
         * nested builder mode.
         */
        private void maybeForceBuilderInitialization() {
            if (NodesInfoProto.alwaysUseFieldBuilders) {
                this.getNodesStateFieldBuilder();
            }

        }

        /**
         * Resets the list in whichever mode is active. In plain mode, ANDing with -2 clears bit 0,
         * because the shared empty list must not be changed in place.
         */
        public Builder clear() {
            super.clear();
            if (this.nodesStateBuilder_ == null) {
                this.nodesState_ = Collections.emptyList();
                this.bitField0_ &= -2;
            } else {
                this.nodesStateBuilder_.clear();
            }

            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return CommonAPIProto.internal_static_api_NodesInfoProto_descriptor;
        }

        @Override
        public NodesInfoProto getDefaultInstanceForType() {
            return NodesInfoProto.getDefaultInstance();
        }

        @Override
        public NodesInfoProto build() {
            NodesInfoProto result = this.buildPartial();
            // result.isInitialized() always yields true for this message, so build returns the
            // same result as buildPartial.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        @Override
        public NodesInfoProto buildPartial() {
            NodesInfoProto result = new NodesInfoProto(this);
            int from_bitField0_ = this.bitField0_;
            if (this.nodesStateBuilder_ == null) {
                // Freezing the list and clearing bit 0 lets the message and the builder share it.
                // A later change through the builder first copies the list in
                // ensureNodesStateIsMutable, so the built message stays as it was.
                if ((this.bitField0_ & 1) != 0) {
                    this.nodesState_ = Collections.unmodifiableList(this.nodesState_);
                    this.bitField0_ &= -2;
                }

                result.nodesState_ = this.nodesState_;
            } else {
                // In nested builder mode, the field builder produces the list of built entries.
                result.nodesState_ = this.nodesStateBuilder_.build();
            }

            this.onBuilt();
            return result;
        }

        public Builder clone() {
            return super.clone();
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof NodesInfoProto) {
                return this.mergeFrom((NodesInfoProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Appends other's entries after this builder's own, then merges its unknown fields.
         * Merging the default instance returns at once, with no change notice.
         */
        public Builder mergeFrom(NodesInfoProto other) {
            if (other == NodesInfoProto.getDefaultInstance()) {
                return this;
            } else {
                if (this.nodesStateBuilder_ == null) {
                    if (!other.nodesState_.isEmpty()) {
                        // When this builder has no entries, other's list is adopted as is and bit
                        // 0 is cleared, so no copy is made until the next change.
                        if (this.nodesState_.isEmpty()) {
                            this.nodesState_ = other.nodesState_;
                            this.bitField0_ &= -2;
                        } else {
                            this.ensureNodesStateIsMutable();
                            this.nodesState_.addAll(other.nodesState_);
                        }

                        this.onChanged();
                    }
                } else if (!other.nodesState_.isEmpty()) {
                    // An empty field builder is disposed of and replaced by other's list, which
                    // returns the builder to plain mode unless alwaysUseFieldBuilders forces a new
                    // field builder over that list.
                    if (this.nodesStateBuilder_.isEmpty()) {
                        this.nodesStateBuilder_.dispose();
                        this.nodesStateBuilder_ = null;
                        this.nodesState_ = other.nodesState_;
                        this.bitField0_ &= -2;
                        this.nodesStateBuilder_ = NodesInfoProto.alwaysUseFieldBuilders ? this.getNodesStateFieldBuilder() : null;
                    } else {
                        this.nodesStateBuilder_.addAllMessages(other.nodesState_);
                    }
                }

                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses from the stream and merges the result. On malformed input, the finally block
         * still merges the entries read so far before the exception propagates.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            NodesInfoProto parsedMessage = null;
            try {
                parsedMessage = NodesInfoProto.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (NodesInfoProto)e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when reading failed;
                // otherwise it throws the protocol exception itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        /**
         * Copy-on-write step: the first change after sharing copies the list into a new ArrayList
         * and sets bit 0, so further changes go straight to that copy.
         */
        private void ensureNodesStateIsMutable() {
            if ((this.bitField0_ & 1) == 0) {
                this.nodesState_ = new ArrayList<>(this.nodesState_);
                this.bitField0_ |= 1;
            }

        }

        @Override
        public List<NodeStateProto> getNodesStateList() {
            // Plain mode returns a read-only view, so callers cannot change the list behind the
            // bit-0 check.
            return this.nodesStateBuilder_ == null ? Collections.unmodifiableList(this.nodesState_) : this.nodesStateBuilder_.getMessageList();
        }

        @Override
        public int getNodesStateCount() {
            return this.nodesStateBuilder_ == null ? this.nodesState_.size() : this.nodesStateBuilder_.getCount();
        }

        @Override
        public NodeStateProto getNodesState(int index) {
            return this.nodesStateBuilder_ == null ? this.nodesState_.get(index) : this.nodesStateBuilder_.getMessage(index);
        }

        /**
         * index must lie in 0 to count - 1. In plain mode a null value throws NullPointerException
         * before the list is touched.
         */
        public Builder setNodesState(int index, NodeStateProto value) {
            if (this.nodesStateBuilder_ == null) {
                Objects.requireNonNull(value);
                this.ensureNodesStateIsMutable();
                this.nodesState_.set(index, value);
                this.onChanged();
            } else {
                this.nodesStateBuilder_.setMessage(index, value);
            }

            return this;
        }

        /**
         * The passed builder is built at once, so later changes to it do not reach this list.
         */
        public Builder setNodesState(int index, NodeStateProto.Builder builderForValue) {
            if (this.nodesStateBuilder_ == null) {
                this.ensureNodesStateIsMutable();
                this.nodesState_.set(index, builderForValue.build());
                this.onChanged();
            } else {
                this.nodesStateBuilder_.setMessage(index, builderForValue.build());
            }

            return this;
        }

        public Builder addNodesState(NodeStateProto value) {
            if (this.nodesStateBuilder_ == null) {
                Objects.requireNonNull(value);
                this.ensureNodesStateIsMutable();
                this.nodesState_.add(value);
                this.onChanged();
            } else {
                this.nodesStateBuilder_.addMessage(value);
            }

            return this;
        }

        /**
         * index may be 0 to count inclusive; entries at and after it shift one place up.
         */
        public Builder addNodesState(int index, NodeStateProto value) {
            if (this.nodesStateBuilder_ == null) {
                Objects.requireNonNull(value);
                this.ensureNodesStateIsMutable();
                this.nodesState_.add(index, value);
                this.onChanged();
            } else {
                this.nodesStateBuilder_.addMessage(index, value);
            }

            return this;
        }

        public Builder addNodesState(NodeStateProto.Builder builderForValue) {
            if (this.nodesStateBuilder_ == null) {
                this.ensureNodesStateIsMutable();
                this.nodesState_.add(builderForValue.build());
                this.onChanged();
            } else {
                this.nodesStateBuilder_.addMessage(builderForValue.build());
            }

            return this;
        }

        public Builder addNodesState(int index, NodeStateProto.Builder builderForValue) {
            if (this.nodesStateBuilder_ == null) {
                this.ensureNodesStateIsMutable();
                this.nodesState_.add(index, builderForValue.build());
                this.onChanged();
            } else {
                this.nodesStateBuilder_.addMessage(index, builderForValue.build());
            }

            return this;
        }

        /**
         * Appends the values in iteration order; in plain mode the list is first made private to
         * this builder.
         */
        public Builder addAllNodesState(Iterable<? extends NodeStateProto> values) {
            if (this.nodesStateBuilder_ == null) {
                this.ensureNodesStateIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.nodesState_);
                this.onChanged();
            } else {
                this.nodesStateBuilder_.addAllMessages(values);
            }

            return this;
        }

        /**
         * Unlike clear, only this field is reset and unknown fields are kept.
         */
        public Builder clearNodesState() {
            if (this.nodesStateBuilder_ == null) {
                this.nodesState_ = Collections.emptyList();
                this.bitField0_ &= -2;
                this.onChanged();
            } else {
                this.nodesStateBuilder_.clear();
            }

            return this;
        }

        /**
         * Later entries shift down by one; for example, removing index 0 from three entries leaves
         * the old entries 1 and 2 at indexes 0 and 1.
         */
        public Builder removeNodesState(int index) {
            if (this.nodesStateBuilder_ == null) {
                this.ensureNodesStateIsMutable();
                this.nodesState_.remove(index);
                this.onChanged();
            } else {
                this.nodesStateBuilder_.remove(index);
            }

            return this;
        }

        /**
         * Asking for a child builder moves this builder into nested builder mode; edits made
         * through the child builder appear in the next build.
         */
        public NodeStateProto.Builder getNodesStateBuilder(int index) {
            return this.getNodesStateFieldBuilder().getBuilder(index);
        }

        @Override
        public NodeStateProtoOrBuilder getNodesStateOrBuilder(int index) {
            return this.nodesStateBuilder_ == null ? this.nodesState_.get(index) : this.nodesStateBuilder_.getMessageOrBuilder(index);
        }

        @Override
        public List<? extends NodeStateProtoOrBuilder> getNodesStateOrBuilderList() {
            return this.nodesStateBuilder_ != null ? this.nodesStateBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.nodesState_);
        }

        /**
         * Appends a new entry that starts from the default NodeStateProto and returns its builder
         * for filling in.
         */
        public NodeStateProto.Builder addNodesStateBuilder() {
            return this.getNodesStateFieldBuilder().addBuilder(NodeStateProto.getDefaultInstance());
        }

        public NodeStateProto.Builder addNodesStateBuilder(int index) {
            return this.getNodesStateFieldBuilder().addBuilder(index, NodeStateProto.getDefaultInstance());
        }

        public List<NodeStateProto.Builder> getNodesStateBuilderList() {
            return this.getNodesStateFieldBuilder().getBuilderList();
        }

        /**
         * Hands the current list and its bit-0 ownership flag to the field builder, then sets
         * nodesState_ to null so only the field builder holds the entries.
         */
        private RepeatedFieldBuilderV3<NodeStateProto, NodeStateProto.Builder, NodeStateProtoOrBuilder> getNodesStateFieldBuilder() {
            if (this.nodesStateBuilder_ == null) {
                this.nodesStateBuilder_ = new RepeatedFieldBuilderV3<>(this.nodesState_, (this.bitField0_ & 1) != 0, this.getParentForChildren(), this.isClean());
                this.nodesState_ = null;
            }

            return this.nodesStateBuilder_;
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }
}
