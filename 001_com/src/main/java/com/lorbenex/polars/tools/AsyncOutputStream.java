/*
 * Decouples callers from a slow OutputStream: append puts byte arrays on a bounded queue, and a
 * long-lived consumer thread started in start0 writes them in order to a stream taken from the
 * supplier at start. retainedSize counts bytes queued but not yet written. refuseData is shared by
 * all three sides: it rejects new appends, tells the consumer to exit once the queue is empty, and
 * is set by close or by a write failure. close waits on the consumerDown latch for that drain
 * before closing through the superclass.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.core.ServiceContext;
import com.lorbenex.polars.core.SimpleService;
import com.lorbenex.polars.io.Resource;
import com.lorbenex.polars.io.ThreadResource;
import com.lorbenex.polars.report.common.collect.ImmutableCollection;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.utils.IOUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Supplier;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ThreadSafe
public class AsyncOutputStream extends SimpleService implements KnownSize {


    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleService.class);

    /**
     * Upper bound in milliseconds that close waits for the consumer; it is static and read on
     * every close, so a change affects all instances.
     */
    public static int TIMEOUT = 10000;
    private final BlockingQueue<byte[]> dataQueue;
    private final Supplier<OutputStream> outputStreamSupplier;

    private OutputStream outputStream;

    private ThreadResource threadResource;

    private volatile boolean refuseData = false;

    private LongAdder retainedSize;

    private volatile CountDownLatch consumerDown;

    public AsyncOutputStream(String serviceName, Supplier<OutputStream> outputStreamSupplier) {
        super(serviceName);
        // The bound is 65536 arrays whatever their byte sizes; append blocks once it is full.
        this.dataQueue = new ArrayBlockingQueue<>(65536);
        // A zero-count latch lets close's await return at once if the consumer never started.
        consumerDown = new CountDownLatch(0);
        this.retainedSize = new LongAdder();
        this.outputStreamSupplier = outputStreamSupplier;
    }

    public static AsyncOutputStream create(String name, Path path) {
        return new AsyncOutputStream(name, () -> {
            try {
                return IOUtils.createOutput(path);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Override
    public void start0(ServiceContext serviceContext) {
        // Cleared so that a restarted service accepts data again.
        refuseData = false;
        // With create, a failed open surfaces here as an IllegalStateException thrown out of
        // start0.
        outputStream = outputStreamSupplier.get();
        closer.register(outputStream);
        // A fresh latch per start, counted down only by this start's consumer.
        consumerDown = new CountDownLatch(1);
        threadResource = serviceContext.getExecutorServiceManager().applyLongLiveThread(this, () -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    // A timed poll rather than take lets the loop notice refuseData; it exits only
                    // after an empty poll, so everything queued before close is written first.
                    byte[] data = dataQueue.poll(100, TimeUnit.MILLISECONDS);
                    if (data != null) {
                        outputStream.write(data);
                        retainedSize.add(-data.length);
                    } else if (refuseData) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // interruption just ends the consumer
            } catch (IOException e) {
                // After a write error, pending data is discarded and later appends throw
                // IllegalStateException.
                refuseData = true;
                LOGGER.error("Async file out:[{}] write failed, refusing further data.", serviceName, e);
                dataQueue.clear();
                retainedSize.reset();
            } finally {
                // Runs on every exit path, so close stops waiting even after an error or
                // interrupt.
                consumerDown.countDown();
            }
        }, closer);
    }

    @Override
    public void close() throws IOException {
        // Returns early when the inherited available flag is false.
        if (!available) {
            return;
        }
        // Set before waiting so the consumer exits after draining and new appends are rejected.
        this.refuseData = true;
        int count = 0;
        waiting:
        {
            try {
                do {
                    // With TIMEOUT at 10000 the loop awaits up to 102 times at 100 ms each, about
                    // 10.2 s, before logging and closing anyway.
                    if (consumerDown.await(100, TimeUnit.MILLISECONDS)) {
                        break waiting;
                    }
                } while (count++ <= TIMEOUT / 100);
                LOGGER.info("Async output stream:[{}] stop waiting consumer to finish time out:[{}]ms\uff0cclose directly", serviceName, TIMEOUT);
            } catch (InterruptedException e) {
                LOGGER.info("waiting thread consume data got interrupted", e);
            }
        }
        super.close();
    }

    @Override
    public ImmutableCollection<Resource> getResources() {
        return ImmutableSet.of(threadResource);
    }

    @Override
    public long getRetainedSize() {
        return this.retainedSize.longValue();
    }


    public void append(byte[] info) {
        if (refuseData) {
            throw new IllegalStateException(String.format("Async file out:[%s] refuse data now", this.serviceName));
        }
        try {
            dataQueue.put(info);
            // The size is counted only after put succeeds.
            retainedSize.add(info.length);
        } catch (InterruptedException e) {
            // An interrupted put leaves the array unqueued and uncounted; the interrupt flag is
            // restored for the caller.
            LOGGER.warn("Async file out:[{}] waiting output interrupted.", serviceName);
            Thread.currentThread().interrupt();
        }
    }
}
