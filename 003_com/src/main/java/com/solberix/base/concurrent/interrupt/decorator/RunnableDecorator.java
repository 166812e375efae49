package com.solberix.base.concurrent.interrupt.decorator;

/**
 * Wraps a Runnable before it is handed to an executor.
 */
public interface RunnableDecorator {

    /**
     * 装饰Runnable
     * 该方法会在submit执行
     *
     * @param runnable runnable
     * @return 返回装饰后的runnable
     */
    Runnable decorate(Runnable runnable);

    static Runnable defaultDecorate(Runnable runnable) {
        return runnable;
    }
}
