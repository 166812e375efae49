/*
 * A node in the module tree, with a name, parent, root and its successor in pre-order traversal.
 * It starts and stops, reads configured attributes, and exposes the same singleton, shared-value
 * and validator lookups that Context offers its activator; listeners can wait for stop or for one
 * lifecycle event.
 */
package com.fr.module;

import com.fr.event.Listener;
import com.fr.stable.Validator;
import com.fr.stable.lifecycle.LifecycleEvent;
import com.fr.stable.lifecycle.LifecycleListener;

import java.util.List;

/**
 * 模块，组成模块树
 */
public abstract class Module {

    public abstract String getName();

    public abstract Module getParent();

    public abstract Module getRoot();

    /**
     * @return 模块树先序遍历中的下一个模块
     */
    public abstract Module getNext();

    public abstract String getAttribute(ModuleAttribute attribute);

    public abstract void start();

    public abstract void stop();

    public abstract boolean isRunning();

    /**
     * These mirror the lookups of Context, so code holding only the module can reach the same
     * data.
     */
    public abstract <T> void setSingleton(Class<T> clazz, T value);

    public abstract <T> T getSingleton(Class<T> clazz);

    public abstract <T> T findSingleton(Class<T> clazz);

    public abstract <T> List<T> findMutable(StableKey<T> key);

    /**
     * 模块停止时通知
     */
    public abstract void onStop(Listener listener);

    /**
     * 在模块到达某个生命周期节点时通知一次
     */
    public abstract void once(LifecycleEvent event, LifecycleListener listener);

    public abstract <T> void bindValidator(StableKey<T> key, Validator<T> validator);

    public abstract <T> Validator<T> getValidator(StableKey<T> key);
}
