/*
 * Holds one replaceable Loader that supplies the update tasks to run at launch. It starts with a
 * DefaultLoader, which returns registered tasks in registration order. Passing null to setLoader
 * installs a fresh, empty DefaultLoader instead of storing null, so getLoader never returns null.
 */
package com.fr.update.bridge;

import com.fr.update.task.UpdateTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 升级任务的来源
 */
public class BasicUpdateBridge {

    private static final BasicUpdateBridge INSTANCE = new BasicUpdateBridge();

    private volatile Loader loader = new DefaultLoader();

    private BasicUpdateBridge() {
    }

    public static BasicUpdateBridge getInstance() {
        return INSTANCE;
    }

    public Loader getLoader() {
        return loader;
    }

    public void setLoader(Loader loader) {
        this.loader = loader == null ? new DefaultLoader() : loader;
    }

    /**
     * 提供升级任务
     */
    public interface Loader {

        /**
         * @return 启动时执行一次的任务, 按执行顺序
         */
        List<UpdateTask> launchTasks();
    }

    /**
     * 按登记顺序提供任务
     */
    public static class DefaultLoader implements Loader {

        /**
         * Copy-on-write, so register may run while launchTasks is copying the list.
         */
        private final List<UpdateTask> tasks = new CopyOnWriteArrayList<>();

        public void register(UpdateTask task) {
            tasks.add(task);
        }

        @Override
        public List<UpdateTask> launchTasks() {
            return new ArrayList<>(tasks);
        }
    }
}
