/*
 * Tracks the current frame for the distinct-string window aggregates and rebuilds or extends the
 * aggregate to match. If a frame keeps the same start and does not shrink, only the new rows are
 * added; otherwise the aggregate is rebuilt. Each rebuild registers the subclass's reset result
 * with a fresh Closer and hands it to wrapper.
 */
package com.lorbenex.polars.block.operator.window;

import com.lorbenex.polars.exception.PolarsThrowableUtils;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

import java.io.Closeable;
import java.io.IOException;

public abstract class StringDistinctWindowExecutor extends AbstractWindowExecutor {
    protected int currentStart = 0;
    protected int currentEnd = 0;

    protected Closer closer;
    protected final WrapperCloseable wrapper;

    protected StringDistinctWindowExecutor(Closer closer) {
        this.wrapper = closer.register(new WrapperCloseable());
    }

    @Override
    public void reset(WindowIndex data, WindowIndex[] columns) {
        super.reset(data, columns);
        resetAggregator();
    }

    @Override
    public void process(DataColumnBuilder builder, int peerGroupStart, int peerGroupEnd, int frameStart, int frameEnd, int outSize) {
        if (frameStart < 0) {
            resetAggregator();
        } else if (frameStart == currentStart && frameEnd >= currentEnd) {
            execute(currentEnd, frameEnd);
            currentEnd = frameEnd;
        } else {
            resetAggregator();
            execute(frameStart, frameEnd);
            currentStart = frameStart;
            currentEnd = frameEnd;
        }

        for (int i = 0; i < outSize; i++) {
            output(builder);
        }
    }

    private void resetAggregator() {
        // A currentStart of -1 marks a fresh aggregate, so repeated resets do nothing. The first
        // call still runs because the fields start at 0.
        if (currentStart >= 0) {
            // closer is null only before the first reset, when there is nothing to release.
            if (closer != null) {
                release();
            }
            closer = Closer.create();
            Closeable closeable = closer.register(reset());
            wrapper.set(closeable);
            currentStart = -1;
            currentEnd = -1;
        }
    }

    protected abstract void output(DataColumnBuilder builder);

    protected abstract void execute(int start, int end);

    protected abstract Closeable reset();

    @Override
    public void clear() {
        release();
    }

    private void release() {
        try {
            // wrapper.remove() is called before the per-reset closer is closed. An IOException
            // from either step is rethrown as a runtime exception.
            wrapper.remove();
            closer.close();
        } catch (IOException e) {
            throw PolarsThrowableUtils.wrapAsRunTime("window executor close map error", e);
        }
    }

    @Override
    public boolean offsetEnable() {
        return true;
    }
}
