/*
 * Memoizes an int function per thread, remembering only the most recent input and its result. Each
 * thread lazily gets its own holder, so the calculator may run at the same time in different
 * threads. invalidate clears only the calling thread's entry.
 */
package com.fr.stable.memo;

import java.util.function.IntFunction;

/**
 * 线程独立的用于缓存计算结果的函数对象，必要时也可以主动清空每个线程的缓存
 * 示例Usage如下：
 *
 * private LocalIntMemoCache<String> localMemoCache = new LocalIntMemoCache<>(input -> String.valueOf(input + 2));
 *
 * Main.doRun(input -> localMemoCache.get(3));
 *
 * @param <R> 计算结果类型
 */
public class LocalIntMemoCache<R> {

    private final IntFunction<R> calculator;
    private final ThreadLocal<MemoCacheHolder<R>> localHolder = ThreadLocal.withInitial(MemoCacheHolder::new);

    public LocalIntMemoCache(IntFunction<R> calculator) {
        this.calculator = calculator;
    }

    public R get(int input) {
        return localHolder.get().get(input, calculator);
    }

    public void invalidate() {
        localHolder.get().invalidate();
    }

    private static class MemoCacheHolder<R> {

        /**
         * Needed because the int input starts at 0; without the flag, get(0) would return a null
         * output that was never computed. Null results are cached like any other result.
         */
        private boolean cacheInited = false;

        private int input;

        private R output;

        private R get(int input, IntFunction<R> function){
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
