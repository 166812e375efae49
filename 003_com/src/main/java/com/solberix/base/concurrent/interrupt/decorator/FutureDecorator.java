package com.solberix.base.concurrent.interrupt.decorator;

import java.util.concurrent.Future;

public interface FutureDecorator {

    /**
     * 执行装饰后的future
     *
     * @param future 被装饰后的future
     * @param <T>    泛型
     * @return 返回装饰后的future
     */
    <T> Future<T> decorate(Future<T> future);

    /**
     * Identity decoration for decorators that leave the future unchanged.
     */
    static <T> Future<T> defaultDecorate(Future<T> future) {
        return future;
    }
}
