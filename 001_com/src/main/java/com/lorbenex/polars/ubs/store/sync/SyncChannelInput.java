/*
 * Defines a remote chunk reader that reports its target nodes, with an EMPTY instance that holds
 * no chunks and a compound that reads from several remote inputs. The compound remembers the index
 * of the last input that succeeded at a read or answered true to contains, tries that one first
 * next time, then falls back to the others in order, metering bytes read and counting errors. Each
 * failure is collected in an exception suppressor, which is checked only when no input succeeded.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.metric.MetricsSystem;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.ChunkNotExistException;
import com.lorbenex.polars.ubs.store.vcs.ChunkInput;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 输入节点
 */
public interface SyncChannelInput extends ChunkInput {
    /**
     * Every read throws ChunkNotExistException, and contains is always false.
     */
    SyncChannelInput EMPTY = new SyncChannelInput() {
        @Override
        public void readToHeap(long chunkId, Reference<ByteBuffer> readDataHolder) throws IOException, ChunkNotExistException {
            throw new ChunkNotExistException("this is empty reomte channel,chunk:" + chunkId);
        }

        @Override
        public boolean contains(long chunkId) {
            return false;
        }

        @Override
        public void close() throws IOException {

        }

        @Override
        public NodeIdentity[] getTarget() {
            return new NodeIdentity[0];
        }
    };

    static SyncChannelInput createCompound(XPath path, SyncChannelInput[] inputs) {
        return new CompoundInput(path, inputs);
    }

    NodeIdentity[] getTarget();

    class CompoundInput implements SyncChannelInput {
        private static final Logger LOGGER = LoggerFactory.getLogger(SimpleSyncChannelManager.class);
        private final XPath path;
        private final SyncChannelInput[] inputs;
        private final Closer closer = Closer.create();
        /**
         * Set by successful reads and by contains; -1 means no input has been chosen yet.
         */
        private int preferIndex = -1;

        public CompoundInput(XPath path, SyncChannelInput[] inputs) {
            this.path = path;
            this.inputs = inputs;

            for (int i = 0; i < inputs.length; i++) {
                closer.register(inputs[i]);
            }
        }

        @Override
        public void readToHeap(long chunkId, Reference<ByteBuffer> readDataHolder) throws IOException, ChunkNotExistException {
            ExceptionSuppressor suppressor = ExceptionSuppressor.create();

            // Fast path; a failure here is recorded and the loop below then tries each other
            // input.
            if (preferIndex != -1) {
                try {
                    inputs[preferIndex].readToHeap(chunkId, readDataHolder);
                    // Meters the holder buffer's remaining bytes as the amount read.
                    MetricsSystem.meter(SyncStoreMetricKeys.SYNC_REMOTE_READ_BYTES.getMetricName()).mark(readDataHolder.get().remaining());
                    return;
                } catch (Exception e) {
                    LOGGER.warn("read path:[{}],chunk id:[{}] prefer remote node:[{}] got error,"
                            , path, chunkId, Arrays.toString(inputs[preferIndex].getTarget()), e);
                    MetricsSystem.counter(SyncStoreMetricKeys.SYNC_REMOTE_READ_ERROR_COUNT.getMetricName()).inc();
                    suppressor.addException(e);
                }
            }

            for (int i = 0; i < inputs.length; i++) {
                // The preferred input already failed above, so it is not tried twice.
                if (i == preferIndex) {
                    continue;
                }

                try {
                    inputs[i].readToHeap(chunkId, readDataHolder);
                    // Example: with inputs A, B, C and preferIndex -1, if A throws and B succeeds,
                    // preferIndex becomes 1 and the next read starts at B.
                    preferIndex = i;
                    MetricsSystem.meter(SyncStoreMetricKeys.SYNC_REMOTE_READ_BYTES.getMetricName()).mark(readDataHolder.get().remaining());
                    return;
                } catch (Exception e) {
                    LOGGER.warn("read path:[{}],chunk id:[{}] remote node:[{}] got error,"
                            , path, chunkId, Arrays.toString(inputs[i].getTarget()), e);
                    MetricsSystem.counter(SyncStoreMetricKeys.SYNC_REMOTE_READ_ERROR_COUNT.getMetricName()).inc();
                    suppressor.addException(e);
                }
            }

            // Reached only when every tried input threw or there was none to try; the suppressor
            // holds each failure.
            suppressor.checkError();
        }

        @Override
        public boolean contains(long chunkId) {
            // Unlike readToHeap, errors here are logged and treated as not found, and the first
            // input reporting the chunk becomes the preferred one for the following read.
            for (int i = 0; i < inputs.length; i++) {
                try {
                    if (!inputs[i].contains(chunkId)) {
                        continue;
                    }

                    preferIndex = i;
                    return true;
                } catch (Exception e) {
                    LOGGER.warn("check contain remote node:[{}] got error, path:[{}],chunk id:[{}]", Arrays.toString(inputs[i].getTarget()), path, chunkId, e);
                }

            }
            return false;
        }

        @Override
        public NodeIdentity[] getTarget() {
            // Concatenates the targets of all inputs in input order.
            List<NodeIdentity> r = new ArrayList<>();
            for (int i = 0; i < inputs.length; i++) {
                NodeIdentity[] target = inputs[i].getTarget();
                for (int k = 0; k < target.length; k++) {
                    r.add(target[k]);
                }
            }

            return r.toArray(new NodeIdentity[r.size()]);
        }

        @Override
        public void close() throws IOException {
            closer.close();
        }
    }
}
