/*
 * Keeps, per thread, the last long input and the result the calculator gave for it, so repeated
 * calls with the same value skip recomputation. A different value replaces the entry. Each thread
 * gets its holder from ThreadLocal.withInitial on first use, and invalidate resets only the
 * calling thread's holder.
 */
package com.fr.stable.memo;

import java.util.function.LongFunction;

/**
 * 线程独立的用于缓存计算结果的函数对象，必要时也可以主动清空每个线程的缓存
 * 示例Usage如下：
 *
 * private LocalLongMemoCache<String> localMemoCache = new LocalLongMemoCache<>(input -> String.valueOf(input + 2));
 *
 * Main.doRun(input -> localMemoCache.get(3));
 *
 * @param <R> 计算结果类型
 */
public class LocalLongMemoCache<R> {

    private final LongFunction<R> calculator;
    private final ThreadLocal<MemoCacheHolder<R>> localHolder = ThreadLocal.withInitial(MemoCacheHolder::new);

    public LocalLongMemoCache(LongFunction<R> calculator) {
        this.calculator = calculator;
    }

    public R get(long input) {
        return localHolder.get().get(input, calculator);
    }

    public void invalidate() {
        localHolder.get().invalidate();
    }

    private static class MemoCacheHolder<R> {

        private boolean cacheInited = false;

        private long input;

        private R output;

        /**
         * Example: get(5), get(5), get(6), get(5) runs the function three times, since only one
         * entry is held.
         */
        private R get(long input, LongFunction<R> function){
            if(cacheInited && (this.input == input)){
                return output;
            }
            cacheInited = true;
            this.input = input;
            this.output = function.apply(input);
            return this.output;
        }

        private void invalidate() {
            this.cacheInited = false;
            this.input = 0;
            this.output = null;
        }
    }
}
