/*
 * Builds an AsyncSinkOperator and replaces its private sink field by reflection with a sink that
 * always returns one recording writer. Calls follow the order init, open, write, close. The first
 * record's batch sleeps in the writer while the test queues a second record, so close has to drain
 * the queue for both to arrive.
 */
package com.fr.dp.etl.common.operators;

import com.fr.dp.etl.common.operators.context.SinkOperatorContext;
import com.fr.dp.etl.datasource.sink.StreamSink;
import com.fr.dp.etl.datasource.sink.StreamSinkWriter;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.util.Configuration;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The sink operator writes records on its own thread, through a writer that is slow on its first
 * batch.
 */
class AsyncSinkOperatorTest {

    @Test
    void recordsStillQueuedAtCloseAreWritten() throws Exception {
        // A thread-safe list, because the operator's own thread adds to it while the test thread
        // reads it.
        List<EventRecord> written = new CopyOnWriteArrayList<>();
        // Released when the writer starts its first batch, so the test knows the first record has
        // already left the queue.
        CountDownLatch writing = new CountDownLatch(1);
        StreamSinkWriter<EventRecord> writer = new StreamSinkWriter<EventRecord>() {
            @Override
            public void write(List<EventRecord> rowDataList) throws InterruptedException {
                writing.countDown();
                // Only the first batch sleeps, keeping it in progress long enough for the second
                // record to queue.
                if (written.isEmpty()) {
                    Thread.sleep(500);
                }
                written.addAll(rowDataList);
            }

            @Override
            public void flush() {
            }

            @Override
            public void report() {
            }

            @Override
            public void close() {
            }
        };
        AsyncSinkOperator operator = new AsyncSinkOperator(Configuration.newDefault(), 16);
        Field sink = AsyncSinkOperator.class.getDeclaredField("sink");
        sink.setAccessible(true);
        // The sink ignores its context and returns the same writer each time, so every batch lands
        // in written.
        sink.set(operator, (StreamSink<EventRecord>) context -> writer);
        operator.init(new SinkOperatorContext(null));
        operator.open();

        operator.write(new DataEventRecord());
        // Waiting here guarantees the next record is queued while the writer is busy, not sent in
        // the same batch.
        writing.await();
        // Queued while the first batch is still being written.
        operator.write(new DataEventRecord());
        operator.close();

        // If close dropped what was still queued, only the first record would be here.
        assertEquals(2, written.size());
    }
}
