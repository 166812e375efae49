/*
 * Carries the outcome of a write as an optional error plus the engine's info string.
 * formStreamInfoResult first syncs the stream task through PolarsWriterTaskUtils.syncTask. It then
 * picks withError or withoutError depending on whether that returned a throwable. withError passes
 * the throwable and selector through ResultUtils.transToRetryExceptionIfNeed, so a stored error is
 * always a RuntimeException.
 */
package com.solberix.adapt.polars.spi;

import com.lorbenex.polars.client.StreamInfoResult;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.solberix.adapt.polars.impl.utils.PolarsWriterTaskUtils;

import java.util.Optional;

/**
 * 增加错误信息，解决worker挂掉引起的写入失败可重试问题
 */
public final class WriteResultBI {
    /**
     * Empty means the write succeeded. When present, it holds the converted exception, not the raw
     * throwable.
     */
    public final Optional<Throwable> throwable;
    public final String info;


    public static WriteResultBI formStreamInfoResult(StreamInfoResult writeResult, NodeSelector selector, String sessionId,String sourceTable) {
        Optional<Throwable> throwable = PolarsWriterTaskUtils.syncTask(sessionId, sourceTable, writeResult);
        String info = writeResult.getInfo();
        if (throwable.isPresent()) {
            return WriteResultBI.withError(throwable.get(),info,selector);
        } else {
            return WriteResultBI.withoutError(info);
        }
    }

    public static WriteResultBI withError(Throwable throwable, String info, NodeSelector selector) {
        RuntimeException exception = ResultUtils.transToRetryExceptionIfNeed(throwable, selector);
        return new WriteResultBI(Optional.of(exception), info);
    }

    public static WriteResultBI withoutError(String info) {
        return new WriteResultBI(Optional.empty(), info);
    }

    /**
     * The constructor is private, so instances come only from the factories, which always pass a
     * non-null Optional.
     */
    private WriteResultBI(Optional<Throwable> throwable, String info) {
        this.throwable = throwable;
        this.info = info;
    }
}
