/*
 * Holds a Protocol Buffers message with two fields, an optional monitor identity (field 1) and a
 * repeated list of HeartBeatMessage entries (field 2), and converts it to and from wire bytes.
 * Incoming bytes go through PARSER into the private stream constructor, which fills the fields tag
 * by tag and then freezes them. New values are assembled in the nested Builder, whose buildPartial
 * hands its fields to a fresh instance. Once built or parsed, an instance is not changed again, so
 * writeTo, getSerializedSize and hashCode can cache their work. The Builder keeps each field
 * either as a plain value or as a lazily created field builder, and switches between these modes
 * with copy-on-write rules.
 */
package com.lorbenex.polars.server.master;

import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProto;
import com.lorbenex.polars.api.proto.NodeSnapRoleIdentityProtoOrBuilder;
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
import com.lorbenex.polars.protobuf.SingleFieldBuilderV3;
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable value type. The field getters return stored references directly, and the repeated list
 * is wrapped as unmodifiable before any instance is handed out.
 */
public final class MonitorHeartBeatInfoProto extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:grpc.MonitorHeartBeatInfoProto)
    MonitorHeartBeatInfoProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use MonitorHeartBeatInfoProto.newBuilder() to construct.
    private MonitorHeartBeatInfoProto(GeneratedMessageV3.Builder<?> builder) {
        // Within this class, buildPartial calls this constructor and then assigns monitor_ and
        // appendMessages_ directly on the new instance.
        super(builder);
    }
    private MonitorHeartBeatInfoProto() {
        // Starts with a shared empty list so the list getters work on a default or freshly parsed
        // message; monitor_ stays null, which means absent.
        appendMessages_ = java.util.Collections.emptyList();
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        GeneratedMessageV3.UnusedPrivateParameter unused) {
        // Lets the base class create blank instances by reflection without reaching the private
        // constructors directly.
        return new MonitorHeartBeatInfoProto();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Decodes one message from the stream: reads tags until the end of input or an end-group tag,
     * routes known fields into monitor_ and appendMessages_, and keeps everything else in
     * unknownFields.
     */
    private MonitorHeartBeatInfoProto(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        this();
        // Rejects a null registry before any bytes are consumed, so a bad call never leaves the
        // stream half read.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 records whether appendMessages_ was already replaced by a private ArrayList during
        // this parse.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
            UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, which the case below uses to stop the
                // loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 is (1 << 3) | 2, meaning field 1 with length-delimited wire type.
                    case 10: {
                        NodeSnapRoleIdentityProto.Builder subBuilder = null;
                        // If field 1 occurs more than once in the input, the later copy is merged
                        // into the earlier one instead of replacing it. For example, a first copy
                        // that sets some subfields and a second copy that sets others give a
                        // monitor with both sets.
                        if (monitor_ != null) {
                            subBuilder = monitor_.toBuilder();
                        }
                        monitor_ = input.readMessage(NodeSnapRoleIdentityProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(monitor_);
                            monitor_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Tag 18 is (2 << 3) | 2, meaning field 2 with length-delimited wire type;
                    // each occurrence adds one element.
                    case 18: {
                        // The first element swaps the shared empty list for a new ArrayList. Later
                        // elements reuse that ArrayList, so a message with no field 2 never
                        // allocates one.
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            appendMessages_ = new ArrayList<HeartBeatMessage>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        appendMessages_.add(
                            input.readMessage(HeartBeatMessage.parser(), extensionRegistry));
                        break;
                    }
                    default: {
                        // Unrecognised fields are kept in unknownFields so that writeTo emits them
                        // again. A false result means an end-group tag was read, which ends this
                        // message.
                        if (!parseUnknownField(
                            input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled instance to the exception; Builder.mergeFrom uses
            // getUnfinishedMessage to keep the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped so callers see a single exception type carrying the
            // partial message.
            throw new InvalidProtocolBufferException(e)
                .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike. The list is frozen only if this parse created
            // it, so the shared empty list is not wrapped again.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                appendMessages_ = java.util.Collections.unmodifiableList(appendMessages_);
            }
            // makeExtensionsImmutable comes last, after both fields and the unknown-field set have
            // been fixed.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor and accessor table live in MasterServiceProto; reflection-based calls
        // such as setField and getField depend on them.
        return MasterServiceProto.internal_static_grpc_MonitorHeartBeatInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the table to this class and its Builder on first
        // use.
        return MasterServiceProto.internal_static_grpc_MonitorHeartBeatInfoProto_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                MonitorHeartBeatInfoProto.class, Builder.class);
    }

    /**
     * Field numbers are also mixed into hashCode, so moving a value to a different field changes
     * the hash.
     */
    public static final int MONITOR_FIELD_NUMBER = 1;
    /**
     * A null value means the field is absent; hasMonitor tests exactly this.
     */
    private NodeSnapRoleIdentityProto monitor_;
    /**
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
     */
    @Override
    public boolean hasMonitor() {
        return monitor_ != null;
    }
    /**
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
     */
    @Override
    public NodeSnapRoleIdentityProto getMonitor() {
        // When the field is absent, this returns the default NodeSnapRoleIdentityProto rather than
        // null, so callers who need to tell absence from an empty value must use hasMonitor.
        return monitor_ == null ? NodeSnapRoleIdentityProto.getDefaultInstance() : monitor_;
    }
    /**
     * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
     */
    @Override
    public NodeSnapRoleIdentityProtoOrBuilder getMonitorOrBuilder() {
        // A built message also serves as its own read-only OrBuilder view.
        return getMonitor();
    }

    public static final int APPENDMESSAGES_FIELD_NUMBER = 2;
    /**
     * After parsing or building this is either the shared empty list or an unmodifiable list, so
     * the getters below can return it without copying.
     */
    private List<HeartBeatMessage> appendMessages_;
    /**
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
     */
    @Override
    public List<HeartBeatMessage> getAppendMessagesList() {
        // Returns the internal list itself; because it is unmodifiable, callers cannot change the
        // message through it.
        return appendMessages_;
    }
    /**
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
     */
    @Override
    public List<? extends HeartBeatMessageOrBuilder>
    getAppendMessagesOrBuilderList() {
        return appendMessages_;
    }
    /**
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
     */
    @Override
    public int getAppendMessagesCount() {
        return appendMessages_.size();
    }
    /**
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
     */
    @Override
    public HeartBeatMessage getAppendMessages(int index) {
        // An index outside 0 to count minus 1 throws IndexOutOfBoundsException from List.get.
        return appendMessages_.get(index);
    }
    /**
     * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
     */
    @Override
    public HeartBeatMessageOrBuilder getAppendMessagesOrBuilder(
        int index) {
        return appendMessages_.get(index);
    }

    /**
     * Caches the result: -1 means not yet computed, 1 means true and 0 means false. Nothing in
     * this class stores 0.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields, so every path here returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
        // Field order on the wire is the monitor first, then each list element in list order, then
        // the unknown fields. An absent monitor or an empty list writes no bytes.
        if (monitor_ != null) {
            output.writeMessage(1, getMonitor());
        }
        for (int i = 0; i < appendMessages_.size(); i++) {
            output.writeMessage(2, appendMessages_.get(i));
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1 in the base class. Because the fields do not change after
        // construction, the cached size stays correct.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (monitor_ != null) {
            // computeMessageSize counts the tag, the length prefix and the body. For example, a
            // 5-byte monitor body costs 1 + 1 + 5 = 7 bytes.
            size += CodedOutputStream
                .computeMessageSize(1, getMonitor());
        }
        for (int i = 0; i < appendMessages_.size(); i++) {
            size += CodedOutputStream
                .computeMessageSize(2, appendMessages_.get(i));
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            // Comparing an instance with itself skips the field checks.
            return true;
        }
        if (!(obj instanceof MonitorHeartBeatInfoProto)) {
            // For an object of another class, the decision is left to the base implementation.
            return super.equals(obj);
        }
        MonitorHeartBeatInfoProto other = (MonitorHeartBeatInfoProto) obj;

        // Presence is compared before value, so a message without a monitor differs from one
        // holding a default monitor, even though getMonitor returns equal values for both.
        if (hasMonitor() != other.hasMonitor()) return false;
        if (hasMonitor()) {
            if (!getMonitor()
                .equals(other.getMonitor())) return false;
        }
        // List equality checks the elements one by one in order, so the same entries in a
        // different order make the messages unequal.
        if (!getAppendMessagesList()
            .equals(other.getAppendMessagesList())) return false;
        // Unknown fields count too: two messages with identical known fields but different unknown
        // bytes are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means the hash has not been computed yet.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // For a message with no monitor and an empty list, the result is 29 * (19 * 41 +
        // descriptorHash) + unknownHash, that is 29 * (779 + descriptorHash) + unknownHash.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasMonitor()) {
            hash = (37 * hash) + MONITOR_FIELD_NUMBER;
            hash = (53 * hash) + getMonitor().hashCode();
        }
        // An empty list adds nothing to the hash, in line with equals treating all empty lists as
        // equal.
        if (getAppendMessagesCount() > 0) {
            hash = (37 * hash) + APPENDMESSAGES_FIELD_NUMBER;
            hash = (53 * hash) + getAppendMessagesList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static MonitorHeartBeatInfoProto parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
        // The ByteBuffer, ByteString and byte[] overloads all delegate to PARSER and report
        // malformed input as InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }
    public static MonitorHeartBeatInfoProto parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MonitorHeartBeatInfoProto parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static MonitorHeartBeatInfoProto parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MonitorHeartBeatInfoProto parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static MonitorHeartBeatInfoProto parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static MonitorHeartBeatInfoProto parseFrom(InputStream input)
        throws IOException {
        // The stream overloads go through parseWithIOException, which passes read failures on to
        // the caller as IOException.
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
    }
    public static MonitorHeartBeatInfoProto parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static MonitorHeartBeatInfoProto parseDelimitedFrom(InputStream input)
        throws IOException {
        // The delimited forms first read a varint length and then parse exactly that many bytes,
        // so several messages can follow one another on one stream.
        return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input);
    }
    public static MonitorHeartBeatInfoProto parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageV3
            .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static MonitorHeartBeatInfoProto parseFrom(
        CodedInputStream input)
        throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input);
    }
    public static MonitorHeartBeatInfoProto parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageV3
            .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // toBuilder on the default instance returns an empty Builder, so this starts with no
        // monitor and no list entries.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(MonitorHeartBeatInfoProto prototype) {
        // Copies every set field of prototype into a fresh builder through the same merge rules as
        // mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so the merge step is skipped for it.
        return this == DEFAULT_INSTANCE
            ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
        // A builder with a parent passes its changes up through onChanged, so a nested builder can
        // mark its enclosing builder as modified.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code grpc.MonitorHeartBeatInfoProto}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:grpc.MonitorHeartBeatInfoProto)
        MonitorHeartBeatInfoProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MasterServiceProto.internal_static_grpc_MonitorHeartBeatInfoProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MasterServiceProto.internal_static_grpc_MonitorHeartBeatInfoProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                    MonitorHeartBeatInfoProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.server.master.MonitorHeartBeatInfoProto.newBuilder()
        private Builder() {
            // Both constructors call maybeForceBuilderInitialization, so the list mode is fixed at
            // creation when the base-class flag asks for it.
            maybeForceBuilderInitialization();
        }

        private Builder(
            BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            // Only the repeated field is switched to builder mode eagerly; the monitor field
            // builder is still created lazily.
            if (MonitorHeartBeatInfoProto.alwaysUseFieldBuilders) {
                getAppendMessagesFieldBuilder();
            }
        }
        @Override
        public Builder clear() {
            super.clear();
            // The monitor field builder is thrown away rather than cleared, so a later
            // getMonitorBuilder starts from the default value.
            if (monitorBuilder_ == null) {
                monitor_ = null;
            } else {
                monitor_ = null;
                monitorBuilder_ = null;
            }
            if (appendMessagesBuilder_ == null) {
                // Clearing bit 0 marks the empty list as shared, so the next edit copies it first.
                appendMessages_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                // In builder mode the list builder is kept and emptied in place, so builders
                // handed out earlier are detached from it.
                appendMessagesBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MasterServiceProto.internal_static_grpc_MonitorHeartBeatInfoProto_descriptor;
        }

        @Override
        public MonitorHeartBeatInfoProto getDefaultInstanceForType() {
            return MonitorHeartBeatInfoProto.getDefaultInstance();
        }

        @Override
        public MonitorHeartBeatInfoProto build() {
            // isInitialized is true in every case for this type, so this exception path is not
            // reached here.
            MonitorHeartBeatInfoProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public MonitorHeartBeatInfoProto buildPartial() {
            MonitorHeartBeatInfoProto result = new MonitorHeartBeatInfoProto(this);
            int from_bitField0_ = bitField0_;
            // In builder mode the nested builder is built now, so later edits to it do not affect
            // this result.
            if (monitorBuilder_ == null) {
                result.monitor_ = monitor_;
            } else {
                result.monitor_ = monitorBuilder_.build();
            }
            if (appendMessagesBuilder_ == null) {
                if (((bitField0_ & 0x00000001) != 0)) {
                    // Freezing the list and clearing bit 0 lets the built message share the list
                    // safely. For example, after adding two entries and building, a third add
                    // copies the two into a new ArrayList, and the built message keeps only two.
                    appendMessages_ = java.util.Collections.unmodifiableList(appendMessages_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.appendMessages_ = appendMessages_;
            } else {
                result.appendMessages_ = appendMessagesBuilder_.build();
            }
            // onBuilt tells the base class a message has been produced from the current state.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // These overrides only narrow the return type to Builder so calls can be chained; the
            // work is done in the base class.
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
            // Messages of this exact type take the field-by-field merge below; any other Message
            // is merged by reflection in the base class.
            if (other instanceof MonitorHeartBeatInfoProto) {
                return mergeFrom((MonitorHeartBeatInfoProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(MonitorHeartBeatInfoProto other) {
            // Merging the default instance changes nothing, so the method returns without marking
            // the builder changed.
            if (other == MonitorHeartBeatInfoProto.getDefaultInstance()) return this;
            if (other.hasMonitor()) {
                // A present monitor is merged into the existing one rather than replacing it, as
                // mergeMonitor shows.
                mergeMonitor(other.getMonitor());
            }
            if (appendMessagesBuilder_ == null) {
                if (!other.appendMessages_.isEmpty()) {
                    // If this builder's list is empty, it adopts other's unmodifiable list without
                    // copying and clears bit 0. The next edit then copies the list, so other is
                    // never altered.
                    if (appendMessages_.isEmpty()) {
                        appendMessages_ = other.appendMessages_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        // Otherwise the builder's own list is made private first and other's
                        // entries are appended after the existing ones.
                        ensureAppendMessagesIsMutable();
                        appendMessages_.addAll(other.appendMessages_);
                    }
                    onChanged();
                }
            } else {
                if (!other.appendMessages_.isEmpty()) {
                    // An empty list builder is dropped so that other's list can be shared without
                    // copying. It is recreated only when alwaysUseFieldBuilders is set.
                    if (appendMessagesBuilder_.isEmpty()) {
                        appendMessagesBuilder_.dispose();
                        appendMessagesBuilder_ = null;
                        appendMessages_ = other.appendMessages_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        appendMessagesBuilder_ =
                            MonitorHeartBeatInfoProto.alwaysUseFieldBuilders ?
                                getAppendMessagesFieldBuilder() : null;
                    } else {
                        appendMessagesBuilder_.addAllMessages(other.appendMessages_);
                    }
                }
            }
            // Unknown fields from other are merged as well, so bytes this class does not know are
            // carried over.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // With no required fields, a builder is complete in every state.
            return true;
        }

        @Override
        public Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            MonitorHeartBeatInfoProto parsedMessage = null;
            try {
                // The stream is parsed into a complete message first and then merged field by
                // field, so this builder is not left half changed in the middle of a field.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the partial message is still merged in the finally block,
                // keeping the fields read before the failure. unwrapIOException then rethrows an
                // underlying IOException when one caused the error.
                parsedMessage = (MonitorHeartBeatInfoProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0 set means appendMessages_ is a private ArrayList owned by this builder. Clear
         * means the list may be shared, either the empty list or another message's list, and must
         * be copied before any change.
         */
        private int bitField0_;

        /**
         * At most one of monitor_ and monitorBuilder_ holds the value: once the field builder
         * exists, monitor_ is set to null and reads go through the field builder.
         */
        private NodeSnapRoleIdentityProto monitor_;
        private SingleFieldBuilderV3<
            NodeSnapRoleIdentityProto, NodeSnapRoleIdentityProto.Builder, NodeSnapRoleIdentityProtoOrBuilder> monitorBuilder_;
        /**
         * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
         */
        public boolean hasMonitor() {
            // Counts the field as present as soon as a field builder exists, so calling
            // getMonitorBuilder alone makes hasMonitor true.
            return monitorBuilder_ != null || monitor_ != null;
        }
        /**
         * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
         */
        public NodeSnapRoleIdentityProto getMonitor() {
            if (monitorBuilder_ == null) {
                return monitor_ == null ? NodeSnapRoleIdentityProto.getDefaultInstance() : monitor_;
            } else {
                return monitorBuilder_.getMessage();
            }
        }
        /**
         * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
         */
        public Builder setMonitor(NodeSnapRoleIdentityProto value) {
            // In plain mode a null value is rejected here; in builder mode the value is passed
            // straight to setMessage.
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
        /**
         * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
         */
        public Builder setMonitor(
            NodeSnapRoleIdentityProto.Builder builderForValue) {
            if (monitorBuilder_ == null) {
                // The given builder is built at call time; later edits to builderForValue do not
                // reach this builder.
                monitor_ = builderForValue.build();
                onChanged();
            } else {
                monitorBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
         */
        public Builder mergeMonitor(NodeSnapRoleIdentityProto value) {
            if (monitorBuilder_ == null) {
                // An existing monitor is combined with value field by field into a new message;
                // with no existing monitor, value is stored as it is.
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
        /**
         * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
         */
        public Builder clearMonitor() {
            if (monitorBuilder_ == null) {
                monitor_ = null;
                onChanged();
            } else {
                monitor_ = null;
                // Dropping the field builder as well means hasMonitor reports false afterwards,
                // and builders handed out earlier no longer affect this one.
                monitorBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
         */
        public NodeSnapRoleIdentityProto.Builder getMonitorBuilder() {

            // Switches the field to builder mode and returns a builder whose edits show up in this
            // one; the field counts as present from this call on.
            onChanged();
            return getMonitorFieldBuilder().getBuilder();
        }
        /**
         * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
         */
        public NodeSnapRoleIdentityProtoOrBuilder getMonitorOrBuilder() {
            if (monitorBuilder_ != null) {
                return monitorBuilder_.getMessageOrBuilder();
            } else {
                return monitor_ == null ?
                    NodeSnapRoleIdentityProto.getDefaultInstance() : monitor_;
            }
        }
        /**
         * <code>.grpc.NodeSnapRoleIdentityProto monitor = 1;</code>
         */
        private SingleFieldBuilderV3<
            NodeSnapRoleIdentityProto, NodeSnapRoleIdentityProto.Builder, NodeSnapRoleIdentityProtoOrBuilder>
        getMonitorFieldBuilder() {
            if (monitorBuilder_ == null) {
                // Seeds the field builder with the current value, or the default if absent, and
                // passes isClean so change tracking carries on; monitor_ is then set to null so
                // only the field builder holds the value.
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
         * Starts as the shared empty list with bit 0 clear, so a builder that never adds entries
         * allocates nothing.
         */
        private List<HeartBeatMessage> appendMessages_ = java.util.Collections.emptyList();
        private void ensureAppendMessagesIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                // Copy-on-write: the first change after sharing copies the current entries into a
                // new ArrayList. For example, a shared list of 3 becomes a private list of 3, then
                // takes the change.
                appendMessages_ = new ArrayList<HeartBeatMessage>(appendMessages_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Once created, this holds the repeated field and appendMessages_ is null, so every list
         * method checks it first.
         */
        private RepeatedFieldBuilderV3<
            HeartBeatMessage, HeartBeatMessage.Builder, HeartBeatMessageOrBuilder> appendMessagesBuilder_;

        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public List<HeartBeatMessage> getAppendMessagesList() {
            if (appendMessagesBuilder_ == null) {
                // Returns a read-only view of the current list, so callers cannot bypass the
                // copy-on-write step.
                return java.util.Collections.unmodifiableList(appendMessages_);
            } else {
                return appendMessagesBuilder_.getMessageList();
            }
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public int getAppendMessagesCount() {
            if (appendMessagesBuilder_ == null) {
                return appendMessages_.size();
            } else {
                return appendMessagesBuilder_.getCount();
            }
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public HeartBeatMessage getAppendMessages(int index) {
            if (appendMessagesBuilder_ == null) {
                return appendMessages_.get(index);
            } else {
                return appendMessagesBuilder_.getMessage(index);
            }
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public Builder setAppendMessages(
            int index, HeartBeatMessage value) {
            // Null values are rejected. The index must be below the current count, otherwise
            // List.set throws IndexOutOfBoundsException.
            if (appendMessagesBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAppendMessagesIsMutable();
                appendMessages_.set(index, value);
                onChanged();
            } else {
                appendMessagesBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public Builder setAppendMessages(
            int index, HeartBeatMessage.Builder builderForValue) {
            if (appendMessagesBuilder_ == null) {
                ensureAppendMessagesIsMutable();
                // The given builder is built at call time, so later edits to builderForValue are
                // not seen here.
                appendMessages_.set(index, builderForValue.build());
                onChanged();
            } else {
                appendMessagesBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public Builder addAppendMessages(HeartBeatMessage value) {
            if (appendMessagesBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAppendMessagesIsMutable();
                appendMessages_.add(value);
                onChanged();
            } else {
                appendMessagesBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public Builder addAppendMessages(
            int index, HeartBeatMessage value) {
            if (appendMessagesBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureAppendMessagesIsMutable();
                // Inserting at an index shifts the later entries back by one; an index equal to
                // the count appends.
                appendMessages_.add(index, value);
                onChanged();
            } else {
                appendMessagesBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public Builder addAppendMessages(
            HeartBeatMessage.Builder builderForValue) {
            if (appendMessagesBuilder_ == null) {
                ensureAppendMessagesIsMutable();
                appendMessages_.add(builderForValue.build());
                onChanged();
            } else {
                appendMessagesBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public Builder addAppendMessages(
            int index, HeartBeatMessage.Builder builderForValue) {
            if (appendMessagesBuilder_ == null) {
                ensureAppendMessagesIsMutable();
                appendMessages_.add(index, builderForValue.build());
                onChanged();
            } else {
                appendMessagesBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public Builder addAllAppendMessages(
            Iterable<? extends HeartBeatMessage> values) {
            if (appendMessagesBuilder_ == null) {
                ensureAppendMessagesIsMutable();
                // Makes the list private, then appends the values in iteration order after the
                // existing entries.
                AbstractMessageLite.Builder.addAll(
                    values, appendMessages_);
                onChanged();
            } else {
                appendMessagesBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public Builder clearAppendMessages() {
            if (appendMessagesBuilder_ == null) {
                // Goes back to the shared empty list instead of emptying the private one, and
                // clears bit 0.
                appendMessages_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                appendMessagesBuilder_.clear();
            }
            return this;
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public Builder removeAppendMessages(int index) {
            if (appendMessagesBuilder_ == null) {
                ensureAppendMessagesIsMutable();
                // A shared list is copied before removal, so a list adopted from another message
                // keeps all its entries.
                appendMessages_.remove(index);
                onChanged();
            } else {
                appendMessagesBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public HeartBeatMessage.Builder getAppendMessagesBuilder(
            int index) {
            // Switches the repeated field to builder mode; the returned builder edits the entry at
            // index in place.
            return getAppendMessagesFieldBuilder().getBuilder(index);
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public HeartBeatMessageOrBuilder getAppendMessagesOrBuilder(
            int index) {
            if (appendMessagesBuilder_ == null) {
                return appendMessages_.get(index);  } else {
                // In builder mode an entry may be a live builder rather than a message, which is
                // why the OrBuilder type is returned.
                return appendMessagesBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public List<? extends HeartBeatMessageOrBuilder>
        getAppendMessagesOrBuilderList() {
            if (appendMessagesBuilder_ != null) {
                return appendMessagesBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(appendMessages_);
            }
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public HeartBeatMessage.Builder addAppendMessagesBuilder() {
            // Appends an entry holding the default HeartBeatMessage and returns its builder. The
            // count grows at once, even if the builder is never edited.
            return getAppendMessagesFieldBuilder().addBuilder(
                HeartBeatMessage.getDefaultInstance());
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public HeartBeatMessage.Builder addAppendMessagesBuilder(
            int index) {
            return getAppendMessagesFieldBuilder().addBuilder(
                index, HeartBeatMessage.getDefaultInstance());
        }
        /**
         * <code>repeated .grpc.HeartBeatMessage appendMessages = 2;</code>
         */
        public List<HeartBeatMessage.Builder>
        getAppendMessagesBuilderList() {
            // Switches to builder mode and returns one builder per entry, in list order.
            return getAppendMessagesFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
            HeartBeatMessage, HeartBeatMessage.Builder, HeartBeatMessageOrBuilder>
        getAppendMessagesFieldBuilder() {
            if (appendMessagesBuilder_ == null) {
                // Passes the current list together with bit 0, so the field builder knows whether
                // it owns the list or must copy it before changing it. appendMessages_ is then set
                // to null because the field builder now holds the entries.
                appendMessagesBuilder_ = new RepeatedFieldBuilderV3<
                    HeartBeatMessage, HeartBeatMessage.Builder, HeartBeatMessageOrBuilder>(
                    appendMessages_,
                    ((bitField0_ & 0x00000001) != 0),
                    getParentForChildren(),
                    isClean());
                appendMessages_ = null;
            }
            return appendMessagesBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
            // These overrides only narrow the return type to Builder; the merging and replacing of
            // unknown fields happens in the base class.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        // @@protoc_insertion_point(builder_scope:grpc.MonitorHeartBeatInfoProto)
    }

    // @@protoc_insertion_point(class_scope:grpc.MonitorHeartBeatInfoProto)
    private static final MonitorHeartBeatInfoProto DEFAULT_INSTANCE;
    static {
        // Built with the no-arg constructor, so it has no monitor and an empty list. newBuilder,
        // toBuilder and mergeFrom test against it by identity.
        DEFAULT_INSTANCE = new MonitorHeartBeatInfoProto();
    }

    public static MonitorHeartBeatInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<MonitorHeartBeatInfoProto>
        PARSER = new AbstractParser<MonitorHeartBeatInfoProto>() {
        @Override
        public MonitorHeartBeatInfoProto parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return new MonitorHeartBeatInfoProto(input, extensionRegistry);
        }
    };

    public static Parser<MonitorHeartBeatInfoProto> parser() {
        // Gives static access to the same parser that the parseFrom methods above use.
        return PARSER;
    }

    @Override
    public Parser<MonitorHeartBeatInfoProto> getParserForType() {
        // The instance-level accessors return the same shared parser and default instance as the
        // static ones.
        return PARSER;
    }

    @Override
    public MonitorHeartBeatInfoProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
