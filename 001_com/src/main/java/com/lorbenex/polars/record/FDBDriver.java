/*
 * Adapts an FDBDatabase to the Driver and Syncs contracts: each run call hands the caller's work
 * an FDBMetaContext wrapping the record context that FDBDatabase.run supplies, and that context
 * points back at this driver. When work inside the context blocks on a future through asyncToSync,
 * the call comes back here, where the optional per-event timeout is applied, timings go to a
 * supplied StoreTimer and checked failures become RuntimeExceptions through the exception mapper.
 * The timeout function is mutable state read on each blocking wait, so setting it also affects
 * contexts already handed out.
 */
package com.lorbenex.polars.record;

import com.apple.foundationdb.record.LoggableTimeoutException;
import com.apple.foundationdb.record.logging.LogMessageKeys;
import com.apple.foundationdb.record.provider.foundationdb.FDBDatabase;
import com.apple.foundationdb.record.provider.foundationdb.FDBRecordContext;
import com.apple.foundationdb.record.provider.foundationdb.keyspace.KeySpacePath;
import com.lorbenex.polars.common.StoreTimer;
import com.lorbenex.polars.common.Syncs;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FDB的驱动器
 */
public class FDBDriver implements Driver, Syncs {
    private static final Logger LOGGER = LoggerFactory.getLogger(FDBDriver.class);
    private final FDBDatabase fdb;
    @Nonnull
    private ExceptionMapper asyncToSyncExceptionMapper = new FDBExceptionConvertor();
    /**
     * Maps a wait event to a timeout amount and unit; null, the initial value, means blocking
     * waits have no limit.
     */
    private Function<StoreTimer.Wait, Pair<java.lang.Long, TimeUnit>> asyncToSyncTimeout;

    private FDBDriver(FDBDatabase fdb) {
        this.fdb = Preconditions.checkNotNull(fdb);
    }

    public static FDBDriver create(FDBDatabase fdb) {
        return new FDBDriver(fdb);
    }

    @Override
    public <T> T run(@Nonnull final Function<MetaContext, ? extends T> retriable) {
        // FDBDatabase.run may call this lambda again when a transaction is retried, so a fresh
        // FDBMetaContext is built around each attempt's record context and the caller's function
        // must be safe to repeat.
        return this.fdb.run(fdbRecordContext -> {
            return retriable.apply(
                    new FDBMetaContext(fdbRecordContext, FDBDriver.this));
        });
    }

    @Override
    public void run(@Nonnull Consumer<MetaContext> retriable) {
        // Adapts the consumer to the Function overload by returning null, so both overloads share
        // the same retrying transaction path.
        run(new Function<MetaContext, Void>() {
            @Override
            public Void apply(MetaContext context) {
                retriable.accept(context);
                return null;
            }
        });
    }

    @Override
    public void deleteAllData(KeySpacePath path) {
        // The deletion runs inside a retrying transaction; the lambda returns null only because
        // run expects a result.
        this.fdb.run(fdbRecordContext -> {
            path.deleteAllData(fdbRecordContext);
            return null;
        });
    }


    /**
     * 异步转同步的超时业务
     *
     * @param event 等待事件业务
     * @return 返回具体的超时时间定义
     */
    @Nullable
    public Pair<Long, TimeUnit> getAsyncToSyncTimeout(StoreTimer.Wait event) {
        // With no timeout function set this yields null, which asyncToSync reads as waiting
        // without a limit.
        if (this.asyncToSyncTimeout == null) {
            return null;
        } else {
            return this.asyncToSyncTimeout.apply(event);
        }
    }

    /**
     * @return 返回一个超时函数
     */
    @Nullable
    public Function<StoreTimer.Wait, Pair<Long, TimeUnit>> getAsyncToSyncTimeout() {
        return this.asyncToSyncTimeout;
    }

    /**
     * 设置超时函数
     *
     * @param asyncToSyncTimeout 超时函数
     */
    public void setAsyncToSyncTimeout(@Nullable Function<StoreTimer.Wait, Pair<Long, TimeUnit>> asyncToSyncTimeout) {
        this.asyncToSyncTimeout = asyncToSyncTimeout;
    }

    /**
     * 创建一个新的context
     *
     * 创建出来的需要手动关闭，禁止跨事务使用
     *
     * @return 新的上下文
     */
    public MetaContext createContext() {
        // The opened context is not tied to fdb.run, so it is neither retried nor committed here;
        // the caller owns it and closes it through MetaContext.close.
        return new FDBMetaContext(this.fdb.openContext(), FDBDriver.this);
    }

    @Nullable
    @Override
    public <T> T asyncToSync(@Nullable StoreTimer timer, StoreTimer.Wait event, @Nonnull CompletableFuture<T> async) {
        // A finished future is read at once, skipping the timeout lookup and the timer recording,
        // since get cannot block.
        if (async.isDone()) {
            try {
                return async.get();
            } catch (ExecutionException ex) {
                throw this.asyncToSyncExceptionMapper.apply(ex, event);
            } catch (InterruptedException ex) {
                // Restores the interrupt flag that get cleared before mapping, so callers further
                // up can still see the interruption.
                Thread.currentThread().interrupt();
                throw this.asyncToSyncExceptionMapper.apply(ex, event);
            }
        } else {
            Pair<Long, TimeUnit> timeout = this.getAsyncToSyncTimeout(event);
            // The start time is taken before waiting, so both the timeout record and the finally
            // block measure the whole wait.
            long startTime = System.nanoTime();

            T result;
            try {
                if (timeout != null) {
                    result = async.get(timeout.getLeft(), timeout.getRight());
                } else {
                    result = async.get();
                }
            } catch (TimeoutException ex) {
                // A TimeoutException only comes from the timed get, so timeout is non-null here;
                // with a timer the wait is recorded as a timeout and the exception carries its
                // limit and unit as log keys, e.g. 5 and SECONDS.
                if (timer != null) {
                    timer.recordTimeout(event, startTime);
                    throw this.asyncToSyncExceptionMapper.apply(new LoggableTimeoutException(ex, LogMessageKeys.TIME_LIMIT.toString(), timeout.getLeft(), LogMessageKeys.TIME_UNIT.toString(), timeout.getRight()), event);
                }

                // Without a timer the raw TimeoutException goes to the mapper, with no limit
                // attached.
                throw this.asyncToSyncExceptionMapper.apply(ex, event);
            } catch (ExecutionException ex) {
                throw this.asyncToSyncExceptionMapper.apply(ex, event);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                throw this.asyncToSyncExceptionMapper.apply(ex, event);
            } finally {
                // Runs on success and on every caught failure, so the elapsed wait is recorded
                // even after a timeout was already recorded above.
                if (timer != null) {
                    timer.recordSinceNanoTime(event, startTime);
                }

            }

            return result;
        }
    }

    /**
     * Ties one FDBRecordContext to a Syncs; run and createContext pass the driver itself, so
     * blocking waits from the context use the driver's timeout and exception mapping.
     */
    public static class FDBMetaContext implements MetaContext {
        private final FDBRecordContext context;
        private final Syncs syncs;

        public FDBMetaContext(FDBRecordContext context, Syncs syncs) {
            this.context = context;
            this.syncs = syncs;
        }

        @Override
        public <T> T getUnderContext(Class<T> clazz) {
            // Returns the wrapped FDBRecordContext, cast unchecked to the type the caller asks
            // for.
            return (T) this.context;
        }

        @Override
        public <T> T asyncToSync(@Nullable StoreTimer timer, StoreTimer.Wait event, @Nonnull CompletableFuture<T> async) {
            return this.syncs.asyncToSync(timer, event, async);
        }

        @Override
        public void close() throws IOException {
            // Closing the meta context closes the underlying record context.
            this.context.close();
        }
    }

    /**
     * asyncToSync throws whatever an implementation returns, and the event it passes may be null.
     */
    @FunctionalInterface
    public interface ExceptionMapper {
        /**
         * 捕获异步,返回一个运行时异常
         *
         * @param ex
         * @param event
         * @return
         */
        RuntimeException apply(@Nonnull Throwable ex, @Nullable StoreTimer.Wait event);
    }

}
