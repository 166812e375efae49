/*
 * Base provider that hands out its data at most once, in either form. Both getters refuse to run
 * if the context says to stop, then atomically claim the single use, call the subclass hook and
 * log the elapsed milliseconds. Subclasses implement only the two hooks.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.spi.data.KnownSize;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class OnceCustomDataProvider<StreamData extends KnownSize, AllData extends ReferenceReleasableDataHolder> extends AbstractCustomDataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(OnceCustomDataProvider.class);
    /**
     * Shared by both getters, so after one form has been handed out, asking for either form fails.
     */
    private AtomicBoolean dataGot = new AtomicBoolean(false);

    @Override
    public AllData getAllDataProvider(Context context) {
        Stopwatch stopwatch = Stopwatch.createStarted();
        // Checked before the flag is claimed, so a refused call on a stopped context does not use
        // up the provider.
        Preconditions.checkArgument(!context.shouldStop(), "calculate already stopped");
        // compareAndSet lets exactly one concurrent caller win. The flag is set before the hook
        // runs, so a hook that throws still consumes the single use.
        Preconditions.checkArgument(dataGot.compareAndSet(false, true), "data already got");
        AllData allData = getAllData0(context);
        LOGGER.info("{} get all data cost {} ms", this.getClass().getSimpleName(), stopwatch.stop().elapsed(TimeUnit.MILLISECONDS));
        return allData;
    }

    protected abstract AllData getAllData0(Context context);

    @Override
    public StreamDataIterator<StreamData> getStreamDataIterator(Context context) {
        Stopwatch stopwatch = Stopwatch.createStarted();
        Preconditions.checkArgument(!context.shouldStop(), "calculate already stopped");
        // Same single-use flag as getAllDataProvider.
        Preconditions.checkArgument(dataGot.compareAndSet(false, true), "data already got");
        StreamDataIterator<StreamData> streamData = getStreamDataIterator0(context);
        LOGGER.info("{} get stream data cost {} ms", this.getClass().getSimpleName(), stopwatch.stop().elapsed(TimeUnit.MILLISECONDS));
        return streamData;
    }

    protected abstract StreamDataIterator<StreamData> getStreamDataIterator0(Context context);
}
