/*
 * Holds one node's role record as an immutable Protocol Buffers message with a mutable Builder.
 * The record has a role string, a nested NodeSnapRoleIdentityProto, a nested
 * ClusterAddressSetProto, a raw role-type enum number and an unsigned 64-bit creation time. Bytes
 * enter through PARSER and the static parseFrom overloads, which run the private stream
 * constructor; writeTo and getSerializedSize encode the fields back and skip those at their
 * default. The Builder collects values through setters or mergeFrom, and buildPartial copies them
 * into a fresh instance. In the Builder a nested message lives either as a plain reference or
 * inside a lazily created SingleFieldBuilderV3, never both at once.
 */
package com.lorbenex.polars.api.proto;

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

/**
 * <pre>
 *节点角色信息
 * </pre>
 *
 * Protobuf type {@code api.NodeRoleInfoProto}
 */
public final class NodeRoleInfoProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.NodeRoleInfoProto)
        NodeRoleInfoProtoOrBuilder {

    private static final long serialVersionUID = 0L;

    /**
     * Used only by Builder.buildPartial, which assigns every field of the new instance directly
     * after this call returns.
     */
    private NodeRoleInfoProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Puts each field at its protobuf default: empty role, raw role type 0, and null nested
     * references meaning unset. createTime_ is 0 by Java default. The default instance and the
     * parsing constructor both start from here.
     */
    private NodeRoleInfoProto() {
        role_ = "";
        roleType_ = 0;
    }

    /**
     * Reflection hook of the runtime: it always hands back a fresh, empty message rather than the
     * shared default instance.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new NodeRoleInfoProto();
    }

    /**
     * Holds the fields the parser did not recognise, so that writeTo can emit them again and no
     * data is lost on a read-and-rewrite round trip.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Decodes one message from the stream. It reads tags until it gets tag 0 (end of input) or
     * until parseUnknownField returns false (an end-group tag), and stores each known field as it
     * is met. Calling this() first means any field absent from the input keeps its default.
     */
    private NodeRoleInfoProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // The registry is rejected up front, before any byte is consumed.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is the field number shifted left three bits, joined with the wire type.
                // For example, 10 = (1 << 3) | 2 is field 1 length-delimited, and 32 = (4 << 3) |
                // 0 is field 4 varint.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        // Fails with InvalidProtocolBufferException on bytes that are not UTF-8,
                        // so role_ always holds valid text after parsing.
                        String s = input.readStringRequireUtf8();

                        role_ = s;
                        break;
                    }
                    case 18: {
                        // If field 2 occurs more than once in the input, the later copy is merged
                        // into the earlier one instead of replacing it. The previous value is
                        // turned into a builder so the new fields can be layered on.
                        NodeSnapRoleIdentityProto.Builder subBuilder = null;
                        if (snapRoleId_ != null) {
                            subBuilder = snapRoleId_.toBuilder();
                        }
                        snapRoleId_ = input.readMessage(NodeSnapRoleIdentityProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(snapRoleId_);
                            snapRoleId_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 26: {
                        // Same repeat-merge handling as field 2, applied to the address set in
                        // field 3.
                        ClusterAddressSetProto.Builder subBuilder = null;
                        if (addressSet_ != null) {
                            subBuilder = addressSet_.toBuilder();
                        }
                        addressSet_ = input.readMessage(ClusterAddressSetProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(addressSet_);
                            addressSet_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 32: {
                        // Stored as a raw number without checking it against NodeRoleType, so
                        // numbers unknown to this build survive a round trip; getRoleType reports
                        // them as UNRECOGNIZED.
                        int rawValue = input.readEnum();

                        roleType_ = rawValue;
                        break;
                    }
                    case 40: {

                        // The uint64 is kept in a signed long, so a value above Long.MAX_VALUE
                        // reads back as a negative number with the same bits.
                        createTime_ = input.readUInt64();
                        break;
                    }
                    default: {
                        // Unrecognised tags are copied into unknownFields. A false result means an
                        // end-group tag was hit, which also ends this message.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached so a caller such as Builder.mergeFrom can
            // still keep the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Any other I/O failure is wrapped, so callers only have to handle one exception type,
            // which also carries the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partial message carries the unknown
            // fields gathered so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor comes from CommonAPIProto and supplies the field metadata used by
        // reflection and by hashCode.
        return CommonAPIProto.internal_static_api_NodeRoleInfoProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The accessor table is bound to this class and its Builder on first use, so reflective
        // get and set calls can reach the fields.
        return CommonAPIProto.internal_static_api_NodeRoleInfoProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        NodeRoleInfoProto.class, NodeRoleInfoProto.Builder.class);
    }

    public static final int ROLE_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString for the same text; each getter converts on demand and
     * caches the form it produced. The field is volatile so a converted value written by one
     * thread is seen whole by others, and either form decodes to identical text.
     */
    private volatile Object role_;

    /**
     * <pre>
     *角色名称
     * </pre>
     *
     * <code>string role = 1;</code>
     *
     * @return The role.
     */
    @Override
    public String getRole() {
        Object ref = role_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            // Decodes the cached bytes once and keeps the String, so later calls skip the UTF-8
            // decode.
            String s = bs.toStringUtf8();
            role_ = s;
            return s;
        }
    }

    /**
     * <pre>
     *角色名称
     * </pre>
     *
     * <code>string role = 1;</code>
     *
     * @return The bytes for role.
     */
    @Override
    public ByteString
    getRoleBytes() {
        Object ref = role_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            // Caches the UTF-8 bytes. Because writeTo and getSerializedSize call this method,
            // role_ holds a ByteString after the first serialisation.
            role_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int SNAP_ROLE_ID_FIELD_NUMBER = 2;
    /**
     * A null value means the field is unset, which the code treats as different from a value equal
     * to the default instance.
     */
    private NodeSnapRoleIdentityProto snapRoleId_;

    /**
     * <pre>
     *角色id
     * </pre>
     *
     * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
     *
     * @return Whether the snapRoleId field is set.
     */
    @Override
    public boolean hasSnapRoleId() {
        return snapRoleId_ != null;
    }

    /**
     * <pre>
     *角色id
     * </pre>
     *
     * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
     *
     * @return The snapRoleId.
     */
    @Override
    public NodeSnapRoleIdentityProto getSnapRoleId() {
        // Never returns null: an unset field reads as the shared default instance, and
        // hasSnapRoleId is what tells the two cases apart.
        return snapRoleId_ == null ? NodeSnapRoleIdentityProto.getDefaultInstance() : snapRoleId_;
    }

    /**
     * <pre>
     *角色id
     * </pre>
     *
     * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
     */
    @Override
    public NodeSnapRoleIdentityProtoOrBuilder getSnapRoleIdOrBuilder() {
        // Built messages are immutable, so the message itself serves as the read-only view.
        return getSnapRoleId();
    }

    public static final int ADDRESSSET_FIELD_NUMBER = 3;
    private ClusterAddressSetProto addressSet_;

    /**
     * <pre>
     *地址列表
     * </pre>
     *
     * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
     *
     * @return Whether the addressSet field is set.
     */
    @Override
    public boolean hasAddressSet() {
        return addressSet_ != null;
    }

    /**
     * <pre>
     *地址列表
     * </pre>
     *
     * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
     *
     * @return The addressSet.
     */
    @Override
    public ClusterAddressSetProto getAddressSet() {
        // Like getSnapRoleId, an unset address set reads as the default instance, never null.
        return addressSet_ == null ? ClusterAddressSetProto.getDefaultInstance() : addressSet_;
    }

    /**
     * <pre>
     *地址列表
     * </pre>
     *
     * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
     */
    @Override
    public ClusterAddressSetProtoOrBuilder getAddressSetOrBuilder() {
        return getAddressSet();
    }

    public static final int ROLETYPE_FIELD_NUMBER = 4;
    /**
     * Raw wire number, which may have no matching NodeRoleType constant.
     */
    private int roleType_;

    /**
     * <pre>
     *节点的角色类型
     * </pre>
     *
     * <code>.api.NodeRoleType roleType = 4;</code>
     *
     * @return The enum numeric value on the wire for roleType.
     */
    @Override
    public int getRoleTypeValue() {
        return roleType_;
    }

    /**
     * <pre>
     *节点的角色类型
     * </pre>
     *
     * <code>.api.NodeRoleType roleType = 4;</code>
     *
     * @return The roleType.
     */
    @Override
    public NodeRoleType getRoleType() {
        @SuppressWarnings("deprecation")
        NodeRoleType result = NodeRoleType.valueOf(roleType_);
        return result == null ? NodeRoleType.UNRECOGNIZED : result;
    }

    public static final int CREATETIME_FIELD_NUMBER = 5;
    /**
     * Holds the uint64 bits as a signed long, with 0 doubling as the not-set value.
     */
    private long createTime_;

    /**
     * <pre>
     *创建时间
     * </pre>
     *
     * <code>uint64 createTime = 5;</code>
     *
     * @return The createTime.
     */
    @Override
    public long getCreateTime() {
        return createTime_;
    }

    /**
     * Cache with three states: -1 not yet checked, 1 initialised, 0 not. Only 1 is ever stored
     * here because the message has no required fields.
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

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes the fields in ascending field-number order, leaving out each one at its default, and
     * appends the unknown fields last. The encoded length must match getSerializedSize, because
     * outer messages use that size as the length prefix.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // The empty check goes through the byte form, which also caches the bytes that writeString
        // then emits.
        if (!getRoleBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, role_);
        }
        // Presence is tested by null rather than by content, so a nested message set to all
        // defaults is still written, as a zero-length entry.
        if (snapRoleId_ != null) {
            output.writeMessage(2, getSnapRoleId());
        }
        if (addressSet_ != null) {
            output.writeMessage(3, getAddressSet());
        }
        // The role type is left out only when it equals STAND_ALON's number. Any other value is
        // written, including numbers with no constant.
        if (roleType_ != NodeRoleType.STAND_ALON.getNumber()) {
            output.writeEnum(4, roleType_);
        }
        // A creation time of 0 is indistinguishable from unset and is never written.
        if (createTime_ != 0L) {
            output.writeUInt64(5, createTime_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. Caching is sound because a built message never changes.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!getRoleBytes().isEmpty()) {
            // The result counts the tag, the length prefix and the bytes. For example, role "ab"
            // takes 1 tag byte + 1 length byte + 2 data bytes = 4.
            size += GeneratedMessageV3.computeStringSize(1, role_);
        }
        if (snapRoleId_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getSnapRoleId());
        }
        if (addressSet_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(3, getAddressSet());
        }
        // Uses exactly the same skip condition as writeTo, so the predicted size and the written
        // bytes agree.
        if (roleType_ != NodeRoleType.STAND_ALON.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(4, roleType_);
        }
        if (createTime_ != 0L) {
            // The result is 1 tag byte plus a varint of 1 to 10 bytes. For example, 300 costs 1 +
            // 2 = 3 bytes, and any negative long costs 1 + 10 = 11.
            size += CodedOutputStream
                    .computeUInt64Size(5, createTime_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Compares the content fields one by one, then the unknown fields. The role type is compared
     * by raw number, so two different unrecognised numbers are unequal even though both read as
     * UNRECOGNIZED. Objects of other types are passed to the superclass comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NodeRoleInfoProto)) {
            return super.equals(obj);
        }
        NodeRoleInfoProto other = (NodeRoleInfoProto) obj;

        if (!getRole()
                .equals(other.getRole())) {
            return false;
        }
        // Presence is checked before content, so an unset field and a field set to the default
        // instance do not compare equal.
        if (hasSnapRoleId() != other.hasSnapRoleId()) {
            return false;
        }
        if (hasSnapRoleId()) {
            if (!getSnapRoleId()
                    .equals(other.getSnapRoleId())) {
                return false;
            }
        }
        if (hasAddressSet() != other.hasAddressSet()) {
            return false;
        }
        if (hasAddressSet()) {
            if (!getAddressSet()
                    .equals(other.getAddressSet())) {
                return false;
            }
        }
        if (roleType_ != other.roleType_) {
            return false;
        }
        if (getCreateTime()
                != other.getCreateTime()) {
            return false;
        }
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the descriptor, then each field number and value, with fixed multipliers. Nested
     * messages count only when present, in step with equals. The value 0 stands for not cached, so
     * a hash that really works out to 0 is recomputed on every call.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ROLE_FIELD_NUMBER;
        hash = (53 * hash) + getRole().hashCode();
        if (hasSnapRoleId()) {
            hash = (37 * hash) + SNAP_ROLE_ID_FIELD_NUMBER;
            hash = (53 * hash) + getSnapRoleId().hashCode();
        }
        if (hasAddressSet()) {
            hash = (37 * hash) + ADDRESSSET_FIELD_NUMBER;
            hash = (53 * hash) + getAddressSet().hashCode();
        }
        hash = (37 * hash) + ROLETYPE_FIELD_NUMBER;
        hash = (53 * hash) + roleType_;
        hash = (37 * hash) + CREATETIME_FIELD_NUMBER;
        // Internal.hashLong folds the 64 bits into an int so both halves of the time affect the
        // hash.
        hash = (53 * hash) + Internal.hashLong(
                getCreateTime());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each byte-based parseFrom overload hands off to PARSER, which runs the stream constructor
     * and throws InvalidProtocolBufferException for malformed input.
     */
    public static NodeRoleInfoProto parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NodeRoleInfoProto parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NodeRoleInfoProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NodeRoleInfoProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NodeRoleInfoProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NodeRoleInfoProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream-based variants report read failures as a plain IOException instead of the wrapped
     * protobuf exception.
     */
    public static NodeRoleInfoProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static NodeRoleInfoProto parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Expects a varint length prefix followed by that many message bytes, which lets several
     * messages share one stream.
     */
    public static NodeRoleInfoProto parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static NodeRoleInfoProto parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static NodeRoleInfoProto parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static NodeRoleInfoProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * The default instance turns into an empty Builder, so this is the usual starting point for
     * building a message from scratch.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Only the prototype's fields that differ from their defaults are carried over, following the
     * typed mergeFrom rules.
     */
    public static Builder newBuilder(NodeRoleInfoProto prototype) {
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
        // The parent link lets this builder report changes when it sits inside another message's
        // builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * <pre>
     *节点角色信息
     * </pre>
     *
     * Protobuf type {@code api.NodeRoleInfoProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.NodeRoleInfoProto)
            NodeRoleInfoProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Same descriptor as the message's, exposed on the Builder for reflective use.
            return CommonAPIProto.internal_static_api_NodeRoleInfoProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return CommonAPIProto.internal_static_api_NodeRoleInfoProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            NodeRoleInfoProto.class, NodeRoleInfoProto.Builder.class);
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
            if (NodeRoleInfoProto.alwaysUseFieldBuilders) {
            }
        }

        /**
         * Returns every field to its default and also discards any nested field builder, so a
         * later access starts again from the unset state.
         */
        @Override
        public Builder clear() {
            super.clear();
            role_ = "";

            if (snapRoleIdBuilder_ == null) {
                snapRoleId_ = null;
            } else {
                snapRoleId_ = null;
                snapRoleIdBuilder_ = null;
            }
            if (addressSetBuilder_ == null) {
                addressSet_ = null;
            } else {
                addressSet_ = null;
                addressSetBuilder_ = null;
            }
            roleType_ = 0;

            createTime_ = 0L;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return CommonAPIProto.internal_static_api_NodeRoleInfoProto_descriptor;
        }

        @Override
        public NodeRoleInfoProto getDefaultInstanceForType() {
            return NodeRoleInfoProto.getDefaultInstance();
        }

        /**
         * buildPartial does the copying; the initialisation check cannot fail for this message
         * because it has no required fields.
         */
        @Override
        public NodeRoleInfoProto build() {
            NodeRoleInfoProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies each builder field into a new message. Nested values come from the field builder
         * when one exists and from the plain reference otherwise. onBuilt lets the runtime know
         * the current state has been handed out.
         */
        @Override
        public NodeRoleInfoProto buildPartial() {
            NodeRoleInfoProto result = new NodeRoleInfoProto(this);
            // Either form of the role is shared as it is; String and ByteString are both
            // immutable, so the builder and the message cannot disturb each other.
            result.role_ = role_;
            if (snapRoleIdBuilder_ == null) {
                result.snapRoleId_ = snapRoleId_;
            } else {
                result.snapRoleId_ = snapRoleIdBuilder_.build();
            }
            if (addressSetBuilder_ == null) {
                result.addressSet_ = addressSet_;
            } else {
                result.addressSet_ = addressSetBuilder_.build();
            }
            result.roleType_ = roleType_;
            result.createTime_ = createTime_;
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
         * A message of the same type goes to the typed merge below; any other message is merged
         * reflectively, field by field, through the descriptor.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof NodeRoleInfoProto) {
                return mergeFrom((NodeRoleInfoProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges with proto3 rules: scalars are copied only when the other side holds a
         * non-default value, present nested messages are merged recursively, and unknown fields
         * are appended. For example, merging role "" into a builder holding "a" leaves "a".
         */
        public Builder mergeFrom(NodeRoleInfoProto other) {
            // Merging the default instance would change nothing, so the identity test skips all
            // the work.
            if (other == NodeRoleInfoProto.getDefaultInstance()) {
                return this;
            }
            if (!other.getRole()
                    .isEmpty()) {
                // The other's raw field is copied so that neither UTF-8 conversion runs.
                role_ = other.role_;
                onChanged();
            }
            if (other.hasSnapRoleId()) {
                mergeSnapRoleId(other.getSnapRoleId());
            }
            if (other.hasAddressSet()) {
                mergeAddressSet(other.getAddressSet());
            }
            // The raw number is copied whenever it is non-zero, so unrecognised role numbers carry
            // over unchanged.
            if (other.roleType_ != 0) {
                setRoleTypeValue(other.getRoleTypeValue());
            }
            if (other.getCreateTime() != 0L) {
                setCreateTime(other.getCreateTime());
            }
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole new message and then merges it in. On a parse error, the partial message
         * attached to the exception is still merged by the finally block before the error is
         * rethrown, so fields read before the failure are kept.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            NodeRoleInfoProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (NodeRoleInfoProto) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying I/O error when the protobuf exception
                // only wraps one.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Same dual String or ByteString storage as the message's role_, with the same conversions
         * on read.
         */
        private Object role_ = "";

        /**
         * <pre>
         *角色名称
         * </pre>
         *
         * <code>string role = 1;</code>
         *
         * @return The role.
         */
        public String getRole() {
            Object ref = role_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                role_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <pre>
         *角色名称
         * </pre>
         *
         * <code>string role = 1;</code>
         *
         * @return The bytes for role.
         */
        public ByteString
        getRoleBytes() {
            Object ref = role_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                role_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <pre>
         *角色名称
         * </pre>
         *
         * <code>string role = 1;</code>
         *
         * @param value The role to set.
         * @return This builder for chaining.
         */
        public Builder setRole(
                String value) {
            // Null is rejected because an absent string is represented by "" rather than null.
            if (value == null) {
                throw new NullPointerException();
            }

            role_ = value;
            // onChanged tells any parent builder that this builder's content has changed.
            onChanged();
            return this;
        }

        /**
         * <pre>
         *角色名称
         * </pre>
         *
         * <code>string role = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearRole() {

            // Reset to the default instance's value, which is the empty string.
            role_ = getDefaultInstance().getRole();
            onChanged();
            return this;
        }

        /**
         * <pre>
         *角色名称
         * </pre>
         *
         * <code>string role = 1;</code>
         *
         * @param value The bytes for role to set.
         * @return This builder for chaining.
         */
        public Builder setRoleBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are rejected here, so getRole can always decode what
            // was stored.
            checkByteStringIsUtf8(value);

            role_ = value;
            onChanged();
            return this;
        }

        /**
         * The plain reference is used until a field builder is requested; from then on
         * snapRoleIdBuilder_ owns the value and snapRoleId_ stays null.
         */
        private NodeSnapRoleIdentityProto snapRoleId_;
        private SingleFieldBuilderV3<
                NodeSnapRoleIdentityProto, NodeSnapRoleIdentityProto.Builder, NodeSnapRoleIdentityProtoOrBuilder> snapRoleIdBuilder_;

        /**
         * <pre>
         *角色id
         * </pre>
         *
         * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
         *
         * @return Whether the snapRoleId field is set.
         */
        public boolean hasSnapRoleId() {
            // Calling getSnapRoleIdBuilder alone makes this true, because it creates the field
            // builder even if nothing is set on it.
            return snapRoleIdBuilder_ != null || snapRoleId_ != null;
        }

        /**
         * <pre>
         *角色id
         * </pre>
         *
         * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
         *
         * @return The snapRoleId.
         */
        public NodeSnapRoleIdentityProto getSnapRoleId() {
            if (snapRoleIdBuilder_ == null) {
                return snapRoleId_ == null ? NodeSnapRoleIdentityProto.getDefaultInstance() : snapRoleId_;
            } else {
                // The current value of the field builder is built and returned as a message.
                return snapRoleIdBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         *角色id
         * </pre>
         *
         * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
         */
        public Builder setSnapRoleId(NodeSnapRoleIdentityProto value) {
            // The null check runs only on the plain-reference path; on the other path the value
            // goes straight to the field builder.
            if (snapRoleIdBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                snapRoleId_ = value;
                onChanged();
            } else {
                snapRoleIdBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         *角色id
         * </pre>
         *
         * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
         */
        public Builder setSnapRoleId(
                NodeSnapRoleIdentityProto.Builder builderForValue) {
            if (snapRoleIdBuilder_ == null) {
                // The given builder is built at once, so changes made to it afterwards do not
                // reach this field.
                snapRoleId_ = builderForValue.build();
                onChanged();
            } else {
                snapRoleIdBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         *角色id
         * </pre>
         *
         * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
         */
        public Builder mergeSnapRoleId(NodeSnapRoleIdentityProto value) {
            // An existing value is merged with the new one into a fresh message, so fields missing
            // from value are kept. When nothing is set yet, value is adopted as it is.
            if (snapRoleIdBuilder_ == null) {
                if (snapRoleId_ != null) {
                    snapRoleId_ =
                            NodeSnapRoleIdentityProto.newBuilder(snapRoleId_).mergeFrom(value).buildPartial();
                } else {
                    snapRoleId_ = value;
                }
                onChanged();
            } else {
                snapRoleIdBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         *角色id
         * </pre>
         *
         * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
         */
        public Builder clearSnapRoleId() {
            // Both storage paths end with the field unset; the field-builder path also drops the
            // builder itself.
            if (snapRoleIdBuilder_ == null) {
                snapRoleId_ = null;
                onChanged();
            } else {
                snapRoleId_ = null;
                snapRoleIdBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         *角色id
         * </pre>
         *
         * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
         */
        public NodeSnapRoleIdentityProto.Builder getSnapRoleIdBuilder() {

            // Switches the field into builder mode and returns the nested builder. Edits made
            // through it show up in the next build.
            onChanged();
            return getSnapRoleIdFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         *角色id
         * </pre>
         *
         * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
         */
        public NodeSnapRoleIdentityProtoOrBuilder getSnapRoleIdOrBuilder() {
            // Returns a live view in builder mode, or otherwise the stored message or the default
            // instance; it never returns null.
            if (snapRoleIdBuilder_ != null) {
                return snapRoleIdBuilder_.getMessageOrBuilder();
            } else {
                return snapRoleId_ == null ?
                        NodeSnapRoleIdentityProto.getDefaultInstance() : snapRoleId_;
            }
        }

        /**
         * <pre>
         *角色id
         * </pre>
         *
         * <code>.api.NodeSnapRoleIdentityProto snapRoleId = 2;</code>
         */
        private SingleFieldBuilderV3<
                NodeSnapRoleIdentityProto, NodeSnapRoleIdentityProto.Builder, NodeSnapRoleIdentityProtoOrBuilder>
        getSnapRoleIdFieldBuilder() {
            // Created lazily and seeded with the current value, or with the default instance if
            // unset. The plain reference is then nulled so only one source of truth remains.
            if (snapRoleIdBuilder_ == null) {
                snapRoleIdBuilder_ = new SingleFieldBuilderV3<>(
                        getSnapRoleId(),
                        getParentForChildren(),
                        isClean());
                snapRoleId_ = null;
            }
            return snapRoleIdBuilder_;
        }

        /**
         * Follows the same two-mode storage as snapRoleId: the plain reference until
         * addressSetBuilder_ is created, then only the builder.
         */
        private ClusterAddressSetProto addressSet_;
        private SingleFieldBuilderV3<
                ClusterAddressSetProto, ClusterAddressSetProto.Builder, ClusterAddressSetProtoOrBuilder> addressSetBuilder_;

        /**
         * <pre>
         *地址列表
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
         *
         * @return Whether the addressSet field is set.
         */
        public boolean hasAddressSet() {
            // True when either storage mode holds a value, including right after
            // getAddressSetBuilder is called.
            return addressSetBuilder_ != null || addressSet_ != null;
        }

        /**
         * <pre>
         *地址列表
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
         *
         * @return The addressSet.
         */
        public ClusterAddressSetProto getAddressSet() {
            if (addressSetBuilder_ == null) {
                return addressSet_ == null ? ClusterAddressSetProto.getDefaultInstance() : addressSet_;
            } else {
                return addressSetBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         *地址列表
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
         */
        public Builder setAddressSet(ClusterAddressSetProto value) {
            // The null check guards only the plain-reference path, as in setSnapRoleId.
            if (addressSetBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                addressSet_ = value;
                onChanged();
            } else {
                addressSetBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         *地址列表
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
         */
        public Builder setAddressSet(
                ClusterAddressSetProto.Builder builderForValue) {
            if (addressSetBuilder_ == null) {
                // Built at once, so later edits to builderForValue are not seen here.
                addressSet_ = builderForValue.build();
                onChanged();
            } else {
                addressSetBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         *地址列表
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
         */
        public Builder mergeAddressSet(ClusterAddressSetProto value) {
            // An existing address set is merged field by field into a fresh message; otherwise
            // value is stored as it is.
            if (addressSetBuilder_ == null) {
                if (addressSet_ != null) {
                    addressSet_ =
                            ClusterAddressSetProto.newBuilder(addressSet_).mergeFrom(value).buildPartial();
                } else {
                    addressSet_ = value;
                }
                onChanged();
            } else {
                addressSetBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         *地址列表
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
         */
        public Builder clearAddressSet() {
            // Leaves the field unset in both storage modes and discards any field builder.
            if (addressSetBuilder_ == null) {
                addressSet_ = null;
                onChanged();
            } else {
                addressSet_ = null;
                addressSetBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         *地址列表
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
         */
        public ClusterAddressSetProto.Builder getAddressSetBuilder() {

            // From here on hasAddressSet reports true and edits go through the returned nested
            // builder.
            onChanged();
            return getAddressSetFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         *地址列表
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
         */
        public ClusterAddressSetProtoOrBuilder getAddressSetOrBuilder() {
            // Never null: a live view in builder mode, else the stored message or the default
            // instance.
            if (addressSetBuilder_ != null) {
                return addressSetBuilder_.getMessageOrBuilder();
            } else {
                return addressSet_ == null ?
                        ClusterAddressSetProto.getDefaultInstance() : addressSet_;
            }
        }

        /**
         * <pre>
         *地址列表
         * </pre>
         *
         * <code>.api.ClusterAddressSetProto addressSet = 3;</code>
         */
        private SingleFieldBuilderV3<
                ClusterAddressSetProto, ClusterAddressSetProto.Builder, ClusterAddressSetProtoOrBuilder>
        getAddressSetFieldBuilder() {
            if (addressSetBuilder_ == null) {
                // The builder is seeded from the current value, or the default instance, and the
                // plain reference is cleared so the two modes never overlap.
                addressSetBuilder_ = new SingleFieldBuilderV3<>(
                        getAddressSet(),
                        getParentForChildren(),
                        isClean());
                addressSet_ = null;
            }
            return addressSetBuilder_;
        }

        /**
         * Raw wire number, kept as it is so that unknown enum values survive.
         */
        private int roleType_ = 0;

        /**
         * <pre>
         *节点的角色类型
         * </pre>
         *
         * <code>.api.NodeRoleType roleType = 4;</code>
         *
         * @return The enum numeric value on the wire for roleType.
         */
        @Override
        public int getRoleTypeValue() {
            return roleType_;
        }

        /**
         * <pre>
         *节点的角色类型
         * </pre>
         *
         * <code>.api.NodeRoleType roleType = 4;</code>
         *
         * @param value The enum numeric value on the wire for roleType to set.
         * @return This builder for chaining.
         */
        public Builder setRoleTypeValue(int value) {

            // Any int is accepted without validation; a number with no constant reads back as
            // UNRECOGNIZED from getRoleType.
            roleType_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         *节点的角色类型
         * </pre>
         *
         * <code>.api.NodeRoleType roleType = 4;</code>
         *
         * @return The roleType.
         */
        @Override
        public NodeRoleType getRoleType() {
            @SuppressWarnings("deprecation")
            NodeRoleType result = NodeRoleType.valueOf(roleType_);
            return result == null ? NodeRoleType.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         *节点的角色类型
         * </pre>
         *
         * <code>.api.NodeRoleType roleType = 4;</code>
         *
         * @param value The roleType to set.
         * @return This builder for chaining.
         */
        public Builder setRoleType(NodeRoleType value) {
            if (value == null) {
                throw new NullPointerException();
            }

            // The enum's wire number is what gets stored, not the constant itself.
            roleType_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <pre>
         *节点的角色类型
         * </pre>
         *
         * <code>.api.NodeRoleType roleType = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearRoleType() {

            // Resets the role type to raw number 0.
            roleType_ = 0;
            onChanged();
            return this;
        }

        private long createTime_;

        /**
         * <pre>
         *创建时间
         * </pre>
         *
         * <code>uint64 createTime = 5;</code>
         *
         * @return The createTime.
         */
        @Override
        public long getCreateTime() {
            return createTime_;
        }

        /**
         * <pre>
         *创建时间
         * </pre>
         *
         * <code>uint64 createTime = 5;</code>
         *
         * @param value The createTime to set.
         * @return This builder for chaining.
         */
        public Builder setCreateTime(long value) {

            // Any long is accepted. A negative value goes on the wire as a large unsigned number
            // and costs the maximum varint length.
            createTime_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         *创建时间
         * </pre>
         *
         * <code>uint64 createTime = 5;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearCreateTime() {

            // Zero is also the value that writeTo leaves out.
            createTime_ = 0L;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Declared final so the unknown-field handling stays that of the runtime base class.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:api.NodeRoleInfoProto)
    }

    // @@protoc_insertion_point(class_scope:api.NodeRoleInfoProto)
    private static final NodeRoleInfoProto DEFAULT_INSTANCE;

    static {
        // Built once when the class loads, with every field at its default. It is shared by
        // getDefaultInstance, used as the builder template in newBuilder, and compared by identity
        // in toBuilder and mergeFrom.
        DEFAULT_INSTANCE = new NodeRoleInfoProto();
    }

    public static NodeRoleInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Its only job is to run the stream constructor. The parse entry points of AbstractParser
     * build on this partial parse.
     */
    private static final Parser<NodeRoleInfoProto>
            PARSER = new AbstractParser<NodeRoleInfoProto>() {
        @Override
        public NodeRoleInfoProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new NodeRoleInfoProto(input, extensionRegistry);
        }
    };

    /**
     * Exposed so that messages containing this type can parse it as a nested field, as this class
     * does with NodeSnapRoleIdentityProto.parser().
     */
    public static Parser<NodeRoleInfoProto> parser() {
        return PARSER;
    }

    @Override
    public Parser<NodeRoleInfoProto> getParserForType() {
        return PARSER;
    }

    @Override
    public NodeRoleInfoProto getDefaultInstanceForType() {
        // The shared default instance, so the instance the caller holds does not matter.
        return DEFAULT_INSTANCE;
    }

}
