/*
 * Holds one node's state as an immutable protobuf message with four text fields, two int32
 * counters and two optional nested TaskInfosProto messages, and converts it to and from the wire
 * format. Incoming bytes go through the static parseFrom methods, which all pass through PARSER
 * into the private stream constructor. Outgoing bytes come from writeTo, whose skip rules
 * getSerializedSize mirrors exactly. The nested Builder holds mutable copies of the same fields,
 * merges other messages or streams into them, and buildPartial copies them into a new message.
 * Text fields are kept as either String or ByteString and switched lazily by the getters, and the
 * size and hash are cached after their first computation.
 */
package com.lorbenex.polars.api.proto;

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
 * Protobuf type {@code api.NodeStateProto}
 */
public final class NodeStateProto extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:api.NodeStateProto)
        NodeStateProtoOrBuilder {
private static final long serialVersionUID = 0L;
    // Use NodeStateProto.newBuilder() to construct.
    private NodeStateProto(GeneratedMessageV3.Builder<?> builder) {
        // Passes the builder to the base class only; buildPartial assigns every field right after
        // this returns, so no field is set here.
        super(builder);
    }
    private NodeStateProto() {
        // Every text field starts as the empty string, the protobuf default for strings; the
        // counters stay 0 and both nested messages stay null, which means absent. DEFAULT_INSTANCE
        // and the stream constructor both begin from this state.
        name_ = "";
        state_ = "";
        id_ = "";
        usedRam_ = "";
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        // Gives the runtime an empty message of this type through the no-argument constructor,
        // with all fields at their defaults.
        return new NodeStateProto();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // These are the fields that the stream constructor read but did not recognise; writeTo
        // appends them unchanged so they survive a read and write round trip.
        return this.unknownFields;
    }
    private NodeStateProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starting from the defaults means any field missing from the input keeps its empty or
        // zero value.
        this();
        // A null registry is rejected before any input is read; the registry is passed on to
        // nested message parsing and to unknown-field handling.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Fields with numbers other than 1 to 8 are gathered here instead of being dropped.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            // Reads one tag at a time until end of input or a tag that ends the message; a field
            // that appears twice is simply read again, so for strings and counters the last
            // occurrence wins.
            while (!done) {
                // Each tag packs field number and wire type as number times 8 plus type: field 1,
                // length-delimited (type 2), gives 1*8+2 = 10; field 5, varint (type 0), gives
                // 5*8+0 = 40; field 7, length-delimited, gives 58.
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        // Rejects bytes that are not valid UTF-8, so the stored name can always be
                        // decoded by getName later.
                        String s = input.readStringRequireUtf8();

                        name_ = s;
                        break;
                    }
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        state_ = s;
                        break;
                    }
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        id_ = s;
                        break;
                    }
                    case 34: {
                        String s = input.readStringRequireUtf8();

                        usedRam_ = s;
                        break;
                    }
                    case 40: {

                        // Read as a varint; a negative int32 takes ten bytes on the wire but
                        // decodes back to the same value.
                        etlTaskNumber_ = input.readInt32();
                        break;
                    }
                    case 48: {

                        queryTaskNumber_ = input.readInt32();
                        break;
                    }
                    case 58: {
                        // If field 7 has already appeared, the new occurrence is merged into the
                        // earlier one rather than replacing it: the old value becomes a builder,
                        // the fresh one is read, and the two are combined. A first occurrence
                        // setting one sub-field and a second setting another therefore yield one
                        // message with both.
                        TaskInfosProto.Builder subBuilder = null;
                        if (activeTasks_ != null) {
                            subBuilder = activeTasks_.toBuilder();
                        }
                        activeTasks_ = input.readMessage(TaskInfosProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(activeTasks_);
                            activeTasks_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 66: {
                        // Field 8 follows the same merge-on-repeat rule as field 7.
                        TaskInfosProto.Builder subBuilder = null;
                        if (inactiveTasks_ != null) {
                            subBuilder = inactiveTasks_.toBuilder();
                        }
                        inactiveTasks_ = input.readMessage(TaskInfosProto.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(inactiveTasks_);
                            inactiveTasks_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    default: {
                        // parseUnknownField stores the field in unknownFields and returns false
                        // only for a tag that ends an enclosing group, which also ends this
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
            // Attaches the partly filled message to the exception so a caller such as
            // Builder.mergeFrom can keep what was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are rewrapped so callers see one exception type, which also
            // carries the partial message.
            throw new InvalidProtocolBufferException(e)
                    .setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so the unknown fields gathered so far are
            // attached even to a partial message.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // The schema for this message lives in CommonAPIProto; reflective access and equals on
        // foreign types depend on it.
        return CommonAPIProto.internal_static_api_NodeStateProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective field accessors to this class and its Builder on first use; later
        // calls reuse the prepared table.
        return CommonAPIProto.internal_static_api_NodeStateProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        NodeStateProto.class, Builder.class);
    }

    /**
     * Field number 1 on the wire; hashCode also mixes it in beside the value.
     */
    public static final int NAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString; each getter below swaps it to the form it just
     * converted to, so repeated calls skip the conversion. Being volatile, a swapped reference
     * becomes visible to other threads reading the same message.
     */
    private volatile Object name_;
    /**
     * <pre>
     * 节点名称
     * </pre>
     *
     * <code>string name = 1;</code>
     * @return The name.
     */
    @Override
    public String getName() {
        // The field is read once into a local, so the type check and the cast act on the same
        // object even if another thread swaps the field meanwhile.
        Object ref = name_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            // Decodes once and stores the String in place of the bytes, so the next call takes the
            // fast branch.
            String s = bs.toStringUtf8();
            name_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 节点名称
     * </pre>
     *
     * <code>string name = 1;</code>
     * @return The bytes for name.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getNameBytes() {
        Object ref = name_;
        if (ref instanceof String) {
            // Encodes to UTF-8 and keeps the bytes; writeTo and getSerializedSize call this
            // getter, so after the first serialization the encoded form is reused.
            com.lorbenex.polars.protobuf.ByteString b = 
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            name_ = b;
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    /**
     * Field number 2; stored and converted exactly as name_ is.
     */
    public static final int STATE_FIELD_NUMBER = 2;
    private volatile Object state_;
    /**
     * <pre>
     * 节点状态
     * </pre>
     *
     * <code>string state = 2;</code>
     * @return The state.
     */
    @Override
    public String getState() {
        // Same lazy decode-and-cache as getName.
        Object ref = state_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            state_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 节点状态
     * </pre>
     *
     * <code>string state = 2;</code>
     * @return The bytes for state.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getStateBytes() {
        Object ref = state_;
        if (ref instanceof String) {
            com.lorbenex.polars.protobuf.ByteString b = 
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            state_ = b;
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    /**
     * Field number 3; the same dual String or ByteString storage applies.
     */
    public static final int ID_FIELD_NUMBER = 3;
    private volatile Object id_;
    /**
     * <pre>
     * 节点id
     * </pre>
     *
     * <code>string id = 3;</code>
     * @return The id.
     */
    @Override
    public String getId() {
        Object ref = id_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            id_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 节点id
     * </pre>
     *
     * <code>string id = 3;</code>
     * @return The bytes for id.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getIdBytes() {
        Object ref = id_;
        if (ref instanceof String) {
            com.lorbenex.polars.protobuf.ByteString b = 
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            id_ = b;
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    /**
     * Field number 4; a string on the wire, and nothing in this class parses or checks its
     * content.
     */
    public static final int USEDRAM_FIELD_NUMBER = 4;
    private volatile Object usedRam_;
    /**
     * <pre>
     * 已使用空间
     * </pre>
     *
     * <code>string usedRam = 4;</code>
     * @return The usedRam.
     */
    @Override
    public String getUsedRam() {
        Object ref = usedRam_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.lorbenex.polars.protobuf.ByteString bs =
                    (com.lorbenex.polars.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            usedRam_ = s;
            return s;
        }
    }
    /**
     * <pre>
     * 已使用空间
     * </pre>
     *
     * <code>string usedRam = 4;</code>
     * @return The bytes for usedRam.
     */
    @Override
    public com.lorbenex.polars.protobuf.ByteString
    getUsedRamBytes() {
        Object ref = usedRam_;
        if (ref instanceof String) {
            com.lorbenex.polars.protobuf.ByteString b = 
                    com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                            (String) ref);
            usedRam_ = b;
            return b;
        } else {
            return (com.lorbenex.polars.protobuf.ByteString) ref;
        }
    }

    /**
     * Field number 5, a plain int32; its default 0 is never written to the wire.
     */
    public static final int ETLTASKNUMBER_FIELD_NUMBER = 5;
    private int etlTaskNumber_;
    /**
     * <pre>
     * etl任务数
     * </pre>
     *
     * <code>int32 etlTaskNumber = 5;</code>
     * @return The etlTaskNumber.
     */
    @Override
    public int getEtlTaskNumber() {
        return etlTaskNumber_;
    }

    public static final int QUERYTASKNUMBER_FIELD_NUMBER = 6;
    /**
     * Zero doubles as unset for this counter: writeTo skips it, and Builder.mergeFrom does not
     * copy a 0 over an existing value.
     */
    private int queryTaskNumber_;
    /**
     * <pre>
     * query任务数
     * </pre>
     *
     * <code>int32 queryTaskNumber = 6;</code>
     * @return The queryTaskNumber.
     */
    @Override
    public int getQueryTaskNumber() {
        return queryTaskNumber_;
    }

    public static final int ACTIVETASKS_FIELD_NUMBER = 7;
    /**
     * Null means absent; hasActiveTasks reports exactly that, while getActiveTasks substitutes the
     * shared default instance so readers never receive null.
     */
    private TaskInfosProto activeTasks_;
    /**
     * <pre>
     * active任务信息
     * </pre>
     *
     * <code>.api.TaskInfosProto activeTasks = 7;</code>
     * @return Whether the activeTasks field is set.
     */
    @Override
    public boolean hasActiveTasks() {
        return activeTasks_ != null;
    }
    /**
     * <pre>
     * active任务信息
     * </pre>
     *
     * <code>.api.TaskInfosProto activeTasks = 7;</code>
     * @return The activeTasks.
     */
    @Override
    public TaskInfosProto getActiveTasks() {
        // Returns the default TaskInfosProto when unset, so reading through it never needs a null
        // check; only hasActiveTasks tells unset apart from set to a default value.
        return activeTasks_ == null ? TaskInfosProto.getDefaultInstance() : activeTasks_;
    }
    /**
     * <pre>
     * active任务信息
     * </pre>
     *
     * <code>.api.TaskInfosProto activeTasks = 7;</code>
     */
    @Override
    public TaskInfosProtoOrBuilder getActiveTasksOrBuilder() {
        // On an immutable message the stored message serves as its own read view, so this just
        // delegates.
        return getActiveTasks();
    }

    public static final int INACTIVETASKS_FIELD_NUMBER = 8;
    /**
     * Same null-means-absent convention as activeTasks_, for field 8.
     */
    private TaskInfosProto inactiveTasks_;
    /**
     * <pre>
     * inactive任务信息
     * </pre>
     *
     * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
     * @return Whether the inactiveTasks field is set.
     */
    @Override
    public boolean hasInactiveTasks() {
        return inactiveTasks_ != null;
    }
    /**
     * <pre>
     * inactive任务信息
     * </pre>
     *
     * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
     * @return The inactiveTasks.
     */
    @Override
    public TaskInfosProto getInactiveTasks() {
        return inactiveTasks_ == null ? TaskInfosProto.getDefaultInstance() : inactiveTasks_;
    }
    /**
     * <pre>
     * inactive任务信息
     * </pre>
     *
     * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
     */
    @Override
    public TaskInfosProtoOrBuilder getInactiveTasksOrBuilder() {
        return getInactiveTasks();
    }

    /**
     * Caches the result of isInitialized: -1 not yet computed, 0 false, 1 true.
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

        // No check here can fail, so the first call stores 1 and every call returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in ascending number order and each is skipped while it holds its
        // default, so an all-default message writes only its unknown fields. The byte getters
        // serve for the emptiness test because they also leave the encoded form cached for
        // writeString.
        if (!getNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, name_);
        }
        if (!getStateBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, state_);
        }
        if (!getIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, id_);
        }
        if (!getUsedRamBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 4, usedRam_);
        }
        if (etlTaskNumber_ != 0) {
            output.writeInt32(5, etlTaskNumber_);
        }
        if (queryTaskNumber_ != 0) {
            output.writeInt32(6, queryTaskNumber_);
        }
        // Presence, not content, decides here: a nested message that is set but empty is still
        // written as field 7 with length 0.
        if (activeTasks_ != null) {
            output.writeMessage(7, getActiveTasks());
        }
        if (inactiveTasks_ != null) {
            output.writeMessage(8, getInactiveTasks());
        }
        // Unknown fields kept from parsing are appended last, after all known fields.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize stays -1 until first computed; the message does not change afterwards, so
        // the cached value remains valid.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        // Every condition here must match writeTo exactly, or the declared size and the bytes
        // actually written would disagree. For example, name "ab" with all else default costs 1
        // tag byte + 1 length byte + 2 data bytes = 4.
        size = 0;
        if (!getNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, name_);
        }
        if (!getStateBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, state_);
        }
        if (!getIdBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, id_);
        }
        if (!getUsedRamBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(4, usedRam_);
        }
        if (etlTaskNumber_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(5, etlTaskNumber_);
        }
        if (queryTaskNumber_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(6, queryTaskNumber_);
        }
        if (activeTasks_ != null) {
            // Counts the tag, the length prefix and the nested message's own serialized size.
            size += CodedOutputStream
                    .computeMessageSize(7, getActiveTasks());
        }
        if (inactiveTasks_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(8, getInactiveTasks());
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // The same reference is equal without decoding any field.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NodeStateProto)) {
            // Any other type is handed to the base class, which compares through the reflective
            // field view.
            return super.equals(obj);
        }
        NodeStateProto other = (NodeStateProto) obj;

        // Strings are compared in decoded form, so one side holding a ByteString and the other a
        // String still match when the text is the same.
        if (!getName()
                .equals(other.getName())) return false;
        if (!getState()
                .equals(other.getState())) return false;
        if (!getId()
                .equals(other.getId())) return false;
        if (!getUsedRam()
                .equals(other.getUsedRam())) return false;
        if (getEtlTaskNumber()
                != other.getEtlTaskNumber()) return false;
        if (getQueryTaskNumber()
                != other.getQueryTaskNumber()) return false;
        // An absent nested message and one set to the default instance differ here, even though
        // both read back as the default.
        if (hasActiveTasks() != other.hasActiveTasks()) return false;
        if (hasActiveTasks()) {
            if (!getActiveTasks()
                    .equals(other.getActiveTasks())) return false;
        }
        if (hasInactiveTasks() != other.hasInactiveTasks()) return false;
        if (hasInactiveTasks()) {
            if (!getInactiveTasks()
                    .equals(other.getInactiveTasks())) return false;
        }
        // Unknown fields count as well, so two messages parsed from inputs that differ only in
        // unrecognised fields are not equal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode is 0 until computed; a hash that really works out to 0 is therefore
        // recomputed on each call, with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each field number and value is folded in with its own multiplier, so the same value in a
        // different field changes the result; the descriptor hash ties the result to this message
        // type.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + NAME_FIELD_NUMBER;
        hash = (53 * hash) + getName().hashCode();
        hash = (37 * hash) + STATE_FIELD_NUMBER;
        hash = (53 * hash) + getState().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + getId().hashCode();
        hash = (37 * hash) + USEDRAM_FIELD_NUMBER;
        hash = (53 * hash) + getUsedRam().hashCode();
        hash = (37 * hash) + ETLTASKNUMBER_FIELD_NUMBER;
        hash = (53 * hash) + getEtlTaskNumber();
        hash = (37 * hash) + QUERYTASKNUMBER_FIELD_NUMBER;
        hash = (53 * hash) + getQueryTaskNumber();
        // Nested messages are mixed in only when present, in line with equals treating presence as
        // significant.
        if (hasActiveTasks()) {
            hash = (37 * hash) + ACTIVETASKS_FIELD_NUMBER;
            hash = (53 * hash) + getActiveTasks().hashCode();
        }
        if (hasInactiveTasks()) {
            hash = (37 * hash) + INACTIVETASKS_FIELD_NUMBER;
            hash = (53 * hash) + getInactiveTasks().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload hands its input to PARSER, which builds the message through the
     * stream constructor; fields missing from the input take their defaults.
     */
    public static NodeStateProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static NodeStateProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static NodeStateProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static NodeStateProto parseFrom(
            com.lorbenex.polars.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static NodeStateProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static NodeStateProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream variants let an IOException from the InputStream pass through as such instead of
     * as InvalidProtocolBufferException.
     */
    public static NodeStateProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static NodeStateProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages written
     * one after another can be read back from one stream.
     */
    public static NodeStateProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static NodeStateProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static NodeStateProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static NodeStateProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Every new builder starts from the default instance, that is, from all defaults.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(NodeStateProto prototype) {
        // Copies every non-default field of prototype into a fresh builder, by the rules of the
        // typed mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to merge, so the copy step is skipped for it.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // The parent link lets this builder report changes to an enclosing builder.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code api.NodeStateProto}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:api.NodeStateProto)
            NodeStateProtoOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            // Mirrors the outer getDescriptor so reflection also works on builders.
            return CommonAPIProto.internal_static_api_NodeStateProto_descriptor;
        }

        @Override
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
            return CommonAPIProto.internal_static_api_NodeStateProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            NodeStateProto.class, Builder.class);
        }

        // Construct using com.lorbenex.polars.api.proto.NodeStateProto.newBuilder()
        private Builder() {
            // Fields start from their initialisers below: empty strings, zero counters and no
            // nested messages.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (com.lorbenex.polars.api.proto.NodeStateProto.alwaysUseFieldBuilders) {
            }
        }
        @Override
        public Builder clear() {
            // Resets every field to the default instance's state; for each nested message both the
            // stored value and any field builder are dropped, so a nested builder handed out
            // earlier no longer affects this one.
            super.clear();
            name_ = "";

            state_ = "";

            id_ = "";

            usedRam_ = "";

            etlTaskNumber_ = 0;

            queryTaskNumber_ = 0;

            if (activeTasksBuilder_ == null) {
                activeTasks_ = null;
            } else {
                activeTasks_ = null;
                activeTasksBuilder_ = null;
            }
            if (inactiveTasksBuilder_ == null) {
                inactiveTasks_ = null;
            } else {
                inactiveTasks_ = null;
                inactiveTasksBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return CommonAPIProto.internal_static_api_NodeStateProto_descriptor;
        }

        @Override
        public NodeStateProto getDefaultInstanceForType() {
            return NodeStateProto.getDefaultInstance();
        }

        @Override
        public NodeStateProto build() {
            // isInitialized returns true for this type, so this throw is never reached with the
            // current fields.
            NodeStateProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public NodeStateProto buildPartial() {
            // The new message takes the builder's current references, keeping String or ByteString
            // values in whichever form they have. The builder stays usable afterwards.
            NodeStateProto result = new NodeStateProto(this);
            result.name_ = name_;
            result.state_ = state_;
            result.id_ = id_;
            result.usedRam_ = usedRam_;
            result.etlTaskNumber_ = etlTaskNumber_;
            result.queryTaskNumber_ = queryTaskNumber_;
            // When a field builder exists it holds the live value, so that is built; otherwise the
            // plain field is taken, null meaning absent.
            if (activeTasksBuilder_ == null) {
                result.activeTasks_ = activeTasks_;
            } else {
                result.activeTasks_ = activeTasksBuilder_.build();
            }
            if (inactiveTasksBuilder_ == null) {
                result.inactiveTasks_ = inactiveTasks_;
            } else {
                result.inactiveTasks_ = inactiveTasksBuilder_.build();
            }
            // Lets the base builder record that its state has just been built.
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
            // Messages of this exact type take the typed field-by-field merge below; any other
            // type goes to the base class's reflective merge.
            if (other instanceof com.lorbenex.polars.api.proto.NodeStateProto) {
                return mergeFrom((com.lorbenex.polars.api.proto.NodeStateProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(com.lorbenex.polars.api.proto.NodeStateProto other) {
            // Merging the default instance would change nothing, so it returns at once.
            if (other == com.lorbenex.polars.api.proto.NodeStateProto.getDefaultInstance()) return this;
            // Scalar fields overwrite only when the other side is non-default: a builder with name
            // "a" merged with a message whose name is "" keeps "a". A merge therefore never resets
            // a field to empty or zero; the clear methods do that.
            if (!other.getName().isEmpty()) {
                // The raw field is copied, keeping whichever String or ByteString form the other
                // message holds.
                name_ = other.name_;
                onChanged();
            }
            if (!other.getState().isEmpty()) {
                state_ = other.state_;
                onChanged();
            }
            if (!other.getId().isEmpty()) {
                id_ = other.id_;
                onChanged();
            }
            if (!other.getUsedRam().isEmpty()) {
                usedRam_ = other.usedRam_;
                onChanged();
            }
            if (other.getEtlTaskNumber() != 0) {
                setEtlTaskNumber(other.getEtlTaskNumber());
            }
            if (other.getQueryTaskNumber() != 0) {
                setQueryTaskNumber(other.getQueryTaskNumber());
            }
            // Nested messages combine field by field rather than being replaced.
            if (other.hasActiveTasks()) {
                mergeActiveTasks(other.getActiveTasks());
            }
            if (other.hasInactiveTasks()) {
                mergeInactiveTasks(other.getInactiveTasks());
            }
            this.mergeUnknownFields(other.unknownFields);
            // Called once more after all fields, so even a merge that adds only unknown fields is
            // reported.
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
            NodeStateProto parsedMessage = null;
            try {
                // Parses a whole message first and merges it afterwards; the finally block also
                // merges a partial result.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On malformed input, whatever was read before the error is kept and merged before
                // the exception leaves, so the builder can change even though this call throws.
                parsedMessage = (NodeStateProto) e.getUnfinishedMessage();
                // Rethrows the underlying IOException when the failure came from the stream
                // itself.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Like the message's field, holds either a String or a ByteString and starts as the empty
         * string.
         */
        private Object name_ = "";
        /**
         * <pre>
         * 节点名称
         * </pre>
         *
         * <code>string name = 1;</code>
         * @return The name.
         */
        public String getName() {
            Object ref = name_;
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                // Decodes once and stores the String in place of the bytes for later calls.
                String s = bs.toStringUtf8();
                name_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 节点名称
         * </pre>
         *
         * <code>string name = 1;</code>
         * @return The bytes for name.
         */
        public com.lorbenex.polars.protobuf.ByteString
        getNameBytes() {
            Object ref = name_;
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b = 
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                // Keeps the encoded bytes so repeated calls return the same ByteString.
                name_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <pre>
         * 节点名称
         * </pre>
         *
         * <code>string name = 1;</code>
         * @param value The name to set.
         * @return This builder for chaining.
         */
        public Builder setName(
                String value) {
            // Null is refused, so the field always holds a String or ByteString, which the casts
            // in the getters rely on.
            if (value == null) {
                throw new NullPointerException();
            }

            name_ = value;
            // onChanged reports the change to a parent builder, if there is one.
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 节点名称
         * </pre>
         *
         * <code>string name = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearName() {

            // The default instance's name is the empty string set by the no-argument constructor.
            name_ = getDefaultInstance().getName();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 节点名称
         * </pre>
         *
         * <code>string name = 1;</code>
         * @param value The bytes for name to set.
         * @return This builder for chaining.
         */
        public Builder setNameBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws on bytes that are not valid UTF-8, keeping the rule the parser enforces with
            // readStringRequireUtf8.
            checkByteStringIsUtf8(value);

            name_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 2, starting empty.
         */
        private Object state_ = "";
        /**
         * <pre>
         * 节点状态
         * </pre>
         *
         * <code>string state = 2;</code>
         * @return The state.
         */
        public String getState() {
            Object ref = state_;
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                state_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 节点状态
         * </pre>
         *
         * <code>string state = 2;</code>
         * @return The bytes for state.
         */
        public com.lorbenex.polars.protobuf.ByteString
        getStateBytes() {
            Object ref = state_;
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b = 
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                state_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <pre>
         * 节点状态
         * </pre>
         *
         * <code>string state = 2;</code>
         * @param value The state to set.
         * @return This builder for chaining.
         */
        public Builder setState(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            // Stored as given; conversion to bytes waits until getStateBytes is called.
            state_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 节点状态
         * </pre>
         *
         * <code>string state = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearState() {

            state_ = getDefaultInstance().getState();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 节点状态
         * </pre>
         *
         * <code>string state = 2;</code>
         * @param value The bytes for state to set.
         * @return This builder for chaining.
         */
        public Builder setStateBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Same UTF-8 check as setNameBytes.
            checkByteStringIsUtf8(value);

            state_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 3, starting empty.
         */
        private Object id_ = "";
        /**
         * <pre>
         * 节点id
         * </pre>
         *
         * <code>string id = 3;</code>
         * @return The id.
         */
        public String getId() {
            Object ref = id_;
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                id_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 节点id
         * </pre>
         *
         * <code>string id = 3;</code>
         * @return The bytes for id.
         */
        public com.lorbenex.polars.protobuf.ByteString
        getIdBytes() {
            Object ref = id_;
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b = 
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                id_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <pre>
         * 节点id
         * </pre>
         *
         * <code>string id = 3;</code>
         * @param value The id to set.
         * @return This builder for chaining.
         */
        public Builder setId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            id_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 节点id
         * </pre>
         *
         * <code>string id = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearId() {

            id_ = getDefaultInstance().getId();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 节点id
         * </pre>
         *
         * <code>string id = 3;</code>
         * @param value The bytes for id to set.
         * @return This builder for chaining.
         */
        public Builder setIdBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Same UTF-8 check as the other byte setters.
            checkByteStringIsUtf8(value);

            id_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 4, starting empty; any text is accepted.
         */
        private Object usedRam_ = "";
        /**
         * <pre>
         * 已使用空间
         * </pre>
         *
         * <code>string usedRam = 4;</code>
         * @return The usedRam.
         */
        public String getUsedRam() {
            Object ref = usedRam_;
            if (!(ref instanceof String)) {
                com.lorbenex.polars.protobuf.ByteString bs =
                        (com.lorbenex.polars.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                usedRam_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         * 已使用空间
         * </pre>
         *
         * <code>string usedRam = 4;</code>
         * @return The bytes for usedRam.
         */
        public com.lorbenex.polars.protobuf.ByteString
        getUsedRamBytes() {
            Object ref = usedRam_;
            if (ref instanceof String) {
                com.lorbenex.polars.protobuf.ByteString b = 
                        com.lorbenex.polars.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                usedRam_ = b;
                return b;
            } else {
                return (com.lorbenex.polars.protobuf.ByteString) ref;
            }
        }
        /**
         * <pre>
         * 已使用空间
         * </pre>
         *
         * <code>string usedRam = 4;</code>
         * @param value The usedRam to set.
         * @return This builder for chaining.
         */
        public Builder setUsedRam(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            usedRam_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 已使用空间
         * </pre>
         *
         * <code>string usedRam = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearUsedRam() {

            usedRam_ = getDefaultInstance().getUsedRam();
            onChanged();
            return this;
        }
        /**
         * <pre>
         * 已使用空间
         * </pre>
         *
         * <code>string usedRam = 4;</code>
         * @param value The bytes for usedRam to set.
         * @return This builder for chaining.
         */
        public Builder setUsedRamBytes(
                com.lorbenex.polars.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            usedRam_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 5, starting at 0.
         */
        private int etlTaskNumber_ ;
        /**
         * <pre>
         * etl任务数
         * </pre>
         *
         * <code>int32 etlTaskNumber = 5;</code>
         * @return The etlTaskNumber.
         */
        @Override
        public int getEtlTaskNumber() {
            return etlTaskNumber_;
        }
        /**
         * <pre>
         * etl任务数
         * </pre>
         *
         * <code>int32 etlTaskNumber = 5;</code>
         * @param value The etlTaskNumber to set.
         * @return This builder for chaining.
         */
        public Builder setEtlTaskNumber(int value) {

            // No range check: a negative count is stored and later serialized like any int32.
            etlTaskNumber_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * etl任务数
         * </pre>
         *
         * <code>int32 etlTaskNumber = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearEtlTaskNumber() {

            // Clearing to 0 also means the message built from here omits the field on the wire.
            etlTaskNumber_ = 0;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 6, starting at 0.
         */
        private int queryTaskNumber_ ;
        /**
         * <pre>
         * query任务数
         * </pre>
         *
         * <code>int32 queryTaskNumber = 6;</code>
         * @return The queryTaskNumber.
         */
        @Override
        public int getQueryTaskNumber() {
            return queryTaskNumber_;
        }
        /**
         * <pre>
         * query任务数
         * </pre>
         *
         * <code>int32 queryTaskNumber = 6;</code>
         * @param value The queryTaskNumber to set.
         * @return This builder for chaining.
         */
        public Builder setQueryTaskNumber(int value) {

            queryTaskNumber_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         * query任务数
         * </pre>
         *
         * <code>int32 queryTaskNumber = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearQueryTaskNumber() {

            queryTaskNumber_ = 0;
            onChanged();
            return this;
        }

        /**
         * At most one of activeTasks_ and activeTasksBuilder_ carries the value: once the field
         * builder exists, activeTasks_ is set to null and every accessor reads through the
         * builder.
         */
        private TaskInfosProto activeTasks_;
        private SingleFieldBuilderV3<
                TaskInfosProto, TaskInfosProto.Builder, TaskInfosProtoOrBuilder> activeTasksBuilder_;
        /**
         * <pre>
         * active任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto activeTasks = 7;</code>
         * @return Whether the activeTasks field is set.
         */
        public boolean hasActiveTasks() {
            // Counts as set as soon as a field builder exists, so calling getActiveTasksBuilder
            // alone marks the field present and the built message will carry it, even if nothing
            // was set on the nested builder.
            return activeTasksBuilder_ != null || activeTasks_ != null;
        }
        /**
         * <pre>
         * active任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto activeTasks = 7;</code>
         * @return The activeTasks.
         */
        public TaskInfosProto getActiveTasks() {
            if (activeTasksBuilder_ == null) {
                return activeTasks_ == null ? TaskInfosProto.getDefaultInstance() : activeTasks_;
            } else {
                // Builds the current nested state from the field builder.
                return activeTasksBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * active任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto activeTasks = 7;</code>
         */
        public Builder setActiveTasks(TaskInfosProto value) {
            if (activeTasksBuilder_ == null) {
                // Null is refused here, where storing it would silently mean absent.
                if (value == null) {
                    throw new NullPointerException();
                }
                activeTasks_ = value;
                onChanged();
            } else {
                activeTasksBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         * active任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto activeTasks = 7;</code>
         */
        public Builder setActiveTasks(
                TaskInfosProto.Builder builderForValue) {
            if (activeTasksBuilder_ == null) {
                // The passed builder is built at once; later changes to it do not reach this
                // field.
                activeTasks_ = builderForValue.build();
                onChanged();
            } else {
                activeTasksBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         * active任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto activeTasks = 7;</code>
         */
        public Builder mergeActiveTasks(TaskInfosProto value) {
            if (activeTasksBuilder_ == null) {
                // With an existing value, the incoming message is merged into a copy of it; with
                // none, the incoming message is stored as is. An existing value with sub-field A
                // and an incoming one with sub-field B give one with both.
                if (activeTasks_ != null) {
                    activeTasks_ =
                            TaskInfosProto.newBuilder(activeTasks_).mergeFrom(value).buildPartial();
                } else {
                    activeTasks_ = value;
                }
                onChanged();
            } else {
                activeTasksBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         * active任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto activeTasks = 7;</code>
         */
        public Builder clearActiveTasks() {
            if (activeTasksBuilder_ == null) {
                // Back to absent: hasActiveTasks turns false and the built message leaves the
                // field out.
                activeTasks_ = null;
                onChanged();
            } else {
                // The field builder is discarded too, detaching any nested builder obtained
                // earlier.
                activeTasks_ = null;
                activeTasksBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         * active任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto activeTasks = 7;</code>
         */
        public TaskInfosProto.Builder getActiveTasksBuilder() {

            // Marks this builder changed up front, since the caller will edit the nested builder
            // directly.
            onChanged();
            // Creates the field builder on first use, which moves the current value into it.
            return getActiveTasksFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * active任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto activeTasks = 7;</code>
         */
        public TaskInfosProtoOrBuilder getActiveTasksOrBuilder() {
            if (activeTasksBuilder_ != null) {
                // Returns the nested builder's live view, which reflects later edits.
                return activeTasksBuilder_.getMessageOrBuilder();
            } else {
                return activeTasks_ == null ?
                        TaskInfosProto.getDefaultInstance() : activeTasks_;
            }
        }
        /**
         * <pre>
         * active任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto activeTasks = 7;</code>
         */
        private SingleFieldBuilderV3<
                TaskInfosProto, TaskInfosProto.Builder, TaskInfosProtoOrBuilder>
        getActiveTasksFieldBuilder() {
            if (activeTasksBuilder_ == null) {
                // Seeds the field builder with the current value, or the default instance when
                // unset, and with this builder as parent so nested edits are reported upward.
                activeTasksBuilder_ = new SingleFieldBuilderV3<
                        TaskInfosProto, TaskInfosProto.Builder, TaskInfosProtoOrBuilder>(
                        getActiveTasks(),
                        getParentForChildren(),
                        isClean());
                // The plain field is emptied so the field builder is the single holder of the
                // value from here on.
                activeTasks_ = null;
            }
            return activeTasksBuilder_;
        }

        /**
         * Same two-holder rule as activeTasks_, for field 8.
         */
        private TaskInfosProto inactiveTasks_;
        private SingleFieldBuilderV3<
                TaskInfosProto, TaskInfosProto.Builder, TaskInfosProtoOrBuilder> inactiveTasksBuilder_;
        /**
         * <pre>
         * inactive任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
         * @return Whether the inactiveTasks field is set.
         */
        public boolean hasInactiveTasks() {
            // True once a field builder exists, even one never touched.
            return inactiveTasksBuilder_ != null || inactiveTasks_ != null;
        }
        /**
         * <pre>
         * inactive任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
         * @return The inactiveTasks.
         */
        public TaskInfosProto getInactiveTasks() {
            if (inactiveTasksBuilder_ == null) {
                return inactiveTasks_ == null ? TaskInfosProto.getDefaultInstance() : inactiveTasks_;
            } else {
                return inactiveTasksBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         * inactive任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
         */
        public Builder setInactiveTasks(TaskInfosProto value) {
            if (inactiveTasksBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                inactiveTasks_ = value;
                onChanged();
            } else {
                inactiveTasksBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         * inactive任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
         */
        public Builder setInactiveTasks(
                TaskInfosProto.Builder builderForValue) {
            if (inactiveTasksBuilder_ == null) {
                inactiveTasks_ = builderForValue.build();
                onChanged();
            } else {
                inactiveTasksBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         * inactive任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
         */
        public Builder mergeInactiveTasks(TaskInfosProto value) {
            if (inactiveTasksBuilder_ == null) {
                if (inactiveTasks_ != null) {
                    // Merges into a copy of the existing value instead of replacing it.
                    inactiveTasks_ =
                            TaskInfosProto.newBuilder(inactiveTasks_).mergeFrom(value).buildPartial();
                } else {
                    inactiveTasks_ = value;
                }
                onChanged();
            } else {
                inactiveTasksBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         * inactive任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
         */
        public Builder clearInactiveTasks() {
            if (inactiveTasksBuilder_ == null) {
                // Back to absent for field 8.
                inactiveTasks_ = null;
                onChanged();
            } else {
                inactiveTasks_ = null;
                inactiveTasksBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         * inactive任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
         */
        public TaskInfosProto.Builder getInactiveTasksBuilder() {

            // Marks the change before the caller edits the nested builder directly.
            onChanged();
            return getInactiveTasksFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         * inactive任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
         */
        public TaskInfosProtoOrBuilder getInactiveTasksOrBuilder() {
            if (inactiveTasksBuilder_ != null) {
                return inactiveTasksBuilder_.getMessageOrBuilder();
            } else {
                return inactiveTasks_ == null ?
                        TaskInfosProto.getDefaultInstance() : inactiveTasks_;
            }
        }
        /**
         * <pre>
         * inactive任务信息
         * </pre>
         *
         * <code>.api.TaskInfosProto inactiveTasks = 8;</code>
         */
        private SingleFieldBuilderV3<
                TaskInfosProto, TaskInfosProto.Builder, TaskInfosProtoOrBuilder>
        getInactiveTasksFieldBuilder() {
            if (inactiveTasksBuilder_ == null) {
                inactiveTasksBuilder_ = new SingleFieldBuilderV3<
                        TaskInfosProto, TaskInfosProto.Builder, TaskInfosProtoOrBuilder>(
                        getInactiveTasks(),
                        getParentForChildren(),
                        isClean());
                // The field builder becomes the single holder of field 8 from here on.
                inactiveTasks_ = null;
            }
            return inactiveTasksBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Replaces any unknown fields gathered by earlier merges or parsing.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Adds to the unknown fields already held instead of replacing them.
            return super.mergeUnknownFields(unknownFields);
        }
        // @@protoc_insertion_point(builder_scope:api.NodeStateProto)
    }

    // @@protoc_insertion_point(class_scope:api.NodeStateProto)
    private static final NodeStateProto DEFAULT_INSTANCE;
    static {
        // Created once when the class loads, with every field at its default.
        DEFAULT_INSTANCE = new NodeStateProto();
    }

    public static NodeStateProto getDefaultInstance() {
        // Every call returns this same instance, which toBuilder and the typed mergeFrom compare
        // against by reference.
        return DEFAULT_INSTANCE;
    }

    private static final Parser<NodeStateProto>
            PARSER = new AbstractParser<NodeStateProto>() {
        @Override
        public NodeStateProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse creates a new message straight from the stream; errors from the
            // constructor arrive here with the partial message attached.
            return new NodeStateProto(input, extensionRegistry);
        }
    };

    public static Parser<NodeStateProto> parser() {
        // Other messages parse a nested NodeStateProto through this same parser, as this
        // constructor does with TaskInfosProto.parser().
        return PARSER;
    }

    @Override
    public Parser<NodeStateProto> getParserForType() {
        // Same PARSER instance as parser(), reachable from a message instance.
        return PARSER;
    }

    @Override
    public NodeStateProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
