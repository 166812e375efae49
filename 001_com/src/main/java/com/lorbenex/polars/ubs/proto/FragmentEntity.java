package com.lorbenex.polars.ubs.proto;

import com.lorbenex.polars.protobuf.Descriptors;
import com.lorbenex.polars.protobuf.EmptyProto;
import com.lorbenex.polars.protobuf.ExtensionRegistry;
import com.lorbenex.polars.protobuf.ExtensionRegistryLite;
import com.lorbenex.polars.protobuf.GeneratedMessageV3;
import com.lorbenex.polars.protobuf.StructProto;
import com.lorbenex.polars.protobuf.WrappersProto;
import com.lorbenex.polars.sun.proto.SunExpImp;

public final class FragmentEntity {
    static final Descriptors.Descriptor internal_static_matrix_SubmitWriterSliceHeaderResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SubmitWriterSliceHeaderResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ToDiskPathVerifierResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ToDiskPathVerifierResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_GetSliceSerialsResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_GetSliceSerialsResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_GetBatchSliceSerialsResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_GetBatchSliceSerialsResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_GetSliceHeader4ReaderResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_GetSliceHeader4ReaderResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_GetBatchSliceHeader4ReaderResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_GetBatchSliceHeader4ReaderResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_GetSliceIndexResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_GetSliceIndexResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_GetBatchSliceIndexResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_GetBatchSliceIndexResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ChunksVars_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ChunksVars_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_BatchChunksVars_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_BatchChunksVars_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ExistFragmentFileResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ExistFragmentFileResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_BatchExistFragmentFileResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_BatchExistFragmentFileResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_GetSliceHeaderVars_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_GetSliceHeaderVars_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_GetBatchSliceHeaderVars_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_GetBatchSliceHeaderVars_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_CreateFragmentFileResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_CreateFragmentFileResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_FragmentFileHeaderProtoResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_FragmentFileHeaderProtoResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_BatchFragmentFileHeaderProtoResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_BatchFragmentFileHeaderProtoResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_SubmitWriterSliceHeaderVars_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_SubmitWriterSliceHeaderVars_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_XPathVars_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_XPathVars_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_BatchXPathVars_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_BatchXPathVars_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_GetSliceSerial4WriterResult_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_GetSliceSerial4WriterResult_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_FragmentSliceFileHeaderProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_FragmentSliceFileHeaderProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_FragmentSliceChunkHeaderProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_FragmentSliceChunkHeaderProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_FragmentFileHeaderProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_FragmentFileHeaderProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ServerFragmentSliceMetaProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ServerFragmentSliceMetaProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ServerFragmentSliceMetaProto_ChunkId2SliceSerialEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ServerFragmentSliceMetaProto_ChunkId2SliceSerialEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ServerFragmentSliceMetaProto_ChunkId2SliceIndexEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ServerFragmentSliceMetaProto_ChunkId2SliceIndexEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ServerFragmentSliceMetaProto_Serial2SliceNameEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ServerFragmentSliceMetaProto_Serial2SliceNameEntry_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_FragmentMetaDataCollectorProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_FragmentMetaDataCollectorProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_FragmentMetaDataProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_FragmentMetaDataProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_FragmentSliceListProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_FragmentSliceListProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_FragmentSliceProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_FragmentSliceProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ColIndex2FileNameProto_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ColIndex2FileNameProto_fieldAccessorTable;
    static final Descriptors.Descriptor internal_static_matrix_ColIndex2FileNameProto_BindingsEntry_descriptor;
    static final GeneratedMessageV3.FieldAccessorTable internal_static_matrix_ColIndex2FileNameProto_BindingsEntry_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    private FragmentEntity() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static {
        String[] descriptorData = {"\n\u001cmatrix/fragment_entity.proto\u0012\u0006matrix\u001a\u001bgoogle/protobuf/empty.proto\u001a\u001cgoogle/protobuf/struct.proto\u001a\u0015sun/sun_exp_imp.proto\u001a\u001egoogle/protobuf/wrappers.proto\".\n\u001dSubmitWriterSliceHeaderResult\u0012\r\n\u0005value\u0018\u0001 \u0001(\b\")\n\u0018ToDiskPathVerifierResult\u0012\r\n\u0005value\u0018\u0001 \u0001(\b\"(\n\u0015GetSliceSerialsResult\u0012\u000f\n\u0007serials\u0018\u0001 \u0003(\u0012\"Q\n\u001aGetBatchSliceSerialsResult\u00123\n\fbatchSerials\u0018\u0001 \u0003(\u000b2\u001d.matrix.GetSliceSerialsResult\"b\n\u001bGetSliceHeader4ReaderResult\u0012\r\n\u0005exist\u0018\u0001 \u0001(\b\u00124\n\u0006header\u0018\u0002 \u0001(\u000b2$.matrix.FragmentSliceFileHeaderProto\"X\n GetBatchSliceHeader4ReaderResult\u00124\n\u0007readers\u0018\u0001 \u0003(\u000b2#.matrix.GetSliceHeader4ReaderResult\"&\n\u0013GetSliceIndexResult\u0012\u000f\n\u0007indexes\u0018\u0001 \u0003(\u0011\"M\n\u0018GetBatchSliceIndexResult\u00121\n\fbatchIndexes\u0018\u0001 \u0003(\u000b2\u001b.matrix.GetSliceIndexResult\"-\n\nChunksVars\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\u0012\u0010\n\bchunkIds\u0018\u0002 \u0003(\u0012\"5\n\u000fBatchChunksVars\u0012\"\n\u0006chunks\u0018\u0001 \u0003(\u000b2\u0012.matrix.ChunksVars\"(\n\u0017ExistFragmentFileResult\u0012\r\n\u0005value\u0018\u0001 \u0001(\b\"-\n\u001cBatchExistFragmentFileResult\u0012\r\n\u0005exits\u0018\u0001 \u0003(\b\"3\n\u0012GetSliceHeaderVars\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\u0012\u000e\n\u0006serial\u0018\u0002 \u0001(\u0012\"E\n\u0017GetBatchSliceHeaderVars\u0012*\n\u0006slices\u0018\u0001 \u0003(\u000b2\u001a.matrix.GetSliceHeaderVars\"^\n\u0018CreateFragmentFileResult\u0012\u0011\n\tfileExist\u0018\u0001 \u0001(\b\u0012/\n\u0006header\u0018\u0003 \u0001(\u000b2\u001f.matrix.FragmentFileHeaderProto\"_\n\u001dFragmentFileHeaderProtoResult\u0012\r\n\u0005exist\u0018\u0001 \u0001(\b\u0012/\n\u0006header\u0018\u0002 \u0001(\u000b2\u001f.matrix.FragmentFileHeaderProto\"Z\n\"BatchFragmentFileHeaderProtoResult\u00124\n\u0005hears\u0018\u0001 \u0003(\u000b2%.matrix.FragmentFileHeaderProtoResult\"b\n\u001bSubmitWriterSliceHeaderVars\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\u00124\n\u0006header\u0018\u0002 \u0001(\u000b2$.matrix.FragmentSliceFileHeaderProto\"\u001a\n\tXPathVars\u0012\r\n\u0005xpath\u0018\u0001 \u0001(\t\"\u001f\n\u000eBatchXPathVars\u0012\r\n\u0005paths\u0018\u0001 \u0003(\t\"@\n\u001bGetSliceSerial4WriterResult\u0012\u000e\n\u0006serial\u0018\u0001 \u0001(\u0012\u0012\u0011\n\tsliceName\u0018\u0002 \u0001(\t\"\u00ee\u0001\n\u001cFragmentSliceFileHeaderProto\u0012\u000e\n\u0006serial\u0018\u0001 \u0001(\u0012\u0012\u0017\n\u000fcreateTimestamp\u0018\u0002 \u0001(\u0012\u0012\u0012\n\nchunkLimit\u0018\u0003 \u0001(\u0011\u0012\u000f\n\u0007gcCount\u0018\u0004 \u0001(\u0011\u0012\u000e\n\u0006status\u0018\u0005 \u0001(\u0011\u0012\u0013\n\u000bsnapVersion\u0018\u0006 \u0001(\u0012\u0012\u0012\n\nchunkCount\u0018\u0007 \u0001(\u0011\u0012\u0010\n\buuidName\u0018\b \u0001(\t\u00125\n\u0006chunks\u0018\t \u0003(\u000b2%.matrix.FragmentSliceChunkHeaderProto\"\u007f\n\u001dFragmentSliceChunkHeaderProto\u0012\u0012\n\ndataLength\u0018\u0001 \u0001(\u0011\u0012\u0012\n\ndataOffset\u0018\u0002 \u0001(\u0012\u0012\u000f\n\u0007chunkId\u0018\u0003 \u0001(\u0012\u0012\u0013\n\u000bchunkStatus\u0018\u0004 \u0001(\u0011\u0012\u0010\n\bchecksum\u0018\u0005 \u0001(\f\"\u00fb\u0002\n\u0017FragmentFileHeaderProto\u0012\u0017\n\u000fcreateTimestamp\u0018\u0001 \u0001(\u0012\u0012\u0011\n\treadCount\u0018\u0002 \u0001(\u0012\u0012\u0012\n\nwriteCount\u0018\u0003 \u0001(\u0012\u0012\u000f\n\u0007gcCount\u0018\u0004 \u0001(\u0012\u0012\u001d\n\u0015lastOpenReadTimestamp\u0018\u0005 \u0001(\u0012\u0012\u001e\n\u0016lastOpenWriteTimestamp\u0018\u0006 \u0001(\u0012\u0012\u001b\n\u0013lastOpenGcTimestamp\u0018\u0007 \u0001(\u0012\u0012\u001e\n\u0016lastCloseReadTimestamp\u0018\b \u0001(\u0012\u0012\u001f\n\u0017lastCloseWriteTimestamp\u0018\t \u0001(\u0012\u0012\u001c\n\u0014lastCloseGcTimestamp\u0018\n \u0001(\u0012\u00122\n\u0004flag\u0018\u000b \u0001(\u000e2$.matrix.FragmentLocalFileStatusProto\u0012\u0012\n\nsliceLimit\u0018\f \u0001(\u0011\u0012\f\n\u0004info\u0018\r \u0001(\f\"\u00da\u0003\n\u001cServerFragmentSliceMetaProto\u0012Z\n\u0013chunkId2SliceSerial\u0018\u0001 \u0003(\u000b2=.matrix.ServerFragmentSliceMetaProto.ChunkId2SliceSerialEntry\u0012X\n\u0012chunkId2SliceIndex\u0018\u0002 \u0003(\u000b2<.matrix.ServerFragmentSliceMetaProto.ChunkId2SliceIndexEntry\u0012T\n\u0010serial2SliceName\u0018\u0003 \u0003(\u000b2:.matrix.ServerFragmentSliceMetaProto.Serial2SliceNameEntry\u001a:\n\u0018ChunkId2SliceSerialEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0012\u0012\r\n\u0005value\u0018\u0002 \u0001(\u0012:\u00028\u0001\u001a9\n\u0017ChunkId2SliceIndexEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0012\u0012\r\n\u0005value\u0018\u0002 \u0001(\u0011:\u00028\u0001\u001a7\n\u0015Serial2SliceNameEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\u0012\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"R\n\u001eFragmentMetaDataCollectorProto\u00120\n\tcollector\u0018\u0001 \u0003(\u000b2\u001d.matrix.FragmentMetaDataProto\"{\n\u0015FragmentMetaDataProto\u0012\u0014\n\ffragmentInfo\u0018\u0001 \u0001(\f\u0012\u0011\n\tsliceInfo\u0018\u0002 \u0001(\f\u00129\n\u0011fragmentSliceList\u0018\u0003 \u0001(\u000b2\u001e.matrix.FragmentSliceListProto\"G\n\u0016FragmentSliceListProto\u0012-\n\tcollector\u0018\u0001 \u0003(\u000b2\u001a.matrix.FragmentSliceProto\"7\n\u0012FragmentSliceProto\u0012\f\n\u0004name\u0018\u0001 \u0001(\t\u0012\u0013\n\u000bsliceHeader\u0018\u0002 \u0001(\f\"\u0089\u0001\n\u0016ColIndex2FileNameProto\u0012>\n\bbindings\u0018\u0001 \u0003(\u000b2,.matrix.ColIndex2FileNameProto.BindingsEntry\u001a/\n\rBindingsEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\r\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001*K\n\u001cFragmentLocalFileStatusProto\u0012\u0016\n\u0012FRAGMENT_AVAILABLE\u0010\u0000\u0012\u0013\n\u000fFRAGMENT_DELETE\u0010\u00012\u008a\f\n\u000fFragmentService\u0012Z\n\u0015GetSliceHeader4Reader\u0012\u001a.matrix.GetSliceHeaderVars\u001a#.matrix.GetSliceHeader4ReaderResult\"\u0000\u0012e\n\u0016GetSliceHeaders4Reader\u0012\u001f.matrix.GetBatchSliceHeaderVars\u001a(.matrix.GetBatchSliceHeader4ReaderResult\"\u0000\u0012g\n\u0017SubmitWriterSliceHeader\u0012#.matrix.SubmitWriterSliceHeaderVars\u001a%.matrix.SubmitWriterSliceHeaderResult\"\u0000\u0012Q\n\u0015GetSliceSerial4Writer\u0012\u0011.matrix.XPathVars\u001a#.matrix.GetSliceSerial4WriterResult\"\u0000\u0012A\n\u0012DeleteFragmentFile\u0012\u0011.matrix.XPathVars\u001a\u0016.google.protobuf.Empty\"\u0000\u0012K\n\u0017DeleteBatchFragmentFile\u0012\u0016.matrix.BatchXPathVars\u001a\u0016.google.protobuf.Empty\"\u0000\u0012I\n\u0011ExistFragmentFile\u0012\u0011.matrix.XPathVars\u001a\u001f.matrix.ExistFragmentFileResult\"\u0000\u0012T\n\u0012ExistFragmentFiles\u0012\u0016.matrix.BatchXPathVars\u001a$.matrix.BatchExistFragmentFileResult\"\u0000\u0012K\n\u0012CreateFragmentFile\u0012\u0011.matrix.XPathVars\u001a .matrix.CreateFragmentFileResult\"\u0000\u0012P\n\u0012GetFileHeaderProto\u0012\u0011.matrix.XPathVars\u001a%.matrix.FragmentFileHeaderProtoResult\"\u0000\u0012\\\n\u0013GetFileHeadersProto\u0012\u0017.matrix.BatchChunksVars\u001a*.matrix.BatchFragmentFileHeaderProtoResult\"\u0000\u0012F\n\u000fGetSliceSerials\u0012\u0012.matrix.ChunksVars\u001a\u001d.matrix.GetSliceSerialsResult\"\u0000\u0012Q\n\u0010GetSlicesSerials\u0012\u0017.matrix.BatchChunksVars\u001a\".matrix.GetBatchSliceSerialsResult\"\u0000\u0012B\n\rGetSliceIndex\u0012\u0012.matrix.ChunksVars\u001a\u001b.matrix.GetSliceIndexResult\"\u0000\u0012O\n\u0010GetSlicesIndexes\u0012\u0017.matrix.BatchChunksVars\u001a .matrix.GetBatchSliceIndexResult\"\u0000\u0012B\n\u0012MarkDeleteChunkIds\u0012\u0012.matrix.ChunksVars\u001a\u0016.google.protobuf.Empty\"\u0000\u0012K\n\u0012ToDiskPathVerifier\u0012\u0011.matrix.XPathVars\u001a .matrix.ToDiskPathVerifierResult\"\u0000\u0012A\n\u000eimportMetaInfo\u0012\u0015.sun.SunImportRequest\u001a\u0016.google.protobuf.Empty\"\u0000\u0012F\n\u000eexportMetaInfo\u0012\u0015.sun.SunExportRequest\u001a\u001b.google.protobuf.BytesValue\"\u0000B \n\u001ccom.fanruan.polars.ubs.protoP\u0001b\u0006proto3"};
        descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{EmptyProto.getDescriptor(), StructProto.getDescriptor(), SunExpImp.getDescriptor(), WrappersProto.getDescriptor()});
        internal_static_matrix_SubmitWriterSliceHeaderResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_matrix_SubmitWriterSliceHeaderResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_SubmitWriterSliceHeaderResult_descriptor, new String[]{"Value"});
        internal_static_matrix_ToDiskPathVerifierResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_matrix_ToDiskPathVerifierResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ToDiskPathVerifierResult_descriptor, new String[]{"Value"});
        internal_static_matrix_GetSliceSerialsResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(2);
        internal_static_matrix_GetSliceSerialsResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_GetSliceSerialsResult_descriptor, new String[]{"Serials"});
        internal_static_matrix_GetBatchSliceSerialsResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(3);
        internal_static_matrix_GetBatchSliceSerialsResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_GetBatchSliceSerialsResult_descriptor, new String[]{"BatchSerials"});
        internal_static_matrix_GetSliceHeader4ReaderResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(4);
        internal_static_matrix_GetSliceHeader4ReaderResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_GetSliceHeader4ReaderResult_descriptor, new String[]{"Exist", "Header"});
        internal_static_matrix_GetBatchSliceHeader4ReaderResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(5);
        internal_static_matrix_GetBatchSliceHeader4ReaderResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_GetBatchSliceHeader4ReaderResult_descriptor, new String[]{"Readers"});
        internal_static_matrix_GetSliceIndexResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(6);
        internal_static_matrix_GetSliceIndexResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_GetSliceIndexResult_descriptor, new String[]{"Indexes"});
        internal_static_matrix_GetBatchSliceIndexResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(7);
        internal_static_matrix_GetBatchSliceIndexResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_GetBatchSliceIndexResult_descriptor, new String[]{"BatchIndexes"});
        internal_static_matrix_ChunksVars_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(8);
        internal_static_matrix_ChunksVars_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ChunksVars_descriptor, new String[]{"Xpath", "ChunkIds"});
        internal_static_matrix_BatchChunksVars_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(9);
        internal_static_matrix_BatchChunksVars_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_BatchChunksVars_descriptor, new String[]{"Chunks"});
        internal_static_matrix_ExistFragmentFileResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(10);
        internal_static_matrix_ExistFragmentFileResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ExistFragmentFileResult_descriptor, new String[]{"Value"});
        internal_static_matrix_BatchExistFragmentFileResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(11);
        internal_static_matrix_BatchExistFragmentFileResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_BatchExistFragmentFileResult_descriptor, new String[]{"Exits"});
        internal_static_matrix_GetSliceHeaderVars_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(12);
        internal_static_matrix_GetSliceHeaderVars_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_GetSliceHeaderVars_descriptor, new String[]{"Xpath", "Serial"});
        internal_static_matrix_GetBatchSliceHeaderVars_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(13);
        internal_static_matrix_GetBatchSliceHeaderVars_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_GetBatchSliceHeaderVars_descriptor, new String[]{"Slices"});
        internal_static_matrix_CreateFragmentFileResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(14);
        internal_static_matrix_CreateFragmentFileResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_CreateFragmentFileResult_descriptor, new String[]{"FileExist", "Header"});
        internal_static_matrix_FragmentFileHeaderProtoResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(15);
        internal_static_matrix_FragmentFileHeaderProtoResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_FragmentFileHeaderProtoResult_descriptor, new String[]{"Exist", "Header"});
        internal_static_matrix_BatchFragmentFileHeaderProtoResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(16);
        internal_static_matrix_BatchFragmentFileHeaderProtoResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_BatchFragmentFileHeaderProtoResult_descriptor, new String[]{"Hears"});
        internal_static_matrix_SubmitWriterSliceHeaderVars_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(17);
        internal_static_matrix_SubmitWriterSliceHeaderVars_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_SubmitWriterSliceHeaderVars_descriptor, new String[]{"Xpath", "Header"});
        internal_static_matrix_XPathVars_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(18);
        internal_static_matrix_XPathVars_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_XPathVars_descriptor, new String[]{"Xpath"});
        internal_static_matrix_BatchXPathVars_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(19);
        internal_static_matrix_BatchXPathVars_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_BatchXPathVars_descriptor, new String[]{"Paths"});
        internal_static_matrix_GetSliceSerial4WriterResult_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(20);
        internal_static_matrix_GetSliceSerial4WriterResult_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_GetSliceSerial4WriterResult_descriptor, new String[]{"Serial", "SliceName"});
        internal_static_matrix_FragmentSliceFileHeaderProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(21);
        internal_static_matrix_FragmentSliceFileHeaderProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_FragmentSliceFileHeaderProto_descriptor, new String[]{"Serial", "CreateTimestamp", "ChunkLimit", "GcCount", "Status", "SnapVersion", "ChunkCount", "UuidName", "Chunks"});
        internal_static_matrix_FragmentSliceChunkHeaderProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(22);
        internal_static_matrix_FragmentSliceChunkHeaderProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_FragmentSliceChunkHeaderProto_descriptor, new String[]{"DataLength", "DataOffset", "ChunkId", "ChunkStatus", "Checksum"});
        internal_static_matrix_FragmentFileHeaderProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(23);
        internal_static_matrix_FragmentFileHeaderProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_FragmentFileHeaderProto_descriptor, new String[]{"CreateTimestamp", "ReadCount", "WriteCount", "GcCount", "LastOpenReadTimestamp", "LastOpenWriteTimestamp", "LastOpenGcTimestamp", "LastCloseReadTimestamp", "LastCloseWriteTimestamp", "LastCloseGcTimestamp", "Flag", "SliceLimit", "Info"});
        internal_static_matrix_ServerFragmentSliceMetaProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(24);
        internal_static_matrix_ServerFragmentSliceMetaProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ServerFragmentSliceMetaProto_descriptor, new String[]{"ChunkId2SliceSerial", "ChunkId2SliceIndex", "Serial2SliceName"});
        internal_static_matrix_ServerFragmentSliceMetaProto_ChunkId2SliceSerialEntry_descriptor = (Descriptors.Descriptor) internal_static_matrix_ServerFragmentSliceMetaProto_descriptor.getNestedTypes().get(0);
        internal_static_matrix_ServerFragmentSliceMetaProto_ChunkId2SliceSerialEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ServerFragmentSliceMetaProto_ChunkId2SliceSerialEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_matrix_ServerFragmentSliceMetaProto_ChunkId2SliceIndexEntry_descriptor = (Descriptors.Descriptor) internal_static_matrix_ServerFragmentSliceMetaProto_descriptor.getNestedTypes().get(1);
        internal_static_matrix_ServerFragmentSliceMetaProto_ChunkId2SliceIndexEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ServerFragmentSliceMetaProto_ChunkId2SliceIndexEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_matrix_ServerFragmentSliceMetaProto_Serial2SliceNameEntry_descriptor = (Descriptors.Descriptor) internal_static_matrix_ServerFragmentSliceMetaProto_descriptor.getNestedTypes().get(2);
        internal_static_matrix_ServerFragmentSliceMetaProto_Serial2SliceNameEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ServerFragmentSliceMetaProto_Serial2SliceNameEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_matrix_FragmentMetaDataCollectorProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(25);
        internal_static_matrix_FragmentMetaDataCollectorProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_FragmentMetaDataCollectorProto_descriptor, new String[]{"Collector"});
        internal_static_matrix_FragmentMetaDataProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(26);
        internal_static_matrix_FragmentMetaDataProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_FragmentMetaDataProto_descriptor, new String[]{"FragmentInfo", "SliceInfo", "FragmentSliceList"});
        internal_static_matrix_FragmentSliceListProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(27);
        internal_static_matrix_FragmentSliceListProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_FragmentSliceListProto_descriptor, new String[]{"Collector"});
        internal_static_matrix_FragmentSliceProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(28);
        internal_static_matrix_FragmentSliceProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_FragmentSliceProto_descriptor, new String[]{"Name", "SliceHeader"});
        internal_static_matrix_ColIndex2FileNameProto_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(29);
        internal_static_matrix_ColIndex2FileNameProto_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ColIndex2FileNameProto_descriptor, new String[]{"Bindings"});
        internal_static_matrix_ColIndex2FileNameProto_BindingsEntry_descriptor = (Descriptors.Descriptor) internal_static_matrix_ColIndex2FileNameProto_descriptor.getNestedTypes().get(0);
        internal_static_matrix_ColIndex2FileNameProto_BindingsEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_matrix_ColIndex2FileNameProto_BindingsEntry_descriptor, new String[]{"Key", "Value"});
        EmptyProto.getDescriptor();
        StructProto.getDescriptor();
        SunExpImp.getDescriptor();
        WrappersProto.getDescriptor();
    }
}
