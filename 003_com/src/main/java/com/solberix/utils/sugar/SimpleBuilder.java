package com.solberix.utils.sugar;

import java.util.function.BiConsumer;

/**
 * Wraps an existing instance. accept mutates it in place, and get returns that same object.
 */
public class SimpleBuilder<T> {

    private final T t;

    private SimpleBuilder(T t) {
        this.t = t;
    }

    /**
     * 创建一个对象构造器
     *
     * @param <T> 构造类
     * @return 构造器
     */
    public static <T> SimpleBuilder<T> create(T t) {
        return new SimpleBuilder<>(t);
    }

    /**
     * 设置属性
     *
     * @param consumer 属性方法
     * @param e        值
     * @param <E>      属性类型
     * @return 本身
     */
    public <E> SimpleBuilder<T> accept(BiConsumer<T, E> consumer, E e) {
        consumer.accept(t, e);
        return this;
    }

    /**
     * 获取对象
     *
     * @return 对象
     */
    public T get() {
        return t;
    }
}
