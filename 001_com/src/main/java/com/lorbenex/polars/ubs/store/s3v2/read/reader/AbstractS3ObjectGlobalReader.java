/*
 * Base for readers that keep a live count of downloads in progress and the highest count reached
 * so far. Subclasses bracket each download with increaseDownloadParallelism and
 * decreaseDownloadParallelism. A single-thread scheduler logs the peak every two minutes, and
 * close stops the scheduler and logs the peak once more.
 */
package com.lorbenex.polars.ubs.store.s3v2.read.reader;

import com.lorbenex.polars.report.common.io.Closer;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractS3ObjectGlobalReader implements S3ObjectReader{

    protected final Logger LOGGER = LoggerFactory.getLogger(S3ObjectReader.class);

    protected final Closer closer = Closer.create();

    // 每2分钟打印一次log
    private static final int PRINT_MAX_PARALLELISM_IN_HISTORY_PERIOD = 2;

    private final ScheduledExecutorService historyParallelismPrinter;

    private final AtomicInteger downloadParallelism = new AtomicInteger();

    private final AtomicInteger maxDownloadParallelismInHistory = new AtomicInteger();

    AbstractS3ObjectGlobalReader(){
        historyParallelismPrinter = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "s3-history-parallelism-printer");
            }
        });
        closer.register(() -> historyParallelismPrinter.shutdownNow());
        // The first log comes two minutes after construction, not immediately.
        historyParallelismPrinter.scheduleAtFixedRate(() -> printMaxParallelismInHistory(), PRINT_MAX_PARALLELISM_IN_HISTORY_PERIOD, PRINT_MAX_PARALLELISM_IN_HISTORY_PERIOD, TimeUnit.MINUTES);
        closer.register(() -> printMaxParallelismInHistory());
    }

    protected void increaseDownloadParallelism(int parallelism){
        int downloadParallelismNow = downloadParallelism.addAndGet(parallelism);
        // The peak is updated from the value this call produced: two overlapping downloads raise
        // the count to 2 and the peak to 2; when both finish the count returns to 0 but the peak
        // stays 2.
        maxDownloadParallelismInHistory.accumulateAndGet(downloadParallelismNow, Math::max);
    }

    protected void decreaseDownloadParallelism(int parallelism){
        // Leaves the peak untouched, so it only ever grows as a high-water mark.
        downloadParallelism.addAndGet(-parallelism);
    }

    public int getMaxDownloadParallelismInHistory4Test() {
        return maxDownloadParallelismInHistory.get();
    }

    private void printMaxParallelismInHistory(){
        LOGGER.info("max download parallelism in history: {}", maxDownloadParallelismInHistory.get());
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

}
