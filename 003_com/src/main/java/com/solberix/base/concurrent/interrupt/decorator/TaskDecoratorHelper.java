/*
 * Builds decorated executors in which every submission gets a fresh MultiTaskDecorator, made from
 * this helper's context and the generators registered at that moment. getInstance without
 * arguments uses the default context, which allows interruption and sets no cancel callback. The
 * callable and runnable paths go through TaskDecoratorUtils, and the ExecutorService path goes
 * through ExecutorServiceDecorateWrapper.
 */
package com.solberix.base.concurrent.interrupt.decorator;

import com.solberix.utils.CollectionUtils;
import com.solberix.utils.trace.ExecutorServiceUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * 提供装饰器
 *
 */
public class TaskDecoratorHelper {
    private final TaskDecorateContext context;

    private TaskDecoratorHelper(TaskDecorateContext context) {
        this.context = context;
    }

    public static TaskDecoratorHelper getInstance() {
        return new TaskDecoratorHelper(TaskDecorateContextImpl.defaultContext());
    }

    public static TaskDecoratorHelper getInstance(TaskDecorateContext context) {
        return new TaskDecoratorHelper(context);
    }


    public <T> CallableExecutor decorate(@NotNull CallableExecutor executor) {
        return TaskDecoratorUtils.decorateExecutor(executor, this::getDecorator);
    }

    public <T> ExecutorService decorate(@NotNull ExecutorService executorService) {
        return ExecutorServiceUtils.wrap(new ExecutorServiceDecorateWrapper(executorService, this::getDecorator));
    }

    public <T> RunnableExecutor decorateRunnable(@NotNull RunnableExecutor executor) {
        return TaskDecoratorUtils.decorateRunnableExecutor(executor, this::getDecorator);
    }


    /**
     * Runs once per submission through the method reference, so generators registered later apply
     * to later tasks.
     */
    private TaskDecorator getDecorator() {
        List<TaskDecorator> list = new ArrayList<>();
        for (TaskDecoratorGenerator generator : getCurrentSupplierList()) {
            try {
                // A generator that throws is logged and skipped, so the task still runs with the
                // remaining decorators.
                CollectionUtils.putIfNotNull(list, generator.generate(this.context));
            } catch (Throwable ignore) {
                //装饰器执行异常时不中断整个任务的执行
                FineLoggerFactory.getLogger().error(ignore, ignore.getMessage(), new Supplier[0]);
            }
        }
        return new MultiTaskDecorator(list);
    }

    private List<TaskDecoratorGenerator> getCurrentSupplierList() {
        return TaskDecoratorGeneratorContainer.INSTANCE.getGeneratorList();
    }

}
