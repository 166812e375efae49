/*
 * Serves pulls of buffered data blocks over gRPC, reading from a shared DataBufferManager keyed by
 * a tunnel id string and an integer channel. getData walks a channel from the client's sequence
 * token, packs serialized blocks into one response up to a byte limit and a count limit, and may
 * ack the last block it sent; ack does the same ack on request. getDataChannelStatus and
 * getTokenRange only ask whether the channel is available and report an unavailable one as
 * finished, while getData turns it into an error. Each unary method logs any Throwable and hands
 * it to ProtoThrowableUtils.onError.
 */
package com.lorbenex.polars.data.service.server;

import com.lorbenex.polars.data.service.DataBufferManager;
import com.lorbenex.polars.data.service.DataResultInfo;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockSerde;
import com.lorbenex.polars.std.transfer.proto.StdAckRequest;
import com.lorbenex.polars.std.transfer.proto.StdDataChannelState;
import com.lorbenex.polars.std.transfer.proto.StdDataServiceGrpc;
import com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusRequest;
import com.lorbenex.polars.std.transfer.proto.StdGetDataChannelStatusResponse;
import com.lorbenex.polars.std.transfer.proto.StdGetDataRequest;
import com.lorbenex.polars.std.transfer.proto.StdGetDataResponse;
import com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest;
import com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse;

import io.grpc.stub.StreamObserver;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StdDataServiceImpl extends StdDataServiceGrpc.StdDataServiceImplBase {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(StdDataServiceImpl.class);
	
	/**
	 * Shared buffer source for every RPC; all channel lookups, reads and acks go through it.
	 */
	private final DataBufferManager dataBufferManager;
	
	public StdDataServiceImpl(DataBufferManager dataBufferManager) {
		this.dataBufferManager = dataBufferManager;
	}
	
	@Override
	public StreamObserver<StdGetDataRequest> getDataStream(StreamObserver<StdGetDataResponse> responseObserver) {
		throw new UnsupportedOperationException("Can't support data stream now");
	}
	
	@Override
	public void getData(StdGetDataRequest request, StreamObserver<StdGetDataResponse> responseObserver) {
		try {
			StdGetDataResponse.Builder builder = StdGetDataResponse.newBuilder();
			String dataQueueId = request.getChannelId().getDataTunnelId();
			int channelId = request.getChannelId().getChannel();
			if (dataBufferManager.isAvailable(dataQueueId, channelId)) {
				boolean autoAck = request.getAutoAck();
				long sequenceToken = request.getSequenceToken();
				long maxBytes = request.getMaxBytes();
				int maxTokenCount = request.getMaxTokenCount();
				// Iterates the channel's buffered results for the requested sequence token; blocks
				// are pulled one at a time, so reading stops soon after the limits are reached.
				Iterator<DataResultInfo> data = dataBufferManager.getData(dataQueueId, channelId, sequenceToken);
				long currentMemSize = 0;
				long currentTokenCount = 0;
				DataResultInfo lastDataResult = null;
				// Also stops once the serving thread is interrupted, and whatever was gathered so
				// far is still returned.
				while (data.hasNext() && !Thread.currentThread().isInterrupted()) {
					DataResultInfo next = data.next();
					// Limits are checked before a block is added. With maxBytes 100 and retained
					// sizes 40, 50 and 30, the totals go 40, then 90, then 120, which is over 100,
					// so two blocks are sent and the third, already taken from the iterator, is
					// left out. A maxTokenCount of zero or less stops at the first block.
					if (currentMemSize + next.getBlock().getRetainedSize() > maxBytes || currentTokenCount + 1 > maxTokenCount) {
						break;
					} else {
						lastDataResult = next;
						currentMemSize = currentMemSize + next.getBlock().getRetainedSize();
						currentTokenCount = currentTokenCount + 1;
					}
					
					// Each included block is serialized by BlockSerde into its own byte array and
					// copied into a separate ByteString entry, so entries match the included
					// blocks one to one, in iteration order.
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					try {
						byteArrayOutputStream.reset();
						BlockSerde.serialize(next.getBlock(), byteArrayOutputStream);
						
						builder.addData(ByteString.copyFrom(byteArrayOutputStream.toByteArray()));
					} finally {
						byteArrayOutputStream.close();
					}
					
				}
				// No block fit, or the channel had none: the response is marked unavailable and
				// not finished, with no current token, and nothing is acked.
				if (currentTokenCount == 0) {
					builder.setIsFinish(false);
					builder.setAvailable(false);
				} else {
					// The finish flag and current token come from the last block included, not
					// from the block that broke the loop; sequenceTokenCount equals the number of
					// data entries.
					builder.setAvailable(true);
					builder.setIsFinish(lastDataResult.isFinish());
					builder.setCurrentSequenceToken(lastDataResult.getSequenceNumber());
					builder.setSequenceTokenCount(currentTokenCount);
					// The auto-ack is issued before the response is sent and uses the last
					// included block's sequence number.
					if (autoAck) {
						dataBufferManager.ackData(dataQueueId, channelId, lastDataResult.getSequenceNumber());
					}
				}
				responseObserver.onNext(builder.build());
				responseObserver.onCompleted();
			} else {
				// Unlike the status calls, an unavailable channel is an error here and reaches the
				// client through the catch below.
				throw new IllegalStateException(String.format("Not found data channel, dataBufferId:%s    channelId:%s", dataQueueId, channelId));
			}
		} catch (Throwable t) {
			LOGGER.error(t.getMessage(), t);
			ProtoThrowableUtils.onError(responseObserver, t);
		}
	}
	
	@Override
	public void ack(StdAckRequest request, StreamObserver<Empty> responseObserver) {
		try {
			String dataQueueId = request.getChannelId().getDataTunnelId();
			int channelId = request.getChannelId().getChannel();
			List<Long> sequenceTokenList = request.getSequenceTokenList();
			// Exactly one token is accepted; an empty or longer list fails the precondition and
			// goes back to the client as an error.
			Preconditions.checkArgument(sequenceTokenList.size() == 1, "The server can only receive a Sequence and then ack all data less than this number");
			dataBufferManager.ackData(dataQueueId, channelId, sequenceTokenList.get(0));
			responseObserver.onNext(Empty.newBuilder().build());
			responseObserver.onCompleted();
		} catch (Throwable t) {
			LOGGER.error(t.getMessage(), t);
			ProtoThrowableUtils.onError(responseObserver, t);
		}
	}
	
	@Override
	public void getDataChannelStatus(StdGetDataChannelStatusRequest request, StreamObserver<StdGetDataChannelStatusResponse> responseObserver) {
		try {
			String dataQueueId = request.getChannelId().getDataTunnelId();
			int channelId = request.getChannelId().getChannel();
			StdGetDataChannelStatusResponse.Builder builder = StdGetDataChannelStatusResponse.newBuilder();
			boolean available = dataBufferManager.isAvailable(dataQueueId, channelId);
			// Availability alone decides the state: whenever isAvailable returns false, the
			// channel is reported as CHANNEL_FINISH.
			if (available) {
				builder.setState(StdDataChannelState.CHANNEL_RUNNING);
			} else {
				builder.setState(StdDataChannelState.CHANNEL_FINISH);
			}
			responseObserver.onNext(builder.build());
			responseObserver.onCompleted();
		} catch (Throwable t) {
			LOGGER.error(t.getMessage(), t);
			ProtoThrowableUtils.onError(responseObserver, t);
		}
	}
	
	@Override
	public void getTokenRange(StdGetDataTokenRangeRequest request, StreamObserver<StdGetDataTokenRangeResponse> responseObserver) {
		try {
			StdGetDataTokenRangeResponse.Builder builder = StdGetDataTokenRangeResponse.newBuilder();
			String dataQueueId = request.getChannelId().getDataTunnelId();
			int channelId = request.getChannelId().getChannel();
			boolean available = dataBufferManager.isAvailable(dataQueueId, channelId);
			if (available) {
				builder.setIsFinish(false);
				// Tokens are copied in the order the manager returns them; an available channel
				// may yield an empty list while isFinish stays false.
				long[] availableSequence = dataBufferManager.availableSequence(dataQueueId, channelId);
				Arrays.stream(availableSequence).forEach(builder::addAvailableSequenceTokens);
			} else {
				builder.setIsFinish(true);
			}
			responseObserver.onNext(builder.build());
			responseObserver.onCompleted();
		} catch (Throwable t) {
			LOGGER.error(t.getMessage(), t);
			ProtoThrowableUtils.onError(responseObserver, t);
		}
	}
}
