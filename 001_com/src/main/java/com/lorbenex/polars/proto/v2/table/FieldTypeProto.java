/*
 * Holds one table-v2 field type as a protobuf message with two fields: a nested DataTypeProto
 * (field 1) and a layout enum kept as its raw wire number (field 2). Bytes come in through PARSER,
 * which runs the private stream constructor's tag loop. Messages go out through writeTo and
 * getSerializedSize, which both skip fields that are unset or at their default. The nested Builder
 * collects values, and buildPartial copies them into a new instance that no method here changes
 * afterwards. DEFAULT_INSTANCE is the shared empty message behind getDefaultInstance, newBuilder
 * and the merge shortcuts.
 */
package com.lorbenex.polars.proto.v2.table;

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
 * table v2字段类型
 */
public final class FieldTypeProto extends
        GeneratedMessageV3 implements FieldTypeProtoOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use FieldTypeProto.newBuilder() to construct.
    private FieldTypeProto(GeneratedMessageV3.Builder<?> builder) {
        // Only the base state is set here; buildPartial assigns dataType_ and layoutType_ after
        // this returns.
        super(builder);
    }

    private FieldTypeProto() {
        // dataType_ stays null, meaning unset, and the layout starts at raw number 0, which
        // mergeFrom treats as "not set".
        layoutType_ = 0;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Returns a new empty instance, never the shared DEFAULT_INSTANCE.
        return new FieldTypeProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Holds the fields the parse loop did not recognise, so writeTo can emit them again
        // unchanged.
        return this.unknownFields;
    }

    private FieldTypeProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs the no-arg constructor first so the layout starts at 0 before any byte is read.
        this();
        // A null registry is rejected before the stream is touched.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag is (field number << 3) | wire type, and 0 means end of input; so 10 = (1
                // << 3) | 2 is dataType as a length-delimited message and 16 = (2 << 3) | 0 is
                // layoutType as a varint.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        continue;
                    case 10: {
                        DataTypeProto.Builder subBuilder = null;
                        // If dataType appears twice in one stream, the second copy is merged into
                        // the first rather than replacing it; the earlier value is turned into a
                        // builder and the new one merged over it.
                        if (dataType_ != null) {
                            subBuilder = dataType_.toBuilder();
                        }
                        dataType_ = input.readMessage(DataTypeProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(dataType_);
                            dataType_ = subBuilder.buildPartial();
                        }

                        continue;
                    }
                    case 16: {
                        // The number is stored without checking it against DataLayoutTypeProto, so
                        // unknown numbers survive a round trip; a repeated occurrence overwrites
                        // the earlier one.
                        int rawValue = input.readEnum();

                        layoutType_ = rawValue;
                        continue;
                    }
                    default: {
                        // parseUnknownField saves any other field into unknownFields and returns
                        // false at an end-group tag, which also stops the loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        continue;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets Builder.mergeFrom recover the fields read
            // before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped so callers see one exception type, still carrying the
            // partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and failure alike, so even a partial message gets its unknown fields
            // and frozen extensions.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is owned by TableMetaV2; hashCode and the reflective accessors both
        // depend on it.
        return TableMetaV2.internal_static_table_v2_FieldTypeProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the shared accessor table to this class and its Builder on first use.
        return TableMetaV2.internal_static_table_v2_FieldTypeProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        FieldTypeProto.class, Builder.class);
    }

    public static final int DATATYPE_FIELD_NUMBER = 1;
    /**
     * Null means unset, which differs from being set to an empty DataTypeProto: hasDataType,
     * equals and writeTo all tell the two apart.
     */
    private DataTypeProto dataType_;

    /**
     * <code>.table.v2.DataTypeProto dataType = 1;</code>
     *
     * @return Whether the dataType field is set.
     */
    public boolean hasDataType() {
        return dataType_ != null;
    }

    /**
     * <code>.table.v2.DataTypeProto dataType = 1;</code>
     *
     * @return The dataType.
     */
    public DataTypeProto getDataType() {
        // Never returns null; an unset field reads as the empty DataTypeProto, so use hasDataType
        // to test presence.
        return dataType_ == null ? DataTypeProto.getDefaultInstance() : dataType_;
    }

    /**
     * <code>.table.v2.DataTypeProto dataType = 1;</code>
     */
    public DataTypeProtoOrBuilder getDataTypeOrBuilder() {
        return getDataType();
    }

    public static final int LAYOUTTYPE_FIELD_NUMBER = 2;
    /**
     * Raw wire number, which may match no DataLayoutTypeProto constant.
     */
    private int layoutType_;

    /**
     * <pre>
     * 布局类型
     * </pre>
     *
     * <code>.table.v2.DataLayoutTypeProto layoutType = 2;</code>
     *
     * @return The enum numeric value on the wire for layoutType.
     */
    @Override
    public int getLayoutTypeValue() {
        return layoutType_;
    }

    /**
     * <pre>
     * 布局类型
     * </pre>
     *
     * <code>.table.v2.DataLayoutTypeProto layoutType = 2;</code>
     *
     * @return The layoutType.
     */
    @Override
    public DataLayoutTypeProto getLayoutType() {
        @SuppressWarnings("deprecation")
        DataLayoutTypeProto result = DataLayoutTypeProto.valueOf(layoutType_);
        // valueOf gives null for a number with no constant, which is reported as UNRECOGNIZED;
        // getLayoutTypeValue still returns the original number, for example 42 stays 42.
        return result == null ? DataLayoutTypeProto.UNRECOGNIZED : result;
    }

    /**
     * Cache with -1 = not yet checked, 0 = false, 1 = true.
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

        // There is nothing to verify, so the first call caches true and every later call returns
        // it.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Writes field 1, then field 2, then unknown fields; an unset dataType writes nothing at
        // all.
        if (dataType_ != null) {
            output.writeMessage(1, getDataType());
        }
        // The layout is omitted when it equals NONE's number, so the reader falls back to its
        // default.
        if (layoutType_ != DataLayoutTypeProto.NONE.getNumber()) {
            output.writeEnum(2, layoutType_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1; caching holds up because no method changes the fields after
        // construction.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (dataType_ != null) {
            // computeMessageSize counts the tag, the length prefix and the nested message's own
            // bytes.
            size += CodedOutputStream
                    .computeMessageSize(1, getDataType());
        }
        if (layoutType_ != DataLayoutTypeProto.NONE.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(2, layoutType_);
        }
        // This sum must match exactly what writeTo emits; a mismatch would corrupt the length
        // prefix written by any enclosing message.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FieldTypeProto)) {
            // Anything that is not a FieldTypeProto falls back to the base comparison.
            return super.equals(obj);
        }
        FieldTypeProto other = (FieldTypeProto) obj;

        // Presence is compared first, so an unset dataType and one set to an empty DataTypeProto
        // are not equal.
        if (hasDataType() != other.hasDataType()) {
            return false;
        }
        if (hasDataType()) {
            if (!getDataType()
                    .equals(other.getDataType())) {
                return false;
            }
        }
        // Raw numbers are compared, so two unrecognised layouts with different numbers are
        // unequal.
        if (layoutType_ != other.layoutType_) {
            return false;
        }
        // Unknown fields take part in equality, so messages that differ only in unrecognised
        // fields are unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A cached 0 means not computed; a hash that really comes out as 0 is simply recomputed
        // each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Each step mixes in a different prime; the field number goes in before its value so equal
        // values in different fields hash differently.
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasDataType()) {
            hash = (37 * hash) + DATATYPE_FIELD_NUMBER;
            hash = (53 * hash) + getDataType().hashCode();
        }
        // The layout is mixed in even when it is 0, unlike dataType, which counts only when
        // present.
        hash = (37 * hash) + LAYOUTTYPE_FIELD_NUMBER;
        hash = (53 * hash) + layoutType_;
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static FieldTypeProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // The byte-based overloads all delegate to PARSER, which throws
        // InvalidProtocolBufferException on malformed input.
        return PARSER.parseFrom(data);
    }

    public static FieldTypeProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static FieldTypeProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static FieldTypeProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static FieldTypeProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static FieldTypeProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static FieldTypeProto parseFrom(InputStream input)
            throws IOException {
        // Stream overloads go through parseWithIOException so a plain I/O failure surfaces as
        // IOException rather than being wrapped.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static FieldTypeProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static FieldTypeProto parseDelimitedFrom(InputStream input)
            throws IOException {
        // The delimited form first reads a varint length, so several messages can be read one
        // after another from the same stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static FieldTypeProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static FieldTypeProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static FieldTypeProto parseFrom(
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
        // toBuilder on DEFAULT_INSTANCE takes the shortcut below and returns a fresh empty
        // Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(FieldTypeProto prototype) {
        // Merges rather than copies: only fields set in prototype are applied, and nonzero layouts
        // and present dataType are carried over.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to merge, so it skips straight to an empty Builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent reports its changes upward, so an enclosing builder knows its
        // nested value changed.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * table v2字段类型
     * <p>
     * Protobuf type {@code table.v2.FieldTypeProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:table.v2.FieldTypeProto)
            FieldTypeProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Same descriptor as the message, so reflection over the builder sees the same two
            // fields.
            return TableMetaV2.internal_static_table_v2_FieldTypeProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return TableMetaV2.internal_static_table_v2_FieldTypeProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            FieldTypeProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.proto.v2.table.FieldTypeProto.newBuilder()
        private Builder() {
            // The no-parent form is what newBuilder and toBuilder use.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // Resets to the no-arg constructor's state; dropping dataTypeBuilder_ detaches any
            // DataTypeProto.Builder handed out earlier.
            super.clear();
            if (dataTypeBuilder_ == null) {
                dataType_ = null;
            } else {
                dataType_ = null;
                dataTypeBuilder_ = null;
            }
            layoutType_ = 0;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return TableMetaV2.internal_static_table_v2_FieldTypeProto_descriptor;
        }

        @Override
        public FieldTypeProto getDefaultInstanceForType() {
            return FieldTypeProto.getDefaultInstance();
        }

        @Override
        public FieldTypeProto build() {
            // buildPartial does the copying; this adds the initialization check, which never fails
            // for this message.
            FieldTypeProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public FieldTypeProto buildPartial() {
            // Exactly one of dataType_ and dataTypeBuilder_ holds the current value, so the result
            // reads whichever one is active.
            FieldTypeProto result = new FieldTypeProto(this);
            if (dataTypeBuilder_ == null) {
                result.dataType_ = dataType_;
            } else {
                result.dataType_ = dataTypeBuilder_.build();
            }
            result.layoutType_ = layoutType_;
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
            // A FieldTypeProto goes through the typed merge below; any other message type goes
            // through the base reflective merge.
            if (other instanceof FieldTypeProto) {
                return mergeFrom((FieldTypeProto) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(FieldTypeProto other) {
            // Checks identity against the shared empty instance, so merging it changes nothing and
            // fires no change notice.
            if (other == FieldTypeProto.getDefaultInstance()) {
                return this;
            }
            // dataType is merged field by field into any existing value, not replaced.
            if (other.hasDataType()) {
                mergeDataType(other.getDataType());
            }
            // A 0 layout in other never overwrites: with this at 3 and other at 0 the builder
            // keeps 3, while other at 5 sets 5.
            if (other.layoutType_ != 0) {
                setLayoutTypeValue(other.getLayoutTypeValue());
            }
            // Unknown fields from other are added to those already held.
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
            FieldTypeProto parsedMessage = null;
            try {
                // parsePartialFrom skips the initialization check, so a message is returned even
                // when required-field rules would fail.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error the fields read so far are still merged in by the finally block
                // before the original IOException is rethrown.
                parsedMessage = (FieldTypeProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Only one of these two is in use at a time: getDataTypeFieldBuilder moves the value into
         * the nested builder and nulls dataType_.
         */
        private DataTypeProto dataType_;
        private SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder> dataTypeBuilder_;

        /**
         * <code>.table.v2.DataTypeProto dataType = 1;</code>
         *
         * @return Whether the dataType field is set.
         */
        public boolean hasDataType() {
            // Once a nested builder exists the field counts as present, even if nothing was set on
            // it.
            return dataTypeBuilder_ != null || dataType_ != null;
        }

        /**
         * <code>.table.v2.DataTypeProto dataType = 1;</code>
         *
         * @return The dataType.
         */
        public DataTypeProto getDataType() {
            if (dataTypeBuilder_ == null) {
                return dataType_ == null ? DataTypeProto.getDefaultInstance() : dataType_;
            } else {
                // With a nested builder active, the value is built from its current state.
                return dataTypeBuilder_.getMessage();
            }
        }

        /**
         * <code>.table.v2.DataTypeProto dataType = 1;</code>
         */
        public Builder setDataType(DataTypeProto value) {
            if (dataTypeBuilder_ == null) {
                // A null value is rejected here; on the nested-builder path the check is left to
                // setMessage.
                if (value == null) {
                    throw new NullPointerException();
                }
                dataType_ = value;
                onChanged();
            } else {
                dataTypeBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <code>.table.v2.DataTypeProto dataType = 1;</code>
         */
        public Builder setDataType(
                DataTypeProto.Builder builderForValue) {
            if (dataTypeBuilder_ == null) {
                // The argument is built immediately, so later edits to builderForValue do not
                // reach this field.
                dataType_ = builderForValue.build();
                onChanged();
            } else {
                dataTypeBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>.table.v2.DataTypeProto dataType = 1;</code>
         */
        public Builder mergeDataType(DataTypeProto value) {
            if (dataTypeBuilder_ == null) {
                if (dataType_ != null) {
                    // An existing value is combined with the new one: fields set in value
                    // overwrite, and nested messages merge.
                    dataType_ =
                            DataTypeProto.newBuilder(dataType_).mergeFrom(value).buildPartial();
                } else {
                    // With no earlier value, the argument is used as is.
                    dataType_ = value;
                }
                onChanged();
            } else {
                dataTypeBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <code>.table.v2.DataTypeProto dataType = 1;</code>
         */
        public Builder clearDataType() {
            if (dataTypeBuilder_ == null) {
                dataType_ = null;
                onChanged();
            } else {
                dataType_ = null;
                // The nested builder is discarded, so the next getDataTypeBuilder starts again
                // from the empty DataTypeProto.
                dataTypeBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>.table.v2.DataTypeProto dataType = 1;</code>
         */
        public DataTypeProto.Builder getDataTypeBuilder() {

            // Switches the field to nested-builder mode; edits to the returned builder change this
            // field directly.
            onChanged();
            return getDataTypeFieldBuilder().getBuilder();
        }

        /**
         * <code>.table.v2.DataTypeProto dataType = 1;</code>
         */
        public DataTypeProtoOrBuilder getDataTypeOrBuilder() {
            if (dataTypeBuilder_ != null) {
                // Returns the live nested builder's view so callers see unbuilt changes.
                return dataTypeBuilder_.getMessageOrBuilder();
            } else {
                return dataType_ == null ?
                        DataTypeProto.getDefaultInstance() : dataType_;
            }
        }

        /**
         * <code>.table.v2.DataTypeProto dataType = 1;</code>
         */
        private SingleFieldBuilderV3<
                DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>
        getDataTypeFieldBuilder() {
            if (dataTypeBuilder_ == null) {
                // Seeds the nested builder with the current value, or the empty DataTypeProto when
                // unset.
                dataTypeBuilder_ = new SingleFieldBuilderV3<
                        DataTypeProto, DataTypeProto.Builder, DataTypeProtoOrBuilder>(
                        getDataType(),
                        getParentForChildren(),
                        isClean());
                // Cleared so that dataTypeBuilder_ alone holds the value from now on.
                dataType_ = null;
            }
            return dataTypeBuilder_;
        }

        /**
         * Same raw-number meaning as the message field; 0 is what mergeFrom and clearLayoutType
         * treat as unset.
         */
        private int layoutType_ = 0;

        /**
         * <pre>
         * 布局类型
         * </pre>
         *
         * <code>.table.v2.DataLayoutTypeProto layoutType = 2;</code>
         *
         * @return The enum numeric value on the wire for layoutType.
         */
        @Override
        public int getLayoutTypeValue() {
            return layoutType_;
        }

        /**
         * <pre>
         * 布局类型
         * </pre>
         *
         * <code>.table.v2.DataLayoutTypeProto layoutType = 2;</code>
         *
         * @param value The enum numeric value on the wire for layoutType to set.
         * @return This builder for chaining.
         */
        public Builder setLayoutTypeValue(int value) {
            // Any int is accepted unchecked, so a number with no DataLayoutTypeProto constant can
            // be stored and later reads as UNRECOGNIZED.
            layoutType_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 布局类型
         * </pre>
         *
         * <code>.table.v2.DataLayoutTypeProto layoutType = 2;</code>
         *
         * @return The layoutType.
         */
        @Override
        public DataLayoutTypeProto getLayoutType() {
            @SuppressWarnings("deprecation")
            DataLayoutTypeProto result = DataLayoutTypeProto.valueOf(layoutType_);
            // Same mapping as the message: a number with no constant gives UNRECOGNIZED.
            return result == null ? DataLayoutTypeProto.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         * 布局类型
         * </pre>
         *
         * <code>.table.v2.DataLayoutTypeProto layoutType = 2;</code>
         *
         * @param value The layoutType to set.
         * @return This builder for chaining.
         */
        public Builder setLayoutType(DataLayoutTypeProto value) {
            // Null is rejected; a valid constant is stored as its wire number.
            if (value == null) {
                throw new NullPointerException();
            }

            layoutType_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 布局类型
         * </pre>
         *
         * <code>.table.v2.DataLayoutTypeProto layoutType = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearLayoutType() {

            // Back to 0, so writeTo omits the layout if that equals NONE's number, and mergeFrom
            // skips it.
            layoutType_ = 0;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces, rather than adds to, the unknown fields the builder holds.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Adds to the unknown fields already held instead of replacing them.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:table.v2.FieldTypeProto)
    }

    // @@protoc_insertion_point(class_scope:table.v2.FieldTypeProto)
    private static final FieldTypeProto DEFAULT_INSTANCE;

    static {
        // Created once at class load with every field unset; getDefaultInstance and the merge
        // shortcuts compare against this exact object.
        DEFAULT_INSTANCE = new FieldTypeProto();
    }

    public static FieldTypeProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<FieldTypeProto>
            PARSER = new AbstractParser<FieldTypeProto>() {
        @Override
        public FieldTypeProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Every parse path ends here, in the tag-loop constructor.
            return new FieldTypeProto(input, extensionRegistry);
        }
    };

    public static Parser<FieldTypeProto> parser() {
        // Lets enclosing messages parse this type as a nested field, as the parse loop does for
        // DataTypeProto.
        return PARSER;
    }

    @Override
    public Parser<FieldTypeProto> getParserForType() {
        return PARSER;
    }

    @Override
    public FieldTypeProto getDefaultInstanceForType() {
        // The instance method returns the same shared empty message as getDefaultInstance.
        return DEFAULT_INSTANCE;
    }

}
