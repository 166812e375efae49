/*
 * Immutable protobuf message with a string name (field 1) and an optional nested FieldTypeProto
 * (field 2), together with its mutable Builder. Bytes become a message through PARSER, whose
 * parsing constructor reads tags until the input ends and keeps any unrecognised fields. A message
 * becomes bytes through writeTo and getSerializedSize, and both skip an empty name and an absent
 * field type. The Builder holds the same fields, merges other messages or streams into them, and
 * copies them into a new message in buildPartial. The name is stored as either a String or its
 * UTF-8 ByteString and is converted lazily, caching whichever form was last requested.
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

public final class ColumnInfoProto extends GeneratedMessageV3 implements ColumnInfoProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    public static final int NAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString, and getName and getNameBytes replace it with the
     * converted form. Because it is volatile, a form cached by one thread is visible to other
     * threads.
     */
    private volatile Object name_;
    public static final int FIELDTYPE_FIELD_NUMBER = 2;
    /**
     * Null means the field was never set, and getFieldType then returns the default instance in
     * its place.
     */
    private FieldTypeProto fieldType_;

    private ColumnInfoProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Builds DEFAULT_INSTANCE and is the starting state for parsing: an empty name and no field
     * type, which is also what empty input decodes to.
     */
    private ColumnInfoProto() {
        this.name_ = "";
    }

    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new ColumnInfoProto();
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Each tag packs the field number and wire type as (field << 3) | type, so length-delimited
     * field 1 is 1<<3|2 = 10 and field 2 is 2<<3|2 = 18. Tag 0 marks the end of input. A null
     * registry throws before any byte is read.
     */
    private ColumnInfoProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        } else {
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while(true) {
                    while(!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // Throws on bytes that aren't valid UTF-8, so a parsed name always
                                // decodes.
                                String s = input.readStringRequireUtf8();
                                this.name_ = s;
                                break;
                            case 18:
                                // If field 2 appears more than once, the later occurrence is
                                // merged into the earlier one instead of replacing it, as the wire
                                // format requires for nested messages.
                                FieldTypeProto.Builder subBuilder = null;
                                if (this.fieldType_ != null) {
                                    subBuilder = this.fieldType_.toBuilder();
                                }

                                this.fieldType_ = input.readMessage(FieldTypeProto.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.fieldType_);
                                    this.fieldType_ = subBuilder.buildPartial();
                                }
                                break;
                            default:
                                // Unrecognised tags are kept in unknownFields so they are written
                                // back out by writeTo. A false return, which happens on an
                                // end-group tag, also ends this message.
                                if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                    done = true;
                                }
                        }
                    }

                    return;
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the fields read so far, so that Builder.mergeFrom can still merge the
                // partial result.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                // Runs even when parsing fails, so the unfinished message attached to the
                // exception still has its unknown fields set.
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return TableMetaV2.internal_static_table_v2_ColumnInfoProto_descriptor;
    }

    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return TableMetaV2.internal_static_table_v2_ColumnInfoProto_fieldAccessorTable.ensureFieldAccessorsInitialized(ColumnInfoProto.class, Builder.class);
    }

    /**
     * Decodes the ByteString form on the first call and caches the String, so later calls skip the
     * decode.
     */
    public String getName() {
        Object ref = this.name_;
        if (ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.name_ = s;
            return s;
        }
    }

    /**
     * The inverse of getName. Because writeTo and getSerializedSize call it, name_ holds the
     * ByteString form after any serialisation.
     */
    public ByteString getNameBytes() {
        Object ref = this.name_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.name_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    public boolean hasFieldType() {
        return this.fieldType_ != null;
    }

    /**
     * Never returns null; call hasFieldType to tell an unset field from one explicitly set to the
     * default value.
     */
    public FieldTypeProto getFieldType() {
        return this.fieldType_ == null ? FieldTypeProto.getDefaultInstance() : this.fieldType_;
    }

    public FieldTypeProtoOrBuilder getFieldTypeOrBuilder() {
        return this.getFieldType();
    }

    /**
     * The value -1 means not yet checked, 1 means true and 0 means false. There are no required
     * fields, so the first call always stores 1.
     */
    private byte memoizedIsInitialized = -1;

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
     * Fields are written in field-number order. An empty name and an unset field type are omitted,
     * so the default instance writes only its unknown fields, which are always appended last.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.getNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, this.name_);
        }

        if (this.fieldType_ != null) {
            output.writeMessage(2, this.getFieldType());
        }

        this.unknownFields.writeTo(output);
    }

    /**
     * Cached in memoizedSize, where -1 means not yet computed. It must apply the same omissions as
     * writeTo, or a delimited length prefix would not match the bytes written. Example: name "ab"
     * with no field type gives 1 tag byte + 1 length byte + 2 = 4.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (!this.getNameBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, this.name_);
            }

            if (this.fieldType_ != null) {
                size += CodedOutputStream.computeMessageSize(2, this.getFieldType());
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * Compares name text, field-type presence and value, and unknown fields, so a field type set
     * to the default differs from an unset one. Objects of any other type fall through to the
     * superclass comparison.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ColumnInfoProto)) {
            return super.equals(obj);
        } else {
            ColumnInfoProto other = (ColumnInfoProto)obj;
            if (!this.getName().equals(other.getName())) {
                return false;
            } else {
                if (this.hasFieldType() != other.hasFieldType()) {
                    return false;
                }

                if (this.hasFieldType() && !this.getFieldType().equals(other.getFieldType())) {
                    return false;
                }
                if (!this.unknownFields.equals(other.unknownFields)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Cached in memoizedHashCode, where 0 means not yet computed, so a hash that really is 0 is
     * recomputed on every call. The field type is mixed in only when set, which matches equals.
     */
    public int hashCode() {
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getName().hashCode();
            if (this.hasFieldType()) {
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getFieldType().hashCode();
            }

            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    /**
     * Every parseFrom overload delegates to PARSER and throws InvalidProtocolBufferException on
     * malformed input.
     */
    public static ColumnInfoProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ColumnInfoProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ColumnInfoProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ColumnInfoProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ColumnInfoProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ColumnInfoProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ColumnInfoProto parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ColumnInfoProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so consecutive messages can
     * be read from one stream. Returns null if the stream is already at its end.
     */
    public static ColumnInfoProto parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static ColumnInfoProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static ColumnInfoProto parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ColumnInfoProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public ColumnInfoProto.Builder newBuilderForType() {
        return newBuilder();
    }

    public static ColumnInfoProto.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static ColumnInfoProto.Builder newBuilder(ColumnInfoProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance has nothing to copy, so it gets a fresh builder with no merge; any
     * other message is merged in field by field.
     */
    public ColumnInfoProto.Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new ColumnInfoProto.Builder() : (new ColumnInfoProto.Builder()).mergeFrom(this);
    }

    protected ColumnInfoProto.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        ColumnInfoProto.Builder builder = new ColumnInfoProto.Builder(parent);
        return builder;
    }

    /**
     * Holds the field type either as a plain message in fieldType_ or, once a nested builder has
     * been requested, inside fieldTypeBuilder_. Whenever fieldTypeBuilder_ is non-null, fieldType_
     * is null.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<ColumnInfoProto.Builder> implements ColumnInfoProtoOrBuilder {
        public static final Descriptors.Descriptor getDescriptor() {
            return TableMetaV2.internal_static_table_v2_ColumnInfoProto_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return TableMetaV2.internal_static_table_v2_ColumnInfoProto_fieldAccessorTable.ensureFieldAccessorsInitialized(ColumnInfoProto.class, ColumnInfoProto.Builder.class);
        }

        private Builder() {
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (ColumnInfoProto.alwaysUseFieldBuilders) {
                ;
            }

        }

        /**
         * Resets both holders. Dropping fieldTypeBuilder_ means values set through a previously
         * returned nested builder no longer reach this builder.
         */
        public ColumnInfoProto.Builder clear() {
            super.clear();
            this.name_ = "";
            if (this.fieldTypeBuilder_ == null) {
                this.fieldType_ = null;
            } else {
                this.fieldType_ = null;
                this.fieldTypeBuilder_ = null;
            }

            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return TableMetaV2.internal_static_table_v2_ColumnInfoProto_descriptor;
        }

        public ColumnInfoProto getDefaultInstanceForType() {
            return ColumnInfoProto.getDefaultInstance();
        }

        public ColumnInfoProto build() {
            ColumnInfoProto result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Copies the name in whichever form it is stored, and takes the field type from whichever
         * holder is active.
         */
        public ColumnInfoProto buildPartial() {
            ColumnInfoProto result = new ColumnInfoProto(this);
            result.name_ = this.name_;
            if (this.fieldTypeBuilder_ == null) {
                result.fieldType_ = this.fieldType_;
            } else {
                result.fieldType_ = this.fieldTypeBuilder_.build();
            }

            this.onBuilt();
            return result;
        }

        public ColumnInfoProto.Builder clone() {
            return super.clone();
        }

        public ColumnInfoProto.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public ColumnInfoProto.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public ColumnInfoProto.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public ColumnInfoProto.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public ColumnInfoProto.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Messages of the same type take the typed merge below; any other message goes through the
         * superclass's reflective merge.
         */
        public ColumnInfoProto.Builder mergeFrom(Message other) {
            if (other instanceof ColumnInfoProto) {
                return this.mergeFrom((ColumnInfoProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * A non-empty name overwrites the current one, but an empty name never does, so a merge
         * cannot clear a name. The field type is merged into any existing value rather than
         * replacing it, and unknown fields are concatenated.
         */
        public ColumnInfoProto.Builder mergeFrom(ColumnInfoProto other) {
            if (other == ColumnInfoProto.getDefaultInstance()) {
                return this;
            } else {
                if (!other.getName().isEmpty()) {
                    this.name_ = other.name_;
                    this.onChanged();
                }

                if (other.hasFieldType()) {
                    this.mergeFieldType(other.getFieldType());
                }

                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * If parsing fails, the fields read before the failure are still merged by the finally
         * block. The exception is then rethrown, unwrapped to its IOException cause when it has
         * one, which leaves this builder partly updated.
         */
        public ColumnInfoProto.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            ColumnInfoProto parsedMessage = null;

            try {
                parsedMessage = ColumnInfoProto.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (ColumnInfoProto)e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        private Object name_ = "";

        public String getName() {
            Object ref = this.name_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.name_ = s;
                return s;
            } else {
                return (String)ref;
            }
        }

        public ByteString getNameBytes() {
            Object ref = this.name_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.name_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        public ColumnInfoProto.Builder setName(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.name_ = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Resets to the default instance's name, the empty string, which writeTo omits.
         */
        public ColumnInfoProto.Builder clearName() {
            this.name_ = ColumnInfoProto.getDefaultInstance().getName();
            this.onChanged();
            return this;
        }

        /**
         * Throws on bytes that aren't valid UTF-8 before storing them, so the stored name always
         * decodes.
         */
        public ColumnInfoProto.Builder setNameBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                ColumnInfoProto.checkByteStringIsUtf8(value);
                this.name_ = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Holds the field type until getFieldTypeFieldBuilder moves it into fieldTypeBuilder_ and
         * sets this to null.
         */
        private FieldTypeProto fieldType_;
        private SingleFieldBuilderV3<FieldTypeProto, FieldTypeProto.Builder, FieldTypeProtoOrBuilder> fieldTypeBuilder_;

        /**
         * True whenever a nested builder exists, even if nothing has been edited through it.
         */
        public boolean hasFieldType() {
            return this.fieldTypeBuilder_ != null || this.fieldType_ != null;
        }

        public FieldTypeProto getFieldType() {
            if (this.fieldTypeBuilder_ == null) {
                return this.fieldType_ == null ? FieldTypeProto.getDefaultInstance() : this.fieldType_;
            } else {
                return this.fieldTypeBuilder_.getMessage();
            }
        }

        public ColumnInfoProto.Builder setFieldType(FieldTypeProto value) {
            if (this.fieldTypeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.fieldType_ = value;
                this.onChanged();
            } else {
                this.fieldTypeBuilder_.setMessage(value);
            }

            return this;
        }

        public ColumnInfoProto.Builder setFieldType(FieldTypeProto.Builder builderForValue) {
            if (this.fieldTypeBuilder_ == null) {
                this.fieldType_ = builderForValue.build();
                this.onChanged();
            } else {
                this.fieldTypeBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * With an existing value, merges field by field: if the existing value sets one field and
         * the argument sets another, the result has both. With no existing value, the argument is
         * stored as is.
         */
        public ColumnInfoProto.Builder mergeFieldType(FieldTypeProto value) {
            if (this.fieldTypeBuilder_ == null) {
                if (this.fieldType_ != null) {
                    this.fieldType_ = FieldTypeProto.newBuilder(this.fieldType_).mergeFrom(value).buildPartial();
                } else {
                    this.fieldType_ = value;
                }

                this.onChanged();
            } else {
                this.fieldTypeBuilder_.mergeFrom(value);
            }

            return this;
        }

        public ColumnInfoProto.Builder clearFieldType() {
            if (this.fieldTypeBuilder_ == null) {
                this.fieldType_ = null;
                this.onChanged();
            } else {
                this.fieldType_ = null;
                this.fieldTypeBuilder_ = null;
            }

            return this;
        }

        /**
         * Switches storage to the nested builder and returns it. Edits made through it appear in
         * getFieldType and buildPartial, and hasFieldType becomes true even if no edit is made.
         */
        public FieldTypeProto.Builder getFieldTypeBuilder() {
            this.onChanged();
            return (FieldTypeProto.Builder)this.getFieldTypeFieldBuilder().getBuilder();
        }

        public FieldTypeProtoOrBuilder getFieldTypeOrBuilder() {
            if (this.fieldTypeBuilder_ != null) {
                return this.fieldTypeBuilder_.getMessageOrBuilder();
            } else {
                return this.fieldType_ == null ? FieldTypeProto.getDefaultInstance() : this.fieldType_;
            }
        }

        /**
         * Creates the nested builder lazily from the current value, or from the default instance,
         * with this builder as its parent. Setting fieldType_ to null afterwards leaves only one
         * holder in use.
         */
        private SingleFieldBuilderV3<FieldTypeProto, FieldTypeProto.Builder, FieldTypeProtoOrBuilder> getFieldTypeFieldBuilder() {
            if (this.fieldTypeBuilder_ == null) {
                this.fieldTypeBuilder_ = new SingleFieldBuilderV3<>(this.getFieldType(), this.getParentForChildren(), this.isClean());
                this.fieldType_ = null;
            }

            return this.fieldTypeBuilder_;
        }

        public final ColumnInfoProto.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final ColumnInfoProto.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Shared empty message returned by getDefaultInstance, and the base for both static newBuilder
     * methods.
     */
    private static final ColumnInfoProto DEFAULT_INSTANCE = new ColumnInfoProto();

    public static ColumnInfoProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse entry point ends here, and parsePartialFrom builds the message through the
     * parsing constructor.
     */
    private static final Parser<ColumnInfoProto> PARSER = new AbstractParser<ColumnInfoProto>() {
        public ColumnInfoProto parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new ColumnInfoProto(input, extensionRegistry);
        }
    };

    public static Parser<ColumnInfoProto> parser() {
        return PARSER;
    }

    public Parser<ColumnInfoProto> getParserForType() {
        return PARSER;
    }

    public ColumnInfoProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
