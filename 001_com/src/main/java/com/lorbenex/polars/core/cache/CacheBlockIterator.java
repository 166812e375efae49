/*
 * Lets one source be read several times. Each block pulled from the source is written through the
 * manager's output stream and its id is recorded. Each later open replays the recorded ids through
 * a new input stream before pulling further source blocks. The streams and the iterator lease come
 * from the manager, and close hands all of them back; release also closes the source.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.io.BlockInputStream;
import com.lorbenex.polars.io.BlockOutputStream;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nullable;
import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存迭代器
 * 在第一次读取是将源节点的所有Block读入并缓存
 * 后续读取直接从缓存读
 */
@NotThreadSafe
public class CacheBlockIterator implements BlockIterator<Context> {
    private static final Logger LOGGER = LoggerFactory.getLogger(CacheBlockIterator.class);

    /**
     * 缓存管理者
     */
    private final CacheBlockManager cacheBlockManager;
    /**
     * 源迭代器
     */
    protected BlockIterator<Context> source;

    /**
     * 用来关闭资源
     */
    protected Closer closer = Closer.create();

    /**
     * Supplier from whichever side, cache input or source, served the last successful nextBlock.
     */
    protected Supplier<Optional<Block>> currentBlock;


    protected BlockOutputStream outputStream;
    protected BlockInputStream inputStream;

    /**
     * Block ids in the order the source produced them; each open replays exactly this list.
     */
    protected List<Long> cachedBlockId = new ArrayList<>();

    /**
     * The source is opened only once, so a reopen continues it where the last pass stopped.
     */
    protected boolean firstOpen = true;

    protected TaskInfo taskInfo;

    protected boolean sourceClosed = false;

    public CacheBlockIterator(@Nullable BlockIterator<Context> source, CacheBlockManager cacheBlockManager) {
        this.cacheBlockManager = cacheBlockManager;
        this.source = source;
    }


    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        return currentBlock;
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return source.getBlockMeta();
    }

    @Override
    public void close() throws IOException {
        // Registered at close time so the manager marks the iterator available again along with
        // the stream releases. Those release callbacks null the stream fields, which lets the next
        // open pass its null checks.
        closer.register(cacheBlockManager::iteratorAvailable);
        closer.close();
    }

    @Override
    public void open(Context context) {
        Preconditions.checkState(!cacheBlockManager.isReleased(), "cache:[%s]  is released.", cacheBlockManager.cachedTable.tablespace + "." + cacheBlockManager.cachedTable.name);
        Preconditions.checkState(inputStream == null);
        Preconditions.checkState(outputStream == null);
        if (firstOpen) {
            source.open(context);
            firstOpen = false;
        }
        taskInfo = TaskInfo.create(context.getTask().getName(), context.getTxn().getTransactionId());
        inputStream = cacheBlockManager.createInput(cachedBlockId, taskInfo);
        inputStream.open(context);
        closer.register(() -> {
            cacheBlockManager.releaseInput(inputStream);
            inputStream = null;
        });
    }

    /**
     * Requested only when a block first comes from the source, so a pass served wholly from the
     * cache never takes the output slot.
     */
    private BlockOutputStream lazyGetOutput() {
        if (outputStream == null) {
            outputStream = cacheBlockManager.createOutput(taskInfo);
            closer.register(() -> {
                cacheBlockManager.releaseOutput(outputStream);
                outputStream = null;
            });
        }
        return outputStream;
    }

    /**
     * If both closings fail, the source's exception is thrown with the close exception suppressed
     * on it. If only close fails, its exception is thrown after the source has been closed.
     */
    public void release() throws IOException {
        IOException sup = null;
        try{
            close();
        }catch (IOException e){
            sup = e;
        }
        try{
            source.close();
        }catch (IOException e){
            if(sup != null){
                e.addSuppressed(sup);
            }
            throw e;
        }
        if(sup != null){
            throw sup;
        }
    }

    @Override
    public boolean nextBlock(Context context){
        Preconditions.checkState(!cacheBlockManager.isReleased(), "cache:[%s] is released.", cacheBlockManager.cachedTable.tablespace + "." + cacheBlockManager.cachedTable.name);
        // Example: the first pass reads blocks A, B and C from the source and records their three
        // ids. The next open replays A, B and C from storage, then asks the source, which returns
        // false and is closed.
        if (inputStream.nextBlock(context)) {
            currentBlock = inputStream.getCurrentBlock(context);
            return true;
        } else if (!sourceClosed && source.nextBlock(context)) {
            currentBlock = source.getCurrentBlock(context);
            try {
                // nextBlock cannot throw IOException, so a failed write is rethrown as
                // IllegalStateException.
                long blockId = lazyGetOutput().write(currentBlock.get().get(), new byte[0]);
                cachedBlockId.add(blockId);
                return true;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            try {
                if (!sourceClosed) {
                    sourceClosed = true;
                    source.close();
                }
            } catch (IOException e) {
                LOGGER.error("Closing cache in task:[{}] inner iterator got error.", taskInfo.toString(), e);
            }
            return false;
        }
    }

    @Override
    public String getName() {
        return "cache";
    }
}
