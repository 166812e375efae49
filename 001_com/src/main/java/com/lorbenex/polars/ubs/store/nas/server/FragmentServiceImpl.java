/*
 * Serves the fragment gRPC calls by turning each request's path strings into XPath values and
 * asking the shared FragmentManager, or a Fragment it returns, for the answer. Reads of headers,
 * slice serials and slice indexes go through getFragment4Read. Creation, deletion, existence
 * checks, chunk delete marks and metadata import/export call the manager directly. Batch calls
 * repeat the single-item logic for each entry and add results in request order. On success each
 * handler sends one message and then completes; any Throwable is logged and passed to
 * ProtoThrowableUtils.onErrorInner instead.
 */
package com.lorbenex.polars.ubs.store.nas.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.BytesValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.rocks.ReferenceCount;
import com.lorbenex.polars.spi.sun.ExpImpContextDeserializerFactory;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ExportContextFactory;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.tools.Proto2ParameterManager;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;
import com.lorbenex.polars.ubs.proto.BatchChunksVars;
import com.lorbenex.polars.ubs.proto.BatchExistFragmentFileResult;
import com.lorbenex.polars.ubs.proto.BatchFragmentFileHeaderProtoResult;
import com.lorbenex.polars.ubs.proto.BatchXPathVars;
import com.lorbenex.polars.ubs.proto.ChunksVars;
import com.lorbenex.polars.ubs.proto.CreateFragmentFileResult;
import com.lorbenex.polars.ubs.proto.ExistFragmentFileResult;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProtoResult;
import com.lorbenex.polars.ubs.proto.FragmentServiceGrpc;
import com.lorbenex.polars.ubs.proto.GetBatchSliceHeader4ReaderResult;
import com.lorbenex.polars.ubs.proto.GetBatchSliceHeaderVars;
import com.lorbenex.polars.ubs.proto.GetBatchSliceIndexResult;
import com.lorbenex.polars.ubs.proto.GetBatchSliceSerialsResult;
import com.lorbenex.polars.ubs.proto.GetSliceHeader4ReaderResult;
import com.lorbenex.polars.ubs.proto.GetSliceHeaderVars;
import com.lorbenex.polars.ubs.proto.GetSliceIndexResult;
import com.lorbenex.polars.ubs.proto.GetSliceSerial4WriterResult;
import com.lorbenex.polars.ubs.proto.GetSliceSerialsResult;
import com.lorbenex.polars.ubs.proto.SubmitWriterSliceHeaderResult;
import com.lorbenex.polars.ubs.proto.SubmitWriterSliceHeaderVars;
import com.lorbenex.polars.ubs.proto.ToDiskPathVerifierResult;
import com.lorbenex.polars.ubs.proto.XPathVars;

import io.grpc.stub.StreamObserver;

import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state besides the manager, so thread safety across concurrent calls rests on
 * FragmentManager and the fragments it hands out.
 */
public class FragmentServiceImpl extends FragmentServiceGrpc.FragmentServiceImplBase {
    private static final Logger LOGGER = LoggerFactory.getLogger(FragmentServiceImpl.class);
    /**
     * The only collaborator of every handler; it is set once in the constructor and never
     * replaced.
     */
    private final FragmentManager fragmentManager;

    public FragmentServiceImpl(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * A missing file and a missing slice give different outcomes: the first fails the call, the
     * second returns exist=false with no header.
     */
    @Override
    public void getSliceHeader4Reader(GetSliceHeaderVars request, StreamObserver<GetSliceHeader4ReaderResult> responseObserver) {
        try {
            String xpath = request.getXpath();
            GetSliceHeader4ReaderResult.Builder builder = GetSliceHeader4ReaderResult.newBuilder();

            // A missing fragment is treated as a client error and fails the whole call rather than
            // being reported through exist.
            Optional<Fragment> optional = fragmentManager.getFragment4Read(XPath.get(xpath));
            if (!optional.isPresent()) {
                throw new IllegalArgumentException("The file:[" + xpath + "]not exist");
            }
            // The request's serial selects the slice, and header is set only when one is found, so
            // callers must check exist before reading header.
            Optional<FragmentSlice> slice = optional.get().getSlice(request.getSerial());
            if (slice.isPresent()) {
                builder.setExist(true)
                        .setHeader(slice.get().getSliceFileHeaderProto());
            } else {
                builder.setExist(false);
            }
            // onNext comes before onCompleted, as the StreamObserver contract requires; no message
            // may follow completion.
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            // Throwable is caught rather than Exception, so Errors as well as exceptions are
            // logged and reported to the client through onErrorInner.
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getSliceHeaders4Reader(GetBatchSliceHeaderVars request, StreamObserver<GetBatchSliceHeader4ReaderResult> responseObserver) {
        try {
            GetBatchSliceHeader4ReaderResult.Builder builder = GetBatchSliceHeader4ReaderResult.newBuilder();

            // Adds one reader result per request entry, in the same order, so readers(i) answers
            // slices(i). A single missing file throws inside the loop and fails the whole batch,
            // and nothing built so far is sent.
            for (int i = 0; i < request.getSlicesCount(); i++) {
                GetSliceHeaderVars getSliceHeaderVars = request.getSlices(i);
                String xpath = getSliceHeaderVars.getXpath();
                GetSliceHeader4ReaderResult.Builder header4ReaderResultBuilder = GetSliceHeader4ReaderResult.newBuilder();
                Optional<Fragment> optional = fragmentManager.getFragment4Read(XPath.get(xpath));
                if (!optional.isPresent()) {
                    throw new IllegalArgumentException("The file:[" + xpath + "]not exist");
                }
                Optional<FragmentSlice> slice = optional.get().getSlice(getSliceHeaderVars.getSerial());
                if (slice.isPresent()) {
                    header4ReaderResultBuilder.setExist(true)
                            .setHeader(slice.get().getSliceFileHeaderProto());
                } else {
                    header4ReaderResultBuilder.setExist(false);
                }
                builder.addReaders(header4ReaderResultBuilder.build());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void submitWriterSliceHeader(SubmitWriterSliceHeaderVars request, StreamObserver<SubmitWriterSliceHeaderResult> responseObserver) {
        try {
            String xpath = request.getXpath();
            // The uuid name is taken from the submitted header itself, and the manager's boolean
            // is returned unchanged as the result value.
            boolean submit = fragmentManager.submitWriterSliceHeader(XPath.get(xpath), request.getHeader().getUuidName(), request.getHeader());
            responseObserver.onNext(SubmitWriterSliceHeaderResult.newBuilder().setValue(submit).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getSliceSerial4Writer(XPathVars request, StreamObserver<GetSliceSerial4WriterResult> responseObserver) {
        try {
            String xpath = request.getXpath();
            // The fragment must already exist, for example through createFragmentFile. A missing
            // one fails the call; none is created here.
            Optional<Fragment> fragment = fragmentManager.getFragment4Read(XPath.get(xpath));
            if (!fragment.isPresent()) {
                throw new IllegalArgumentException("The file:[" + xpath + "]not exist");
            }
            // The serial and the slice name come from two separate calls on the fragment, and the
            // response pairs whatever each one returns.
            long applySerial = fragment.get().applySerial();
            GetSliceSerial4WriterResult.Builder builder = GetSliceSerial4WriterResult.newBuilder()
                    .setSerial(applySerial)
                    .setSliceName(fragment.get().applySliceName());
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void deleteFragmentFile(XPathVars request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getXpath();
            // Calls delete with no existence check, unlike the batch variant, so
            // FragmentManager.delete decides what a missing path means.
            fragmentManager.delete(XPath.get(xpath));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void deleteBatchFragmentFile(BatchXPathVars request, StreamObserver<Empty> responseObserver) {
        try {
            for (String pathString : request.getPathsList()) {
                XPath path = XPath.get(pathString);
                // Paths that do not exist are skipped, so a batch that names stale paths still
                // completes with Empty.
                if (fragmentManager.exist(path)) {
                    fragmentManager.delete(path);
                }
            }
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void existFragmentFile(XPathVars request, StreamObserver<ExistFragmentFileResult> responseObserver) {
        try {
            String xpath = request.getXpath();
            // The manager's exist result is returned as-is; no fragment is loaded.
            responseObserver.onNext(ExistFragmentFileResult.newBuilder().setValue(fragmentManager.exist(XPath.get(xpath))).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void existFragmentFiles(BatchXPathVars request, StreamObserver<BatchExistFragmentFileResult> responseObserver) {
        try {
            BatchExistFragmentFileResult.Builder builder = BatchExistFragmentFileResult.newBuilder();
            for (int i = 0; i < request.getPathsCount(); i++) {
                String xpath = request.getPaths(i);
                // Adds one boolean per path in request order; an empty path list gives an empty
                // result, not an error.
                builder.addExits(fragmentManager.exist(XPath.get(xpath)));
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void createFragmentFile(XPathVars request, StreamObserver<CreateFragmentFileResult> responseObserver) {
        try {
            String xpath = request.getXpath();
            XPath path = XPath.get(xpath);
            // An existing fragment is returned with fileExist=true and its current header.
            // Otherwise a new one is created and returned with fileExist=false, so repeated calls
            // on the same path only create once.
            Optional<Fragment> fragment = fragmentManager.getFragment4Read(path);
            CreateFragmentFileResult.Builder builder = CreateFragmentFileResult.newBuilder();
            if (fragment.isPresent()) {
                builder.setFileExist(true);
                builder.setHeader(fragment.get().getFileHeaderProto());
            } else {
                builder.setFileExist(false);
                // createPath hands back a reference-counted holder. The finally releases it even
                // if reading the header throws, which keeps the holder count balanced.
                ReferenceCount<SimpleFragment> fragmentManagerPath = fragmentManager.createPath(path);
                try {
                    builder.setHeader(fragmentManagerPath.get().getFileHeaderProto());
                } finally {
                    fragmentManagerPath.decreaseHolder();
                }
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getFileHeaderProto(XPathVars request, StreamObserver<FragmentFileHeaderProtoResult> responseObserver) {
        try {
            String xpath = request.getXpath();
            XPath path = XPath.get(xpath);
            Optional<Fragment> fragment = fragmentManager.getFragment4Read(path);
            FragmentFileHeaderProtoResult.Builder builder = FragmentFileHeaderProtoResult.newBuilder();

            // Unlike the slice and serial queries, a missing file is not an error here; it is
            // reported as exist=false.
            if (fragment.isPresent()) {
                builder.setExist(true);
                builder.setHeader(fragment.get().getFileHeaderProto());
            } else {
                builder.setExist(false);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getFileHeadersProto(BatchChunksVars request, StreamObserver<BatchFragmentFileHeaderProtoResult> responseObserver) {
        try {
            BatchFragmentFileHeaderProtoResult.Builder builder = BatchFragmentFileHeaderProtoResult.newBuilder();
            // Only the xpath of each chunks entry is read, and its chunk ids are ignored. A
            // missing file becomes an exist=false entry instead of failing the batch, so hears
            // stays aligned with chunks by index.
            for (int i = 0; i < request.getChunksCount(); i++) {
                XPath path = XPath.get(request.getChunks(i).getXpath());
                Optional<Fragment> fragment = fragmentManager.getFragment4Read(path);
                FragmentFileHeaderProtoResult.Builder headerBuilder = FragmentFileHeaderProtoResult.newBuilder();
                if (fragment.isPresent()) {
                    headerBuilder.setExist(true);
                    headerBuilder.setHeader(fragment.get().getFileHeaderProto());
                } else {
                    headerBuilder.setExist(false);
                }
                builder.addHears(headerBuilder.build());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getSliceSerials(ChunksVars request, StreamObserver<GetSliceSerialsResult> responseObserver) {
        try {
            String xpath = request.getXpath();
            Optional<Fragment> fragment = fragmentManager.getFragment4Read(XPath.get(xpath));
            // Fails the call on a missing file, in contrast to getFileHeaderProto, which answers
            // exist=false.
            if (!fragment.isPresent()) {
                throw new IllegalArgumentException("The file:[" + xpath + "]not exist");
            }
            GetSliceSerialsResult.Builder builder = GetSliceSerialsResult.newBuilder();
            // Unboxes the repeated chunk id list into the long[] the fragment API takes; an empty
            // list passes an empty array.
            long[] chunks = request.getChunkIdsList().stream().mapToLong(value -> value).toArray();
            // Uses the 0-suffixed lookup, and each value it returns is added to serials in the
            // order returned.
            long[] sliceSerials = fragment.get().getSliceSerials0(chunks);
            Arrays.stream(sliceSerials).forEach(builder::addSerials);
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getSlicesSerials(BatchChunksVars request, StreamObserver<GetBatchSliceSerialsResult> responseObserver) {
        try {
            GetBatchSliceSerialsResult.Builder builder = GetBatchSliceSerialsResult.newBuilder();
            // Each entry gets its own GetSliceSerialsResult in request order. One missing file
            // aborts the batch, and no partial result is sent.
            for (int i = 0; i < request.getChunksCount(); i++) {
                ChunksVars chunksVars = request.getChunks(i);
                String xpath = chunksVars.getXpath();
                Optional<Fragment> fragment = fragmentManager.getFragment4Read(XPath.get(xpath));
                if (!fragment.isPresent()) {
                    throw new IllegalArgumentException("The file:[" + xpath + "]not exist");
                }
                GetSliceSerialsResult.Builder slicesResultBuilder = GetSliceSerialsResult.newBuilder();
                long[] chunks = chunksVars.getChunkIdsList().stream().mapToLong(value -> value).toArray();
                long[] sliceSerials = fragment.get().getSliceSerials0(chunks);
                Arrays.stream(sliceSerials).forEach(slicesResultBuilder::addSerials);
                builder.addBatchSerials(slicesResultBuilder.build());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getSliceIndex(ChunksVars request, StreamObserver<GetSliceIndexResult> responseObserver) {
        try {
            String xpath = request.getXpath();
            Optional<Fragment> fragment = fragmentManager.getFragment4Read(XPath.get(xpath));
            if (!fragment.isPresent()) {
                throw new IllegalArgumentException("The file:[" + xpath + "]not exist");
            }
            GetSliceIndexResult.Builder builder = GetSliceIndexResult.newBuilder();
            long[] chunks = request.getChunkIdsList().stream().mapToLong(value -> value).toArray();
            // getSliceIndex0 returns int values, which go into indexes rather than serials,
            // keeping the order of the returned array.
            int[] sliceSerials = fragment.get().getSliceIndex0(chunks);
            Arrays.stream(sliceSerials).forEach(builder::addIndexes);
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void getSlicesIndexes(BatchChunksVars request, StreamObserver<GetBatchSliceIndexResult> responseObserver) {
        try {
            GetBatchSliceIndexResult.Builder builder = GetBatchSliceIndexResult.newBuilder();
            // Each entry gets its own GetSliceIndexResult in request order, and a missing file
            // fails the whole batch as in getSlicesSerials.
            for (int i = 0; i < request.getChunksCount(); i++) {
                ChunksVars chunksVars = request.getChunks(i);
                String xpath = chunksVars.getXpath();

                Optional<Fragment> fragment = fragmentManager.getFragment4Read(XPath.get(xpath));
                if (!fragment.isPresent()) {
                    throw new IllegalArgumentException("The file:[" + xpath + "]not exist");
                }
                GetSliceIndexResult.Builder indexResultbuilder = GetSliceIndexResult.newBuilder();
                long[] chunks = chunksVars.getChunkIdsList().stream().mapToLong(value -> value).toArray();
                int[] sliceSerials = fragment.get().getSliceIndex0(chunks);
                Arrays.stream(sliceSerials).forEach(indexResultbuilder::addIndexes);
                builder.addBatchIndexes(indexResultbuilder.build());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void toDiskPathVerifier(XPathVars request, StreamObserver<ToDiskPathVerifierResult> responseObserver) {
        try {
            String xpath = request.getXpath();
            // Uses checkPathExist, a separate manager check from the exist call behind
            // existFragmentFile, and returns its boolean unchanged.
            responseObserver.onNext(ToDiskPathVerifierResult.newBuilder().setValue(fragmentManager.checkPathExist(XPath.get(xpath))).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void markDeleteChunkIds(ChunksVars request, StreamObserver<Empty> responseObserver) {
        try {
            String xpath = request.getXpath();
            // Chunk ids are passed straight to the manager with no fragment lookup here, so
            // whether a missing path is an error is decided there.
            long[] chunks = request.getChunkIdsList().stream().mapToLong(value -> value).toArray();
            fragmentManager.markDeleteChunkIds(XPath.get(xpath), chunks);
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void importMetaInfo(SunImportRequest request, StreamObserver<Empty> responseObserver) {
        try {
            // The data bytes must hold a serialized ImportContext. A payload that cannot be
            // deserialized throws before executeImport runs, and the client gets an error.
            ImportContext importContext = ExpImpContextDeserializerFactory.deserializeImportContext(request.getData().toByteArray());
            // Protobuf parameters are converted by Proto2ParameterManager into the form
            // executeImport takes.
            fragmentManager.executeImport(importContext, Proto2ParameterManager.transformParameters(request.getParameters()));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void exportMetaInfo(SunExportRequest request, StreamObserver<BytesValue> responseObserver) {
        try {
            // A new export context of kind "fragment" is built for each call. toBytes is read only
            // after executeExport returns, so the reply reflects what the export put into the
            // context.
            ExportContext exportContext = ExportContextFactory.product("fragment");
            fragmentManager.executeExport(exportContext, Proto2ParameterManager.transformParameters(request.getParameters()));
            responseObserver.onNext(BytesValue.newBuilder().setValue(ByteString.copyFrom(exportContext.toBytes())).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }
}
