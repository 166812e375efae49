/*
 * Fans each chunk write out to several downstream sync outputs and drops any output whose write
 * fails, so one bad node does not stop the others. createCompound picks the parallel variant when
 * more than one writer thread is requested and the sequential CompoundOutput otherwise.
 * CompoundOutput writes to every live output in list order, records the positions that failed
 * through a callback, and removes and closes them after the loop. The needDrop list is an instance
 * field that each write clears and refills. Every output given to the constructor is registered
 * with one Closer that close() runs.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.metric.MetricsSystem;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.sync.optimize.ParallelCompoundOutput;
import com.lorbenex.polars.ubs.store.vcs.ChunkOutput;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface SyncChannelOutput extends ChunkOutput {

    /**
     * No-op output with no targets: both writes discard their data and getTarget returns an empty
     * array.
     */
    SyncChannelOutput EMPTY = new SyncChannelOutput() {
        @Override
        public void write(long serial, byte[] data) throws IOException {

        }

        @Override
        public void write(long id, ByteBuffer data) throws IOException {

        }

        @Override
        public void close() throws IOException {

        }

        @Override
        public NodeIdentity[] getTarget() {
            return new NodeIdentity[0];
        }
    };

    /**
     * Any parallel value of 1 or less, including 0 or a negative value, gives the sequential
     * CompoundOutput; for example, parallel 4 gives a ParallelCompoundOutput over the same
     * outputs.
     */
    static SyncChannelOutput createCompound(XPath path, int parallel,
                                            SyncChannelOutput[] outputs) {
        if (parallel > 1) {
            return new ParallelCompoundOutput(path, parallel, outputs);
        }
        return new CompoundOutput(path, outputs);
    }

    NodeIdentity[] getTarget();

    class CompoundOutput implements SyncChannelOutput {

        private static final Logger LOGGER = LoggerFactory.getLogger(SimpleSyncChannelManager.class);

        protected final XPath path;
        /**
         * Mutable copy of the constructor array, so failed outputs can be removed. Indices stay in
         * argument order, less any removals.
         */
        protected final List<SyncChannelOutput> outputs;
        protected final Closer closer = Closer.create();
        /**
         * Positions of outputs that failed during the current write. They are added in ascending
         * order because the write loop runs forward.
         */
        protected List<Integer> needDrop = new ArrayList<>();

        public CompoundOutput(XPath path, SyncChannelOutput... outputs) {
            this.path = path;
            this.outputs = new ArrayList<>(Arrays.asList(outputs));
            for (int i = 0; i < outputs.length; i++) {
                closer.register(outputs[i]);
            }
        }

        @Override
        public void write(long serial, byte[] data) throws IOException {
            needDrop.clear();
            for (int i = 0; i < outputs.size(); i++) {
                // Copy of i that the lambda can capture, since the loop variable itself is not
                // effectively final.
                int index = i;
                writeOne(outputs.get(i), serial, data, () -> {
                    needDrop.add(index);
                });
            }
            // Removal waits until after the loop so the indices recorded during it still point at
            // the outputs that failed.
            dropNeeded(needDrop);
        }


        @Override
        public void write(long id, ByteBuffer data) throws IOException {
            needDrop.clear();
            for (int i = 0; i < outputs.size(); i++) {
                int index = i;
                writeOne( outputs.get(i), id, data, () -> {
                    needDrop.add(index);
                });
            }
            dropNeeded(needDrop);
        }

        /**
         * Never throws. On success it adds data.length to the bytes meter; on failure it logs,
         * runs dealErr and counts an error, so the caller only learns of the failure through the
         * callback.
         */
        protected void writeOne(SyncChannelOutput output, long serial,
                                byte[] data, Runnable dealErr) {
            try {
                output.write(serial, data);
                MetricsSystem.meter(SyncStoreMetricKeys.SYNC_REMOTE_WRITE_BYTES.getMetricName()).mark(data.length);
            } catch (Exception e) {
                try {
                    LOGGER.warn("write compound path:[{}] remote node:[{}] got error,remove it now",
                        path,
                        Arrays.toString(output.getTarget()));
                } finally {
                    // In a finally block so the output is still marked for dropping even if
                    // logging, or getTarget inside it, throws.
                    dealErr.run();
                    MetricsSystem.counter(SyncStoreMetricKeys.SYNC_REMOTE_WRITE_ERROR_COUNT.getMetricName()).inc();
                }
            }
        }

        protected void writeOne(SyncChannelOutput output, long serial,
                                ByteBuffer data, Runnable dealErr) {
            try {
                // Size taken before the write, since the write may advance the buffer's position
                // and leave remaining() at 0.
                long t = data.remaining();
                output.write(serial, data);
                MetricsSystem.meter(SyncStoreMetricKeys.SYNC_REMOTE_WRITE_BYTES.getMetricName()).mark(t);
            } catch (Exception e) {
                try {
                    LOGGER.warn("write compound path:[{}] remote node:[{}] got error,remove it now",
                        path,
                        Arrays.toString(output.getTarget()));
                } finally {
                    dealErr.run();
                    MetricsSystem.counter(SyncStoreMetricKeys.SYNC_REMOTE_WRITE_ERROR_COUNT.getMetricName()).inc();
                }
            }
        }

        protected void dropNeeded(List<Integer> needDrop) {
            // Removes from the highest index down. For example, with five outputs and needDrop [1,
            // 3], index 3 goes first and then 1. Removing 1 first would shift the old index 3 to
            // 2, and the wrong output would be removed. intValue() selects the remove-by-index
            // overload, not remove(Object).
            for (int i = needDrop.size() - 1; i >= 0; i--) {
                SyncChannelOutput remove;
                try {
                    remove = outputs.remove(needDrop.get(i).intValue());
                    remove.close();
                } catch (Exception e) {
                    LOGGER.warn("close dropped output got error", e);
                }
            }
        }

        @Override
        public NodeIdentity[] getTarget() {
            // Concatenates the targets of the outputs still in the list, in list order, without
            // removing duplicates; dropped outputs no longer contribute.
            List<NodeIdentity> r = new ArrayList<>();
            for (int i = 0; i < outputs.size(); i++) {
                NodeIdentity[] target = outputs.get(i).getTarget();
                for (int k = 0; k < target.length; k++) {
                    r.add(target[k]);
                }
            }
            return r.toArray(new NodeIdentity[r.size()]);
        }

        protected List<SyncChannelOutput> getOutputs() {
            return outputs;
        }



        @Override
        public void close() throws IOException {
            closer.close();
        }
    }
}
