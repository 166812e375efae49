/*
 * Creates a DataServicePipeline over a stub CalculationDataService and changes the stub's error
 * between two calls to isCorrectState. The stub's isOk returns whatever its error field holds, so
 * the same pipeline reports both states without any data flowing.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.data.service.CalculationDataService;
import com.lorbenex.polars.spi.data.Block;

import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A data service pipeline is in a correct state while its channel reports no error, and not once
 * the channel reports one.
 */
public class DataServicePipelineTest {

    @Test
    void correctStateFollowsTheChannelError() {
        ChannelService service = new ChannelService();
        // Task "task" on channel 0; the stub ignores both.
        DataServicePipeline pipeline = new DataServicePipeline(null, service, "task", 0);
        assertTrue(pipeline.isCorrectState());
        // The enclosing test class may write the stub's private field because the stub is nested
        // inside it.
        service.error = Optional.of(new CalculationDataService.ErrorInfo(CalculationDataService.ErrorType.ERROR, "broken", new RuntimeException("broken")));
        assertFalse(pipeline.isCorrectState());
    }

    /**
     * Stub service: upstream is never empty, no block is ever returned, the token range is empty,
     * and ack, end and cancel do nothing; only isOk carries state.
     */
    private static class ChannelService implements CalculationDataService {
        /**
         * Empty means no error is reported.
         */
        private Optional<ErrorInfo> error = Optional.empty();

        @Override
        public boolean upstreamEmpty(String taskId, int channel) {
            return false;
        }

        @Override
        public Optional<Block> getBlock(String taskId, int channel, long sequenceNumber, boolean blocking) {
            return Optional.empty();
        }

        @Override
        public TokenRange getRange(String taskId, int channel) {
            return new TokenRange(new long[0], false);
        }

        @Override
        public void ack(String taskId, int channel, long nextSequenceNumber) {
        }

        @Override
        public Optional<ErrorInfo> isOk(String taskId, int channel) {
            return error;
        }

        @Override
        public void endTaskChannelData(String taskId, int channel) {
        }

        @Override
        public void cancelTaskChannelData(String taskId, int channel, String reason) {
        }
    }
}
