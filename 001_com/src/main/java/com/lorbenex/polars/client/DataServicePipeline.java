/*
 * Reads blocks for one task channel from a CalculationDataService, keeping a token as its read
 * position. open loads the channel's token range once and starts at its first token, or at 0 when
 * the range is empty. Each successful tryFetch advances the token by one. State queries ask the
 * service afresh for the channel's error info and split it into cancel and failure cases. close
 * ends the channel's data on the service.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.data.service.CalculationDataService;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataServicePipeline implements DataPipeline {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataServicePipeline.class);

    private final BlockMeta meta;

    private final CalculationDataService dataService;

    private final String taskId;

    private final int channelIdx;

    /**
     * -1 marks "not opened yet"; tryFetch expects open to have replaced it.
     */
    private long token = -1L;

    public DataServicePipeline(BlockMeta meta, CalculationDataService dataService, String taskId, int channelIdx) {
        this.meta = meta;
        this.dataService = dataService;
        this.taskId = taskId;
        this.channelIdx = channelIdx;
    }

    @Override
    public void open() {
        // get token range
        if (token == -1) {
            CalculationDataService.TokenRange range = dataService.getRange(taskId, channelIdx);
            // An empty token range starts reading at token 0.
            token = range.getTokens().length > 0 ? range.getTokens()[0] : 0;
        }
    }

    @Override
    public boolean upstreamEmpty() {
        return dataService.upstreamEmpty(taskId, channelIdx);
    }

    @Override
    public Optional<Block> tryFetch() {
        Optional<Block> block = dataService.getBlock(taskId, channelIdx, token, true);
        // The token moves only when a block is returned, so an empty fetch retries the same token
        // next time.
        block.ifPresent(b -> token++);
        return block;
    }

    @Override
    public void consumeCancel(String message) {
        dataService.cancelTaskChannelData(taskId, channelIdx, message);
    }

    @Override
    public Boolean isCorrectState() {
        // isOk returns error info when the channel is not fine, so an empty Optional means correct
        // state.
        return !dataService.isOk(taskId, channelIdx).isPresent();
    }

    @Override
    public Optional<String> getCancelMessage() {
        Optional<CalculationDataService.ErrorInfo> info = dataService.isOk(taskId, channelIdx);
        // Each call queries the service again, so consecutive calls can see different states.
        if (info.isPresent() && info.get().getType() == CalculationDataService.ErrorType.CANCEL) {
            return Optional.of(info.get().getInfo());
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<String> getFailedMessage() {
        Optional<CalculationDataService.ErrorInfo> info = dataService.isOk(taskId, channelIdx);
        if (info.isPresent() && info.get().getType() == CalculationDataService.ErrorType.ERROR) {
            return Optional.of(info.get().getInfo());
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<Throwable> getFailedException() {
        Optional<CalculationDataService.ErrorInfo> info = dataService.isOk(taskId, channelIdx);
        if (info.isPresent() && info.get().getType() == CalculationDataService.ErrorType.ERROR) {
            return Optional.of(info.get().getError());
        } else {
            return Optional.empty();
        }
    }

    @Override
    public void close() throws IOException {
        // Tells the service this channel's data is finished; unlike consumeCancel, no message is
        // sent.
        dataService.endTaskChannelData(taskId, channelIdx);
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(this.meta);
    }
}
