/*
 * Keeps at most one cancel action per task id in a map guarded by the enum instance's monitor.
 * register stores the action and also passes the id to TaskCancelClusterManager. cancel removes
 * the action and then runs it, while taskDone removes it without running it.
 */
package com.solberix.base.concurrent.interrupt;

import com.solberix.base.concurrent.redirect.manager.TaskCancelClusterManager;
import com.solberix.utils.TransformRouter;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 存放目前可以取消的task的动作
 *
 */
public enum TaskCancelActionContainer {

    /**
     * 单例
     */
    INSTANCE;
    private final Map<String, CancelTaskAction> map = new HashMap<>();

    /**
     * 注册一个可取消的task
     *
     * @param taskId taskId
     * @param action 取消动作
     */
    public void register(String taskId, @NotNull CancelTaskAction action) {
        registerCancelAction(taskId, action);
        TaskCancelClusterManager.get().registerTask(taskId);
    }

    /**
     * 取消一个task
     *
     * @param taskId taskId
     */
    public void cancel(String taskId) {
        FineLoggerFactory.getLogger().debug("try to cancel task {}", taskId);
        // Removal happens under the lock but the action runs outside it. Of two concurrent cancels
        // for one id only one gets the action, and an unknown or finished id does nothing.
        Optional<CancelTaskAction> optional = prepareForCancel(taskId);
        if (optional.isPresent()) {
            boolean result = optional.get().cancel();
            FineLoggerFactory.getLogger().debug(
                    TransformRouter.create(result, String.class)
                            .accept(true, b -> "do cancel task {}")
                            .accept(false, b -> "fail to execute cancel task {}").run().orElse(""), taskId);
        }
    }

    /**
     * 注册
     *
     * @param taskId taskId
     * @param action action
     */
    private synchronized void registerCancelAction(String taskId, @NotNull CancelTaskAction action) {
        // A duplicate id replaces the earlier action, which this container then never runs; only a
        // warning is logged.
        if (map.containsKey(taskId)) {
            FineLoggerFactory.getLogger().warn("task {} has bean override", taskId);
        }
        map.put(taskId, action);
    }

    /**
     * 准备取消，如果存在则返回并清除、线程安全
     *
     * @param taskId taskId
     * @return 取消动作
     */
    private synchronized Optional<CancelTaskAction> prepareForCancel(String taskId) {
        if (!map.containsKey(taskId)) {
            return Optional.empty();
        }
        return Optional.ofNullable(map.remove(taskId));
    }

    /**
     * 注销一个task
     *
     * @param taskId taskId
     */
    public synchronized void taskDone(String taskId) {
        // No-op when the id was already cancelled or never registered.
        map.remove(taskId);
    }
}
