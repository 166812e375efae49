/*
 * Defines a chunk deleter that also reports the nodes it targets, with a do-nothing EMPTY instance
 * and a compound that forwards each delete to several deleters. The compound owns its parts
 * through a closer, so closing it closes each part.
 */
package com.lorbenex.polars.ubs.store.sync;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.ubs.NodeIdentity;
import com.lorbenex.polars.ubs.store.vcs.ChunkDelete;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface SyncChannelDelete extends ChunkDelete {

    NodeIdentity[] getTarget();

    /**
     * No-op deleter: deletes are ignored, contains is always false and it targets no nodes.
     */
    SyncChannelDelete EMPTY = new SyncChannelDelete() {
        @Override
        public void delete(long chunkId, boolean forcePersist) {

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

    /**
     * Returns a compound output, not a delete, built from the given outputs.
     */
    static SyncChannelOutput createCompound(XPath path, SyncChannelOutput[] outputs) {
        return new SyncChannelOutput.CompoundOutput(path, outputs);
    }

    class CompoundDelete implements SyncChannelDelete {
        /**
         * Logs under the channel manager's logger name.
         */
        private static final Logger LOGGER = LoggerFactory.getLogger(SimpleSyncChannelManager.class);
        private final XPath path;
        private final SyncChannelDelete[] outputs;
        private final Closer closer = Closer.create();

        public CompoundDelete(XPath path, SyncChannelDelete[] deletes) {
            this.path = path;
            this.outputs = deletes;

            for (int i = 0; i < deletes.length; i++) {
                closer.register(deletes[i]);
            }
        }

        @Override
        public void delete(long chunkId, boolean forcePersist) {
            // Best effort: a failing part is logged and skipped while the loop goes on, so a part
            // failure never reaches the caller.
            for (int i = 0; i < outputs.length; i++) {
                try {
                    outputs[i].delete(chunkId, forcePersist);
                } catch (Exception e) {
                    LOGGER.warn("write compound path:[{}] remote node:[{}] got error", path, Arrays.toString(outputs[i].getTarget()));
                }
            }
        }

        @Override
        public boolean contains(long chunkId) {
            // True as soon as any part reports the chunk; unlike delete, an exception from a part
            // is not caught here and propagates.
            for (int i = 0; i < outputs.length; i++) {
                if (!outputs[i].contains(chunkId)) {
                    continue;
                }
                return true;
            }

            return false;
        }

        @Override
        public NodeIdentity[] getTarget() {
            // Concatenates each part's targets in part order; duplicates across parts are kept.
            List<NodeIdentity> r = new ArrayList<>();
            for (int i = 0; i < outputs.length; i++) {
                NodeIdentity[] target = outputs[i].getTarget();
                for (int k = 0; k < target.length; k++) {
                    r.add(target[k]);
                }
            }

            return r.toArray(new NodeIdentity[r.size()]);
        }

        @Override
        public void close() throws IOException {
            // Closes every registered part through the closer.
            closer.close();
        }
    }

}
