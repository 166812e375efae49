/*
 * Owns a cached thread pool whose threads get increasing numbered names, exposed to subclasses as
 * readService for asynchronous reads. Subclasses register their own resources on closer, and close
 * releases them together with the pool.
 */
package com.lorbenex.polars.ubs.store.s3v2.read.creator;

import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.report.common.util.concurrent.ListeningExecutorService;
import com.lorbenex.polars.report.common.util.concurrent.MoreExecutors;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractS3ObjectReadManager implements S3ObjectReadManager{

    protected final Closer closer = Closer.create();

    /**
     * Suffix for thread names, so the first thread is s3-async-read-thread-0, the next
     * s3-async-read-thread-1, and so on.
     */
    protected final AtomicInteger threadIds = new AtomicInteger();
    protected final ListeningExecutorService readService;
    protected AbstractS3ObjectReadManager(){
        readService = MoreExecutors.listeningDecorator(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("s3-async-read-thread-" + threadIds.getAndIncrement());
                return t;
            }
        }));
        // Registered here so the pool is shut down whenever the manager is closed.
        closer.register(() -> Utils.closeExecutorService(readService));
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

}
