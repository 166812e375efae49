/*
 * Emits the blocks of one aurora file in id order from 0, reading through a ReadBlockChannel while
 * a writer may still be appending. Each nextBlock advances the id and reads the block if the file
 * meta already lists it. While the file is writing, the reader tells the FlowLimiter which id it
 * waits for and polls the meta every 64 ms. Once the file is finished, the id is read if present;
 * otherwise, and in any other state, the stream ends.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuroraDataReader extends Operator {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuroraDataReader.class);
    private final ReadBlockChannel channel;
    private final FlowLimiter flowLimiter;
    private final AuroraFileMeta meta;

    private final BlockMeta blockMeta;
    /**
     * Starts at -1, so the first increment reads block 0.
     */
    private long currentBlockId = -1;


    public AuroraDataReader(ReadBlockChannel channel, FlowLimiter flowLimiter, BlockMeta blockMeta) {
        // Has no upstream operator; every block comes from the channel.
        super(null);
        this.channel = channel;
        this.flowLimiter = flowLimiter;
        this.meta = channel.getFileMeta();
        this.blockMeta = blockMeta;
        this.closer.register(channel);
    }

    @Override
    public void open(Context context) {
        // A file still in its init state has nothing to read, so opening fails.
        if (meta.isInit()) {
            throw new IllegalStateException("Should create a write channel firstly");
        }
    }

    @Override
    public boolean nextBlock(Context context) {
        if (context.shouldStop()) {
            // A stop request ends the stream with no current block.
            this.currentBlock = null;
            return false;
        }
        this.currentBlockId++;
        Set<Long> blockIds = this.meta.currentIds();
        if (blockIds.contains(this.currentBlockId)) {
            read(this.currentBlockId);
            return true;
        }
        if (this.meta.isInit()) {
            // should not arrive here
            throw new IllegalStateException("Should create a write channel firstly");
        }
        if (this.meta.isCorrupted()) {
            // should not arrive here
            throw new IllegalStateException("File is corrupted");
        }
        if (meta.isWriting()) {
            //数据没写出来
            this.flowLimiter.expect(this.currentBlockId);
            // When writing stops the loop exits and control falls through to the finished check,
            // which re-reads the ids so a block appended just before finishing is still returned.
            while (meta.isWriting()) {
                if (context.shouldStop()) {
                    this.currentBlock = null;
                    return false;
                }
                try {
                    Thread.sleep(64);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and ends the stream.
                    Thread.currentThread().interrupt();
                    this.currentBlock = null;
                    return false;
                }
                blockIds = meta.currentIds();
                if (blockIds.contains(this.currentBlockId)) {
                    read(this.currentBlockId);
                    return true;
                }
            }
        }
        if (meta.isFinished()) {
            blockIds = meta.currentIds();
            if (blockIds.contains(this.currentBlockId)) {
                read(this.currentBlockId);
                return true;
            } else {
                this.currentBlock = null;
                return false;
            }
        } else {
            // Reached when the file is neither finished nor writing after the wait.
            this.currentBlock = null;
            return false;
        }
    }

    /**
     * The id was listed in the meta, so an empty read is treated as an error; an IOException is
     * rethrown unchecked.
     */
    public void read(long blockId) {
        Optional<Block> optional = null;
        try {
            optional = this.channel.readBlock(blockId);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (optional.isPresent()) {
            Block finalBlock = optional.get();
            this.currentBlock = () -> Optional.of(finalBlock);
        } else {
            throw new IllegalStateException("The block must present here");
        }
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(this.blockMeta);
    }

    @Override
    public String getName() {
        return "Aurora Data Reader";
    }
}
