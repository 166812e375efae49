/*
 * Generic single-entry memoizer per thread: each thread remembers its last input and result, and
 * reuses the result while the configured checker judges the next input equal. Holders are created
 * lazily for each thread, and invalidate empties only the current thread's holder.
 */
package com.fr.stable.memo;

import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * 线程独立的用于缓存计算结果的函数对象，必要时也可以主动清空每个线程的缓存
 * 由于java类型系统的限制，处理primitive类型时需要转为包装类，因此性能上可能会被略微拖累
 * 示例Usage如下：
 *
 * private LocalMemoCache<String, String> localMemoCache = new LocalMemoCache<>(input -> input + " world");
 *
 * Main.doRun(input -> localMemoCache.get("hello"));
 *
 * @param <T> 输入类型
 * @param <R> 计算结果类型
 */
public class LocalMemoCache<T, R> {

    private final Function<T, R> calculator;
    private final ThreadLocal<MemoCacheHolder<T, R>> localHolder = ThreadLocal.withInitial(MemoCacheHolder::new);

    private BiPredicate<T, T> equalChecker;

    public LocalMemoCache(Function<T, R> calculator) {
        // Defaults to reference equality, so two distinct but equal objects, such as two
        // separately built strings with the same text, trigger recomputation.
        this(calculator, (x, y) -> x == y);
    }

    public LocalMemoCache(Function<T, R> calculator, BiPredicate<T, T> equalChecker) {
        this.calculator = calculator;
        this.equalChecker = equalChecker;
    }

    public R get(T input) {
        return localHolder.get().get(input, calculator, equalChecker);
    }

    public void invalidate() {
        localHolder.get().invalidate();
    }

    private static class MemoCacheHolder<T, R> {

        private boolean cacheInited = false;

        private T input;

        private R output;

        private R get(T input, Function<T, R> function, BiPredicate<T, T> predicate){
            // The flag check short-circuits, so the checker never sees the initial null input. It
            // receives the cached input first and the new one second.
            if(cacheInited && predicate.test(this.input, input)){
                return output;
            }
            cacheInited = true;
            this.input = input;
            this.output = function.apply(input);
            return this.output;
        }

        private void invalidate() {
            this.cacheInited = false;
            this.input = null;
            this.output = null;
        }
    }
}
