package com.solberix.spider.rpc.generated;

import com.lorbenex.grpc.shaded.com.google.protobuf.AbstractParser;
import com.lorbenex.grpc.shaded.com.google.protobuf.ByteString;
import com.lorbenex.grpc.shaded.com.google.protobuf.CodedInputStream;
import com.lorbenex.grpc.shaded.com.google.protobuf.CodedOutputStream;
import com.lorbenex.grpc.shaded.com.google.protobuf.Descriptors;
import com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistry;
import com.lorbenex.grpc.shaded.com.google.protobuf.ExtensionRegistryLite;
import com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3;
import com.lorbenex.grpc.shaded.com.google.protobuf.InvalidProtocolBufferException;
import com.lorbenex.grpc.shaded.com.google.protobuf.Message;
import com.lorbenex.grpc.shaded.com.google.protobuf.MessageOrBuilder;
import com.lorbenex.grpc.shaded.com.google.protobuf.Parser;
import com.lorbenex.grpc.shaded.com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DataPrepareProto {
  private DataPrepareProto() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }

  /**
   * etl请求参数
   */
  public static final class EtlReq extends
      GeneratedMessageV3 implements
      EtlReqOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use EtlReq.newBuilder() to construct.
    private EtlReq(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
    }

    private EtlReq() {
      dataState_ = 0;
      data_ = ByteString.EMPTY;
      etlInfo_ = ByteString.EMPTY;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      return new EtlReq();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }

    private EtlReq(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      this();
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {
              int rawValue = input.readEnum();

              dataState_ = rawValue;
              break;
            }
            case 18: {

              data_ = input.readBytes();
              break;
            }
            case 26: {

              etlInfo_ = input.readBytes();
              break;
            }
            default: {
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(this);
      } finally {
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
      return DataPrepareProto.internal_static_EtlReq_descriptor;
    }

    @Override
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return DataPrepareProto.internal_static_EtlReq_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              DataPrepareProto.EtlReq.class, DataPrepareProto.EtlReq.Builder.class);
    }

    public static final int DATASTATE_FIELD_NUMBER = 1;
    private int dataState_;
    /**
     * <pre>
     *数据状态
     * </pre>
     *
     * <code>.DataState dataState = 1;</code>
     * @return The enum numeric value on the wire for dataState.
     */
    @Override public int getDataStateValue() {
      return dataState_;
    }
    /**
     * <pre>
     *数据状态
     * </pre>
     *
     * <code>.DataState dataState = 1;</code>
     * @return The dataState.
     */
    @Override public DataState getDataState() {
      DataState result = DataState.valueOf(dataState_);
      return result == null ? DataState.UNRECOGNIZED : result;
    }

    public static final int DATA_FIELD_NUMBER = 2;
    private ByteString data_;
    /**
     * <pre>
     *具体数据
     * </pre>
     *
     * <code>bytes data = 2;</code>
     * @return The data.
     */
    @Override public com.lorbenex.grpc.shaded.com.google.protobuf.ByteString getData() {
      return data_;
    }

    public static final int ETLINFO_FIELD_NUMBER = 3;
    private ByteString etlInfo_;
    /**
     * <pre>
     *etl信息
     * </pre>
     *
     * <code>bytes etlInfo = 3;</code>
     * @return The etlInfo.
     */
    @Override public ByteString getEtlInfo() {
      return etlInfo_;
    }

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
    public void writeTo(CodedOutputStream output)
        throws IOException {
      if (dataState_ != DataState.OPEN.getNumber()) {
        output.writeEnum(1, dataState_);
      }
      if (!data_.isEmpty()) {
        output.writeBytes(2, data_);
      }
      if (!etlInfo_.isEmpty()) {
        output.writeBytes(3, etlInfo_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (dataState_ != DataState.OPEN.getNumber()) {
        size += CodedOutputStream
            .computeEnumSize(1, dataState_);
      }
      if (!data_.isEmpty()) {
        size += CodedOutputStream
            .computeBytesSize(2, data_);
      }
      if (!etlInfo_.isEmpty()) {
        size += CodedOutputStream
            .computeBytesSize(3, etlInfo_);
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
      if (!(obj instanceof DataPrepareProto.EtlReq)) {
        return super.equals(obj);
      }
      DataPrepareProto.EtlReq other = (DataPrepareProto.EtlReq) obj;

      if (dataState_ != other.dataState_) return false;
      if (!getData()
          .equals(other.getData())) return false;
      if (!getEtlInfo()
          .equals(other.getEtlInfo())) return false;
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + DATASTATE_FIELD_NUMBER;
      hash = (53 * hash) + dataState_;
      hash = (37 * hash) + DATA_FIELD_NUMBER;
      hash = (53 * hash) + getData().hashCode();
      hash = (37 * hash) + ETLINFO_FIELD_NUMBER;
      hash = (53 * hash) + getEtlInfo().hashCode();
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static DataPrepareProto.EtlReq parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static DataPrepareProto.EtlReq parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DataPrepareProto.EtlReq parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static DataPrepareProto.EtlReq parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DataPrepareProto.EtlReq parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static DataPrepareProto.EtlReq parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static DataPrepareProto.EtlReq parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static DataPrepareProto.EtlReq parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static DataPrepareProto.EtlReq parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static DataPrepareProto.EtlReq parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static DataPrepareProto.EtlReq parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static DataPrepareProto.EtlReq parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public DataPrepareProto.EtlReq.Builder newBuilderForType() { return newBuilder(); }
    public static DataPrepareProto.EtlReq.Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static DataPrepareProto.EtlReq.Builder newBuilder(DataPrepareProto.EtlReq prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public DataPrepareProto.EtlReq.Builder toBuilder() {
      return this == DEFAULT_INSTANCE
          ? new DataPrepareProto.EtlReq.Builder() : new DataPrepareProto.EtlReq.Builder().mergeFrom(this);
    }

    @Override
    protected DataPrepareProto.EtlReq.Builder newBuilderForType(
        BuilderParent parent) {
      DataPrepareProto.EtlReq.Builder builder = new DataPrepareProto.EtlReq.Builder(parent);
      return builder;
    }
    /**
     * <pre>
     *etl请求参数
     * </pre>
     *
     * Protobuf type {@code EtlReq}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:EtlReq)
        DataPrepareProto.EtlReqOrBuilder {
      public static final Descriptors.Descriptor
      getDescriptor() {
        return DataPrepareProto.internal_static_EtlReq_descriptor;
      }

      @Override
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return DataPrepareProto.internal_static_EtlReq_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                DataPrepareProto.EtlReq.class, DataPrepareProto.EtlReq.Builder.class);
      }

      // Construct using com.solberix.spider.rpc.generated.DataPrepareProto.EtlReq.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.lorbenex.grpc.shaded.com.google.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public DataPrepareProto.EtlReq.Builder clear() {
        super.clear();
        dataState_ = 0;

        data_ = ByteString.EMPTY;

        etlInfo_ = ByteString.EMPTY;

        return this;
      }

      @Override
      public Descriptors.Descriptor
      getDescriptorForType() {
        return DataPrepareProto.internal_static_EtlReq_descriptor;
      }

      @Override
      public DataPrepareProto.EtlReq getDefaultInstanceForType() {
        return DataPrepareProto.EtlReq.getDefaultInstance();
      }

      @Override
      public DataPrepareProto.EtlReq build() {
        DataPrepareProto.EtlReq result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public DataPrepareProto.EtlReq buildPartial() {
        DataPrepareProto.EtlReq result = new DataPrepareProto.EtlReq(this);
        result.dataState_ = dataState_;
        result.data_ = data_;
        result.etlInfo_ = etlInfo_;
        onBuilt();
        return result;
      }

      @Override
      public DataPrepareProto.EtlReq.Builder clone() {
        return super.clone();
      }
      @Override
      public DataPrepareProto.EtlReq.Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public DataPrepareProto.EtlReq.Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public DataPrepareProto.EtlReq.Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public DataPrepareProto.EtlReq.Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public DataPrepareProto.EtlReq.Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public DataPrepareProto.EtlReq.Builder mergeFrom(Message other) {
        if (other instanceof DataPrepareProto.EtlReq) {
          return mergeFrom((DataPrepareProto.EtlReq)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public DataPrepareProto.EtlReq.Builder mergeFrom(DataPrepareProto.EtlReq other) {
        if (other == DataPrepareProto.EtlReq.getDefaultInstance()) return this;
        if (other.dataState_ != 0) {
          setDataStateValue(other.getDataStateValue());
        }
        if (other.getData() != ByteString.EMPTY) {
          setData(other.getData());
        }
        if (other.getEtlInfo() != ByteString.EMPTY) {
          setEtlInfo(other.getEtlInfo());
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
      public DataPrepareProto.EtlReq.Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        DataPrepareProto.EtlReq parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (DataPrepareProto.EtlReq) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }

      private int dataState_ = 0;
      /**
       * <pre>
       *数据状态
       * </pre>
       *
       * <code>.DataState dataState = 1;</code>
       * @return The enum numeric value on the wire for dataState.
       */
      @Override public int getDataStateValue() {
        return dataState_;
      }
      /**
       * <pre>
       *数据状态
       * </pre>
       *
       * <code>.DataState dataState = 1;</code>
       * @param value The enum numeric value on the wire for dataState to set.
       * @return This builder for chaining.
       */
      public DataPrepareProto.EtlReq.Builder setDataStateValue(int value) {
        dataState_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *数据状态
       * </pre>
       *
       * <code>.DataState dataState = 1;</code>
       * @return The dataState.
       */
      @Override
      public DataState getDataState() {
        DataState result = DataState.valueOf(dataState_);
        return result == null ? DataState.UNRECOGNIZED : result;
      }
      /**
       * <pre>
       *数据状态
       * </pre>
       *
       * <code>.DataState dataState = 1;</code>
       * @param value The dataState to set.
       * @return This builder for chaining.
       */
      public DataPrepareProto.EtlReq.Builder setDataState(DataState value) {
        if (value == null) {
          throw new NullPointerException();
        }

        dataState_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <pre>
       *数据状态
       * </pre>
       *
       * <code>.DataState dataState = 1;</code>
       * @return This builder for chaining.
       */
      public DataPrepareProto.EtlReq.Builder clearDataState() {

        dataState_ = 0;
        onChanged();
        return this;
      }

      private ByteString data_ = ByteString.EMPTY;
      /**
       * <pre>
       *具体数据
       * </pre>
       *
       * <code>bytes data = 2;</code>
       * @return The data.
       */
      @Override
      public ByteString getData() {
        return data_;
      }
      /**
       * <pre>
       *具体数据
       * </pre>
       *
       * <code>bytes data = 2;</code>
       * @param value The data to set.
       * @return This builder for chaining.
       */
      public DataPrepareProto.EtlReq.Builder setData(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }

        data_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *具体数据
       * </pre>
       *
       * <code>bytes data = 2;</code>
       * @return This builder for chaining.
       */
      public DataPrepareProto.EtlReq.Builder clearData() {

        data_ = DataPrepareProto.EtlReq.getDefaultInstance().getData();
        onChanged();
        return this;
      }

      private ByteString etlInfo_ = ByteString.EMPTY;
      /**
       * <pre>
       *etl信息
       * </pre>
       *
       * <code>bytes etlInfo = 3;</code>
       * @return The etlInfo.
       */
      @Override
      public ByteString getEtlInfo() {
        return etlInfo_;
      }
      /**
       * <pre>
       *etl信息
       * </pre>
       *
       * <code>bytes etlInfo = 3;</code>
       * @param value The etlInfo to set.
       * @return This builder for chaining.
       */
      public DataPrepareProto.EtlReq.Builder setEtlInfo(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }

        etlInfo_ = value;
        onChanged();
        return this;
      }
      /**
       * <pre>
       *etl信息
       * </pre>
       *
       * <code>bytes etlInfo = 3;</code>
       * @return This builder for chaining.
       */
      public DataPrepareProto.EtlReq.Builder clearEtlInfo() {

        etlInfo_ = DataPrepareProto.EtlReq.getDefaultInstance().getEtlInfo();
        onChanged();
        return this;
      }
      @Override
      public final DataPrepareProto.EtlReq.Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final DataPrepareProto.EtlReq.Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:EtlReq)
    }

    // @@protoc_insertion_point(class_scope:EtlReq)
    private static final DataPrepareProto.EtlReq DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new DataPrepareProto.EtlReq();
    }

    public static DataPrepareProto.EtlReq getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final Parser<EtlReq>
        PARSER = new AbstractParser<EtlReq>() {
      @Override
      public EtlReq parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return new EtlReq(input, extensionRegistry);
      }
    };

    public static Parser<EtlReq> parser() {
      return PARSER;
    }

    @Override
    public Parser<EtlReq> getParserForType() {
      return PARSER;
    }

    @Override
    public DataPrepareProto.EtlReq getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  public interface EtlReqOrBuilder extends
      // @@protoc_insertion_point(interface_extends:EtlReq)
      MessageOrBuilder {

    /**
     * <pre>
     *数据状态
     * </pre>
     *
     * <code>.DataState dataState = 1;</code>
     * @return The enum numeric value on the wire for dataState.
     */
    int getDataStateValue();
    /**
     * <pre>
     *数据状态
     * </pre>
     *
     * <code>.DataState dataState = 1;</code>
     * @return The dataState.
     */
    DataState getDataState();

    /**
     * <pre>
     *具体数据
     * </pre>
     *
     * <code>bytes data = 2;</code>
     * @return The data.
     */
    ByteString getData();

    /**
     * <pre>
     *etl信息
     * </pre>
     *
     * <code>bytes etlInfo = 3;</code>
     * @return The etlInfo.
     */
    ByteString getEtlInfo();
  }

  public static Descriptors.FileDescriptor
  getDescriptor() {
    return descriptor;
  }

  private static  Descriptors.FileDescriptor
      descriptor;

  private static  final Descriptors.Descriptor
      internal_static_EtlReq_descriptor;

  private static final GeneratedMessageV3.FieldAccessorTable
      internal_static_EtlReq_fieldAccessorTable;

  static {
    String[] descriptorData = {
        "\n\u0011dataprepare.proto\u001a\fcommon.proto\"F\n\u0006EtlReq\u0012\u001d\n\tdataState\u0018\u0001 \u0001(\u000e2\n.DataState\u0012\f\n\u0004data\u0018\u0002 \u0001(\f\u0012\u000f\n\u0007etlInfo\u0018\u0003 \u0001(\f2\u00c9\u0001\n\u0012DataPrepareService\u0012<\n\nETLExecute\u0012\u0015.ETLContextTaskStruct\u001a\u0015.TaskExecResultStruct\"\0\u0012-\n\u0007ExecEtl\u0012\u0007.EtlReq\u001a\u0015.TaskExecResultStruct\"\0(\u0001\u0012F\n\u0012ExecFastEtlPreview\u0012\u0017.BaseCriteriaTaskStruct\u001a\u0015.TaskExecResultStruct\"\0B3\n\u001fcom.finebi.spider.rpc.generatedB\u0010DataPrepareProtob\u0006proto3"
    };

    descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
      descriptorData,
      new Descriptors.FileDescriptor[] {
        CommonProto.getDescriptor(),
      });
    internal_static_EtlReq_descriptor =
      getDescriptor().getMessageTypes().get(0);
    internal_static_EtlReq_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        internal_static_EtlReq_descriptor,
        new String[] { "DataState", "Data", "EtlInfo", });
    CommonProto.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
