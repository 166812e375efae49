/*
 * Holds one request message with three fields, a text value xpath and two int32 values col and
 * blockCount, and converts it to and from the protocol buffers wire format. Instances are
 * immutable once built. The Builder collects field values and copies them into a new message in
 * buildPartial. The PARSER reads bytes through the private stream constructor, and writeTo and
 * getSerializedSize emit and measure the same fields in field-number order. Fields left at their
 * defaults (empty text, zero) are not written, and absent fields parse back as those defaults.
 */
package com.lorbenex.polars.ubs.store.sync.proto;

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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class WriteLocalDataRequest extends GeneratedMessageV3 implements WriteLocalDataRequestOrBuilder {
    private static final long serialVersionUID = 0L;
    public static final int XPATH_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a UTF-8 ByteString, whichever form was last requested, so each
     * getter converts at most once. It is volatile so a swapped-in form stored by one thread is
     * seen by others.
     */
    private volatile Object xpath_;
    public static final int COL_FIELD_NUMBER = 2;
    private int col_;
    public static final int BLOCKCOUNT_FIELD_NUMBER = 3;
    private int blockCount_;

    private WriteLocalDataRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private WriteLocalDataRequest() {
        // Starting at the empty string means getXpath never returns null, even when field 1 is
        // absent from the input.
        this.xpath_ = "";
    }

    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new WriteLocalDataRequest();
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until the stream ends (tag 0) or an end-group tag stops parseUnknownField. A
     * field that appears more than once keeps its last value.
     */
    private WriteLocalDataRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // A registry is required even though this message declares no extensions.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        } else {
            boolean done = false;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                while(!done) {
                    // Each tag is the field number shifted left by three, OR the wire type.
                    int tag = input.readTag();
                    String s;
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2 = 10.
                        // The read rejects bytes that are not valid UTF-8.
                        case 10:
                            s = input.readStringRequireUtf8();
                            this.xpath_ = s;
                            break;
                        // Tag 16 is field 2 with wire type 0 (varint): 2 << 3 | 0 = 16.
                        case 16:
                            this.col_ = input.readInt32();
                            break;
                        // Tag 24 is field 3 with wire type 0: 3 << 3 | 0 = 24.
                        case 24:
                            this.blockCount_ = input.readInt32();
                            break;
                        default:
                            // Any other tag is stored in unknownFields, so writeTo can emit it
                            // again unchanged instead of dropping it.
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message so callers such as Builder.mergeFrom can
                // still use the fields read before the error.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                // Runs on success and on failure, so even an unfinished message has a usable
                // unknown-field set.
                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return SyncBenchmarkService.internal_static_matrix_WriteLocalDataRequest_descriptor;
    }

    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return SyncBenchmarkService.internal_static_matrix_WriteLocalDataRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(WriteLocalDataRequest.class, WriteLocalDataRequest.Builder.class);
    }

    /**
     * If the field holds bytes, decodes them as UTF-8 once and caches the String in place of the
     * bytes.
     */
    public String getXpath() {
        Object ref = this.xpath_;
        if (ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.xpath_ = s;
            return s;
        }
    }

    /**
     * Mirror of getXpath: encodes a String to UTF-8 once and caches the ByteString, which writeTo
     * and getSerializedSize use to test for emptiness.
     */
    public ByteString getXpathBytes() {
        Object ref = this.xpath_;
        if (ref instanceof String) {
            ByteString b = com.lorbenex.polars.protobuf.ByteString.copyFromUtf8((String)ref);
            this.xpath_ = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    public int getCol() {
        return this.col_;
    }

    public int getBlockCount() {
        return this.blockCount_;
    }

    /**
     * -1 means not yet checked. With no required fields, the first check stores 1 and returns
     * true.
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
     * Writes fields in number order, then any unknown fields. This must match getSerializedSize,
     * which a length-prefixed write relies on.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        // An empty xpath is the default and is skipped, so a message with all defaults and no
        // unknown fields serializes to zero bytes.
        if (!this.getXpathBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, this.xpath_);
        }

        if (this.col_ != 0) {
            output.writeInt32(2, this.col_);
        }

        if (this.blockCount_ != 0) {
            output.writeInt32(3, this.blockCount_);
        }

        this.unknownFields.writeTo(output);
    }

    /**
     * Any value other than -1 is a cached result. This is valid because the message cannot change
     * after it is built.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            // Skips the same default values as writeTo. For example, col = 1 alone costs one tag
            // byte plus one varint byte, giving 2.
            if (!this.getXpathBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, this.xpath_);
            }

            if (this.col_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, this.col_);
            }

            if (this.blockCount_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, this.blockCount_);
            }

            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * Compares field values rather than wire bytes, so a String xpath and an equal ByteString
     * xpath compare as equal. Unknown fields must also match.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof WriteLocalDataRequest)) {
            // Other message types fall back to the superclass comparison.
            return super.equals(obj);
        } else {
            WriteLocalDataRequest other = (WriteLocalDataRequest)obj;
            if (!this.getXpath().equals(other.getXpath())) {
                return false;
            } else if (this.getCol() != other.getCol()) {
                return false;
            } else if (this.getBlockCount() != other.getBlockCount()) {
                return false;
            } else {
                return this.unknownFields.equals(other.unknownFields);
            }
        }
    }

    /**
     * Mixes the descriptor, then each field number followed by its value, then the unknown fields.
     * The result is cached, and 0 means not yet computed.
     */
    public int hashCode() {
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            int hash = 41;
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getXpath().hashCode();
            hash = 37 * hash + 2;
            hash = 53 * hash + this.getCol();
            hash = 37 * hash + 3;
            hash = 53 * hash + this.getBlockCount();
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    /**
     * Every parseFrom overload delegates to PARSER. The InputStream and CodedInputStream forms
     * report read failures as IOException.
     */
    public static WriteLocalDataRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteLocalDataRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteLocalDataRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteLocalDataRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteLocalDataRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WriteLocalDataRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WriteLocalDataRequest parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static WriteLocalDataRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, then parses exactly that many bytes, so several messages
     * can share one stream.
     */
    public static WriteLocalDataRequest parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static WriteLocalDataRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static WriteLocalDataRequest parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static WriteLocalDataRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public WriteLocalDataRequest.Builder newBuilderForType() {
        return newBuilder();
    }

    public static WriteLocalDataRequest.Builder newBuilder() {
        // Starts from the default instance, so the new builder begins with empty xpath and zero
        // col and blockCount.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static WriteLocalDataRequest.Builder newBuilder(WriteLocalDataRequest prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public WriteLocalDataRequest.Builder toBuilder() {
        // The default instance skips the merge, since merging it would change nothing.
        return this == DEFAULT_INSTANCE ? new WriteLocalDataRequest.Builder() : (new WriteLocalDataRequest.Builder()).mergeFrom(this);
    }

    protected WriteLocalDataRequest.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        WriteLocalDataRequest.Builder builder = new WriteLocalDataRequest.Builder(parent);
        return builder;
    }

    /**
     * Mutable counterpart of the message with the same three fields. Each setter calls onChanged
     * so a parent builder, if any, learns of the edit.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<WriteLocalDataRequest.Builder> implements WriteLocalDataRequestOrBuilder {
        private Object xpath_;
        private int col_;
        private int blockCount_;

        public static final Descriptors.Descriptor getDescriptor() {
            return SyncBenchmarkService.internal_static_matrix_WriteLocalDataRequest_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return SyncBenchmarkService.internal_static_matrix_WriteLocalDataRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(WriteLocalDataRequest.class, WriteLocalDataRequest.Builder.class);
        }

        /**
         * Sets xpath_ to "" for the same reason as the message's no-argument constructor.
         */
        private Builder() {
            this.xpath_ = "";
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.xpath_ = "";
            this.maybeForceBuilderInitialization();
        }

        /**
         * The branch body is empty because this message has no nested message fields needing
         * sub-builders.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                ;
            }

        }

        public WriteLocalDataRequest.Builder clear() {
            super.clear();
            this.xpath_ = "";
            this.col_ = 0;
            this.blockCount_ = 0;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return SyncBenchmarkService.internal_static_matrix_WriteLocalDataRequest_descriptor;
        }

        public WriteLocalDataRequest getDefaultInstanceForType() {
            return WriteLocalDataRequest.getDefaultInstance();
        }

        /**
         * isInitialized is always true here, so build never throws and behaves like buildPartial.
         */
        public WriteLocalDataRequest build() {
            WriteLocalDataRequest result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Copies the current values into a new message. The builder stays usable, and later edits
         * do not affect the returned message.
         */
        public WriteLocalDataRequest buildPartial() {
            WriteLocalDataRequest result = new WriteLocalDataRequest(this);
            result.xpath_ = this.xpath_;
            result.col_ = this.col_;
            result.blockCount_ = this.blockCount_;
            this.onBuilt();
            return result;
        }

        public WriteLocalDataRequest.Builder clone() {
            return super.clone();
        }

        public WriteLocalDataRequest.Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public WriteLocalDataRequest.Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public WriteLocalDataRequest.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public WriteLocalDataRequest.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public WriteLocalDataRequest.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Merges this exact type field by field. Any other Message goes through the
         * descriptor-based superclass merge.
         */
        public WriteLocalDataRequest.Builder mergeFrom(Message other) {
            if (other instanceof WriteLocalDataRequest) {
                return this.mergeFrom((WriteLocalDataRequest)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Only non-default values in other overwrite this builder. For example, a builder with col
         * 5 merged with a message whose col is 0 keeps 5.
         */
        public WriteLocalDataRequest.Builder mergeFrom(WriteLocalDataRequest other) {
            if (other == WriteLocalDataRequest.getDefaultInstance()) {
                return this;
            } else {
                if (!other.getXpath().isEmpty()) {
                    // Copies the stored String-or-ByteString object directly, which avoids a UTF-8
                    // conversion.
                    this.xpath_ = other.xpath_;
                    this.onChanged();
                }

                if (other.getCol() != 0) {
                    this.setCol(other.getCol());
                }

                if (other.getBlockCount() != 0) {
                    this.setBlockCount(other.getBlockCount());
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
         * If parsing fails part way, the finally block still merges the fields read so far before
         * the exception reaches the caller.
         */
        public WriteLocalDataRequest.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            WriteLocalDataRequest parsedMessage = null;

            try {
                parsedMessage = (WriteLocalDataRequest)WriteLocalDataRequest.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (WriteLocalDataRequest)e.getUnfinishedMessage();
                // Rethrows the underlying IOException if the parse error wraps one, otherwise the
                // parse error itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        public String getXpath() {
            Object ref = this.xpath_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.xpath_ = s;
                return s;
            } else {
                return (String)ref;
            }
        }

        public ByteString getXpathBytes() {
            Object ref = this.xpath_;
            if (ref instanceof String) {
                ByteString b = com.lorbenex.polars.protobuf.ByteString.copyFromUtf8((String)ref);
                this.xpath_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        /**
         * Null is rejected because the field must always hold a String or a ByteString.
         */
        public WriteLocalDataRequest.Builder setXpath(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.xpath_ = value;
                this.onChanged();
                return this;
            }
        }

        public WriteLocalDataRequest.Builder clearXpath() {
            // Resets to the default instance's xpath, which is the empty string.
            this.xpath_ = WriteLocalDataRequest.getDefaultInstance().getXpath();
            this.onChanged();
            return this;
        }

        /**
         * Rejects bytes that are not valid UTF-8, so getXpath can always decode the stored value.
         */
        public WriteLocalDataRequest.Builder setXpathBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                WriteLocalDataRequest.checkByteStringIsUtf8(value);
                this.xpath_ = value;
                this.onChanged();
                return this;
            }
        }

        public int getCol() {
            return this.col_;
        }

        public WriteLocalDataRequest.Builder setCol(int value) {
            this.col_ = value;
            this.onChanged();
            return this;
        }

        public WriteLocalDataRequest.Builder clearCol() {
            this.col_ = 0;
            this.onChanged();
            return this;
        }

        public int getBlockCount() {
            return this.blockCount_;
        }

        public WriteLocalDataRequest.Builder setBlockCount(int value) {
            this.blockCount_ = value;
            this.onChanged();
            return this;
        }

        public WriteLocalDataRequest.Builder clearBlockCount() {
            this.blockCount_ = 0;
            this.onChanged();
            return this;
        }

        public final WriteLocalDataRequest.Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final WriteLocalDataRequest.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }
    /**
     * Shared all-defaults instance returned by getDefaultInstance. newBuilder and toBuilder
     * compare against it by identity.
     */
    private static final WriteLocalDataRequest DEFAULT_INSTANCE = new WriteLocalDataRequest();

    public static WriteLocalDataRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Wraps the stream constructor. The byte, ByteBuffer and stream parseFrom overloads all pass
     * through it.
     */
    private static final Parser<WriteLocalDataRequest> PARSER = new AbstractParser<WriteLocalDataRequest>() {
        public WriteLocalDataRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new WriteLocalDataRequest(input, extensionRegistry);
        }
    };

    public static Parser<WriteLocalDataRequest> parser() {
        return PARSER;
    }

    public Parser<WriteLocalDataRequest> getParserForType() {
        return PARSER;
    }

    public WriteLocalDataRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
