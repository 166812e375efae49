/*
 * Holds an immutable request message with a catalog name and a needExists flag, along with its
 * mutable Builder, a shared default instance and a PARSER. Every parseFrom variant goes through
 * PARSER into the private stream constructor. That constructor reads tags until input ends, fills
 * the two fields and keeps unrecognized fields so they can be written back out. Both the message
 * and the builder store the name as either a String or a UTF-8 ByteString and switch it lazily to
 * whichever form a caller asks for. Serialization skips fields that hold their defaults, an empty
 * name or false.
 */
package com.lorbenex.polars.catalog;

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
import com.lorbenex.polars.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code lake.DropCatalogRequest}
 */
public final class DropCatalogRequest extends
        GeneratedMessageV3 implements
        DropCatalogRequestOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use DropCatalogRequest.newBuilder() to construct.
    private DropCatalogRequest(GeneratedMessageV3.Builder<?> builder) {
        // Used by Builder.buildPartial, which copies the field values in after this returns. The
        // base class takes the builder's unknown fields.
        super(builder);
    }

    private DropCatalogRequest() {
        // Default for the default instance and for parsing. needExists_ is left at Java's false.
        catalogName_ = "";
    }

    @Override
    protected Object newInstance(
            GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new DropCatalogRequest();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    private DropCatalogRequest(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Runs the no-arg constructor first, so fields missing from the input keep their defaults.
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        com.lorbenex.polars.protobuf.UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                // A tag is the field number shifted left three bits plus the wire type. 10 is
                // field 1, length-delimited (1<<3|2). 16 is field 2, varint (2<<3|0). 0 means
                // input has ended. Where the default label sits does not affect matching, so it
                // only receives tags not listed.
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // Stores the field in unknownFields. A false result, as on an end-group
                        // tag, stops the loop.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    //catalogName
                    case 10: {
                        // Throws on invalid UTF-8, so after parsing the name is always held as a
                        // String.
                        String s = input.readStringRequireUtf8();

                        // If the field appears more than once, the last value wins. The same holds
                        // for needExists.
                        catalogName_ = s;
                        break;
                    }
                    //needExists
                    case 16: {
                        needExists_ = input.readBool();
                        break;
                    }
                }
            }
        } catch (com.lorbenex.polars.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly filled message so callers such as Builder.mergeFrom can still
            // merge what was read.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            throw new com.lorbenex.polars.protobuf.InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on failure too, so an unfinished message still carries the unknown fields read
            // before the error.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return CatalogManagerServiceOuterClass.internal_static_lake_DropCatalogRequest_descriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds reflection to this class and its Builder on first use, using the name list from
        // the outer class.
        return CatalogManagerServiceOuterClass.internal_static_lake_DropCatalogRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DropCatalogRequest.class,
                        DropCatalogRequest.Builder.class);
    }

    public static final int CATALOGNAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString with the same text. It is volatile so that a switch of
     * form made by one thread is seen by others.
     */
    private volatile Object catalogName_;

    /**
     * <pre>
     * the name of the catalog
     * </pre>
     *
     * <code>string catalogName = 1;</code>
     *
     * @return The catalogName.
     */
    @Override
    public String getCatalogName() {
        // Reads the volatile field once into a local, so one read decides the branch.
        Object ref = catalogName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            // Caches the decoded text so later calls skip decoding. getCatalogNameBytes may switch
            // it back to bytes.
            catalogName_ = s;
            return s;
        }
    }

    /**
     * <pre>
     * the name of the catalog
     * </pre>
     *
     * <code>string catalogName = 1;</code>
     *
     * @return The bytes for catalogName.
     */
    @Override
    public ByteString
    getCatalogNameBytes() {
        Object ref = catalogName_;
        if (ref instanceof String) {
            // Encodes and caches the bytes. writeTo and getSerializedSize call this, so after
            // serialization the field holds a ByteString.
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            catalogName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int NEEDEXISTS_FIELD_NUMBER = 2;
    private boolean needExists_;

    /**
     * <code>bool needExists = 2;</code>
     *
     * @return The needExists.
     */
    @Override
    public boolean getNeedExists() {
        return needExists_;
    }

    /**
     * -1 means not yet computed, 1 means true and 0 means false. Nothing in this class writes 0.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field checks come before the caching, so this always returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An empty name is not written. By this point catalogName_ holds the ByteString that the
        // check just cached.
        if (!getCatalogNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, catalogName_);
        }
        // false is the proto3 default and is left off the wire.
        if (needExists_ != false) {
            output.writeBool(2, needExists_);
        }
        // Writes back unknown fields kept from parsing, so a round trip does not drop them.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not computed. Caching is valid because the message cannot change. Example: name
        // "abc" with needExists true gives 1 tag byte, 1 length byte and 3 data bytes, which is 5,
        // plus 2 for the bool field, 7 in all, plus any unknown fields.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!getCatalogNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, catalogName_);
        }
        if (needExists_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(2, needExists_);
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
        if (!(obj instanceof DropCatalogRequest)) {
            // Objects of other types go to the base class comparison.
            return super.equals(obj);
        }
        DropCatalogRequest other = (DropCatalogRequest) obj;

        // Compares decoded strings, so a name held as a String and one held as a ByteString with
        // the same text are equal.
        if (!getCatalogName()
                .equals(other.getCatalogName())) return false;
        if (getNeedExists()
                != other.getNeedExists()) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed. A hash that happens to come out as 0 is recomputed on each
        // call, with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor, each field number and each value using different multipliers,
        // so that equal messages hash alike.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + CATALOGNAME_FIELD_NUMBER;
        hash = (53 * hash) + getCatalogName().hashCode();
        hash = (37 * hash) + NEEDEXISTS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getNeedExists());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static DropCatalogRequest parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // The in-memory overloads throw InvalidProtocolBufferException. The InputStream and
        // CodedInputStream overloads below go through parseWithIOException, so plain IOExceptions
        // reach the caller unwrapped.
        return PARSER.parseFrom(data);
    }

    public static DropCatalogRequest parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DropCatalogRequest parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DropCatalogRequest parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DropCatalogRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DropCatalogRequest parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DropCatalogRequest parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DropCatalogRequest parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static DropCatalogRequest parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then only that many bytes, so several messages can
        // follow one another on one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static DropCatalogRequest parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DropCatalogRequest parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DropCatalogRequest parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public DropCatalogRequest.Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // On the default instance, toBuilder returns an empty builder without merging.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(DropCatalogRequest prototype) {
        // Only fields of the prototype that differ from their defaults are copied, as
        // mergeFrom(DropCatalogRequest) shows.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public DropCatalogRequest.Builder toBuilder() {
        // Merging the default instance would copy nothing, so a plain new builder is enough.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected DropCatalogRequest.Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        // A builder made with a parent notifies that parent when its fields change.
        DropCatalogRequest.Builder builder = new
                DropCatalogRequest.Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code lake.DropCatalogRequest}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            DropCatalogRequestOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return CatalogManagerServiceOuterClass.internal_static_lake_DropCatalogRequest_descriptor;
        }

        @Override
        protected GeneratedMessageV3
                .FieldAccessorTable internalGetFieldAccessorTable() {
            return CatalogManagerServiceOuterClass.internal_static_lake_DropCatalogRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DropCatalogRequest.class,
                            DropCatalogRequest.Builder.class);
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
            // The body under this flag is empty, so for this type the call does nothing.
            if (com.lorbenex.polars.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // Resets the base class state, then sets the same defaults as the private message
            // constructor.
            super.clear();
            catalogName_ = "";

            needExists_ = false;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return CatalogManagerServiceOuterClass.internal_static_lake_DropCatalogRequest_descriptor;
        }

        @Override
        public DropCatalogRequest getDefaultInstanceForType() {
            return DropCatalogRequest.getDefaultInstance();
        }

        @Override
        public DropCatalogRequest build() {
            // The message's isInitialized always returns true, so for this type build never throws
            // here.
            DropCatalogRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public DropCatalogRequest
        buildPartial() {
            // Hands over the name in whatever form it is held. Both forms are immutable, so the
            // builder and the message may share it.
            DropCatalogRequest result = new DropCatalogRequest(this);
            result.catalogName_ = catalogName_;
            result.needExists_ = needExists_;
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
            // Same-type messages take the direct path. Any other message is merged by the base
            // class through reflection.
            if (other instanceof DropCatalogRequest) {
                return mergeFrom((DropCatalogRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(DropCatalogRequest other) {
            // The identity check skips all work for the default instance, which would add nothing.
            if (other == DropCatalogRequest.getDefaultInstance())
                return this;
            // Only non-default values overwrite. Example: a builder holding "a"/true merged with
            // ""/false stays "a"/true. Merged with "b"/false, it becomes "b"/true.
            if (!other.getCatalogName().isEmpty()) {
                // Copies the raw field, String or ByteString, without converting it.
                catalogName_ = other.catalogName_;
                onChanged();
            }
            if (other.getNeedExists() != false) {
                setNeedExists(other.getNeedExists());
            }
            // Unknown fields are combined with the builder's rather than replacing them.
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
            DropCatalogRequest parsedMessage = null;
            try {
                // parsePartialFrom skips the initialization check, which build would apply.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On failure, finally still merges the fields read before the error. The exception
                // is then rethrown, unwrapped to its IOException cause when there is one.
                parsedMessage = (DropCatalogRequest) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * The builder's own copy uses the same two-form storage as the message. Unlike the
         * message's field, it is not volatile.
         */
        private Object catalogName_ = "";

        /**
         * <pre>
         * the name of the catalog
         * </pre>
         *
         * <code>string catalogName = 1;</code>
         *
         * @return The catalogName.
         */
        @Override
        public String getCatalogName() {
            // Same lazy decode and cache as the message getter, with the branches written in
            // reverse order.
            Object ref = catalogName_;
            if (!(ref instanceof String)) {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                catalogName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <pre>
         * the name of the catalog
         * </pre>
         *
         * <code>string catalogName = 1;</code>
         *
         * @return The bytes for catalogName.
         */
        @Override
        public ByteString
        getCatalogNameBytes() {
            Object ref = catalogName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                catalogName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <pre>
         * the name of the catalog
         * </pre>
         *
         * <code>string catalogName = 1;</code>
         *
         * @param value The catalogName to set.
         * @return This builder for chaining.
         */
        public Builder setCatalogName(
                String value) {
            // Nulls are rejected. Use clearCatalogName to reset the name to empty.
            if (value == null) {
                throw new NullPointerException();
            }

            catalogName_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * the name of the catalog
         * </pre>
         *
         * <code>string catalogName = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearCatalogName() {

            // The default instance holds an empty name, so this resets the field to "".
            catalogName_ = getDefaultInstance().getCatalogName();
            onChanged();
            return this;
        }

        /**
         * <pre>
         * the name of the catalog
         * </pre>
         *
         * <code>string catalogName = 1;</code>
         *
         * @param value The bytes for catalogName to set.
         * @return This builder for chaining.
         */
        public Builder setCatalogNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The bytes are checked as UTF-8 before they are stored, so getCatalogName can always
            // decode them later.
            checkByteStringIsUtf8(value);

            catalogName_ = value;
            onChanged();
            return this;
        }

        private boolean needExists_;

        /**
         * <code>bool needExists = 2;</code>
         *
         * @return The needExists.
         */
        @Override
        public boolean getNeedExists() {
            return needExists_;
        }

        /**
         * <code>bool needExists = 2;</code>
         *
         * @param value The needExists to set.
         * @return This builder for chaining.
         */
        public Builder setNeedExists(boolean value) {

            needExists_ = value;
            onChanged();
            return this;
        }

        /**
         * <code>bool needExists = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearNeedExists() {

            needExists_ = false;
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

    private static final DropCatalogRequest DEFAULT_INSTANCE;

    static {
        // Created once during class initialization. getDefaultInstance, newBuilder and
        // getDefaultInstanceForType all return or start from this one object.
        DEFAULT_INSTANCE = new DropCatalogRequest();
    }

    public static DropCatalogRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<DropCatalogRequest>
            PARSER = new AbstractParser<DropCatalogRequest>() {
        @Override
        public DropCatalogRequest parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse builds a new message through the stream constructor, which fills the
            // fields and collects unknown ones.
            return new DropCatalogRequest(input, extensionRegistry);
        }
    };

    public static Parser<DropCatalogRequest> parser() {
        return PARSER;
    }

    @Override
    public Parser<DropCatalogRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public DropCatalogRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
