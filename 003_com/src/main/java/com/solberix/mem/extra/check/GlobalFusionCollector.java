/*
 * Waits for a list of futures and gathers their results in input order, each wrapped as
 * SingleMemoryData on a memory-checked path. Each future gets a follow-up task on
 * MemoryCommonExecutors.collectService that stores its wrapper in a shared FusionCollect. When
 * every task has finished and no error was recorded, the wrappers are unwrapped into the results.
 * Otherwise all stored wrappers are released and the first error goes to the exception handler or
 * to the caller's consumer.
 */
package com.solberix.mem.extra.check;

import com.solberix.base.concurrent.DefaultFusionCollector;
import com.solberix.exception.MemoryErrorException;
import com.solberix.exception.handler.EngineExceptionHandlerManager;
import com.solberix.mem.extra.common.GlobalMemManager;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;
import com.solberix.mem.extra.common.MemoryCommonExecutors;
import com.solberix.mem.extra.data.MemoryDataCreator;
import com.solberix.mem.extra.data.SingleMemoryData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

public class GlobalFusionCollector extends DefaultFusionCollector {


    @Override
    public <T> List<T> collect(List<CompletableFuture<T>> completableFutures) {
        List<T> dataList = new ArrayList<>();
        Throwable record = collectWithThrowable(completableFutures, dataList);
        // On failure dataList stays empty, because results are unwrapped only when no error was
        // recorded.
        if (record != null) {
            throw EngineExceptionHandlerManager.INSTANCE.handle(record);
        }
        return dataList;
    }

    @Override
    public <T> List<T> collect(List<CompletableFuture<T>> completableFutures, Consumer<Throwable> throwableConsumer) {
        List<T> dataList = new ArrayList<>();
        Throwable record = collectWithThrowable(completableFutures, dataList);
        if (record != null) {
            throwableConsumer.accept(record);
        }
        return dataList;
    }


    private <T> CompletableFuture<Void> buildTask(CompletableFuture<T> future, int index, FusionCollect<T> fusionCollect) {
        return future.thenAcceptAsync(r -> {
            // Once another task has failed, this task does no work and leaves its slot null; the
            // slot is never read, because the collector then takes the release path.
            if (!fusionCollect.available()) return;
            SingleMemoryData<T> memoryData = null;
            try {
                try {
                    memoryData = MemoryDataCreator.createWithOOMCheck(r);
                    memoryData.hangUp();
                    fusionCollect.set(index, memoryData);
                } catch (Throwable e) {
                    // Frees a wrapper created here if hangUp or set fails, so it is not left held
                    // when the error is recorded.
                    if (memoryData != null) {
                        memoryData.release();
                    }
                    throw e;
                }
                // A failed restore against the main thread counts as a memory error; the slot is
                // already set, so the release path still frees it.
                if (!memoryData.restore(fusionCollect.getMainThread())) {
                    throw new MemoryErrorException();
                }
            } catch (Throwable t) {
                fusionCollect.recordError(t);
            }
        }, MemoryCommonExecutors.collectService).exceptionally(new Function<Throwable, Void>() {
            @Override
            public Void apply(Throwable throwable) {
                fusionCollect.recordError(throwable);
                return null;
            }
        });

    }

    private <T> Throwable collectWithThrowable(List<CompletableFuture<T>> futures, List<T> dataList) {
        final FusionCollect<T> fusionCollect = new FusionCollect<T>(futures.size());
        CompletableFuture<Void>[] collect = new CompletableFuture[futures.size()];
        for (int i = 0; i < futures.size(); i++) {
            collect[i] = buildTask(futures.get(i), i, fusionCollect);
        }
        // The caller's list is emptied here, and results come back only through dataList.
        futures.clear();
        // join does not throw for task errors, because exceptionally turns every failure into a
        // normal completion; the error is read from the latch instead.
        CompletableFuture.allOf(collect).join();
        Throwable throwable = fusionCollect.getThrowable();
        if (fusionCollect.available()) {
            SingleMemoryData<T>[] memoryDataArray = fusionCollect.getMemoryDataArray();
            for (SingleMemoryData<T> memoryData : memoryDataArray) {
                dataList.add(memoryData.getDataAndRelease());
            }
        } else {
            // Attaches getThreadPreciseMem from the factory, with 0 as the fallback, to memory
            // errors before the wrappers are released.
            if (throwable instanceof MemoryErrorException) {
                ((MemoryErrorException) throwable).setMemorySize(GlobalMemManagerFactory.invoke(GlobalMemManager::getThreadPreciseMem, 0L));
            }
            fusionCollect.release();
        }
        return throwable;
    }

}
