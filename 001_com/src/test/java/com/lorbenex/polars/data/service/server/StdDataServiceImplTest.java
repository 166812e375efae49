/*
 * Drives the getData handler of StdDataServiceImpl against an in-memory buffer manager holding a
 * single 3-row block. The request allows up to 10 tokens and 1 MiB, which is more than the buffer
 * holds. The handler answers through a StreamObserver, so the test collects onNext responses and
 * onError throwables in two lists and inspects them once getData returns. It expects no error and
 * a first response that is available, carries one data entry and is flagged finished.
 */
package com.lorbenex.polars.data.service.server;

import com.lorbenex.polars.data.service.DataInfo;
import com.lorbenex.polars.data.service.SimpleDataBufferManager;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.std.transfer.proto.StdDataChannelIdentity;
import com.lorbenex.polars.std.transfer.proto.StdGetDataRequest;
import com.lorbenex.polars.std.transfer.proto.StdGetDataResponse;

import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A fetch from a buffer holding fewer blocks than the caps allow.
 */
class StdDataServiceImplTest {

    @Test
    void fetchReturnsTheBlocksHeldWhenBelowTheCaps() throws Exception {
        // Try-with-resources closes the manager even when an assertion fails.
        try (SimpleDataBufferManager manager = SimpleDataBufferManager.createMemoryDataBufferManager(1000L)) {
            // Buffer "b" lists the single entry 0 in its int array; the request below names tunnel
            // "b" and channel 0, so the two must match.
            manager.registerDataBuffer("b", null, new int[]{0}, 60000L, 1L << 20);
            int[] values = {1, 2, 3};
            // The true flag on this DataInfo is the only end marker given before the fetch, and
            // the response is later expected to report finished.
            manager.appendData("b", new DataInfo(new SimpleBlock(3, new DataColumn[]{
                    new IntArrayDataColumn(values, values.length, DataTypes.INT)}), true));
            List<StdGetDataResponse> responses = new ArrayList<>();
            List<Throwable> errors = new ArrayList<>();
            // 1L << 20 is 1,048,576 bytes; the token count of 10 is well above the one block held.
            new StdDataServiceImpl(manager).getData(StdGetDataRequest.newBuilder()
                    .setChannelId(StdDataChannelIdentity.newBuilder().setDataTunnelId("b").setChannel(0))
                    .setSequenceToken(10).setMaxTokenCount(10).setMaxBytes(1L << 20).build(),
                    new StreamObserver<StdGetDataResponse>() {
                        @Override
                        public void onNext(StdGetDataResponse value) {
                            responses.add(value);
                        }

                        @Override
                        public void onError(Throwable t) {
                            errors.add(t);
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });

            // Passing errors.toString() as the message shows any exception the handler reported.
            assertEquals(0, errors.size(), errors.toString());
            assertTrue(responses.get(0).getAvailable());
            // One data entry for the one appended block, although the token cap would allow ten.
            assertEquals(1, responses.get(0).getDataCount());
            assertTrue(responses.get(0).getIsFinish());
        }
    }
}
