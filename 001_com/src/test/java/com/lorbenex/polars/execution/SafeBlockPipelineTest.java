/*
 * Checks that put on an opened SafeBlockPipeline returns false, rather than blocking, once
 * cancelProducer has been called.
 */
package com.lorbenex.polars.execution;

import java.time.Duration;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

/**
 * The blocking put of a block pipeline.
 */
class SafeBlockPipelineTest {

    @Test
    void putReturnsFalseOnceTheProducerIsCancelled() {
        SafeBlockPipeline pipeline = new SafeBlockPipeline(1, "producer", Optional.empty());
        pipeline.open();
        pipeline.cancelProducer("cancelled");
        // assertTimeoutPreemptively runs put on another thread and fails after 10 seconds, so a
        // put that blocks forever fails the test instead of hanging it.
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> pipeline.put(Optional.empty())));
    }
}
