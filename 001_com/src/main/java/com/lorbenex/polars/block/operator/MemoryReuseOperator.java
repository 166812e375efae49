/*
 * Reads every block from the source once and keeps them all in memory, so several consumers
 * sharing this operator can iterate the same list. open counts callers and opens the source only
 * on the first call. The first nextBlock drains the whole source under the lock and passes each
 * column to context.handleMem. iterator then hands out the buffered list, and finish releases the
 * memory once every opener has called it. close either only logs or really closes, depending on
 * the mode flag.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.exception.PolarsThrowableUtils;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryReuseOperator extends CommonTableExpressionProducer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryReuseOperator.class);
    /**
     * Serializes open and nextBlock, so only one caller opens the source and only one caller
     * drains it.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Counts open calls that finish has not yet matched; memory is released when this count drops
     * to zero.
     */
    private final AtomicInteger shared = new AtomicInteger(0);
    /**
     * Buffered blocks in arrival order. release sets this to null, and the finish flag then makes
     * iterator's precondition fail.
     */
    private List<Block> data;
    /**
     * Set in the finally block of nextBlock, so after the first call every later call returns
     * false, whether the drain completed, stopped or threw.
     */
    private boolean done = false;
    private boolean opened = false;
    private boolean finish = false; // 是否已经释放内存
    /**
     * Set through mode. When true, close only logs and leaves the source open until actualClose is
     * called.
     */
    private boolean fake = false;

    public MemoryReuseOperator(BlockIterator<Context> source, String name) {
        super(source, name);
        data = new ArrayList<>();
    }

    @Override
    public void open(Context context) {
        lock.lock();
        try {
            shared.incrementAndGet();
            // Later openers only raise the count and do not reopen the source.
            if (!opened) {
                this.source.open(context);
                opened = true;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean nextBlock(Context context) {
        this.lock.lock();
        try {
            // Callers after the first find the buffer already filled and return at once.
            if (this.done) {
                return false;
            }
            // The whole source is drained in a single call, and nextBlock never returns true;
            // consumers read the data through iterator instead.
            while (this.source.nextBlock(context)) {
                // A stop during the drain releases what was buffered so far. done still becomes
                // true in finally, but finish is now set.
                if (context.shouldStop()) {
                    release(context);
                    return false;
                }
                Optional<Block> block = this.source.getCurrentBlock(context).get();
                // Absent blocks are skipped and not buffered.
                block.ifPresent(value -> addInput(value, context));
            }
            // Each buffered column reaches handleMem a second time here, having already passed
            // through it in addInput.
            finishHandle(context);
            return false;
        } catch (Exception e) {
            // Checked exceptions from the source are rethrown as runtime exceptions; done is still
            // set by finally.
            throw PolarsThrowableUtils.wrapAsRunTime(e);
        } finally {
            this.done = true;
            this.lock.unlock();
        }
    }

    private void finishHandle(Context context) {
        for (Block block : data){
            for(DataColumn dc : block.getDataColumns()){
                context.handleMem(dc);
            }
        }
    }

    private void addInput(Block block, Context context) {
        // Blocks may be added only while draining and before any release.
        Preconditions.checkArgument(!this.done && !this.finish);
        for(DataColumn dc : block.getDataColumns()){
            context.handleMem(dc);
        }
        data.add(block);
    }

    @Override
    public Iterator<Block> iterator() {
        // Valid only after draining and before release. It returns an iterator over the shared
        // list, not over a copy.
        Preconditions.checkArgument(this.done && !this.finish);
        return data.iterator();
    }

    @Override
    protected void release(Context context) {
        for (Block block : data){
            for(DataColumn dc : block.getDataColumns()){
                context.releaseMem(dc);
            }
        }
        this.data.clear();
        this.data = null;
        this.finish = true;
    }

    @Override
    public void finish(Context context) {
        //所有引用全部关闭 清理内存
        if (shared.decrementAndGet() == 0 && !this.finish) {
            release(context);
        }
    }

    @Override
    public boolean done() {
        return this.done;
    }

    @Override
    public String getMetricName() {
        // For example, a name of t1 gives MemoryReuseOperator(t1); a subclass reports its own
        // simple name.
        return this.getClass().getSimpleName() + "(" + name + ")";
    }

    @Override
    public void close() throws IOException {
        if (fake) {
            fakeClose();
        } else {
            actualClose();
        }
    }

    @Override
    public void mode(boolean fake) {
        this.fake = fake;
    }

    @Override
    public void fakeClose() throws IOException {
        LOGGER.info("CTE[{}] fake close", name);
    }

    @Override
    public void actualClose() throws IOException {
        LOGGER.info("CTE[{}] actual close", name);
        super.close();
    }
}
