/*
 * Decorator that times a wrapped provider's calls on an OperatorMetric tied to the provider's
 * position in the chain. The metric is created lazily from the first Context seen. Each timed step
 * creates a paused tick, resumes it just around the delegate call, then records and pauses it, so
 * only delegate time is counted. The iterator wrapper times next but not hasNext or release.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.metric.OperatorMetric;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.IOException;

public class MetricCustomDataProvider<StreamData extends KnownSize, AllData extends ReferenceReleasableDataHolder> extends AbstractCustomDataProvider {
    private OperatorMetric metric;
    /**
     * Used as the metric key, the title id and the depth.
     */
    private final int delegateOrder;
    private CustomDataProvider<StreamData, AllData> delegate;

    MetricCustomDataProvider(int delegateOrder, CustomDataProvider<StreamData, AllData> delegate) {
        this.delegateOrder = delegateOrder;
        this.delegate = delegate;
    }


    @Override
    public AllData getAllDataProvider(Context context) {
        initMetric(context);
        metric.createPausedTick("AllData");

        metric.resumeTick("AllData");
        AllData allData = delegate.getAllDataProvider(context);
        metric.recordAndPause("AllData");
        return allData;
    }

    /**
     * Synchronized so concurrent first calls create the metric only once. Later calls reuse it
     * even when given another Context. For order 2 wrapping class X, the key is "2", the title is
     * "X[id=2]" and the depth is 2.
     */
    private synchronized void initMetric(Context context) {
        if (metric == null) {
            metric = context.metric(String.valueOf(delegateOrder));
            metric.setTitle(delegate.getClass().getSimpleName() + "[id=" + delegateOrder + "]");
            metric.setDepth(delegateOrder);
        }
    }

    @Override
    public StreamDataIterator<StreamData> getStreamDataIterator(Context context) {
        initMetric(context);
        metric.createPausedTick("initIterator");

        metric.resumeTick("initIterator");
        StreamDataIterator<StreamData> iterator = delegate.getStreamDataIterator(context);
        metric.recordAndPause("initIterator");
        // Created here, paused, so the returned wrapper can resume it on each next and accumulate
        // per-item time.
        metric.createPausedTick("next");
        return new MetricStreamDataIterator<>(iterator, metric);
    }

    @Override
    public void close() throws IOException {
        // Forwards close to the delegate only.
        delegate.close();
    }

    private static class MetricStreamDataIterator<StreamData extends KnownSize> implements StreamDataIterator {
        StreamDataIterator<StreamData> delegateIterator;
        private OperatorMetric metric;

        private MetricStreamDataIterator(StreamDataIterator<StreamData> iterator, OperatorMetric metric) {
            this.delegateIterator = iterator;
            this.metric = metric;
        }

        @Override
        public void release() {
            delegateIterator.release();
        }

        @Override
        public boolean hasNext() {
            return delegateIterator.hasNext();
        }

        @Override
        public StreamData next() {
            metric.resumeTick("next");
            StreamData next = delegateIterator.next();
            metric.recordAndPause("next");
            return next;
        }
    }
}
