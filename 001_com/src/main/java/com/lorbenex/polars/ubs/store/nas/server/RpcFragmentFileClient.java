/*
 * Acts as a gRPC-backed client for fragment-file metadata. Each method builds a protobuf request
 * from XPath strings, serials or chunk ids, makes one blocking call on the shared stub, and turns
 * the reply into arrays, Optionals, Pairs or SliceHeader objects. The factory methods either wrap
 * an existing stub or channel or, in create4Test, build a plaintext channel and register a
 * shutdown hook for it. Batch methods send all inputs in one request and read results by position,
 * so entry i of the reply is taken as the answer for input i. All RPC methods except executeExport
 * and executeImport turn a StatusRuntimeException into whatever
 * ProtoThrowableUtils.captureException returns and throw that.
 */
package com.lorbenex.polars.ubs.store.nas.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.spi.sun.tools.ParameterManagert2Proto;
import com.lorbenex.polars.sun.proto.SunExportRequest;
import com.lorbenex.polars.sun.proto.SunImportRequest;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.ubs.proto.BatchChunksVars;
import com.lorbenex.polars.ubs.proto.BatchExistFragmentFileResult;
import com.lorbenex.polars.ubs.proto.BatchFragmentFileHeaderProtoResult;
import com.lorbenex.polars.ubs.proto.BatchXPathVars;
import com.lorbenex.polars.ubs.proto.ChunksVars;
import com.lorbenex.polars.ubs.proto.CreateFragmentFileResult;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProto;
import com.lorbenex.polars.ubs.proto.FragmentFileHeaderProtoResult;
import com.lorbenex.polars.ubs.proto.FragmentServiceGrpc;
import com.lorbenex.polars.ubs.proto.FragmentSliceFileHeaderProto;
import com.lorbenex.polars.ubs.proto.GetBatchSliceHeader4ReaderResult;
import com.lorbenex.polars.ubs.proto.GetBatchSliceHeaderVars;
import com.lorbenex.polars.ubs.proto.GetBatchSliceIndexResult;
import com.lorbenex.polars.ubs.proto.GetBatchSliceSerialsResult;
import com.lorbenex.polars.ubs.proto.GetSliceHeader4ReaderResult;
import com.lorbenex.polars.ubs.proto.GetSliceHeaderVars;
import com.lorbenex.polars.ubs.proto.GetSliceIndexResult;
import com.lorbenex.polars.ubs.proto.GetSliceSerial4WriterResult;
import com.lorbenex.polars.ubs.proto.GetSliceSerialsResult;
import com.lorbenex.polars.ubs.proto.SubmitWriterSliceHeaderVars;
import com.lorbenex.polars.ubs.proto.ToDiskPathVerifierResult;
import com.lorbenex.polars.ubs.proto.XPathVars;
import com.lorbenex.polars.ubs.store.nas.SliceHeader;
import com.lorbenex.polars.ubs.store.nas.SliceHeaderReader;

import io.grpc.Channel;
import io.grpc.ClientInterceptor;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.StatusRuntimeException;

import java.nio.file.FileAlreadyExistsException;
import java.util.Arrays;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcFragmentFileClient implements FragmentFileClient {

	private static final Logger LOGGER = LoggerFactory.getLogger(RpcFragmentFileClient.class);

	/**
	 * The only state the client holds. It is shared by every call, and because it is a blocking
	 * stub each method waits for the server reply before returning.
	 */
	private final FragmentServiceGrpc.FragmentServiceBlockingStub blockingStub;

	/**
	 * Private, so instances come only from the create factories.
	 */
	private RpcFragmentFileClient(FragmentServiceGrpc.FragmentServiceBlockingStub blockingStub) {
		this.blockingStub = blockingStub;
	}

	/**
	 * Passes a null interceptor, which the overload below treats as "install none".
	 */
	public static RpcFragmentFileClient create4Test(String ip, int port) {
		return create4Test(ip, port, null);
	}

	public static RpcFragmentFileClient create4Test(String ip, int port, ClientInterceptor clientInterceptor) {
		// Raising the inbound limit to Integer.MAX_VALUE lifts gRPC's default cap on reply size,
		// so large batch replies are not rejected on receipt. usePlaintext means the channel runs
		// without TLS.
		ManagedChannelBuilder<?> builder = ManagedChannelBuilder.forAddress(ip, port)
				.maxInboundMessageSize(Integer.MAX_VALUE).usePlaintext();
		// A null interceptor skips intercept, leaving the builder unchanged.
		if (clientInterceptor != null) {
			builder.intercept(clientInterceptor);
		}
		final ManagedChannel channel = builder.build();
		// Nothing else in this class closes the channel it builds here. The hook starts an orderly
		// shutdown when the JVM exits but does not wait for calls still in flight.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			channel.shutdown();
		}));
		final FragmentServiceGrpc.FragmentServiceBlockingStub metaStub = FragmentServiceGrpc.newBlockingStub(channel);
		return create(metaStub);
	}

	public static RpcFragmentFileClient create(FragmentServiceGrpc.FragmentServiceBlockingStub blockingStub) {
		return new RpcFragmentFileClient(blockingStub);
	}

	/**
	 * The caller keeps ownership of the channel and its shutdown. This overload only wraps it in a
	 * new blocking stub.
	 */
	public static RpcFragmentFileClient create(Channel channel) {
		return create(FragmentServiceGrpc.newBlockingStub(channel));
	}

	@Override
	public SliceHeader getSliceMeta4Reader(XPath filePath, long serial) {
		try {
			// The path goes over the wire as its toString form, together with the serial of the
			// slice to read.
			GetSliceHeader4ReaderResult sliceHeader4Reader = blockingStub
					.getSliceHeader4Reader(GetSliceHeaderVars.newBuilder().setSerial(serial)
							.setXpath(filePath.toString()).build());

			// The raw header proto from the reply is wrapped by SliceHeaderReader.create before it
			// is returned.
			return SliceHeaderReader.create(sliceHeader4Reader.getHeader());
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public SliceHeader[] getSliceMetas4Reader(XPath[] filePaths, long[] serials) {
		try {
			// The two arrays are paired by index, so unequal lengths fail here before any request
			// is sent. This check is not a StatusRuntimeException, so the catch below lets it pass
			// through unchanged.
			Preconditions.checkArgument(filePaths.length == serials.length);

			final GetBatchSliceHeaderVars.Builder builder = GetBatchSliceHeaderVars.newBuilder();

			for (int i = 0; i < filePaths.length; i++) {
				XPath filePath = filePaths[i];
				long serial = serials[i];
				// Example: filePaths [a, b] with serials [5, 9] adds the entries (a, 5) and (b, 9)
				// in that order.
				builder.addSlices(GetSliceHeaderVars.newBuilder().setSerial(serial).setXpath(filePath.toString()).build());
			}

			final GetBatchSliceHeader4ReaderResult sliceHeaders4Reader = blockingStub.getSliceHeaders4Reader(builder.build());

			// The reply must carry exactly one reader per requested slice, otherwise the method
			// fails instead of returning a short array.
			Preconditions.checkArgument(sliceHeaders4Reader.getReadersCount() == filePaths.length, "requesting {} slice metas, but got {} results", filePaths.length, sliceHeaders4Reader.getReadersCount());

			// headers[i] is built from reply entry i and stands for filePaths[i].
			final SliceHeader[] headers = new SliceHeader[sliceHeaders4Reader.getReadersCount()];
			for (int i = 0; i < headers.length; i++) {
				headers[i] = SliceHeaderReader.create(sliceHeaders4Reader.getReaders(i).getHeader());
			}
			return headers;
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public boolean submitSliceMeta(XPath filePath, FragmentSliceFileHeaderProto header) {
		try {
			// The boolean the server returns is passed straight back to the caller.
			return blockingStub
					.submitWriterSliceHeader(SubmitWriterSliceHeaderVars.newBuilder().setXpath(filePath.toString())
							.setHeader(header).build())
					.getValue();
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public Pair<Long, String> getSliceSerial4Writer(XPath filePath) {
		try {
			GetSliceSerial4WriterResult sliceSerial4Writer = blockingStub
					.getSliceSerial4Writer(XPathVars.newBuilder().setXpath(filePath.toString()).build());
			// Serial and slice name come from the same reply and are paired in that order.
			return Pair.create(sliceSerial4Writer.getSerial(), sliceSerial4Writer.getSliceName());
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public void deleteFragmentFile(XPath filePath) {
		try {
			blockingStub.deleteFragmentFile(XPathVars.newBuilder().setXpath(filePath.toString()).build());
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public void deleteFragmentFiles(XPath[] filePaths) {
		try {
			// All paths go into one request, and an empty array still sends one request with no
			// paths.
			BatchXPathVars.Builder pathBatchVars = BatchXPathVars.newBuilder();
			for (XPath filePath : filePaths) {
				pathBatchVars.addPaths(filePath.toString());
			}
			blockingStub.deleteBatchFragmentFile(pathBatchVars.build());
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public boolean existFragmentFile(XPath filePath) {
		try {
			return blockingStub.existFragmentFile(XPathVars.newBuilder().setXpath(filePath.toString()).build())
					.getValue();
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public boolean[] existFragmentFiles(XPath[] filePaths) {
		try {
			final BatchXPathVars.Builder builder = BatchXPathVars.newBuilder();
			Arrays.stream(filePaths).forEach(xPath -> {
				builder.addPaths(xPath.toString());
			});
			final BatchExistFragmentFileResult existFragmentFileResult = blockingStub.existFragmentFiles(builder.build());

			// The array length comes from the reply count, and entry i is read as the existence
			// flag for filePaths[i].
			final boolean[] result = new boolean[existFragmentFileResult.getExitsCount()];
			for (int i = 0; i < result.length; i++) {
				result[i] = existFragmentFileResult.getExits(i);
			}
			return result;
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public FragmentFileHeaderProto createFragmentFile(XPath filePath) throws FileAlreadyExistsException {
		try {
			CreateFragmentFileResult fragmentFile = blockingStub
					.createFragmentFile(XPathVars.newBuilder().setXpath(filePath.toString()).build());
			// The server reports an existing file through a flag rather than an error status. It
			// is turned into a checked FileAlreadyExistsException, which the
			// StatusRuntimeException catch does not intercept.
			if (fragmentFile.getFileExist()) {
				throw new FileAlreadyExistsException("Path:" + filePath);
			}
			return fragmentFile.getHeader();
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public Optional<FragmentFileHeaderProto> getFileHeaderProto(XPath filePath) {
		try {
			FragmentFileHeaderProtoResult fileHeaderProto = blockingStub
					.getFileHeaderProto(XPathVars.newBuilder().setXpath(filePath.toString()).build());
			// A false exist flag yields Optional.empty, so a missing file never raises an error
			// here.
			if (fileHeaderProto.getExist()) {
				return Optional.of(fileHeaderProto.getHeader());
			}
			return Optional.empty();
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public Optional<FragmentFileHeaderProto>[] getFileHeadersProto(XPath[] filePaths) {
		try {
			// Each path is wrapped in a ChunksVars that carries no chunk ids, because only the
			// file headers are asked for.
			final BatchChunksVars.Builder builder = BatchChunksVars.newBuilder();

			Arrays.stream(filePaths).forEach(filePath -> {
				builder.addChunks(ChunksVars.newBuilder().setXpath(filePath.toString()).build());
			});

			final BatchFragmentFileHeaderProtoResult fileHeadersProto = blockingStub.getFileHeadersProto(builder.build());

			// The reply must hold one result per path, so the positional mapping below lines up.
			Preconditions.checkArgument(filePaths.length == fileHeadersProto.getHearsCount());

			// Java forbids creating a generic array, so a raw Optional array is used, and the
			// assignment is unchecked.
			Optional<FragmentFileHeaderProto>[] headers = new Optional[filePaths.length];

			for (int i = 0; i < headers.length; i++) {
				FragmentFileHeaderProtoResult fileHeaderProto = fileHeadersProto.getHears(i);
				if (fileHeaderProto.getExist()) {
					headers[i] = Optional.of(fileHeaderProto.getHeader());
				} else {
					headers[i] = Optional.empty();
				}
			}

			return headers;
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public long[] getSliceSerials(XPath filePath, long... chunkId) {
		try {
			final ChunksVars.Builder builder = ChunksVars.newBuilder().setXpath(filePath.toString());
			// Chunk ids are added in argument order, and duplicates are sent as they are.
			Arrays.stream(chunkId).forEach(builder::addChunkIds);

			GetSliceSerialsResult sliceSerials = blockingStub
					.getSliceSerials(builder.build());
			// The result length follows the number of chunk ids passed in. The reply must hold at
			// least that many serials, and any extra ones are ignored. Example: chunk ids (3, 7)
			// give r[0] for chunk 3 and r[1] for chunk 7.
			final long[] r = new long[chunkId.length];
			for (int i = 0; i < chunkId.length; i++) {
				r[i] = sliceSerials.getSerials(i);
			}
			return r;
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public long[][] getSlicesSerials(XPath[] filePaths, long[][] chunkIds) {
		try {
			// One chunk-id array is expected per path, matched by index.
			Preconditions.checkArgument(filePaths.length == chunkIds.length);
			BatchChunksVars.Builder builder = BatchChunksVars.newBuilder();

			for (int i = 0; i < filePaths.length; i++) {
				final ChunksVars.Builder chunksVars = ChunksVars.newBuilder().setXpath(filePaths[i].toString());
				Arrays.stream(chunkIds[i]).forEach(chunksVars::addChunkIds);
				builder.addChunks(chunksVars.build());
			}

			GetBatchSliceSerialsResult sliceSerials = blockingStub
					.getSlicesSerials(builder.build());

			Preconditions.checkArgument(filePaths.length == sliceSerials.getBatchSerialsCount(), "requesting {} slice serials, but got {} results", filePaths.length, sliceSerials.getBatchSerialsCount());

			// The outer array is sized to the inputs. Each inner array is sized to its reply
			// count, so it can differ in length from chunkIds[i].
			final long[][] r = new long[filePaths.length][];
			for (int i = 0; i < sliceSerials.getBatchSerialsCount(); i++) {
				final GetSliceSerialsResult result = sliceSerials.getBatchSerials(i);
				final long[] serials = new long[result.getSerialsCount()];
				for (int j = 0; j < serials.length; j++) {
					serials[j] = result.getSerials(j);
				}
				r[i] = serials;
			}
			return r;
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public int[] getSliceIndex(XPath filePath, long... chunkId) {
		try {
			final ChunksVars.Builder builder = ChunksVars.newBuilder().setXpath(filePath.toString());
			Arrays.stream(chunkId).forEach(builder::addChunkIds);

			GetSliceIndexResult sliceSerials = blockingStub
					.getSliceIndex(builder.build());
			// Same positional mapping as getSliceSerials: r[i] is the slice index for chunkId[i].
			final int[] r = new int[chunkId.length];
			for (int i = 0; i < chunkId.length; i++) {
				r[i] = sliceSerials.getIndexes(i);
			}
			return r;
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public int[][] getSlicesIndexes(XPath[] filePaths, long[][] chunkIds) {
		try {
			Preconditions.checkArgument(filePaths.length == chunkIds.length);
			BatchChunksVars.Builder builder = BatchChunksVars.newBuilder();

			for (int i = 0; i < filePaths.length; i++) {
				final ChunksVars.Builder chunksVars = ChunksVars.newBuilder().setXpath(filePaths[i].toString());
				Arrays.stream(chunkIds[i]).forEach(chunksVars::addChunkIds);
				builder.addChunks(chunksVars.build());
			}

			GetBatchSliceIndexResult indexResult = blockingStub
					.getSlicesIndexes(builder.build());

			Preconditions.checkArgument(filePaths.length == indexResult.getBatchIndexesCount(), "requesting {} slice indexes, but got {} results", filePaths.length, indexResult.getBatchIndexesCount());

			// The rows follow filePaths order, and each row's length comes from the server's
			// indexes count for that path.
			final int[][] r = new int[filePaths.length][];
			for (int i = 0; i < indexResult.getBatchIndexesCount(); i++) {
				final GetSliceIndexResult result = indexResult.getBatchIndexes(i);
				final int[] indexes = new int[result.getIndexesCount()];
				for (int j = 0; j < indexes.length; j++) {
					indexes[j] = result.getIndexes(j);
				}
				r[i] = indexes;
			}
			return r;
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public boolean checkDiskPath(String tempName) {
		try {
			ToDiskPathVerifierResult toDiskPathVerifierResult = blockingStub
					.toDiskPathVerifier(XPathVars.newBuilder().setXpath(tempName).build());
			return toDiskPathVerifierResult.getValue();
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public void markDelete(XPath filePath, long...chunkIds) {
		try {
			final ChunksVars.Builder builder = ChunksVars.newBuilder()
					.setXpath(filePath.toString());
			// Every given chunk id for the path goes into a single request. The server reply is
			// not read, so the method reports failure only through an exception.
			Arrays.stream(chunkIds).forEach(builder::addChunkIds);

			blockingStub
					.markDeleteChunkIds(builder.build());
		} catch (StatusRuntimeException e) {
			throw ProtoThrowableUtils.captureException(e);
		}
	}

	@Override
	public void executeExport(ExportContext context, ParameterManager parameterManager) {
		// The column xpath array is sent under the key columnMatrixXpathArray, and the returned
		// bytes become the export payload. There is no catch here, so a StatusRuntimeException
		// reaches the caller unchanged.
		final byte[] bytes = blockingStub.exportMetaInfo(SunExportRequest.newBuilder()
				.setParameters(ParameterManagert2Proto.map2SunParameter(ImmutableMap
				.of("columnMatrixXpathArray", parameterManager
				.getParameterPathColumnXpathArray()))).build())
				.getValue().toByteArray();
		// The key fragmentMeta must match the one executeImport reads back.
		context.putMeta("fragmentMeta", bytes);
	}

	@Override
	public void executeImport(ImportContext context, ParameterManager parameterManager) {
		Optional<byte[]> ubsMeta = context.getMeta("fragmentMeta");
		// Import needs the payload that executeExport stored. Without it the method fails before
		// any RPC is made.
		Preconditions.checkArgument(ubsMeta.isPresent(), String.format("Can't find meta : %s", "fragmentMeta"));

		// ByteString.copyFrom copies the stored bytes into the request, and the same column
		// parameter map as in export goes along with the data.
		blockingStub.importMetaInfo(SunImportRequest.newBuilder()
				.setData(ByteString.copyFrom(ubsMeta.get()))
				.setParameters(ParameterManagert2Proto.map2SunParameter(ImmutableMap
				.of("columnMatrixXpathArray", parameterManager
				.getParameterPathColumnXpathArray()))).build());
	}
}
