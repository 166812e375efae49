/*
 * Process-wide ordered registry of decorator generators, which TaskDecoratorHelper reads on every
 * task submission.
 */
package com.solberix.base.concurrent.interrupt.decorator;

import com.solberix.base.concurrent.future.cancel.CancelTaskDecorator;
import com.solberix.base.concurrent.relation.ThreadRelationUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 提供装饰生成器
 *
 */
public enum TaskDecoratorGeneratorContainer {
    /**
     * 可中断的任务装饰器
     */
    INSTANCE;

    private final List<TaskDecoratorGenerator> list;

    TaskDecoratorGeneratorContainer() {
        this.list = Collections.synchronizedList(new ArrayList<>());
        // Registration order matters: MultiTaskDecorator applies the list in order, so the
        // ThreadRelationUtils wrapper added second ends up outermost around the cancel decoration.
        register(CancelTaskDecorator::generate);
        register(ignore -> new SimpleTaskDecorator(ThreadRelationUtils::wrap));
    }

    /**
     * 提交一个装饰生成器
     *
     * @param generator 装饰生成器
     */
    public void register(@NotNull TaskDecoratorGenerator generator) {
        this.list.add(generator);
    }

    /**
     * 清空生成器列表
     */
    public void clear() {
        // This also removes the two default generators, after which helpers build an empty
        // MultiTaskDecorator.
        this.list.clear();
    }

    /**
     * 获取列表
     */
    public List<TaskDecoratorGenerator> getGeneratorList() {
        return CollectionUtils.copy(list);
    }
}
