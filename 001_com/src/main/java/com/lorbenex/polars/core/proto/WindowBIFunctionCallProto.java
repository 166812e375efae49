/*
 * Defines an immutable serializable message holding an alias string, an ordered list of argument
 * expressions, an integer kind code, optional argument and return data types, an optional filter
 * expression, an ordered list of sort keys and three boolean flags. Bytes enter through the static
 * parseFrom methods, which hand them to PARSER and on to the private parsing constructor; that
 * constructor fills the fields and freezes the lists. writeTo and getSerializedSize walk the same
 * fields in field-number order and skip default values. The nested Builder collects values, and
 * buildPartial copies them into a new instance. The serialized size and the hash code are memoized
 * on the instance, which is sound only because an instance never changes after construction.
 */
package com.lorbenex.polars.core.proto;

import com.lorbenex.polars.formula.proto.RowexpressionMeta;
import com.lorbenex.polars.protobuf.AbstractMessageLite;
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
 * Instances are never mutated after a constructor or Builder.buildPartial returns, apart from the
 * lazy alias String/ByteString swap and the memo fields. Changes therefore go through toBuilder
 * and build.
 */
public final class WindowBIFunctionCallProto extends GeneratedMessageV3 implements WindowBIFunctionCallProtoOrBuilder {
    private static final long serialVersionUID = 0;

    /**
     * Used only by Builder.buildPartial, which assigns every field right after this call. The
     * fields are not initialised here.
     */
    private WindowBIFunctionCallProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Starts every field at its default: an empty alias, shared empty lists, null message
     * references, zero and false. DEFAULT_INSTANCE and the parsing constructor both rely on this,
     * so getters never see a null list or a null alias.
     */
    private WindowBIFunctionCallProto() {
        this.alias = "";
        this.args = Collections.emptyList();
        this.orderKeys = Collections.emptyList();
    }

    /**
     * Hook the runtime calls when it needs a fresh empty instance. It returns a new object rather
     * than DEFAULT_INSTANCE, so the result is never the shared default.
     */
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new WindowBIFunctionCallProto();
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads fields until the stream reports end of input. A field that appears more than once
     * follows the usual rules: the last scalar wins, repeated entries append, and singular
     * messages merge into the earlier value.
     */
    private WindowBIFunctionCallProto(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // The registry is checked before any byte is read, so a null registry fails without
        // consuming input.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        } else {
            // Bit 0 records that args has been replaced by a private ArrayList and bit 1 does the
            // same for orderKeys. Until then the lists are the shared immutable empty list and
            // must not be added to.
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();

            try {
                boolean done = false;

                while(!done) {
                    // A tag packs the field number and wire type as (number << 3) | type. For
                    // example 18 is (2 << 3) | 2, a length-delimited field 2, and 24 is (3 << 3) |
                    // 0, a varint field 3.
                    int tag = input.readTag();
                    String s;
                    switch (tag) {
                        // readTag returns 0 only at the end of the input, which ends the loop
                        // normally.
                        case 0:
                            done = true;
                            break;
                        // Field 1 is a length-delimited string, so tag 10 = (1 << 3) | 2. Invalid
                        // UTF-8 makes readStringRequireUtf8 throw, and that exception reaches the
                        // catch below.
                        case 10:
                            s = input.readStringRequireUtf8();
                            this.alias = s;
                            break;
                        case 18:
                            // The first element replaces the shared empty list with a private
                            // ArrayList. Without this step the add below would fail on the
                            // immutable empty list.
                            if ((mutable_bitField0_ & 1) == 0) {
                                args = new ArrayList();
                                mutable_bitField0_ |= 1;
                            }

                            args.add(input.readMessage(RowexpressionMeta.RowExpressionProto.parser(), extensionRegistry));
                            break;
                        case 24:
                            windowFunKind = input.readInt32();
                            break;
                        case 34:
                            // When field 4 has already appeared, the stored value is turned into a
                            // builder so that the new occurrence is merged into it rather than
                            // replacing it. For example, two chunks that set different subfields
                            // keep both.
                            RowexpressionMeta.DataTypeProto.Builder subBuilder = null;
                            if(argType != null){
                                subBuilder = argType.toBuilder();
                            }

                            argType = input.readMessage(RowexpressionMeta.DataTypeProto.parser(), extensionRegistry);
                            if(subBuilder != null){
                                subBuilder.mergeFrom(argType);
                                argType = subBuilder.buildPartial();
                            }
                            break;
                        case 42:
                            // Reuses the DataTypeProto.Builder variable declared in case 34. Both
                            // cases share the switch block's scope and the same message type.
                            subBuilder = null;
                            if(returnType != null){
                                subBuilder = returnType.toBuilder();
                            }

                            returnType = input.readMessage(RowexpressionMeta.DataTypeProto.parser(), extensionRegistry);
                            if(subBuilder != null){
                                subBuilder.mergeFrom(returnType);
                                returnType = subBuilder.buildPartial();
                            }
                            break;
                        case 50:
                            // Needs its own variable because the filter is a RowExpressionProto,
                            // not a DataTypeProto.
                            RowexpressionMeta.RowExpressionProto.Builder subBuilder1 = null;
                            if(filter != null){
                                subBuilder1 = filter.toBuilder();
                            }

                            filter = input.readMessage(RowexpressionMeta.RowExpressionProto.parser(), extensionRegistry);
                            if(subBuilder1 != null){
                                subBuilder1.mergeFrom(filter);
                                filter = subBuilder1.buildPartial();
                            }
                            break;
                        case 58:
                            if ((mutable_bitField0_ & 2) == 0) {
                                orderKeys = new ArrayList();
                                mutable_bitField0_ |= 2;
                            }

                            // Field 7 appends in arrival order. Order is kept because writeTo
                            // emits the list by index.
                            orderKeys.add(input.readMessage(SortSchemaProto.parser(), extensionRegistry));
                            break;
                        // Tags 64, 72 and 80 are fields 8, 9 and 10 with varint wire type 0. Any
                        // nonzero varint reads as true.
                        case 64:
                            ignoreNulls = input.readBool();
                            break;
                        case 72:
                            distinct = input.readBool();
                            break;
                        case 80:
                            approximate = input.readBool();
                            break;
                        default:
                            // Unrecognised tags are kept in unknownFields so that writeTo emits
                            // them again. parseUnknownField returns false for an end-group tag,
                            // which stops the loop just as tag 0 does.
                            if (!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // The half-filled message is attached to the exception so that callers such as
                // Builder.mergeFrom can still use what was read.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Other I/O failures are wrapped so the constructor only ever throws
                // InvalidProtocolBufferException, again with the partial message attached.
                throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
            } finally {
                if ((mutable_bitField0_ & 1) != 0) {
                    // Wraps only a list this parse allocated. An untouched field is still the
                    // immutable empty list and needs no wrapping.
                    this.args = Collections.unmodifiableList(this.args);
                }

                if ((mutable_bitField0_ & 2) != 0) {
                    this.orderKeys = Collections.unmodifiableList(this.orderKeys);
                }

                this.unknownFields = unknownFields.build();
                this.makeExtensionsImmutable();
            }

        }
    }

    /**
     * Schema descriptor shared by every instance, read from the static tables in PlannodeMeta.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return PlannodeMeta.internal_static_plannode_WindowBIFunctionCallProto_descriptor;
    }

    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the reflective accessors to this class and its Builder. The runtime's generic
        // getField and setField use this table.
        return PlannodeMeta.internal_static_plannode_WindowBIFunctionCallProto_fieldAccessorTable.ensureFieldAccessorsInitialized(WindowBIFunctionCallProto.class, WindowBIFunctionCallProto.Builder.class);
    }

    /**
     * alias holds either a String or the ByteString it was read from. The first call decodes the
     * bytes as UTF-8 and caches the String in the volatile field, so later calls take the
     * instanceof fast path.
     */
    public String getAlias() {
        Object ref = this.alias;
        if (ref instanceof String) {
            return (String)ref;
        } else {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.alias = s;
            return s;
        }
    }

    /**
     * This is the reverse conversion, caching the UTF-8 bytes. writeTo and getSerializedSize call
     * it, so serialising swaps the cache to bytes. A following getAlias swaps it back to a String.
     */
    public ByteString getAliasBytes() {
        Object ref = this.alias;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.alias = b;
            return b;
        } else {
            return (ByteString)ref;
        }
    }

    /**
     * Returns the list this instance holds, which comes from parsing, from buildPartial or from
     * the default. It is not copied, so callers must treat it as read-only.
     */
    public List<RowexpressionMeta.RowExpressionProto> getArgsList() {
        return this.args;
    }

    public List<? extends RowexpressionMeta.RowExpressionProtoOrBuilder> getArgsOrBuilderList() {
        return this.args;
    }

    public int getArgsCount() {
        return this.args.size();
    }

    /**
     * Passes the index straight to List.get, so an index outside 0 to getArgsCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public RowexpressionMeta.RowExpressionProto getArgs(int index) {
        return this.args.get(index);
    }

    public RowexpressionMeta.RowExpressionProtoOrBuilder getArgsOrBuilder(int index) {
        return this.args.get(index);
    }

    /**
     * A value of 0 is the default and is never written to the wire, so an explicit 0 and an absent
     * field cannot be told apart.
     */
    public int getWindowFunKind() {
        return this.windowFunKind;
    }

    /**
     * Presence of the message fields is tracked by a null reference. Scalar fields have no
     * presence of their own and only compare against their defaults.
     */
    public boolean hasArgType() {
        return this.argType != null;
    }

    /**
     * When the field is absent this returns the shared default instance instead of null. Use
     * hasArgType to tell "absent" from "set to an empty type".
     */
    public RowexpressionMeta.DataTypeProto getArgType() {
        return this.argType == null ? RowexpressionMeta.DataTypeProto.getDefaultInstance() : this.argType;
    }

    public RowexpressionMeta.DataTypeProtoOrBuilder getArgTypeOrBuilder() {
        return this.getArgType();
    }

    public boolean hasReturnType() {
        return this.returnType != null;
    }

    public RowexpressionMeta.DataTypeProto getReturnType() {
        return this.returnType == null ? RowexpressionMeta.DataTypeProto.getDefaultInstance() : this.returnType;
    }

    public RowexpressionMeta.DataTypeProtoOrBuilder getReturnTypeOrBuilder() {
        return this.getReturnType();
    }

    public boolean hasFilter() {
        return this.filter != null;
    }

    public RowexpressionMeta.RowExpressionProto getFilter() {
        return this.filter == null ? RowexpressionMeta.RowExpressionProto.getDefaultInstance() : this.filter;
    }

    public RowexpressionMeta.RowExpressionProtoOrBuilder getFilterOrBuilder() {
        return this.getFilter();
    }

    /**
     * Same sharing rule as getArgsList: the order keys come back in wire order and must not be
     * modified.
     */
    public List<SortSchemaProto> getOrderKeysList() {
        return this.orderKeys;
    }

    public List<? extends SortSchemaProtoOrBuilder> getOrderKeysOrBuilderList() {
        return this.orderKeys;
    }

    public int getOrderKeysCount() {
        return this.orderKeys.size();
    }

    public SortSchemaProto getOrderKeys(int index) {
        return this.orderKeys.get(index);
    }

    public SortSchemaProtoOrBuilder getOrderKeysOrBuilder(int index) {
        return this.orderKeys.get(index);
    }

    /**
     * The three flags default to false and are written only when true.
     */
    public boolean getIgnoreNulls() {
        return this.ignoreNulls;
    }

    public boolean getDistinct() {
        return this.distinct;
    }

    public boolean getApproximate() {
        return this.approximate;
    }

    /**
     * The message has no required fields, so an unset memo (-1) becomes 1 and the result is true.
     */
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
     * Emits fields in ascending number order and skips defaults: an empty alias, kind 0, null
     * message fields and false flags. Every list element is written under its own tag. The
     * conditions must stay in step with getSerializedSize, or length prefixes written by a parent
     * message would be wrong.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        // Goes through the byte form so that the emptiness test and the write use the cached UTF-8
        // bytes instead of encoding the String twice.
        if (!this.getAliasBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, this.alias);
        }

        for(int i = 0; i < this.args.size(); ++i) {
            output.writeMessage(2, this.args.get(i));
        }

        if (this.windowFunKind != 0) {
            output.writeInt32(3, this.windowFunKind);
        }

        if (this.argType != null) {
            output.writeMessage(4, this.getArgType());
        }

        if (this.returnType != null) {
            output.writeMessage(5, this.getReturnType());
        }

        if (this.filter != null) {
            output.writeMessage(6, this.getFilter());
        }

        for(int i = 0; i < this.orderKeys.size(); ++i) {
            output.writeMessage(7, this.orderKeys.get(i));
        }

        if (this.ignoreNulls) {
            output.writeBool(8, this.ignoreNulls);
        }

        if (this.distinct) {
            output.writeBool(9, this.distinct);
        }

        if (this.approximate) {
            output.writeBool(10, this.approximate);
        }

        // Unknown fields kept from parsing are written last, after all known fields.
        this.unknownFields.writeTo(output);
    }

    /**
     * Size is cached in memoizedSize, where -1 means not yet computed. Caching is valid because
     * the fields never change after construction.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (!this.getAliasBytes().isEmpty()) {
                size += GeneratedMessageV3.computeStringSize(1, this.alias);
            }

            for(int i = 0; i < this.args.size(); ++i) {
                // computeMessageSize counts the tag, the length varint and the nested body. For
                // example, an argument whose body is 5 bytes adds 1 + 1 + 5 = 7.
                size += CodedOutputStream.computeMessageSize(2, this.args.get(i));
            }

            if (this.windowFunKind != 0) {
                size += CodedOutputStream.computeInt32Size(3, this.windowFunKind);
            }

            if (this.argType != null) {
                size += CodedOutputStream.computeMessageSize(4, this.getArgType());
            }

            if (this.returnType != null) {
                size += CodedOutputStream.computeMessageSize(5, this.getReturnType());
            }

            if (this.filter != null) {
                size += CodedOutputStream.computeMessageSize(6, this.getFilter());
            }

            for(int i = 0; i < this.orderKeys.size(); ++i) {
                size += CodedOutputStream.computeMessageSize(7, this.orderKeys.get(i));
            }

            if (this.ignoreNulls) {
                size += CodedOutputStream.computeBoolSize(8, this.ignoreNulls);
            }

            if (this.distinct) {
                size += CodedOutputStream.computeBoolSize(9, this.distinct);
            }

            if (this.approximate) {
                size += CodedOutputStream.computeBoolSize(10, this.approximate);
            }

            // Unknown fields count toward the size so that the total matches what writeTo emits.
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    /**
     * Compares field by field in number order and stops at the first difference. For the three
     * singular messages presence is compared before content, so an absent filter differs from a
     * filter set to the empty default even though both getters return equal values.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof WindowBIFunctionCallProto)) {
            // An object of another type falls back to the superclass equality, which works from
            // descriptors.
            return super.equals(obj);
        } else {
            WindowBIFunctionCallProto other = (WindowBIFunctionCallProto)obj;
            if (!this.getAlias().equals(other.getAlias())) {
                return false;
            } else if (!this.getArgsList().equals(other.getArgsList())) {
                return false;
            } else if (this.getWindowFunKind() != other.getWindowFunKind()) {
                return false;
            } else if (this.hasArgType() != other.hasArgType()) {
                return false;
            } else if (this.hasArgType() && !this.getArgType().equals(other.getArgType())) {
                return false;
            } else if (this.hasReturnType() != other.hasReturnType()) {
                return false;
            } else if (this.hasReturnType() && !this.getReturnType().equals(other.getReturnType())) {
                return false;
            } else if (this.hasFilter() != other.hasFilter()) {
                return false;
            } else if (this.hasFilter() && !this.getFilter().equals(other.getFilter())) {
                return false;
            } else if (!this.getOrderKeysList().equals(other.getOrderKeysList())) {
                return false;
            } else if (this.getIgnoreNulls() != other.getIgnoreNulls()) {
                return false;
            } else if (this.getDistinct() != other.getDistinct()) {
                return false;
            } else if (this.getApproximate() != other.getApproximate()) {
                return false;
            } else {
                // Two messages with equal known fields still differ if the unknown fields they
                // kept from parsing differ.
                return this.unknownFields.equals(other.unknownFields);
            }
        }
    }

    /**
     * The hash is cached in memoizedHashCode, where 0 means not computed. A message whose hash
     * comes out as exactly 0 is recomputed on every call, with the same result.
     */
    public int hashCode() {
        if (this.memoizedHashCode != 0) {
            return this.memoizedHashCode;
        } else {
            int hash = 41;
            // Mixing in the descriptor's hash keeps messages of different types with matching
            // field values from hashing alike.
            hash = 19 * hash + getDescriptor().hashCode();
            hash = 37 * hash + 1;
            hash = 53 * hash + this.getAlias().hashCode();
            // Each field adds its number times 37, then its value times 53. Lists and message
            // fields are mixed only when non-empty or present, which keeps the hash consistent
            // with equals. Scalars are always mixed.
            if (this.getArgsCount() > 0) {
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getArgsList().hashCode();
            }

            hash = 37 * hash + 3;
            hash = 53 * hash + this.getWindowFunKind();
            if (this.hasArgType()) {
                hash = 37 * hash + 4;
                hash = 53 * hash + this.getArgType().hashCode();
            }

            if (this.hasReturnType()) {
                hash = 37 * hash + 5;
                hash = 53 * hash + this.getReturnType().hashCode();
            }

            if (this.hasFilter()) {
                hash = 37 * hash + 6;
                hash = 53 * hash + this.getFilter().hashCode();
            }

            if (this.getOrderKeysCount() > 0) {
                hash = 37 * hash + 7;
                hash = 53 * hash + this.getOrderKeysList().hashCode();
            }

            hash = 37 * hash + 8;
            // Internal.hashBoolean maps the flag to one of two fixed integers so that booleans
            // join the same arithmetic as the other fields.
            hash = 53 * hash + Internal.hashBoolean(this.getIgnoreNulls());
            hash = 37 * hash + 9;
            hash = 53 * hash + Internal.hashBoolean(this.getDistinct());
            hash = 37 * hash + 10;
            hash = 53 * hash + Internal.hashBoolean(this.getApproximate());
            hash = 29 * hash + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    /**
     * Each parseFrom overload delegates to PARSER, which runs the parsing constructor. The
     * byte-based forms throw only InvalidProtocolBufferException, while the stream-based forms may
     * also throw IOException.
     */
    public static WindowBIFunctionCallProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WindowBIFunctionCallProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WindowBIFunctionCallProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WindowBIFunctionCallProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WindowBIFunctionCallProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WindowBIFunctionCallProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WindowBIFunctionCallProto parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static WindowBIFunctionCallProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length first and then exactly that many bytes, so several messages written
     * back to back on one stream can be read one at a time.
     */
    public static WindowBIFunctionCallProto parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static WindowBIFunctionCallProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static WindowBIFunctionCallProto parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static WindowBIFunctionCallProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * DEFAULT_INSTANCE.toBuilder returns a fresh empty Builder without any merge.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from an empty Builder and merges the prototype in, so the prototype itself is never
     * changed.
     */
    public static Builder newBuilder(WindowBIFunctionCallProto prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
        // For the default instance there is nothing to copy. Any other instance is merged field by
        // field into a new Builder.
        return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
    }

    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        // Creates a Builder attached to a parent builder so that edits here mark the parent
        // changed.
        Builder builder = new Builder(parent);
        return builder;
    }

    public static WindowBIFunctionCallProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<WindowBIFunctionCallProto> parser() {
        return PARSER;
    }

    public Parser<WindowBIFunctionCallProto> getParserForType() {
        return PARSER;
    }

    public WindowBIFunctionCallProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Mutable counterpart of the message. Each message or list field is held either as a plain
     * value or, once a nested builder has been asked for, only inside its field builder, with the
     * plain value set to null. Every accessor therefore checks which of the two forms is active.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements WindowBIFunctionCallProtoOrBuilder {
        /**
         * Bit 0 set means args_ is a private ArrayList this Builder may mutate, and bit 1 means
         * the same for orderKeys_. A clear bit means the list may be shared with a built message
         * and must be copied before any change.
         */
        private int bitField0_;
        /**
         * Holds either a String or a ByteString, converted lazily like the message field.
         */
        private Object alias_;
        private List<RowexpressionMeta.RowExpressionProto> args_;
        /**
         * Null until getArgsFieldBuilder is first called. From then on args_ is null and every
         * args operation goes through this object.
         */
        private RepeatedFieldBuilderV3<RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder> argsBuilder_;
        private int windowFunKind_;
        private RowexpressionMeta.DataTypeProto argType_;
        /**
         * Each singular field builder replaces the matching plain field once created, which lets
         * callers edit a nested message in place through getArgTypeBuilder and its siblings.
         */
        private SingleFieldBuilderV3<RowexpressionMeta.DataTypeProto, RowexpressionMeta.DataTypeProto.Builder, RowexpressionMeta.DataTypeProtoOrBuilder> argTypeBuilder_;
        private RowexpressionMeta.DataTypeProto returnType_;
        private SingleFieldBuilderV3<RowexpressionMeta.DataTypeProto, RowexpressionMeta.DataTypeProto.Builder, RowexpressionMeta.DataTypeProtoOrBuilder> returnTypeBuilder_;
        private RowexpressionMeta.RowExpressionProto filter_;
        private SingleFieldBuilderV3<RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder> filterBuilder_;
        private List<SortSchemaProto> orderKeys_;
        private RepeatedFieldBuilderV3<SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder> orderKeysBuilder_;
        private boolean ignoreNulls_;
        private boolean distinct_;
        private boolean approximate_;


        public static final Descriptors.Descriptor getDescriptor() {
            return PlannodeMeta.internal_static_plannode_WindowBIFunctionCallProto_descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return PlannodeMeta.internal_static_plannode_WindowBIFunctionCallProto_fieldAccessorTable.ensureFieldAccessorsInitialized(WindowBIFunctionCallProto.class, WindowBIFunctionCallProto.Builder.class);
        }

        /**
         * Starts from the same defaults as the message's no-argument constructor.
         */
        private Builder() {
            this.alias_ = "";
            this.args_ = Collections.emptyList();
            this.orderKeys_ = Collections.emptyList();
            this.maybeForceBuilderInitialization();
        }

        /**
         * Variant attached to a parent builder, used when this Builder is itself nested inside
         * another.
         */
        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.alias_ = "";
            this.args_ = Collections.emptyList();
            this.orderKeys_ = Collections.emptyList();
            this.maybeForceBuilderInitialization();
        }

        /**
         * alwaysUseFieldBuilders is a runtime switch. When it is set, both list fields switch to
         * field-builder form at once instead of on first demand.
         */
        private void maybeForceBuilderInitialization() {
            if (WindowBIFunctionCallProto.alwaysUseFieldBuilders) {
                this.getArgsFieldBuilder();
                this.getOrderKeysFieldBuilder();
            }

        }

        /**
         * Resets every field. A plain list goes back to the shared empty list and loses its
         * ownership bit, while a list field builder is cleared in place and kept. Singular field
         * builders are dropped so that their fields return to the plain, absent form.
         */
        public Builder clear() {
            super.clear();
            this.alias_ = "";
            if (this.argsBuilder_ == null) {
                this.args_ = Collections.emptyList();
                // -2 has every bit set except bit 0, so this clears only the args ownership bit.
                // The -3 used for orderKeys clears only bit 1.
                this.bitField0_ &= -2;
            } else {
                this.argsBuilder_.clear();
            }

            this.windowFunKind_ = 0;
            if (this.argTypeBuilder_ == null) {
                this.argType_ = null;
            } else {
                this.argType_ = null;
                this.argTypeBuilder_ = null;
            }

            if (this.returnTypeBuilder_ == null) {
                this.returnType_ = null;
            } else {
                this.returnType_ = null;
                this.returnTypeBuilder_ = null;
            }

            if (this.filterBuilder_ == null) {
                this.filter_ = null;
            } else {
                this.filter_ = null;
                this.filterBuilder_ = null;
            }

            if (this.orderKeysBuilder_ == null) {
                this.orderKeys_ = Collections.emptyList();
                this.bitField0_ &= -3;
            } else {
                this.orderKeysBuilder_.clear();
            }

            this.ignoreNulls_ = false;
            this.distinct_ = false;
            this.approximate_ = false;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return PlannodeMeta.internal_static_plannode_WindowBIFunctionCallProto_descriptor;
        }

        public WindowBIFunctionCallProto getDefaultInstanceForType() {
            return WindowBIFunctionCallProto.getDefaultInstance();
        }

        /**
         * Like buildPartial, but throws if the result fails its isInitialized check.
         */
        public WindowBIFunctionCallProto build() {
            WindowBIFunctionCallProto result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        /**
         * Copies each field into a new message. A plain list this Builder owns is wrapped
         * unmodifiable and its ownership bit cleared. The built message and the Builder then share
         * that list safely, because the next edit here copies it first.
         */
        public WindowBIFunctionCallProto buildPartial() {
            WindowBIFunctionCallProto result = new WindowBIFunctionCallProto(this);
            int from_bitField0_ = this.bitField0_;
            result.alias = this.alias_;
            if (this.argsBuilder_ == null) {
                if ((this.bitField0_ & 1) != 0) {
                    // Without this wrap and bit clear, a later addArgs on this Builder would
                    // change the list inside the message already returned.
                    this.args_ = Collections.unmodifiableList(this.args_);
                    this.bitField0_ &= -2;
                }

                result.args = this.args_;
            } else {
                result.args = this.argsBuilder_.build();
            }

            result.windowFunKind = this.windowFunKind_;
            if (this.argTypeBuilder_ == null) {
                result.argType = this.argType_;
            } else {
                result.argType = this.argTypeBuilder_.build();
            }

            if (this.returnTypeBuilder_ == null) {
                result.returnType = this.returnType_;
            } else {
                result.returnType = this.returnTypeBuilder_.build();
            }

            if (this.filterBuilder_ == null) {
                result.filter = this.filter_;
            } else {
                result.filter = this.filterBuilder_.build();
            }

            if (this.orderKeysBuilder_ == null) {
                if ((this.bitField0_ & 2) != 0) {
                    this.orderKeys_ = Collections.unmodifiableList(this.orderKeys_);
                    this.bitField0_ &= -3;
                }

                result.orderKeys = this.orderKeys_;
            } else {
                result.orderKeys = this.orderKeysBuilder_.build();
            }

            result.ignoreNulls = this.ignoreNulls_;
            result.distinct = this.distinct_;
            result.approximate = this.approximate_;
            // Tells the base class the current state has been built, so later edits report a
            // change to a parent builder again.
            this.onBuilt();
            return result;
        }

        public Builder clone() {
            return super.clone();
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * A message of this exact type takes the typed path below. Any other Message is merged
         * reflectively by the superclass.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof WindowBIFunctionCallProto) {
                return this.mergeFrom((WindowBIFunctionCallProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merge rules: the alias and kind are overwritten only when the other value is not the
         * default, lists are appended, message fields are merged recursively and flags are copied
         * only when true. Merging therefore never resets a value here back to its default.
         */
        public Builder mergeFrom(WindowBIFunctionCallProto other) {
            if (other == WindowBIFunctionCallProto.getDefaultInstance()) {
                return this;
            } else {
                if (!other.getAlias().isEmpty()) {
                    this.alias_ = other.alias;
                    this.onChanged();
                }

                if (this.argsBuilder_ == null) {
                    if (!other.args.isEmpty()) {
                        if (this.args_.isEmpty()) {
                            // When this list is empty, the other message's immutable list is
                            // adopted without copying and the bit is cleared. For example, merging
                            // a message with 3 args into an empty Builder shares that list until
                            // an addArgs copies it into a private ArrayList of 3.
                            this.args_ = other.args;
                            this.bitField0_ &= -2;
                        } else {
                            this.ensureArgsIsMutable();
                            this.args_.addAll(other.args);
                        }

                        this.onChanged();
                    }
                } else if (!other.args.isEmpty()) {
                    // An empty field builder is disposed of and the other list adopted in plain
                    // form. The field builder is recreated only when alwaysUseFieldBuilders
                    // demands it.
                    if (this.argsBuilder_.isEmpty()) {
                        this.argsBuilder_.dispose();
                        this.argsBuilder_ = null;
                        this.args_ = other.args;
                        this.bitField0_ &= -2;
                        this.argsBuilder_ = WindowBIFunctionCallProto.alwaysUseFieldBuilders ? this.getArgsFieldBuilder() : null;
                    } else {
                        this.argsBuilder_.addAllMessages(other.args);
                    }
                }

                if (other.getWindowFunKind() != 0) {
                    this.setWindowFunKind(other.getWindowFunKind());
                }

                // Present message fields are merged into existing ones rather than replacing them,
                // through the mergeArgType, mergeReturnType and mergeFilter methods below.
                if (other.hasArgType()) {
                    this.mergeArgType(other.getArgType());
                }

                if (other.hasReturnType()) {
                    this.mergeReturnType(other.getReturnType());
                }

                if (other.hasFilter()) {
                    this.mergeFilter(other.getFilter());
                }

                if (this.orderKeysBuilder_ == null) {
                    if (!other.orderKeys.isEmpty()) {
                        if (this.orderKeys_.isEmpty()) {
                            this.orderKeys_ = other.orderKeys;
                            this.bitField0_ &= -3;
                        } else {
                            this.ensureOrderKeysIsMutable();
                            this.orderKeys_.addAll(other.orderKeys);
                        }

                        this.onChanged();
                    }
                } else if (!other.orderKeys.isEmpty()) {
                    if (this.orderKeysBuilder_.isEmpty()) {
                        this.orderKeysBuilder_.dispose();
                        this.orderKeysBuilder_ = null;
                        this.orderKeys_ = other.orderKeys;
                        this.bitField0_ &= -3;
                        this.orderKeysBuilder_ = WindowBIFunctionCallProto.alwaysUseFieldBuilders ? this.getOrderKeysFieldBuilder() : null;
                    } else {
                        this.orderKeysBuilder_.addAllMessages(other.orderKeys);
                    }
                }

                // Only a true flag is copied, so merging a message whose flag is false leaves a
                // true value here unchanged.
                if (other.getIgnoreNulls()) {
                    this.setIgnoreNulls(other.getIgnoreNulls());
                }

                if (other.getDistinct()) {
                    this.setDistinct(other.getDistinct());
                }

                if (other.getApproximate()) {
                    this.setApproximate(other.getApproximate());
                }

                // The other message's unknown fields are merged in as well, so they survive a
                // merge followed by a rebuild.
                this.mergeUnknownFields(other.unknownFields);
                this.onChanged();
                return this;
            }
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a complete message first and then merges it. On a parse error the partial message
         * taken from the exception is still merged in the finally block before the error
         * propagates, so this Builder keeps whatever was read.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            WindowBIFunctionCallProto parsedMessage = null;

            try {
                parsedMessage = (WindowBIFunctionCallProto)WindowBIFunctionCallProto.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (WindowBIFunctionCallProto)e.getUnfinishedMessage();
                // unwrapIOException rethrows the original IOException when the parse error wrapped
                // one, so callers see the underlying stream failure.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    this.mergeFrom(parsedMessage);
                }

            }

            return this;
        }

        /**
         * Same lazy String/ByteString caching as the message getter, but applied to the Builder's
         * own alias_ field.
         */
        public String getAlias() {
            Object ref = this.alias_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString)ref;
                String s = bs.toStringUtf8();
                this.alias_ = s;
                return s;
            } else {
                return (String)ref;
            }
        }

        public ByteString getAliasBytes() {
            Object ref = this.alias_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String)ref);
                this.alias_ = b;
                return b;
            } else {
                return (ByteString)ref;
            }
        }

        /**
         * Null is rejected because the alias is never null. Use clearAlias to return to the empty
         * string.
         */
        public Builder setAlias(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.alias_ = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Resets to the default instance's alias, the empty string, which writeTo skips.
         */
        public Builder clearAlias() {
            this.alias_ = WindowBIFunctionCallProto.getDefaultInstance().getAlias();
            this.onChanged();
            return this;
        }

        /**
         * checkByteStringIsUtf8 rejects invalid UTF-8 here, so a bad alias fails at set time
         * rather than when the message is read back.
         */
        public Builder setAliasBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                checkByteStringIsUtf8(value);
                this.alias_ = value;
                this.onChanged();
                return this;
            }
        }

        /**
         * Copy-on-write step: while bit 0 is clear the list may belong to a built message or be
         * the shared empty list, so it is copied into a private ArrayList before any mutation.
         */
        private void ensureArgsIsMutable() {
            if ((this.bitField0_ & 1) == 0) {
                this.args_ = new ArrayList(this.args_);
                this.bitField0_ |= 1;
            }

        }

        /**
         * In plain form the list is wrapped unmodifiable so callers cannot skip
         * ensureArgsIsMutable and change a list shared with a built message.
         */
        public List<RowexpressionMeta.RowExpressionProto> getArgsList() {
            return this.argsBuilder_ == null ? Collections.unmodifiableList(this.args_) : this.argsBuilder_.getMessageList();
        }

        public int getArgsCount() {
            return this.argsBuilder_ == null ? this.args_.size() : this.argsBuilder_.getCount();
        }

        public RowexpressionMeta.RowExpressionProto getArgs(int index) {
            return this.argsBuilder_ == null ? this.args_.get(index) : this.argsBuilder_.getMessage(index);
        }

        /**
         * The index must refer to an existing element, otherwise List.set throws. Null is rejected
         * in plain form. In field-builder form the check is left to argsBuilder_.
         */
        public Builder setArgs(int index, RowexpressionMeta.RowExpressionProto value) {
            if (this.argsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureArgsIsMutable();
                this.args_.set(index, value);
                this.onChanged();
            } else {
                this.argsBuilder_.setMessage(index, value);
            }

            return this;
        }

        /**
         * The given builder is built at call time, so later edits to it do not affect the stored
         * element.
         */
        public Builder setArgs(int index, RowexpressionMeta.RowExpressionProto.Builder builderForValue) {
            if (this.argsBuilder_ == null) {
                this.ensureArgsIsMutable();
                this.args_.set(index, builderForValue.build());
                this.onChanged();
            } else {
                this.argsBuilder_.setMessage(index, builderForValue.build());
            }

            return this;
        }

        public Builder addArgs(RowexpressionMeta.RowExpressionProto value) {
            if (this.argsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureArgsIsMutable();
                this.args_.add(value);
                this.onChanged();
            } else {
                this.argsBuilder_.addMessage(value);
            }

            return this;
        }

        /**
         * Inserts at index and shifts later elements right. The index may equal getArgsCount() to
         * append.
         */
        public Builder addArgs(int index, RowexpressionMeta.RowExpressionProto value) {
            if (this.argsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureArgsIsMutable();
                this.args_.add(index, value);
                this.onChanged();
            } else {
                this.argsBuilder_.addMessage(index, value);
            }

            return this;
        }

        public Builder addArgs(RowexpressionMeta.RowExpressionProto.Builder builderForValue) {
            if (this.argsBuilder_ == null) {
                this.ensureArgsIsMutable();
                this.args_.add(builderForValue.build());
                this.onChanged();
            } else {
                this.argsBuilder_.addMessage(builderForValue.build());
            }

            return this;
        }

        public Builder addArgs(int index, RowexpressionMeta.RowExpressionProto.Builder builderForValue) {
            if (this.argsBuilder_ == null) {
                this.ensureArgsIsMutable();
                this.args_.add(index, builderForValue.build());
                this.onChanged();
            } else {
                this.argsBuilder_.addMessage(index, builderForValue.build());
            }

            return this;
        }

        /**
         * Appends every element in iteration order after making the list private.
         */
        public Builder addAllArgs(Iterable<? extends RowexpressionMeta.RowExpressionProto> values) {
            if (this.argsBuilder_ == null) {
                this.ensureArgsIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.args_);
                this.onChanged();
            } else {
                this.argsBuilder_.addAllMessages(values);
            }

            return this;
        }

        /**
         * In plain form the list goes back to the shared empty list and loses its ownership bit.
         * In field-builder form the field builder is emptied and kept.
         */
        public Builder clearArgs() {
            if (this.argsBuilder_ == null) {
                this.args_ = Collections.emptyList();
                this.bitField0_ &= -2;
                this.onChanged();
            } else {
                this.argsBuilder_.clear();
            }

            return this;
        }

        /**
         * Removes the element at index and shifts later elements left. An out-of-range index
         * throws.
         */
        public Builder removeArgs(int index) {
            if (this.argsBuilder_ == null) {
                this.ensureArgsIsMutable();
                this.args_.remove(index);
                this.onChanged();
            } else {
                this.argsBuilder_.remove(index);
            }

            return this;
        }

        /**
         * Forces field-builder form if it is not active yet. Edits to the returned nested builder
         * show up in getArgs and in the next build.
         */
        public RowexpressionMeta.RowExpressionProto.Builder getArgsBuilder(int index) {
            return (RowexpressionMeta.RowExpressionProto.Builder)this.getArgsFieldBuilder().getBuilder(index);
        }

        public RowexpressionMeta.RowExpressionProtoOrBuilder getArgsOrBuilder(int index) {
            return this.argsBuilder_ == null ? this.args_.get(index) : this.argsBuilder_.getMessageOrBuilder(index);
        }

        public List<? extends RowexpressionMeta.RowExpressionProtoOrBuilder> getArgsOrBuilderList() {
            return this.argsBuilder_ != null ? this.argsBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.args_);
        }

        /**
         * Appends a new element starting as the empty RowExpressionProto and returns its builder
         * for in-place editing.
         */
        public RowexpressionMeta.RowExpressionProto.Builder addArgsBuilder() {
            return (RowexpressionMeta.RowExpressionProto.Builder)this.getArgsFieldBuilder().addBuilder(RowexpressionMeta.RowExpressionProto.getDefaultInstance());
        }

        public RowexpressionMeta.RowExpressionProto.Builder addArgsBuilder(int index) {
            return (RowexpressionMeta.RowExpressionProto.Builder)this.getArgsFieldBuilder().addBuilder(index, RowexpressionMeta.RowExpressionProto.getDefaultInstance());
        }

        public List<RowexpressionMeta.RowExpressionProto.Builder> getArgsBuilderList() {
            return this.getArgsFieldBuilder().getBuilderList();
        }

        /**
         * On first use, passes the current list and its ownership flag to a RepeatedFieldBuilderV3
         * and nulls args_. From then on every args method takes its field-builder branch.
         */
        private RepeatedFieldBuilderV3<RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder> getArgsFieldBuilder() {
            if (this.argsBuilder_ == null) {
                this.argsBuilder_ = new RepeatedFieldBuilderV3(this.args_, (this.bitField0_ & 1) != 0, this.getParentForChildren(), this.isClean());
                this.args_ = null;
            }

            return this.argsBuilder_;
        }

        public int getWindowFunKind() {
            return this.windowFunKind_;
        }

        /**
         * Any int is accepted. 0 is treated as unset and is not serialised.
         */
        public Builder setWindowFunKind(int value) {
            this.windowFunKind_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearWindowFunKind() {
            this.windowFunKind_ = 0;
            this.onChanged();
            return this;
        }

        /**
         * In field-builder form the field counts as present even if its content equals the
         * default.
         */
        public boolean hasArgType() {
            return this.argTypeBuilder_ != null || this.argType_ != null;
        }

        public RowexpressionMeta.DataTypeProto getArgType() {
            if (this.argTypeBuilder_ == null) {
                return this.argType_ == null ? RowexpressionMeta.DataTypeProto.getDefaultInstance() : this.argType_;
            } else {
                return this.argTypeBuilder_.getMessage();
            }
        }

        /**
         * Replaces the whole value. Use mergeArgType to combine it with an existing value.
         */
        public Builder setArgType(RowexpressionMeta.DataTypeProto value) {
            if (this.argTypeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.argType_ = value;
                this.onChanged();
            } else {
                this.argTypeBuilder_.setMessage(value);
            }

            return this;
        }

        public Builder setArgType(RowexpressionMeta.DataTypeProto.Builder builderForValue) {
            if (this.argTypeBuilder_ == null) {
                this.argType_ = builderForValue.build();
                this.onChanged();
            } else {
                this.argTypeBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * When a value is already present, the two are merged field by field into a new message.
         * Otherwise the given value is adopted as is.
         */
        public Builder mergeArgType(RowexpressionMeta.DataTypeProto value) {
            if (this.argTypeBuilder_ == null) {
                if (this.argType_ != null) {
                    this.argType_ = RowexpressionMeta.DataTypeProto.newBuilder(this.argType_).mergeFrom(value).buildPartial();
                } else {
                    this.argType_ = value;
                }

                this.onChanged();
            } else {
                this.argTypeBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * Also drops the field builder. A nested builder handed out earlier is no longer
         * connected, and later edits to it have no effect here.
         */
        public Builder clearArgType() {
            if (this.argTypeBuilder_ == null) {
                this.argType_ = null;
                this.onChanged();
            } else {
                this.argType_ = null;
                this.argTypeBuilder_ = null;
            }

            return this;
        }

        /**
         * Creates the field builder if needed, seeded with the current value or the default. After
         * this call hasArgType returns true even if nothing is edited.
         */
        public RowexpressionMeta.DataTypeProto.Builder getArgTypeBuilder() {
            this.onChanged();
            return (RowexpressionMeta.DataTypeProto.Builder)this.getArgTypeFieldBuilder().getBuilder();
        }

        public RowexpressionMeta.DataTypeProtoOrBuilder getArgTypeOrBuilder() {
            if (this.argTypeBuilder_ != null) {
                return this.argTypeBuilder_.getMessageOrBuilder();
            } else {
                return this.argType_ == null ? RowexpressionMeta.DataTypeProto.getDefaultInstance() : this.argType_;
            }
        }

        /**
         * Moves the current value into a SingleFieldBuilderV3 and nulls argType_, the same switch
         * of forms that getArgsFieldBuilder makes for the list.
         */
        private SingleFieldBuilderV3<RowexpressionMeta.DataTypeProto, RowexpressionMeta.DataTypeProto.Builder, RowexpressionMeta.DataTypeProtoOrBuilder> getArgTypeFieldBuilder() {
            if (this.argTypeBuilder_ == null) {
                this.argTypeBuilder_ = new SingleFieldBuilderV3(this.getArgType(), this.getParentForChildren(), this.isClean());
                this.argType_ = null;
            }

            return this.argTypeBuilder_;
        }

        /**
         * The return type follows the same presence, set, merge, clear and nested-builder rules as
         * the argument type above.
         */
        public boolean hasReturnType() {
            return this.returnTypeBuilder_ != null || this.returnType_ != null;
        }

        public RowexpressionMeta.DataTypeProto getReturnType() {
            if (this.returnTypeBuilder_ == null) {
                return this.returnType_ == null ? RowexpressionMeta.DataTypeProto.getDefaultInstance() : this.returnType_;
            } else {
                return this.returnTypeBuilder_.getMessage();
            }
        }

        public Builder setReturnType(RowexpressionMeta.DataTypeProto value) {
            if (this.returnTypeBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.returnType_ = value;
                this.onChanged();
            } else {
                this.returnTypeBuilder_.setMessage(value);
            }

            return this;
        }

        public Builder setReturnType(RowexpressionMeta.DataTypeProto.Builder builderForValue) {
            if (this.returnTypeBuilder_ == null) {
                this.returnType_ = builderForValue.build();
                this.onChanged();
            } else {
                this.returnTypeBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Merges into an existing return type field by field, or adopts the value when none is
         * present yet.
         */
        public Builder mergeReturnType(RowexpressionMeta.DataTypeProto value) {
            if (this.returnTypeBuilder_ == null) {
                if (this.returnType_ != null) {
                    this.returnType_ = RowexpressionMeta.DataTypeProto.newBuilder(this.returnType_).mergeFrom(value).buildPartial();
                } else {
                    this.returnType_ = value;
                }

                this.onChanged();
            } else {
                this.returnTypeBuilder_.mergeFrom(value);
            }

            return this;
        }

        public Builder clearReturnType() {
            if (this.returnTypeBuilder_ == null) {
                this.returnType_ = null;
                this.onChanged();
            } else {
                this.returnType_ = null;
                this.returnTypeBuilder_ = null;
            }

            return this;
        }

        /**
         * Calling this marks the field present, as getArgTypeBuilder does.
         */
        public RowexpressionMeta.DataTypeProto.Builder getReturnTypeBuilder() {
            this.onChanged();
            return (RowexpressionMeta.DataTypeProto.Builder)this.getReturnTypeFieldBuilder().getBuilder();
        }

        public RowexpressionMeta.DataTypeProtoOrBuilder getReturnTypeOrBuilder() {
            if (this.returnTypeBuilder_ != null) {
                return this.returnTypeBuilder_.getMessageOrBuilder();
            } else {
                return this.returnType_ == null ? RowexpressionMeta.DataTypeProto.getDefaultInstance() : this.returnType_;
            }
        }

        private SingleFieldBuilderV3<RowexpressionMeta.DataTypeProto, RowexpressionMeta.DataTypeProto.Builder, RowexpressionMeta.DataTypeProtoOrBuilder> getReturnTypeFieldBuilder() {
            if (this.returnTypeBuilder_ == null) {
                this.returnTypeBuilder_ = new SingleFieldBuilderV3(this.getReturnType(), this.getParentForChildren(), this.isClean());
                this.returnType_ = null;
            }

            return this.returnTypeBuilder_;
        }

        /**
         * The filter follows the same rules, but its value is a RowExpressionProto rather than a
         * data type.
         */
        public boolean hasFilter() {
            return this.filterBuilder_ != null || this.filter_ != null;
        }

        public RowexpressionMeta.RowExpressionProto getFilter() {
            if (this.filterBuilder_ == null) {
                return this.filter_ == null ? RowexpressionMeta.RowExpressionProto.getDefaultInstance() : this.filter_;
            } else {
                return this.filterBuilder_.getMessage();
            }
        }

        public Builder setFilter(RowexpressionMeta.RowExpressionProto value) {
            if (this.filterBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.filter_ = value;
                this.onChanged();
            } else {
                this.filterBuilder_.setMessage(value);
            }

            return this;
        }

        public Builder setFilter(RowexpressionMeta.RowExpressionProto.Builder builderForValue) {
            if (this.filterBuilder_ == null) {
                this.filter_ = builderForValue.build();
                this.onChanged();
            } else {
                this.filterBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * Merges into an existing filter field by field, or adopts the value when none is present
         * yet.
         */
        public Builder mergeFilter(RowexpressionMeta.RowExpressionProto value) {
            if (this.filterBuilder_ == null) {
                if (this.filter_ != null) {
                    this.filter_ = RowexpressionMeta.RowExpressionProto.newBuilder(this.filter_).mergeFrom(value).buildPartial();
                } else {
                    this.filter_ = value;
                }

                this.onChanged();
            } else {
                this.filterBuilder_.mergeFrom(value);
            }

            return this;
        }

        public Builder clearFilter() {
            if (this.filterBuilder_ == null) {
                this.filter_ = null;
                this.onChanged();
            } else {
                this.filter_ = null;
                this.filterBuilder_ = null;
            }

            return this;
        }

        /**
         * Calling this marks the filter present, as getArgTypeBuilder does.
         */
        public RowexpressionMeta.RowExpressionProto.Builder getFilterBuilder() {
            this.onChanged();
            return (RowexpressionMeta.RowExpressionProto.Builder)this.getFilterFieldBuilder().getBuilder();
        }

        public RowexpressionMeta.RowExpressionProtoOrBuilder getFilterOrBuilder() {
            if (this.filterBuilder_ != null) {
                return this.filterBuilder_.getMessageOrBuilder();
            } else {
                return this.filter_ == null ? RowexpressionMeta.RowExpressionProto.getDefaultInstance() : this.filter_;
            }
        }

        private SingleFieldBuilderV3<RowexpressionMeta.RowExpressionProto, RowexpressionMeta.RowExpressionProto.Builder, RowexpressionMeta.RowExpressionProtoOrBuilder> getFilterFieldBuilder() {
            if (this.filterBuilder_ == null) {
                this.filterBuilder_ = new SingleFieldBuilderV3(this.getFilter(), this.getParentForChildren(), this.isClean());
                this.filter_ = null;
            }

            return this.filterBuilder_;
        }

        /**
         * Copy-on-write for the order keys, guarded by bit 1 in the same way that
         * ensureArgsIsMutable uses bit 0.
         */
        private void ensureOrderKeysIsMutable() {
            if ((this.bitField0_ & 2) == 0) {
                this.orderKeys_ = new ArrayList(this.orderKeys_);
                this.bitField0_ |= 2;
            }

        }

        /**
         * The order-key accessors mirror those for args, including the unmodifiable view in plain
         * form.
         */
        public List<SortSchemaProto> getOrderKeysList() {
            return this.orderKeysBuilder_ == null ? Collections.unmodifiableList(this.orderKeys_) : this.orderKeysBuilder_.getMessageList();
        }

        public int getOrderKeysCount() {
            return this.orderKeysBuilder_ == null ? this.orderKeys_.size() : this.orderKeysBuilder_.getCount();
        }

        public SortSchemaProto getOrderKeys(int index) {
            return this.orderKeysBuilder_ == null ? this.orderKeys_.get(index) : this.orderKeysBuilder_.getMessage(index);
        }

        public Builder setOrderKeys(int index, SortSchemaProto value) {
            if (this.orderKeysBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureOrderKeysIsMutable();
                this.orderKeys_.set(index, value);
                this.onChanged();
            } else {
                this.orderKeysBuilder_.setMessage(index, value);
            }

            return this;
        }

        public Builder setOrderKeys(int index, SortSchemaProto.Builder builderForValue) {
            if (this.orderKeysBuilder_ == null) {
                this.ensureOrderKeysIsMutable();
                this.orderKeys_.set(index, builderForValue.build());
                this.onChanged();
            } else {
                this.orderKeysBuilder_.setMessage(index, builderForValue.build());
            }

            return this;
        }

        /**
         * Appends a sort key. Order matters, because the list is emitted and compared by index.
         */
        public Builder addOrderKeys(SortSchemaProto value) {
            if (this.orderKeysBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureOrderKeysIsMutable();
                this.orderKeys_.add(value);
                this.onChanged();
            } else {
                this.orderKeysBuilder_.addMessage(value);
            }

            return this;
        }

        public Builder addOrderKeys(int index, SortSchemaProto value) {
            if (this.orderKeysBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }

                this.ensureOrderKeysIsMutable();
                this.orderKeys_.add(index, value);
                this.onChanged();
            } else {
                this.orderKeysBuilder_.addMessage(index, value);
            }

            return this;
        }

        public Builder addOrderKeys(SortSchemaProto.Builder builderForValue) {
            if (this.orderKeysBuilder_ == null) {
                this.ensureOrderKeysIsMutable();
                this.orderKeys_.add(builderForValue.build());
                this.onChanged();
            } else {
                this.orderKeysBuilder_.addMessage(builderForValue.build());
            }

            return this;
        }

        public Builder addOrderKeys(int index, SortSchemaProto.Builder builderForValue) {
            if (this.orderKeysBuilder_ == null) {
                this.ensureOrderKeysIsMutable();
                this.orderKeys_.add(index, builderForValue.build());
                this.onChanged();
            } else {
                this.orderKeysBuilder_.addMessage(index, builderForValue.build());
            }

            return this;
        }

        public Builder addAllOrderKeys(Iterable<? extends SortSchemaProto> values) {
            if (this.orderKeysBuilder_ == null) {
                this.ensureOrderKeysIsMutable();
                AbstractMessageLite.Builder.addAll(values, this.orderKeys_);
                this.onChanged();
            } else {
                this.orderKeysBuilder_.addAllMessages(values);
            }

            return this;
        }

        /**
         * Returns the list to the shared empty list and clears bit 1, or empties the field builder
         * while keeping it.
         */
        public Builder clearOrderKeys() {
            if (this.orderKeysBuilder_ == null) {
                this.orderKeys_ = Collections.emptyList();
                this.bitField0_ &= -3;
                this.onChanged();
            } else {
                this.orderKeysBuilder_.clear();
            }

            return this;
        }

        public Builder removeOrderKeys(int index) {
            if (this.orderKeysBuilder_ == null) {
                this.ensureOrderKeysIsMutable();
                this.orderKeys_.remove(index);
                this.onChanged();
            } else {
                this.orderKeysBuilder_.remove(index);
            }

            return this;
        }

        public SortSchemaProto.Builder getOrderKeysBuilder(int index) {
            return (SortSchemaProto.Builder)this.getOrderKeysFieldBuilder().getBuilder(index);
        }

        public SortSchemaProtoOrBuilder getOrderKeysOrBuilder(int index) {
            return this.orderKeysBuilder_ == null ? this.orderKeys_.get(index) : this.orderKeysBuilder_.getMessageOrBuilder(index);
        }

        public List<? extends SortSchemaProtoOrBuilder> getOrderKeysOrBuilderList() {
            return this.orderKeysBuilder_ != null ? this.orderKeysBuilder_.getMessageOrBuilderList() : Collections.unmodifiableList(this.orderKeys_);
        }

        public SortSchemaProto.Builder addOrderKeysBuilder() {
            return (SortSchemaProto.Builder)this.getOrderKeysFieldBuilder().addBuilder(SortSchemaProto.getDefaultInstance());
        }

        public SortSchemaProto.Builder addOrderKeysBuilder(int index) {
            return (SortSchemaProto.Builder)this.getOrderKeysFieldBuilder().addBuilder(index, SortSchemaProto.getDefaultInstance());
        }

        public List<SortSchemaProto.Builder> getOrderKeysBuilderList() {
            return this.getOrderKeysFieldBuilder().getBuilderList();
        }

        /**
         * On first use, passes orderKeys_ and bit 1 to a RepeatedFieldBuilderV3 and nulls
         * orderKeys_.
         */
        private RepeatedFieldBuilderV3<SortSchemaProto, SortSchemaProto.Builder, SortSchemaProtoOrBuilder> getOrderKeysFieldBuilder() {
            if (this.orderKeysBuilder_ == null) {
                this.orderKeysBuilder_ = new RepeatedFieldBuilderV3(this.orderKeys_, (this.bitField0_ & 2) != 0, this.getParentForChildren(), this.isClean());
                this.orderKeys_ = null;
            }

            return this.orderKeysBuilder_;
        }

        public boolean getIgnoreNulls() {
            return this.ignoreNulls_;
        }

        /**
         * Setting false is the same as clearing, because false is the default and is not
         * serialised.
         */
        public Builder setIgnoreNulls(boolean value) {
            this.ignoreNulls_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearIgnoreNulls() {
            this.ignoreNulls_ = false;
            this.onChanged();
            return this;
        }

        public boolean getDistinct() {
            return this.distinct_;
        }

        public Builder setDistinct(boolean value) {
            this.distinct_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearDistinct() {
            this.distinct_ = false;
            this.onChanged();
            return this;
        }

        public boolean getApproximate() {
            return this.approximate_;
        }

        public Builder setApproximate(boolean value) {
            this.approximate_ = value;
            this.onChanged();
            return this;
        }

        public Builder clearApproximate() {
            this.approximate_ = false;
            this.onChanged();
            return this;
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        /**
         * Combines the given unknown fields with the ones already held.
         * mergeFrom(WindowBIFunctionCallProto) uses it to carry unknown fields across.
         */
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }

    /**
     * Shared all-defaults instance returned by getDefaultInstance. It is built with the
     * no-argument constructor, so it holds no builder state.
     */
    private static final WindowBIFunctionCallProto DEFAULT_INSTANCE = new WindowBIFunctionCallProto();
    private static final Parser<WindowBIFunctionCallProto> PARSER = new AbstractParser<WindowBIFunctionCallProto>() {
        // Every parse entry point ends here. A failure still reports a partial message through the
        // exception built by the parsing constructor.
        public WindowBIFunctionCallProto parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new WindowBIFunctionCallProto(input, extensionRegistry);
        }
    };
    /**
     * These field numbers are the ones the tags above are built from. For example, field 7 with
     * wire type 2 gives tag 58.
     */
    public static final int ALIAS_FIELD_NUMBER = 1;
    /**
     * Volatile because getAlias and getAliasBytes replace the cached form after construction, and
     * other threads must see a complete object.
     */
    private volatile Object alias;
    public static final int ARGS_FIELD_NUMBER = 2;
    private List<RowexpressionMeta.RowExpressionProto> args;
    public static final int WINDOWFUNKIND_FIELD_NUMBER = 3;
    private int windowFunKind;
    public static final int ARGTYPE_FIELD_NUMBER = 4;
    private RowexpressionMeta.DataTypeProto argType;
    public static final int RETURNTYPE_FIELD_NUMBER = 5;
    private RowexpressionMeta.DataTypeProto returnType;
    public static final int FILTER_FIELD_NUMBER = 6;
    private RowexpressionMeta.RowExpressionProto filter;
    public static final int ORDERKEYS_FIELD_NUMBER = 7;
    private List<SortSchemaProto> orderKeys;
    public static final int IGNORENULLS_FIELD_NUMBER = 8;
    private boolean ignoreNulls;
    public static final int DISTINCT_FIELD_NUMBER = 9;
    private boolean distinct;
    public static final int APPROXIMATE_FIELD_NUMBER = 10;
    private boolean approximate;
    /**
     * -1 means not yet checked and 1 means initialized. isInitialized writes this lazily.
     */
    private byte memoizedIsInitialized = -1;
}
