package com.solberix.mem;

import com.solberix.mem.model.KnownSizeEstimation;

public interface InnerSizeRecorder extends KnownSizeEstimation {
    // just report the size, don't check overflowing
    boolean reportDelta(long delta);

    // report the size and check overflowing, while there exist an overflow, throw a {@code OOM EXCEPTION}
    void reportDeltaWithOOMCheck(long delta);

    /**
     * Recorders size themselves as zero.
     */
    @Override
    default long estimatedSize() {
        return 0L;
    }
}
