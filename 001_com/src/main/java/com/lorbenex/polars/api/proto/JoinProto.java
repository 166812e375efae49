/*
 * Holds one join description as a protobuf message with three fields: a join-type enum, an
 * optional row-expression condition and an enum of type N2NAllowJoinProto. Bytes come in through
 * the static parseFrom overloads, which run PARSER and then the private parsing constructor.
 * writeTo and getSerializedSize go the other way, leaving out each enum that equals its named
 * default constant and leaving out the condition when it is absent. A built message is never
 * changed; edits go through the nested Builder, which you get from newBuilder or toBuilder and
 * finish with build or buildPartial. The serialized size and the hash code are cached on the
 * instance after they are first computed.
 */
package com.lorbenex.polars.api.proto;

/**
 * Protobuf type {@code api.JoinProto}
 */
public final class JoinProto extends
        com.lorbenex.polars.protobuf.GeneratedMessageV3 implements
        JoinProtoOrBuilder{
private static final long serialVersionUID = 0L;
    // Use JoinProto.newBuilder() to construct.
    private JoinProto(com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // The fields stay at Java defaults here; buildPartial assigns every field right after this
        // call returns.
        super(builder);
    }
    /**
     * Used by DEFAULT_INSTANCE, by newInstance and as the first step of the parsing constructor,
     * so all three start with both enum numbers at 0 and no condition.
     */
    private JoinProto() {
        joinType_ = 0;
        n2NAllowJoin_ = 0;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            com.lorbenex.polars.protobuf.GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new JoinProto();
    }

    @Override
    public final com.lorbenex.polars.protobuf.UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads tags one by one until readTag returns 0 at end of input, or until parseUnknownField
     * refuses a tag. A field that appears again overwrites the enum value or merges into the
     * condition.
     */
    private JoinProto(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        this();
        // The registry is checked before any byte is read, so a null registry fails fast and does
        // not leave a half-read stream.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                com.lorbenex.polars.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                // A tag is the field number shifted left three bits, OR the wire type: 8 is field
                // 1 as a varint, 18 is field 2 length-delimited (2<<3 | 2), and 24 is field 3 as a
                // varint.
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        // The raw number is stored even if no JoinTypeProto constant has it. The
                        // value then survives reserialization, and getJoinType reports it as
                        // UNRECOGNIZED.
                        int rawValue = input.readEnum();

                        joinType_ = rawValue;
                        break;
                    }
                    case 18: {
                        RowExpressionProto.Builder subBuilder = null;
                        // A second condition in the same stream merges into the first: the earlier
                        // value seeds a builder, the new message is merged on top, and the
                        // combined result replaces condition_.
                        if (condition_ != null) {
                            subBuilder = condition_.toBuilder();
                        }
                        condition_ = input.readMessage(RowExpressionProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(condition_);
                            condition_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 24: {
                        int rawValue = input.readEnum();

                        n2NAllowJoin_ = rawValue;
                        break;
                    }
                    default: {
                        // Tags this message does not know are copied into unknownFields. A false
                        // return (an end-group tag) ends the loop, not the parse.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly filled message so a caller such as Builder.mergeFrom can still
            // merge the fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even a partly parsed message ends up with a
            // built unknown-field set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return NodeAPIProto.internal_static_api_JoinProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Initializes the reflective accessor table on first use, so setField and getField by
        // descriptor work for both JoinProto and its Builder.
        return NodeAPIProto.internal_static_api_JoinProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        JoinProto.class, Builder.class);
    }

    public static final int JOIN_TYPE_FIELD_NUMBER = 1;
    private int joinType_;
    /**
     * <code>.api.JoinTypeProto joinType = 1;</code>
     * @return The enum numeric value on the wire for joinType.
     */
    @Override
    public int getJoinTypeValue() {
        return joinType_;
    }
    /**
     * <code>.api.JoinTypeProto joinType = 1;</code>
     * @return The joinType.
     */
    @Override
    public JoinTypeProto getJoinType() {
        // valueOf returns null for numbers without a constant; that case is mapped to UNRECOGNIZED
        // instead of returning null.
        @SuppressWarnings("deprecation")
        JoinTypeProto result = JoinTypeProto.valueOf(joinType_);
        return result == null ? JoinTypeProto.UNRECOGNIZED : result;
    }

    public static final int CONDITION_FIELD_NUMBER = 2;
    private RowExpressionProto condition_;
    /**
     * <code>.api.RowExpressionProto condition = 2;</code>
     * @return Whether the condition field is set.
     */
    @Override
    public boolean hasCondition() {
        return condition_ != null;
    }
    /**
     * <code>.api.RowExpressionProto condition = 2;</code>
     * @return The condition.
     */
    @Override
    public RowExpressionProto getCondition() {
        // An absent condition reads as the default RowExpressionProto, never null, so only
        // hasCondition can tell absent apart from a set empty condition.
        return condition_ == null ? RowExpressionProto.getDefaultInstance() : condition_;
    }
    /**
     * <code>.api.RowExpressionProto condition = 2;</code>
     */
    @Override
    public RowExpressionProtoOrBuilder getConditionOrBuilder() {
        return getCondition();
    }

    public static final int N2NALLOWJOIN_FIELD_NUMBER = 3;
    private int n2NAllowJoin_;
    /**
     * <code>.api.N2NAllowJoinProto n2nAllowJoin = 3;</code>
     * @return The enum numeric value on the wire for n2nAllowJoin.
     */
    @Override
    public int getN2NAllowJoinValue() {
        return n2NAllowJoin_;
    }
    /**
     * <code>.api.N2NAllowJoinProto n2nAllowJoin = 3;</code>
     * @return The n2nAllowJoin.
     */
    @Override
    public N2NAllowJoinProto getN2NAllowJoin() {
        @SuppressWarnings("deprecation")
        N2NAllowJoinProto result = N2NAllowJoinProto.valueOf(n2NAllowJoin_);
        return result == null ? N2NAllowJoinProto.UNRECOGNIZED : result;
    }

    /**
     * Three-state cache: -1 means not checked yet, 1 means initialized, 0 means not. This message
     * has no required fields, so the check always stores 1.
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
    public void writeTo(com.lorbenex.polars.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // An enum equal to its default constant is not written at all; decoding a stream without
        // field 1 leaves the constructor default in place.
        if (joinType_ != JoinTypeProto.INNER.getNumber()) {
            output.writeEnum(1, joinType_);
        }
        // Field 2 is written only when a condition object is held, so a set but empty condition is
        // still emitted as a zero-length submessage.
        if (condition_ != null) {
            output.writeMessage(2, getCondition());
        }
        if (n2NAllowJoin_ != N2NAllowJoinProto.ALLOW.getNumber()) {
            output.writeEnum(3, n2NAllowJoin_);
        }
        // Unknown fields kept from parsing are appended last, so data this type does not
        // understand passes through a parse-and-write cycle.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not computed yet. Caching is valid because the message's fields
        // never change after construction.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Each branch matches a branch in writeTo. For example, a joinType number of 2 adds
        // computeEnumSize(1, 2) = 2 bytes: one tag byte and one varint byte.
        if (joinType_ != JoinTypeProto.INNER.getNumber()) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeEnumSize(1, joinType_);
        }
        if (condition_ != null) {
            // For a message field this adds the tag byte, the varint length prefix and the nested
            // message's own serialized size.
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeMessageSize(2, getCondition());
        }
        if (n2NAllowJoin_ != N2NAllowJoinProto.ALLOW.getNumber()) {
            size += com.lorbenex.polars.protobuf.CodedOutputStream
                    .computeEnumSize(3, n2NAllowJoin_);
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
        if (!(obj instanceof JoinProto)) {
            // Anything that is not a JoinProto goes to the superclass comparison instead of simply
            // returning false.
            return super.equals(obj);
        }
        JoinProto other = (JoinProto) obj;

        // Enums are compared by raw number, so two unrecognized values are equal only when their
        // numbers match.
        if (joinType_ != other.joinType_) return false;
        // Presence is compared before content, so an absent condition never equals a set default
        // condition, even though getCondition returns equal objects for both.
        if (hasCondition() != other.hasCondition()) return false;
        if (hasCondition()) {
            if (!getCondition()
                    .equals(other.getCondition())) return false;
        }
        if (n2NAllowJoin_ != other.n2NAllowJoin_) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 is the not-yet-computed marker, so a hash that happens to come out as 0 is recomputed
        // on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor, each field number and each value with fixed primes. The condition
        // is included only when present, which matches what equals compares.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + JOIN_TYPE_FIELD_NUMBER;
        hash = (53 * hash) + joinType_;
        if (hasCondition()) {
            hash = (37 * hash) + CONDITION_FIELD_NUMBER;
            hash = (53 * hash) + getCondition().hashCode();
        }
        hash = (37 * hash) + N2NALLOWJOIN_FIELD_NUMBER;
        hash = (53 * hash) + n2NAllowJoin_;
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload hands off to PARSER. The byte-array, ByteBuffer and ByteString
     * forms throw InvalidProtocolBufferException, while the stream forms declare IOException.
     */
    public static JoinProto parseFrom(
            java.nio.ByteBuffer data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static JoinProto parseFrom(
            java.nio.ByteBuffer data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static JoinProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static JoinProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static JoinProto parseFrom(byte[] data)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static JoinProto parseFrom(
            byte[] data,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static JoinProto parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static JoinProto parseFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from the same stream.
     */
    public static JoinProto parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static JoinProto parseDelimitedFrom(
            java.io.InputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static JoinProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static JoinProto parseFrom(
            com.lorbenex.polars.protobuf.CodedInputStream input,
            com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.lorbenex.polars.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }
    public static Builder newBuilder() {
        // Starting from the default instance goes through toBuilder, which returns a fresh empty
        // Builder without a merge.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(JoinProto prototype) {
        // The prototype is merged with the usual merge rules, so enum fields that are 0 in the
        // prototype and an absent condition are not copied.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent reports its changes upward, so it can be edited in place while
        // nested inside an outer message's builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.JoinProto}
     */
    public static final class Builder extends
            com.lorbenex.polars.protobuf.GeneratedMessageV3.Builder<Builder> implements
            JoinProtoOrBuilder {
        public static final com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return NodeAPIProto.internal_static_api_JoinProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NodeAPIProto.internal_static_api_JoinProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            JoinProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.JoinProto.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (JoinProto.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Resets every field so the builder matches a freshly created one; the superclass
            // clear also drops unknown fields.
            super.clear();
            joinType_ = 0;

            // condition_ is nulled on both paths; when a field builder exists it is dropped as
            // well, and the next getConditionBuilder recreates it from the default message.
            if (conditionBuilder_ == null) {
                condition_ = null;
            } else {
                condition_ = null;
                conditionBuilder_ = null;
            }
            n2NAllowJoin_ = 0;

            return this;
        }

        @Override
        public com.lorbenex.polars.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return NodeAPIProto.internal_static_api_JoinProto_descriptor;
        }

        @Override
        public JoinProto getDefaultInstanceForType() {
            return JoinProto.getDefaultInstance();
        }

        @Override
        public JoinProto build() {
            // buildPartial does the work; the isInitialized check always passes for this type, so
            // build and buildPartial return the same result.
            JoinProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public JoinProto buildPartial() {
            // The enum numbers are copied directly. A live condition field builder is built into a
            // message, otherwise the held condition reference is passed on.
            JoinProto result = new JoinProto(this);
            result.joinType_ = joinType_;
            if (conditionBuilder_ == null) {
                result.condition_ = condition_;
            } else {
                result.condition_ = conditionBuilder_.build();
            }
            result.n2NAllowJoin_ = n2NAllowJoin_;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }
        @Override
        public Builder setField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public Builder clearField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
                com.lorbenex.polars.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
                com.lorbenex.polars.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public Builder mergeFrom(com.lorbenex.polars.protobuf.Message other) {
            // A same-type argument takes the typed merge below; any other message is merged
            // reflectively by field descriptor in the superclass.
            if (other instanceof JoinProto) {
                return mergeFrom((JoinProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(JoinProto other) {
            // The default instance has nothing to add, so it returns at once without marking the
            // builder changed.
            if (other == JoinProto.getDefaultInstance()) return this;
            // An enum is copied only when the other value is nonzero, so a 0 never clears a value
            // here: if this has joinType 3 and the other has 0, the result stays 3.
            if (other.joinType_ != 0) {
                setJoinTypeValue(other.getJoinTypeValue());
            }
            // The condition is merged field by field into any condition already held, not
            // replaced.
            if (other.hasCondition()) {
                mergeCondition(other.getCondition());
            }
            if (other.n2NAllowJoin_ != 0) {
                setN2NAllowJoinValue(other.getN2NAllowJoinValue());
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
        public Builder mergeFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            JoinProto parsedMessage = null;
            try {
                // On a parse error the partial message is still merged in the finally block, and
                // then the error is rethrown as its underlying IOException.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
                parsedMessage = (JoinProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        private int joinType_ = 0;
        /**
         * <code>.api.JoinTypeProto joinType = 1;</code>
         * @return The enum numeric value on the wire for joinType.
         */
        @Override
        public int getJoinTypeValue() {
            return joinType_;
        }
        /**
         * <code>.api.JoinTypeProto joinType = 1;</code>
         * @param value The enum numeric value on the wire for joinType to set.
         * @return This builder for chaining.
         */
        public Builder setJoinTypeValue(int value) {
            // Any int is accepted, including numbers with no JoinTypeProto constant; getJoinType
            // will then report UNRECOGNIZED.
            joinType_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.api.JoinTypeProto joinType = 1;</code>
         * @return The joinType.
         */
        @Override
        public JoinTypeProto getJoinType() {
            @SuppressWarnings("deprecation")
            JoinTypeProto result = JoinTypeProto.valueOf(joinType_);
            return result == null ? JoinTypeProto.UNRECOGNIZED : result;
        }
        /**
         * <code>.api.JoinTypeProto joinType = 1;</code>
         * @param value The joinType to set.
         * @return This builder for chaining.
         */
        public Builder setJoinType(JoinTypeProto value) {
            // A null constant is rejected; to store a raw unrecognized number, use
            // setJoinTypeValue.
            if (value == null) {
                throw new NullPointerException();
            }

            joinType_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.api.JoinTypeProto joinType = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearJoinType() {

            joinType_ = 0;
            onChanged();
            return this;
        }

        /**
         * The condition lives in exactly one place: in condition_ until getConditionFieldBuilder
         * runs, then in conditionBuilder_ with condition_ nulled. Every accessor checks
         * conditionBuilder_ first.
         */
        private RowExpressionProto condition_;
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder> conditionBuilder_;
        /**
         * <code>.api.RowExpressionProto condition = 2;</code>
         * @return Whether the condition field is set.
         */
        @Override
        public boolean hasCondition() {
            // Presence is true as soon as a field builder exists, for example right after
            // getConditionBuilder, even if nothing has been set in it.
            return conditionBuilder_ != null || condition_ != null;
        }
        /**
         * <code>.api.RowExpressionProto condition = 2;</code>
         * @return The condition.
         */
        @Override
        public RowExpressionProto getCondition() {
            if (conditionBuilder_ == null) {
                return condition_ == null ? RowExpressionProto.getDefaultInstance() : condition_;
            } else {
                return conditionBuilder_.getMessage();
            }
        }
        /**
         * <code>.api.RowExpressionProto condition = 2;</code>
         */
        public Builder setCondition(RowExpressionProto value) {
            // Without a field builder the null check happens here; with one, the value is passed
            // to setMessage as is.
            if (conditionBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                condition_ = value;
                onChanged();
            } else {
                conditionBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto condition = 2;</code>
         */
        public Builder setCondition(
                RowExpressionProto.Builder builderForValue) {
            if (conditionBuilder_ == null) {
                // build() is called now, so later edits to builderForValue do not reach this
                // builder.
                condition_ = builderForValue.build();
                onChanged();
            } else {
                conditionBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto condition = 2;</code>
         */
        public Builder mergeCondition(RowExpressionProto value) {
            if (conditionBuilder_ == null) {
                if (condition_ != null) {
                    // With a condition already present, the two are combined through a new
                    // builder; buildPartial skips the initialization check. With none present,
                    // value is taken as is.
                    condition_ =
                            RowExpressionProto.newBuilder(condition_).mergeFrom(value).buildPartial();
                } else {
                    condition_ = value;
                }
                onChanged();
            } else {
                conditionBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto condition = 2;</code>
         */
        public Builder clearCondition() {
            // Clearing with a live field builder drops the builder without calling onChanged here,
            // and hasCondition then returns false.
            if (conditionBuilder_ == null) {
                condition_ = null;
                onChanged();
            } else {
                condition_ = null;
                conditionBuilder_ = null;
            }

            return this;
        }
        /**
         * <code>.api.RowExpressionProto condition = 2;</code>
         */
        public RowExpressionProto.Builder getConditionBuilder() {

            // Marks this builder changed before handing out the nested builder; later edits
            // through that builder reach the parent through conditionBuilder_.
            onChanged();
            return getConditionFieldBuilder().getBuilder();
        }
        /**
         * <code>.api.RowExpressionProto condition = 2;</code>
         */
        @Override
        public RowExpressionProtoOrBuilder getConditionOrBuilder() {
            if (conditionBuilder_ != null) {
                return conditionBuilder_.getMessageOrBuilder();
            } else {
                return condition_ == null ?
                        RowExpressionProto.getDefaultInstance() : condition_;
            }
        }
        /**
         * <code>.api.RowExpressionProto condition = 2;</code>
         */
        private com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>
        getConditionFieldBuilder() {
            // Created lazily and seeded with the current condition, or the default when absent. It
            // is linked to this builder's parent and given the isClean state; condition_ is then
            // nulled so the field builder is the only holder.
            if (conditionBuilder_ == null) {
                conditionBuilder_ = new com.lorbenex.polars.protobuf.SingleFieldBuilderV3<
                        RowExpressionProto, RowExpressionProto.Builder, RowExpressionProtoOrBuilder>(
                        getCondition(),
                        getParentForChildren(),
                        isClean());
                condition_ = null;
            }
            return conditionBuilder_;
        }

        private int n2NAllowJoin_ = 0;
        /**
         * <code>.api.N2NAllowJoinProto n2nAllowJoin = 3;</code>
         * @return The enum numeric value on the wire for n2nAllowJoin.
         */
        @Override
        public int getN2NAllowJoinValue() {
            return n2NAllowJoin_;
        }
        /**
         * <code>.api.N2NAllowJoinProto n2nAllowJoin = 3;</code>
         * @param value The enum numeric value on the wire for n2nAllowJoin to set.
         * @return This builder for chaining.
         */
        public Builder setN2NAllowJoinValue(int value) {
            // As with joinType, any int is stored unchecked, and getN2NAllowJoin maps numbers
            // without a constant to UNRECOGNIZED.
            n2NAllowJoin_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>.api.N2NAllowJoinProto n2nAllowJoin = 3;</code>
         * @return The n2nAllowJoin.
         */
        @Override
        public N2NAllowJoinProto getN2NAllowJoin() {
            @SuppressWarnings("deprecation")
            N2NAllowJoinProto result = N2NAllowJoinProto.valueOf(n2NAllowJoin_);
            return result == null ? N2NAllowJoinProto.UNRECOGNIZED : result;
        }
        /**
         * <code>.api.N2NAllowJoinProto n2nAllowJoin = 3;</code>
         * @param value The n2nAllowJoin to set.
         * @return This builder for chaining.
         */
        public Builder setN2NAllowJoin(N2NAllowJoinProto value) {
            // A null constant is rejected; to store a raw number, use setN2NAllowJoinValue.
            if (value == null) {
                throw new NullPointerException();
            }

            n2NAllowJoin_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <code>.api.N2NAllowJoinProto n2nAllowJoin = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearN2NAllowJoin() {

            n2NAllowJoin_ = 0;
            onChanged();
            return this;
        }
        @Override
        public final Builder setUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.lorbenex.polars.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    private static final JoinProto DEFAULT_INSTANCE;
    static {
        // Built once when the class loads, using the no-arg constructor: both enum numbers are 0
        // and no condition is set. All getDefaultInstance calls share it.
        DEFAULT_INSTANCE = new JoinProto();
    }

    public static JoinProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * A single shared parser. parsePartialFrom only runs the parsing constructor and checks no
     * initialization, and the unfinished message travels inside any exception it throws.
     */
    private static final com.lorbenex.polars.protobuf.Parser<JoinProto>
            PARSER = new com.lorbenex.polars.protobuf.AbstractParser<JoinProto>() {
        @Override
        public JoinProto parsePartialFrom(
                com.lorbenex.polars.protobuf.CodedInputStream input,
                com.lorbenex.polars.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.lorbenex.polars.protobuf.InvalidProtocolBufferException {
            return new JoinProto(input, extensionRegistry);
        }
    };

    public static com.lorbenex.polars.protobuf.Parser<JoinProto> parser() {
        return PARSER;
    }

    @Override
    public com.lorbenex.polars.protobuf.Parser<JoinProto> getParserForType() {
        return PARSER;
    }

    @Override
    public JoinProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
