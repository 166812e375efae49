/*
 * Combines several futures into one whose result is a list in the same order as the array. Each
 * get, cancel or until-end call visits the futures one by one, so it blocks on them in turn. The
 * timed get and getWithTimeoutUntilEnd forms share a single time budget across all futures, while
 * getUntilEnd(long, TimeUnit) gives each future the full timeout. Cancel calls report success only
 * if every future's cancel did.
 */
package com.solberix.base.concurrent.future;

import com.solberix.exception.TimeoutException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class MultipleFuture<T> implements Future<List<T>> {

    private final Future<T>[] futures;
    /**
     * Set by any cancel call, whatever the per-future results. isCancelled reports only this flag,
     * not the futures' own state.
     */
    private boolean isCancelled;

    public MultipleFuture(Future<T>... futures) {
        this.futures = futures;
    }

    @Override
    public List<T> get(long timeout, @NotNull TimeUnit unit) {
        List<T> list = new ArrayList<>(futures.length);
        // Each future gets what is left of the budget, and its measured wait is subtracted.
        // Example: with 1000 ms and three futures, if the first takes 400 ms the second may wait
        // up to 600 ms. If it uses all 600, the budget hits 0 with one future left, and
        // TimeoutException is thrown. Running out exactly on the last future still returns the
        // list.
        long timeoutLeftMS = unit.toMillis(timeout);
        for (Future<T> future : futures) {
            long startTime = System.currentTimeMillis();
            list.add(future.get(timeoutLeftMS, TimeUnit.MILLISECONDS));
            long stopTime = System.currentTimeMillis();
            long cost = stopTime - startTime;
            timeoutLeftMS -= cost;
            if (timeoutLeftMS <= 0 && list.size() < futures.length) {
                throw new TimeoutException("Timeout waiting multi-future result.");
            }
        }
        return list;
    }

    @Override
    public boolean cancelUntilEnd() {
        boolean result = true;
        // Each cancel call runs before its result is folded in, so every future is cancelled even
        // after an earlier one returned false.
        for (Future<T> future : futures) {
            boolean futureResult = future.cancelUntilEnd();
            result &= futureResult;
        }
        isCancelled = true;
        return result;

    }

    @Override
    public boolean cancelUntilEnd(long timeout, @NotNull TimeUnit unit) {
        boolean result = true;
        for (Future<T> future : futures) {
            boolean futureResult = future.cancelUntilEnd(timeout, unit);
            result &= futureResult;
        }
        isCancelled = true;
        return result;
    }

    @Override
    public List<T> getUntilEnd() {
        List<T> result = new ArrayList<>();
        // Waits for each future to end in turn. An exception from any one stops the loop and
        // discards the results gathered so far.
        for (Future<T> future : futures) {
            result.add(future.getUntilEnd());
        }
        return result;
    }

    @Override
    public List<T> getUntilEnd(long timeout, @NotNull TimeUnit unit) {
        List<T> result = new ArrayList<>();
        // The full timeout is passed to every future, so the total wait can reach the future count
        // times the timeout.
        for (Future<T> future : futures) {
            result.add(future.getUntilEnd(timeout, unit));
        }
        return result;
    }

    @Override
    public List<T> getWithTimeoutUntilEnd(long timeout, @NotNull TimeUnit unit) {
        List<T> result = new ArrayList<>();
        // Same shared budget as get(long, TimeUnit). The measured cost covers the whole call,
        // including each future's end wait.
        long timeoutLeftMS = unit.toMillis(timeout);
        for (Future<T> future : futures) {
            long startTime = System.currentTimeMillis();
            result.add(future.getWithTimeoutUntilEnd(timeoutLeftMS, TimeUnit.MILLISECONDS));
            long stopTime = System.currentTimeMillis();
            long cost = stopTime - startTime;
            timeoutLeftMS -= cost;
            if (timeoutLeftMS <= 0 && result.size() < futures.length) {
                throw new TimeoutException("Timeout waiting multi-future getWithTimeoutUntilEnd");
            }
        }
        return result;
    }

    @Override
    public List<T> getWithTimeoutUntilEnd(long timeout, @NotNull TimeUnit unit, long endTimeout,
                                          @NotNull TimeUnit endUnit) {
        List<T> result = new ArrayList<>();
        long timeoutLeftMS = unit.toMillis(timeout);
        for (Future<T> future : futures) {
            long startTime = System.currentTimeMillis();
            // endTimeout is handed unchanged to every future, while the main timeout is shared as
            // above.
            result.add(future.getWithTimeoutUntilEnd(timeoutLeftMS, TimeUnit.MILLISECONDS,
                    endTimeout, endUnit));
            long stopTime = System.currentTimeMillis();
            long cost = stopTime - startTime;
            timeoutLeftMS -= cost;
            if (timeoutLeftMS <= 0 && result.size() < futures.length) {
                throw new TimeoutException("Timeout waiting multi-future getWithTimeoutUntilEnd");
            }
        }
        return result;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean result = true;
        for (Future<T> future : futures) {
            // The argument is ignored; each future's own no-argument cancel decides about
            // interruption.
            boolean futureResult = future.cancel();
            result &= futureResult;
        }
        isCancelled = true;
        return result;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public boolean isDone() {
        // With no futures, allMatch on an empty stream gives true.
        return Arrays.stream(futures).allMatch(java.util.concurrent.Future::isDone);
    }

    @Override
    public List<T> get() {
        // Waits for each future in order with no time limit.
        return Arrays.stream(futures)
                .map(Future::get)
                .collect(Collectors.toList());
    }
}
